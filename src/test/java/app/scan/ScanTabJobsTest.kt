/*
 * Drives the main screen's Scan tab end to end on Robolectric. Each test builds MainActivity with
 * open(), feeds advertisements into the one scan callback the tab registers, runs the loopers with
 * settle(), and then reads recycler rows, dialogs, toasts and started intents. Timing rests on
 * settle(): it idles the background loopers before it advances the main looper clock, so a test
 * reaches staleness by passing millisecond counts. The shared activity field is set only by
 * open(), so every view helper needs open() to have run first. The @Before hook grants the scan
 * and connect permissions and switches the shadow adapter on before any activity exists.
 */
package app.scan

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanSettings
import android.os.Looper
import android.os.SystemClock
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import android.widget.TableLayout
import android.widget.TableRow
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ble.gatt.BluetoothPeripheral
import com.belmevio.lightblueexplorer.AboutActivity
import com.belmevio.lightblueexplorer.DeviceCapabilitiesActivity
import com.belmevio.lightblueexplorer.DeviceDetailActivity
import com.belmevio.lightblueexplorer.LogActivity
import com.belmevio.lightblueexplorer.MicrochipActivity
import com.belmevio.lightblueexplorer.SettingsActivity
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belmevio.lightblueexplorer.MainActivity
import com.belmevio.lightblueexplorer.R
import com.belmevio.lightblueexplorer.common.App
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

