/*
 * Checks LogActivity against the shared EventLog singleton: the list shows the current events,
 * picks up new ones on its timed refresh, and shares the log as a plain-text or CSV file. share()
 * taps the share button, picks one option of the format dialog, then follows the chooser to the
 * wrapped send intent and reads the file it streams from the app's files directory.
 */
package com.belmevio.lightblueexplorer

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.log.EventLog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LogActivityTest {

    /** Shares through the dialog's [choice]; returns the shared file's text and the chooser's intent. */
    private fun share(activity: LogActivity, choice: Int): Pair<String, Intent> {
        activity.findViewById<android.view.View>(R.id.share_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 0 is the plain-text option and position 1 the CSV option, as the test uses
        // them.
        dialog.listView.performItemClick(null, choice, choice.toLong())
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.belmevio.lightblueexplorer.provider", uri.authority)
        // The file is looked up by the URI's last path segment among the app's private files.
        val file = activity.getFileStreamPath(uri.lastPathSegment!!)
        return file.readText() to send
    }

    @Test
    fun showsTheLogLiveAndSharesItAsTextAndCsv() {
        // EventLog.INSTANCE outlives a single test, so counts are taken from log.events rather
        // than fixed numbers.
        val log = EventLog.INSTANCE
        log.logGeneric("App launched")
        val activity = Robolectric.buildActivity(LogActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        assertEquals(log.events.size, list.adapter!!.itemCount)

        // Rows follow the log within the three-second refresh.
        log.logError("Failed, to connect")
        // A new event is not shown at once: the list stays one row behind until the refresh runs.
        assertEquals(log.events.size - 1, list.adapter!!.itemCount)
        // Advancing the main looper by three seconds lets the periodic refresh catch up.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(log.events.size, list.adapter!!.itemCount)

        val (text, textIntent) = share(activity, 0)
        assertEquals("text/plain", textIntent.type)
        // The text file is the events' text forms joined with no separator.
        assertEquals(log.events.joinToString("") { it.toText() }, text)

        val (csv, csvIntent) = share(activity, 1)
        assertEquals("text/csv", csvIntent.type)
        val lines = csv.lines()
        assertEquals("event_type, time, peripheral_name, peripheral_address, service_uuid, " +
            "characteristic_uuid, descriptor_uuid, value, log_event_message", lines[0])
        // Each CSV row equals the event's own CSV form, including the message that contains a
        // comma.
        assertEquals(log.events.map { it.toCsv() }, lines.subList(1, lines.size - 1))
        // The file ends with a line break, so lines() yields a final empty string.
        assertEquals("", lines.last())
    }
}
