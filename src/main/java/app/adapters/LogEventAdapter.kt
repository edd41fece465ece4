package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LogEntryBinding
import app.log.LogEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shows the live event list, one row per event. The list only grows; the rows shown are those
 * present at the last refresh(), so events added in between appear with the next refresh.
 */
class LogEventAdapter(private val events: List<LogEvent>) :
    RecyclerView.Adapter<LogEventAdapter.ViewHolder>() {

    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    private var shownCount = events.size

    /** Shows the events added since the last refresh. */
    fun refresh() {
        val count = events.size
        if (count > shownCount) {
            val start = shownCount
            shownCount = count
            notifyItemRangeInserted(start, count - start)
        }
    }

    override fun getItemCount(): Int = shownCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LogEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val event = events[position]
        holder.binding.logTagTextView.text = event.type.label
        holder.binding.logDateTimeTextView.text = timeFormat.format(Date(event.time))
        holder.binding.logContentTextView.text = event.message
    }

    class ViewHolder(val binding: LogEntryBinding) : RecyclerView.ViewHolder(binding.root)
}