/** T1–T8: the Scan tab of the main screen, through the real App, Robolectric's LE scanner as the radio. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1280dp") // tall enough for the newsletter card and every row
class ScanTabJobsTest {
    /**
     * Read from Robolectric on every access. The cast relies on the manifest's application being
     * App, because this class configures no application override.
     */
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    /**
     * Looked up through the BluetoothManager system service on each access. The !! fails at once
     * if no manager is offered.
     */
    private val adapter: BluetoothAdapter
        get() = app.getSystemService(BluetoothManager::class.java)!!.adapter
    /**
     * Assigned only by open(). A helper that reads views before open() fails with an
     * uninitialized-property error.
     */
    private lateinit var activity: MainActivity

    @Before
    fun bluetoothOn() {
        // Runtime grants for the Bluetooth connect and scan permissions, given before the activity
        // is built so its permission checks pass on creation.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        // With the adapter on, open() leaves a registered scan callback behind, which advertise()
        // requires. The Bluetooth-off test switches the adapter off itself.
        shadowOf(adapter).setEnabled(true)
    }

    private fun open() {
        // setup() runs create, start and resume and posts a first layout. settle() then drains
        // whatever that first pass queued.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
    }

    /** Lets the list's filter thread finish and its result reach the views. */
    private fun settle(millis: Long = 0) {
        // Three rounds let work move between the background loopers and the main looper more than
        // once. Each round idles every non-main looper and then advances the main clock.
        repeat(3) {
            ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() }.forEach { shadowOf(it).idle() }
            // Only the first round advances by millis; the other two advance 20 ms each. So
            // settle(10_000) moves the clock 10 040 ms, and settle() moves it 40 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (it == 0) millis else 20))
        }
    }

    /** The peer advertises: an advertisement with the local name (and Tx power) reaches the scanner. */
    private fun advertise(address: String, name: String, rssi: Int) {
        val nameBytes = name.toByteArray()
        // Two length-type-value advertisement structures. The first has length 2, type 0x0A (Tx
        // power level) and value 0xF4, which reads as -12 as a signed byte. The second has a
        // length of the name's byte count plus one for the type byte 0x09 (complete local name),
        // then the name; for Thermometer that length is 12.
        val record = byteArrayOf(0x02, 0x0A, 0xF4.toByte(), (nameBytes.size + 1).toByte(), 0x09) + nameBytes
        // Android keeps the advertised name as the device's name.
        val device = adapter.getRemoteDevice(address).also { shadowOf(it).setName(name) }
        // Timestamped from SystemClock, which the main looper's idleFor in settle() moves forward
        // under this runner.
        val result = android.bluetooth.le.ScanResult(
            device, ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos()
        )
        // single() asserts that the tab registered exactly one scan callback. The result goes
        // straight into that callback as an all-matches hit.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single()
            .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
        settle()
    }

    /**
     * The !! makes a missing id fail at the lookup rather than at a later cast.
     */
    private fun view(id: Int): View = activity.findViewById(id)!!

    /**
     * Reads the given TextView from each row the RecyclerView currently has as a child, in child
     * order. Rows that are not laid out are absent, which is why the tall screen qualifier
     * matters.
     */
    private fun rowTexts(id: Int): List<String> = (view(R.id.scan_results_recycler_view) as RecyclerView).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).requireViewById<TextView>(id).text.toString() }
    }

    /**
     * Throws unless exactly one laid-out row shows this name, so duplicate names or an unbound row
     * fail here.
     */
    private fun row(name: String): View = (view(R.id.scan_results_recycler_view) as RecyclerView).let { list ->
        (0 until list.childCount).map(list::getChildAt)
            .single { it.requireViewById<TextView>(R.id.device_name).text == name }
    }

    @Test
    fun scanListsResultsLiveAndGreysThoseNotHeardForFifteenSeconds() {
        open()
        advertise("AA:BB:CC:DD:EE:01", "Thermometer", -60)
        advertise("AA:BB:CC:DD:EE:02", "Heart Rate", -75)
        // A repeat advertisement from address 01 updates its row in place. The list keeps two
        // rows, Thermometer stays first and its RSSI becomes -58.
        advertise("AA:BB:CC:DD:EE:01", "Thermometer", -58)

        assertEquals(listOf("Thermometer", "Heart Rate"), rowTexts(R.id.device_name))
        assertEquals(listOf("AA:BB:CC:DD:EE:01", "AA:BB:CC:DD:EE:02"), rowTexts(R.id.device_address))
        assertEquals(listOf("-58 dBm", "-75 dBm"), rowTexts(R.id.signal_strength_rssi))
        // The count line stays hidden while nothing narrows the list.
        assertEquals(View.GONE, view(R.id.peripheral_count_text_view).visibility)

        // Thermometer was last heard before this call. It then goes 10 040 + 40 (advertise's own
        // settle) + 6 040 = 16 120 ms unheard, which is past fifteen seconds. Heart Rate is heard
        // again only 6 040 ms before the check.
        settle(10_000)
        advertise("AA:BB:CC:DD:EE:02", "Heart Rate", -70)
        settle(6_000)
        // A stale row shows Stale in place of its dBm value, and its name is drawn in the disabled
        // text colour.
        assertEquals(listOf("Stale", "-70 dBm"), rowTexts(R.id.signal_strength_rssi))
        assertEquals(
            ContextCompat.getColor(app, R.color.colorDisabledText),
            row("Thermometer").requireViewById<TextView>(R.id.device_name).currentTextColor
        )
    }

    private fun countText() = (view(R.id.peripheral_count_text_view) as TextView).text.toString()

    /**
     * Robolectric records the most recently shown AlertDialog. The !! fails if none has been shown
     * yet.
     */
    private fun latestDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()!!

    /** The user pulls the list down far enough: the layout hands the gesture to its refresh listener. */
    private fun swipeToRefresh() {
        val layout = view(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        // Set true first, so that a later check finding it false shows that the tab itself stopped
        // the spinner.
        layout.isRefreshing = true
        // SwipeRefreshLayout has no public getter for its listener. The listener the tab installed
        // is therefore read from the private field by reflection and called directly.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
    }

    @Test
    fun tappingARowExpandsAndCollapsesItsAdvertisementDetails() {
        open()
        advertise("AA:BB:CC:DD:EE:01", "Thermometer", -60)

        // A row tap toggles that row's advertisement table. settle() lets the rebind land before
        // the row is looked up again.
        row("Thermometer").performClick()
        settle()
        val table = row("Thermometer").requireViewById<TableLayout>(R.id.properties_table)
        assertEquals(View.VISIBLE, table.visibility)
        // Rows from index 1 onward are flattened into one list of cell texts. The check only
        // requires each label and value to appear somewhere; -12 comes from the 0xF4 Tx power byte
        // in advertise().
        val cells = (1 until table.childCount).map { table.getChildAt(it) as TableRow }
            .flatMap { r -> (0 until r.childCount).map { (r.getChildAt(it) as TextView).text.toString() } }
        assertTrue(cells.containsAll(listOf("Tx power", "-12", "Local name", "Thermometer")))

        // A second tap on the same row collapses the table again.
        row("Thermometer").performClick()
        settle()
        assertEquals(View.GONE, row("Thermometer").requireViewById<View>(R.id.properties_table).visibility)
    }

    @Test
    fun searchFiltersByNameOrMacShowsTheCountAndBackClearsIt() {
        open()
        advertise("AA:BB:CC:DD:EE:01", "Thermometer", -60)
        advertise("AA:BB:CC:DD:EE:02", "Heart Rate", -70)
        advertise("11:22:33:44:55:03", "Lamp", -65)
        val search = view(R.id.search_item) as SearchView
        search.isIconified = false

        // Lowercase heart still matches Heart Rate, so name matching ignores case. submit=false
        // shows that typing alone filters.
        search.setQuery("heart", false)
        settle()
        assertEquals(listOf("Heart Rate"), rowTexts(R.id.device_name))
        // The count line appears once a filter hides rows: 1 shown of the 3 heard.
        assertEquals("Showing 1 of 3 peripherals", countText())

        // A fragment of the MAC matches the third device's address. Submitting filters the same
        // way typing does.
        search.setQuery("33:44", true)
        settle()
        assertEquals(listOf("Lamp"), rowTexts(R.id.device_name))

        // Back first closes the expanded search rather than finishing the activity. All three rows
        // return and the count line hides again.
        activity.onBackPressed()
        settle()
        assertFalse(activity.isFinishing)
        assertEquals(3, rowTexts(R.id.device_name).size)
        assertEquals(View.GONE, view(R.id.peripheral_count_text_view).visibility)
    }

    @Test
    fun rssiFilterDialogHidesWeakerDevicesAndReopensWithItsSetting() {
        open()
        advertise("AA:BB:CC:DD:EE:01", "Thermometer", -60)
        advertise("AA:BB:CC:DD:EE:02", "Heart Rate", -75)

        view(R.id.filter_button).performClick()
        settle()
        var dialog = latestDialog()
        // Switch on and progress 30, which the value label shows as -70. Heart Rate at -75 falls
        // below that and is hidden, while Thermometer at -60 stays.
        dialog.requireViewById<SwitchCompat>(R.id.rssi_filter_switch).isChecked = true
        dialog.requireViewById<SeekBar>(R.id.rssi_filter_seekbar).progress = 30
        assertEquals("-70", dialog.requireViewById<TextView>(R.id.rssi_filter_value).text.toString())
        // The setting is applied by the positive button. The count line then reports 1 of 2.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(listOf("Thermometer"), rowTexts(R.id.device_name))
        assertEquals("Showing 1 of 2 peripherals", countText())

        // Reopening shows a new dialog, so latestDialog() is fetched again. Its controls must show
        // the saved switch state and progress.
        view(R.id.filter_button).performClick()
        settle()
        dialog = latestDialog()
        assertTrue(dialog.requireViewById<SwitchCompat>(R.id.rssi_filter_switch).isChecked)
        assertEquals(30, dialog.requireViewById<SeekBar>(R.id.rssi_filter_seekbar).progress)
    }

    @Test
    fun sortPutsTheStrongestFirstAndRefreshClearsTheListUnlessSearching() {
        open()
        // Heard weakest first, so the sort has something to reorder.
        advertise("AA:BB:CC:DD:EE:02", "Heart Rate", -75)
        advertise("AA:BB:CC:DD:EE:01", "Thermometer", -60)

        // Sorting puts the strongest RSSI first and confirms with a toast.
        shadowOf(activity).clickMenuItem(R.id.sort_item)
        settle()
        assertEquals(listOf("Thermometer", "Heart Rate"), rowTexts(R.id.device_name))
        assertEquals(app.getString(R.string.sorted_toast_text), ShadowToast.getTextOfLatestToast())

        val search = view(R.id.search_item) as SearchView
        search.isIconified = false
        // With the search expanded, a swipe refresh is refused. A toast asks the user to leave
        // filtering, both rows stay and the spinner is stopped.
        swipeToRefresh()
        assertEquals(app.getString(R.string.exit_filtering_before_refreshing), ShadowToast.getTextOfLatestToast())
        assertEquals(2, rowTexts(R.id.device_name).size)
        assertFalse((view(R.id.swipe_refresh_layout) as SwipeRefreshLayout).isRefreshing)

        search.isIconified = true
        // Once the search is collapsed, the same swipe clears the list.
        swipeToRefresh()
        assertEquals(emptyList<String>(), rowTexts(R.id.device_name))

        advertise("AA:BB:CC:DD:EE:01", "Thermometer", -60)
        search.isIconified = false
        // The menu's refresh item clears the list even while the search is expanded, unlike the
        // swipe.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh)
        settle()
        assertEquals(emptyList<String>(), rowTexts(R.id.device_name))
    }

    @Test
    fun optionsMenuOpensAboutCapabilitiesLogAndSettings() {
        open()
        // Each item must report the click handled and start its screen. nextStartedActivity
        // removes the intent it returns, so each pass sees only the intent from its own click.
        mapOf(
            R.id.menu_about to AboutActivity::class.java,
            R.id.menu_device_capabilities to DeviceCapabilitiesActivity::class.java,
            R.id.menu_log to LogActivity::class.java,
            R.id.menu_settings to SettingsActivity::class.java
        ).forEach { (item, screen) ->
            assertTrue(shadowOf(activity).clickMenuItem(item))
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun microchipBoardsOpenTheMicrochipScreenAndOtherDevicesTheDeviceScreen() {
        open()
        // The board's advertised name routes to the board-specific screen, and any other name goes
        // to the device detail screen.
        advertise("AA:BB:CC:DD:EE:01", "PIC-BLE Curiosity", -60)
        advertise("AA:BB:CC:DD:EE:02", "Thermometer", -65)

        mapOf(
            "PIC-BLE Curiosity" to MicrochipActivity::class.java,
            "Thermometer" to DeviceDetailActivity::class.java
        ).forEach { (name, screen) ->
            row(name).requireViewById<View>(R.id.connect_button).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            // The started intent carries the chosen peripheral as a parcelable extra. Its device
            // name must match the tapped row.
            val peripheral = started.getParcelableExtra<BluetoothPeripheral>(MainActivity.SELECTED_SCAN_RESULT)!!
            assertEquals(name, peripheral.device.name)
        }
    }

    @Test
    fun bluetoothGoingOffWhileTheTabIsShownAsksToTurnItOn() {
        open()
        // The adapter is switched off before the broadcast, so anything the tab queries on receipt
        // already reads off.
        shadowOf(adapter).setEnabled(false)
        // Carries the same extras the platform puts in its state-change broadcast. Delivery
        // happens when settle() idles the main looper.
        app.sendBroadcast(
            Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_ON)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
        )
        settle()
        assertEquals(app.getString(R.string.bluetooth_power_on_rationale), shadowOf(latestDialog()).message)
    }

    @Test
    fun scanFailuresShowTheirDialogAndOkEndsTheTask() {
        open()
        // The failure code goes into the same callback that results use. The dialog shows that
        // code's message, and its OK button finishes the activity.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single()
            .onScanFailed(ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED)
        settle()
        assertEquals(app.getString(R.string.scan_failed_application_registration_failed), shadowOf(latestDialog()).message)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(activity.isFinishing)

        // Airplane mode: the adapter reports on, but there is no LE scanner.
        Settings.Global.putInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        // open() builds a fresh MainActivity and replaces the field, so the assertions below
        // concern this second instance.
        open()
        assertEquals(app.getString(R.string.ble_scanner_not_available), shadowOf(latestDialog()).message)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(activity.isFinishing)
    }
}
