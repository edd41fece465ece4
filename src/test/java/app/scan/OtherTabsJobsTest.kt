/*
 * Exercises two tabs of MainActivity with the Bluetooth permissions granted and the adapter on.
 * The Bonded test stops the screen, connects a shadow device through the tab's connection manager,
 * completes its GATT connection, then resumes the screen and checks the listed row. The Learn test
 * checks that the bundled learning page loads. It also checks that the page's WebViewClient keeps
 * asset links in the view and hands outside links to an ACTION_VIEW intent. settle drains the
 * background loopers and the main looper in turn, so work that passes between threads can finish.
 */
package app.scan

import android.Manifest
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.web.UrlHelper
import ble.gatt.AndroidBluetoothDevice
import com.belmevio.lightblueexplorer.MainActivity
import com.belmevio.lightblueexplorer.R
import com.belmevio.lightblueexplorer.common.App
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.UUID

/** T10, T11: the Bonded and Learn tabs of the main screen, through the real App. */
@RunWith(RobolectricTestRunner::class)
class OtherTabsJobsTest {
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    /**
     * A getter, so each access asks the current application's BluetoothManager for its adapter.
     */
    private val adapter get() = app.getSystemService(BluetoothManager::class.java)!!.adapter

    @Before
    fun bluetoothOn() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(adapter).setEnabled(true)
    }

    private fun settle() {
        // Runs three passes of idling every background looper and then 20 ms of the main looper,
        // because work posted back during one pass may need another.
        repeat(3) {
            ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() }.forEach { shadowOf(it).idle() }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private fun MainActivity.select(tab: Int) {
        // Setting selectedItemId acts like a tap on that bottom-bar item.
        requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = tab
        settle()
    }

    @Test
    fun bondedTabListsTheDevicesConnectedMeanwhile() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.select(R.id.bonded_menu_item)
        // Before any connection, the empty-state text is visible.
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.no_bonded_devices_text_view).visibility)

        // A device screen connects while the main screen waits behind it.
        controller.pause().stop()
        val remote = adapter.getRemoteDevice("00:11:22:33:AA:BB").also { shadowOf(it).setName("Thermometer") }
        // The fragment is found by its tag to reach its connection manager.
        val bonded = activity.supportFragmentManager.findFragmentByTag("bonded") as DeviceListFragment
        bonded.connectionManager.connect(AndroidBluetoothDevice(remote))
        // The GATT object opened by the connect call is the last one on the device shadow.
        val gatt = shadowOf(shadowOf(remote).bluetoothGatts.last())
        // One primary service with a random UUID gives service discovery something to find.
        gatt.addDiscoverableService(BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY))
        // Reports the link as connected, so the connection code has something to act on during
        // settle.
        gatt.notifyConnection(remote.address)
        settle()
        controller.start().resume()
        settle()

        val list = activity.requireViewById<RecyclerView>(R.id.bonded_devices_recycler_view)
        assertEquals(1, list.childCount)
        val row = list.getChildAt(0)
        assertEquals("Thermometer", row.requireViewById<TextView>(R.id.device_name).text.toString())
        // A connected row shows the rssi_paired string in the signal column instead of a number.
        assertEquals(app.getString(R.string.rssi_paired), row.requireViewById<TextView>(R.id.signal_strength_rssi).text.toString())
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.no_bonded_devices_text_view).visibility)
    }

    @Test
    fun learnTabShowsTheLearningPageAndOpensOutsideLinksExternally() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.select(R.id.learn_menu_item)
        val page = activity.requireViewById<WebView>(R.id.learn_web_view)
        // lastLoadedUrl is the shadow's record of the latest loadUrl call.
        assertEquals(UrlHelper.learningResources, shadowOf(page).lastLoadedUrl)

        val client = shadowOf(page).webViewClient
        // false means the WebView loads the link itself, so a bundled asset page with an anchor
        // stays in the view.
        assertFalse(client.shouldOverrideUrlLoading(page, request("file:///android_asset/learning_resources.html#scan")))
        val outside = "https://www.bluetooth.com/specifications/assigned-numbers/"
        // true means the client handled the link, and it must have started an activity for the
        // URL.
        assertTrue(client.shouldOverrideUrlLoading(page, request(outside)))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(outside, opened.dataString)
    }

    /** A tap on a link in the page. */
    private fun request(url: String) = object : WebResourceRequest {
        // Only the URL varies. The other answers describe a main-frame GET started by a user
        // gesture, with no headers and no redirect.
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
