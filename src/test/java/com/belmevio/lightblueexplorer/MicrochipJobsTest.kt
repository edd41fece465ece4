/*
 * Drives MicrochipActivity end to end under Robolectric, with shadow Bluetooth objects playing the
 * demo board. setUp opens the screen for a named device, which starts a connection; connect()
 * answers it with a service holding one notifying characteristic and one writable characteristic.
 * receive() delivers packet strings as notifications from the board, and the tests check the views
 * that follow them and the bytes the screen writes back. idle() advances the main looper by 600
 * ms, so updates the screen posts with a short delay also run before each check.
 */
package com.belmevio.lightblueexplorer

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import ble.gatt.AndroidBluetoothDevice
import ble.gatt.BluetoothPeripheral
import ble.gatt.GattUuids
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import java.util.UUID
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** M1–M9: the demo-board screen through the real App, Robolectric's Bluetooth shadows as the board. */
@RunWith(RobolectricTestRunner::class)
class MicrochipJobsTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var device: AndroidBluetoothDevice
    private lateinit var controller: ActivityController<MicrochipActivity>
    /**
     * A getter, so every use reads the controller's current activity.
     */
    private val activity get() = controller.get()

    /** The board's transparent-UART service: notifications arrive on one characteristic, packets go to the other. */
    private val fromBoard = BluetoothGattCharacteristic(
        UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616"), PROPERTY_NOTIFY, 0
    ).apply { addDescriptor(BluetoothGattDescriptor(GattUuids.expandShortUuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE)) }
    /**
     * The characteristic the screen writes its packets to; tests read those writes through the
     * shadow's latestWrittenBytes.
     */
    private val toBoard = BluetoothGattCharacteristic(
        UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3"), PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE
    )
    /**
     * The service the board reports on discovery, holding both characteristics.
     */
    private val uart = BluetoothGattService(
        UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455"), BluetoothGattService.SERVICE_TYPE_PRIMARY
    ).apply { addCharacteristic(fromBoard); addCharacteristic(toBoard) }

    @Before
    fun setUp() {
        // Both Bluetooth runtime permissions are granted before the screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val remote = adapter.getRemoteDevice("00:11:22:33:AA:BB")
        // Tests expect this name in the screen title and in the disconnect dialog title.
        shadowOf(remote).setName("RN4870-1234")
        device = AndroidBluetoothDevice(remote)
        // Opened as MainActivity opens it for a board's name.
        val intent = Intent(app, MicrochipActivity::class.java)
            .putExtra(MainActivity.SELECTED_SCAN_RESULT, BluetoothPeripheral(device))
        // The peripheral is built from the device alone, with no scan result; setup() runs the
        // screen through resume, and it starts connecting then.
        controller = Robolectric.buildActivity(MicrochipActivity::class.java, intent).setup()
    }

    @Test
    fun m1_connectingShowsTheLoadingViewThenTheBoard() {
        // Before the board answers, only the loading view shows.
        assertEquals(View.VISIBLE, view<View>(R.id.loading_container).visibility)
        assertEquals(View.GONE, view<View>(R.id.microchip_container).visibility)

        connect()

        assertEquals(View.VISIBLE, view<View>(R.id.microchip_container).visibility)
        // After connecting, the loading view becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, view<View>(R.id.loading_container).visibility)
        assertEquals("Microchip RN4870-1234", view<TextView>(R.id.microchip_title).text.toString())
        // Notifications are switched on by writing the enable value to the 0x2902 client
        // configuration descriptor.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, fromBoard.getDescriptor(GattUuids.expandShortUuid("2902")).value)
    }

    @Test
    fun m2_theBoardsLedStatesShowAndAToggleWritesTheLedPacket() {
        val gatt = connect()
        val led1 = view<Switch>(R.id.led_switch_one)
        val led2 = view<Switch>(R.id.led_switch_two)
        // The LED switches stay disabled until the board has reported their states.
        assertFalse(led1.isEnabled)

        // The last written array is kept by reference.
        val beforeReport = shadowOf(gatt).latestWrittenBytes
        receive(gatt, "[1L0201][2L0210]")
        assertTrue(led1.isEnabled && led1.isChecked)
        assertTrue(led2.isEnabled && !led2.isChecked)
        // assertSame checks that the shadow still holds the very same array, so any write after
        // the report, even with equal bytes, would fail the test.
        assertSame("a reported state is not echoed", beforeReport, shadowOf(gatt).latestWrittenBytes)

        led2.performClick()
        idle()
        // Toggling a switch writes exactly one packet, whose whole text is compared.
        assertEquals("[1L0211]", String(shadowOf(gatt).latestWrittenBytes))
    }

    @Test
    fun m3_thePushButtonIndicatorFollowsTheBoard() {
        val gatt = connect()
        val red = ContextCompat.getColor(app, R.color.colorMicrochipRed)
        // Returns null when the background is not a ColorDrawable, so an expected 0 only passes
        // for a ColorDrawable whose color is 0.
        fun background(id: Int) = (view<View>(id).background as? ColorDrawable)?.color

        // The pushed cell turns red and the other cell takes color 0; the second report swaps
        // them.
        receive(gatt, "[1P0201]")
        assertEquals(red, background(R.id.pushed_text))
        assertEquals(0, background(R.id.not_pushed_text))

        receive(gatt, "[2P0200]")
        assertEquals(0, background(R.id.pushed_text))
        assertEquals(red, background(R.id.not_pushed_text))
    }

    @Test
    fun m4_temperatureShowsInFahrenheitThenCelsius() {
        receive(connect(), "[1T04C409]") // 25.00 °C
        val text = view<TextView>(R.id.temperature_text)
        // 25.00 °C shows as 77.00°, since 25 × 9 / 5 + 32 = 77, so the first tab gives Fahrenheit.
        assertEquals("77.00°", text.text.toString())

        // Selecting the second tab switches the same view to Celsius.
        view<TabLayout>(R.id.temp_type_tabs).getTabAt(1)!!.select()
        assertEquals("25.00°", text.text.toString())
    }

    @Test
    fun m5_accelerometerBarsAndValuesFollowTheBoard() {
        receive(connect(), "[1X0C640006FF0000]") // x 1.00 g, y -2.50 g
        // Values are shown with a sign and one decimal place.
        assertEquals("+1.0", view<TextView>(R.id.accel_value_x).text.toString())
        assertEquals("-2.5", view<TextView>(R.id.accel_value_y).text.toString())
        // The three bar positions are pinned as exact numbers; z has no value asserted, only its
        // bar.
        assertEquals(215, view<ProgressBar>(R.id.accel_progressbar_x).progress)
        assertEquals(180, view<ProgressBar>(R.id.accel_progressbar_y).progress)
        assertEquals(205, view<ProgressBar>(R.id.accel_progressbar_z).progress)
    }

    @Test
    fun m6_serialConsoleReceivesInAsciiOrHexSendsAndClears() {
        val gatt = connect()
        val console = view<TextView>(R.id.serial_text_view)
        receive(gatt, "[1S044F4B]")
        receive(gatt, "[2S0248]")
        receive(gatt, "[3S044F4B]")
        // Each received payload becomes one line in ASCII, the first tab.
        assertEquals("OK\nH\nOK\n", console.text.toString())

        // Each switch redraws every line, also one equal to the first.
        view<TabLayout>(R.id.language_tabs).getTabAt(1)!!.select()
        assertEquals("4F 4B\n48\n4F 4B\n", console.text.toString())
        view<TabLayout>(R.id.language_tabs).getTabAt(0)!!.select()
        assertEquals("OK\nH\nOK\n", console.text.toString())
        view<TabLayout>(R.id.language_tabs).getTabAt(1)!!.select()

        // With the hex tab selected, the typed text is read as hex bytes.
        view<EditText>(R.id.write_edit_text).setText("48 69")
        view<View>(R.id.write_button).performClick()
        idle()
        // The written packet is compared as a whole string.
        assertEquals("[1S044869]", String(shadowOf(gatt).latestWrittenBytes))

        view<View>(R.id.clear_button).performClick()
        // Clearing empties the console, and a packet received afterwards shows alone, still in
        // hex.
        assertEquals("", console.text.toString())
        receive(gatt, "[4S0221]")
        assertEquals("21\n", console.text.toString())
    }

    @Test
    fun m7_menuDisconnectsReconnectsOpensTheLogAndHandsOverToTheGattView() {
        connect()
        val menu = shadowOf(activity).optionsMenu
        // Once connected, the menu item offers to disconnect.
        assertEquals(app.getString(R.string.disconnect_prompt), menu.findItem(R.id.connect_or_disconnect).title.toString())

        shadowOf(activity).clickMenuItem(R.id.connect_or_disconnect)
        idle()
        assertEquals(app.getString(R.string.connect_prompt), shadowOf(activity).optionsMenu.findItem(R.id.connect_or_disconnect).title.toString())
        // The second click reconnects, and connect() answers that new attempt.
        shadowOf(activity).clickMenuItem(R.id.connect_or_disconnect)
        connect()
        // Reconnecting opened a second BluetoothGatt on the device.
        assertEquals(2, shadowOf(device.device).bluetoothGatts.size)

        shadowOf(activity).clickMenuItem(R.id.device_log)
        assertEquals(LogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Switching to the GATT view hands the screen's device to DeviceDetailActivity.
        shadowOf(activity).clickMenuItem(R.id.microchip_view)
        idle()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DeviceDetailActivity::class.java.name, detail.component!!.className)
        // The device travels both as EXTRA_DEVICE and inside the BluetoothPeripheral extra.
        assertEquals(device, detail.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))
        assertEquals(device, detail.getParcelableExtra<BluetoothPeripheral>(MainActivity.SELECTED_SCAN_RESULT)!!.device)
        // Notifications are switched off through the descriptor before the handover.
        assertArrayEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, fromBoard.getDescriptor(GattUuids.expandShortUuid("2902")).value)
        assertTrue(activity.isFinishing)
        // The screen finishes, yet its teardown must leave the handed-over connection open.
        controller.pause().stop().destroy()
        assertTrue("the connection is handed over", device.isConnected)
    }

    @Test
    fun m8_referencesDisconnectAndEachLinkOpens() {
        connect()
        // The references button disconnects before it opens the references screen.
        view<View>(R.id.microchip_references_button).performClick()
        idle()
        assertFalse(device.isConnected)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MicrochipReferencesActivity::class.java.name, started.component!!.className)

        // The references screen is built from the exact intent that was started.
        val references = Robolectric.buildActivity(MicrochipReferencesActivity::class.java, started).setup().get()
        val list = references.requireViewById<ListView>(R.id.references_list_view)
        // Clicks every row in turn and records the address each ACTION_VIEW intent opens.
        val urls = (0 until list.adapter.count).map {
            list.performItemClick(null, it, it.toLong())
            shadowOf(references).nextStartedActivity.also { i -> assertEquals(Intent.ACTION_VIEW, i.action) }.data.toString()
        }
        // Seven distinct addresses means at least seven rows, each opening a different address.
        assertEquals(7, urls.toSet().size)
        // Printing the list as the failure message shows every address if one does not begin with
        // http.
        assertTrue(urls.toString(), urls.all { it.startsWith("http") })
    }

    @Test
    fun m9_backWhileConnectedAsksBeforeDisconnecting() {
        connect()
        activity.onBackPressed()
        idle()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.alert_dialog_title_disconnect_from_device, "RN4870-1234"), shadowOf(dialog).title.toString())
        // The negative button keeps the screen and the connection: nothing is started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(device.isConnected)

        activity.onBackPressed()
        idle()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The flags are compared as a whole, so any extra flag would fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, main.flags)
        // CLEAR_TOP finishes the screen, and leaving disconnects.
        controller.pause().stop().destroy()
        // The disconnect is only expected after the screen has been paused, stopped and destroyed.
        idle()
        assertFalse(device.isConnected)
    }

    /** The board answers the connection attempt the screen made last. */
    private fun connect(): BluetoothGatt {
        // last() picks the newest attempt, so this also answers a reconnect made from the menu.
        val gatt = shadowOf(device.device).bluetoothGatts.last()
        shadowOf(gatt).addDiscoverableService(uart)
        // Lets the screen's request to enable notifications on the from-board characteristic
        // succeed.
        shadowOf(gatt).allowCharacteristicNotification(fromBoard)
        // Services are added before the connection is reported, so discovery after connecting
        // finds them.
        shadowOf(gatt).notifyConnection(device.address)
        idle()
        return gatt
    }

    private fun receive(gatt: BluetoothGatt, packets: String) {
        // Calls the screen's GATT callback directly, as if the board had sent these bytes as a
        // notification.
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, fromBoard, packets.toByteArray())
        idle()
    }

    /**
     * requireViewById throws if the id is missing, so a wrong id fails at once rather than as a
     * null later.
     */
    private fun <T : View> view(id: Int): T = activity.requireViewById(id)

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
}
