package app.adapters

import android.app.Application
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.log.EventLog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogEventAdapterTest {

    @Test
    fun rowsShowLoggedEventsWithTheirLabelsAndNewOnesAfterRefresh() {
        val log = EventLog.INSTANCE
        val first = log.events.size
        log.logGeneric("App launched")
        log.logError("Connection failed")
        val adapter = LogEventAdapter(log.events)
        val inserted = mutableListOf<Pair<Int, Int>>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted += positionStart to itemCount
            }
        })
        val parent = FrameLayout(RuntimeEnvironment.getApplication())

        fun row(position: Int) = adapter.onCreateViewHolder(parent, 0).also {
            adapter.onBindViewHolder(it, position)
        }.binding

        assertEquals(first + 2, adapter.itemCount)
        row(first).run {
            assertEquals("Status", logTagTextView.text.toString())
            assertEquals("App launched", logContentTextView.text.toString())
            assertEquals(19, logDateTimeTextView.text.length) // yyyy-MM-dd HH:mm:ss
        }
        row(first + 1).run {
            assertEquals("Warning", logTagTextView.text.toString())
            assertEquals("Connection failed", logContentTextView.text.toString())
        }

        // An event logged after the adapter was built shows only with the next refresh.
        log.logGeneric("App backgrounded")
        assertEquals(first + 2, adapter.itemCount)
        adapter.refresh()
        assertEquals(first + 3, adapter.itemCount)
        assertEquals(listOf((first + 2) to 1), inserted)
        adapter.refresh()
        assertEquals(listOf((first + 2) to 1), inserted)
        assertEquals("App backgrounded", row(first + 2).logContentTextView.text.toString())
    }
}
