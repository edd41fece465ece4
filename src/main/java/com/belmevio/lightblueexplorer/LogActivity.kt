/*
 * Shows the in-memory event log in a list that is re-read every three seconds, and lets the user
 * export it to a private file and pass that file to another app. The list adapter is built once
 * over logger.events, so logger has to be assigned before onCreate runs. The share button logs an
 * analytics event and opens a format dialog; the chosen format writes a timestamped .txt or .csv
 * file, then shareFile wraps it in a FileProvider URI and opens a chooser. Any exception while
 * writing or sharing is logged and turned into a persistent Snackbar offering a retry.
 */
package com.belmevio.lightblueexplorer

import app.adapters.LogEventAdapter
import app.analytics.AnalyticsEvent
import app.analytics.LightBlueAnalytics
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import app.databinding.ActivityLogBinding
import app.log.EventSink
import app.log.LogEvent
import java.io.BufferedWriter
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.logging.Logger
import app.ui.BaseActivity

class LogActivity : BaseActivity() {
    /**
     * Minute precision only, so two exports of the same format within one minute get the same name
     * and MODE_PRIVATE makes the second overwrite the first.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.US)

    /**
     * Both are resolved on first use in setupRecyclerView and keep whatever logger.events returned
     * then; the export methods read logger.events again.
     */
    private val entries by lazy { logger.events }
    private val adapter by lazy { LogEventAdapter(entries) }

    /**
     * Neither is set in this class; both must be assigned before onCreate reaches
     * setupRecyclerView or the share button is tapped, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var logger: EventSink
    lateinit var lightBlueAnalytics: LightBlueAnalytics

    private lateinit var binding: ActivityLogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLogBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(R.string.log_activity_title)
        }
        binding.shareButton.setOnClickListener {
            logShareEvent()
            showExportOptions()
        }
        setupRecyclerView()
        startPeriodicLogRefresh()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    /**
     * Runs on the main thread until the scope is cancelled; because the delay comes first, the
     * first refresh happens three seconds after onCreate.
     */
    private fun startPeriodicLogRefresh() = launch(Dispatchers.Main) {
        while (isActive) {
            delay(3000)
            adapter.refresh()
        }
    }

    private fun logShareEvent() {
        val bundle = Bundle()
        bundle.putString("item_id", "share_sheet")
        bundle.putString("content_type", "share_sheet")
        lightBlueAnalytics.logEvent(AnalyticsEvent.SHARE, bundle)
    }

    private fun showExportOptions() {
        val items = arrayOf(
            getString(R.string.plain_text),
            getString(R.string.csv_file)
        )
        val builder = AlertDialog.Builder(this).run {
            setTitle(getString(R.string.prompt_to_choose_log_file_type))
            // The choice is made by comparing the tapped label with the plain-text string, so
            // which = 0 exports text and the other entry, which = 1, exports CSV.
            setItems(items) { dialog, which ->
                if (items[which] == getString(R.string.plain_text)) {
                    exportPlainText()
                } else {
                    exportCsv()
                }
            }
        }
        if (!isFinishing) {
            runOnUiThread {
                builder.show()
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private fun exportCsv() {
        val fileName = "LBX_LOGS_${dateFormat.format(Date())}.csv"
        try {
            // Writes to the app's private files directory, the same one getFileStreamPath resolves
            // in shareFile: the header line first, then one toCsv line per event.
            openFileOutput(fileName, MODE_PRIVATE).use { outputStream ->
                BufferedWriter(OutputStreamWriter(outputStream, "utf8")).use { writer ->
                    writer.write(CSV_HEADER)
                    writer.newLine()
                    logger.events.forEach {
                        writer.write(it.toCsv())
                        writer.newLine()
                    }
                }
            }
            Logger.info("Log exported in CSV format as $fileName")
            // shareFile runs inside the try, so a FileProvider or chooser failure also ends in
            // showExportError.
            shareFile(fileName)
        } catch (e: Exception) {
            Logger.error(e, "Failed to export log content as CSV")
            showExportError()
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private fun exportPlainText() {
        val fileName = "LBX_LOGS_${dateFormat.format(Date())}.txt"
        try {
            openFileOutput(fileName, MODE_PRIVATE).use {
                // Events are joined with an empty separator, so any line breaks between entries
                // must come from toText; Kotlin's toByteArray encodes as UTF-8.
                it.write(logger.events.joinToString("", transform = LogEvent::toText).toByteArray())
            }
            Logger.info("Log exported in plain text as $fileName")
            shareFile(fileName)
        } catch (e: Exception) {
            Logger.error(e, "Failed to export log content as plain text")
            showExportError()
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            adapter = this@LogActivity.adapter
            layoutManager = LinearLayoutManager(
                this@LogActivity, RecyclerView.VERTICAL, false
            )
            // lastIndex is -1 on an empty list, hence the check; otherwise the list opens at the
            // last entry.
            if (entries.isNotEmpty()) {
                scrollToPosition(entries.lastIndex)
            }
        }
    }

    private fun shareFile(fileName: String) {
        // The export methods only produce .txt or .csv names, so the fallback type applies only to
        // other callers.
        val mimeType = when {
            fileName.endsWith(".txt") -> "text/plain"
            fileName.endsWith(".csv") -> "text/csv"
            else -> "*/*"
        }
        // The authority must match a FileProvider declared for the app and the file must lie in a
        // path it exposes, otherwise getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            this,
            packageName + ".provider",
            getFileStreamPath(fileName)
        )
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            setType(mimeType)
            putExtra(Intent.EXTRA_STREAM, uri)
        }
        startActivity(
            Intent.createChooser(shareIntent, getString(R.string.share_log_text_chooser_text))
        )
    }

    private fun showExportError() {
        if (!isFinishing) {
            runOnUiThread {
                // LENGTH_INDEFINITE keeps the message until dismissed; the retry action reopens
                // the format dialog rather than repeating the failed format.
                Snackbar.make(
                    binding.recyclerView,
                    R.string.error_exporting_logs,
                    Snackbar.LENGTH_INDEFINITE
                ).setAction(R.string.retry_exporting_logs_prompt) {
                    showExportOptions()
                }.show()
            }
        }
    }

    companion object {
        /**
         * Written as the first line of every CSV export; its column order has to line up with the
         * fields toCsv writes per event.
         */
        private const val CSV_HEADER = "event_type, time, peripheral_name, peripheral_address, " +
                "service_uuid, characteristic_uuid, descriptor_uuid, value, log_event_message"
    }
}
