/*
 * Drives DeviceDetailActivity end to end under Robolectric, with shadow Bluetooth objects playing
 * the remote peripheral. setUp enables the shadow adapter, names a remote device and wraps a
 * parsed advertisement in a ScanResult. open() starts the screen with the chosen extras, and
 * connect() answers the connection attempt that screen has just made by adding the two fake
 * services and reporting a connection. Assertions read the screen back as the strings of every
 * TextView in its window, so tests check shown text rather than view state. Most helpers idle the
 * main looper first, because GATT callbacks, broadcasts and list updates reach the screen through
 * it.
 */
package com.belmevio.lightblueexplorer

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.ScanResult
import app.log.EventLog
import ble.gatt.AndroidBluetoothDevice
import ble.gatt.BluetoothPeripheral
import ble.gatt.GattUuids
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

/** The device screen through the real App and its DI, Robolectric's Bluetooth shadows as the peer. */
@RunWith(RobolectricTestRunner::class)
class DeviceDetailActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Wraps the shadow remote device; its device property is how tests reach the shadow's list of
     * BluetoothGatt objects the screen has opened.
     */
    private lateinit var device: AndroidBluetoothDevice
    private lateinit var scanResult: ScanResult
    /**
     * Reassigned by every open(), so after a second open() controller.get() is the newest screen
     * while the earlier one is left running.
     */
    private lateinit var controller: ActivityController<DeviceDetailActivity>

    /**
     * A standard Device Information service with one readable Manufacturer Name characteristic, so
     * the screen has a known service name, a known characteristic name and a value to show.
     */
    private val deviceInformation = BluetoothGattService(uuid("180A"), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(BluetoothGattCharacteristic(uuid("2A29"), PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ)
            .apply { value = "Acme".toByteArray() })
    }
    /**
     * A service whose UUIDs have no known names; its characteristic supports read and notify and
     * carries a 0x2901 user description, which the screen is expected to show in place of the
     * characteristic UUID.
     */
    private val customService = BluetoothGattService(
        java.util.UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"), BluetoothGattService.SERVICE_TYPE_PRIMARY
    ).apply {
        addCharacteristic(BluetoothGattCharacteristic(
            java.util.UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"), PROPERTY_READ or PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_READ
        ).apply {
            addDescriptor(BluetoothGattDescriptor(uuid("2901"), BluetoothGattDescriptor.PERMISSION_READ)
                .apply { value = "Sensor level".toByteArray() })
        })
    }

    @Before
    fun setUp() {
        // Both Bluetooth runtime permissions are granted before any screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        // The adapter starts enabled; the Bluetooth-off test turns it off again.
        shadowOf(adapter).setEnabled(true)
        val remote = adapter.getRemoteDevice("00:11:22:33:AA:BB")
        // The device name "Thermometer" differs from the advertised local name "Thermo", so each
        // assertion shows which of the two sources the screen used for titles, log lines and
        // intent extras.
        shadowOf(remote).setName("Thermometer")
        device = AndroidBluetoothDevice(remote)
        // Advertises the local name "Thermo".
        val record = ScanRecord.parseFromBytes(byteArrayOf(0x07, 0x09) + "Thermo".toByteArray())
        scanResult = ScanResult(android.bluetooth.le.ScanResult(remote, record, -60, 1_000L))
    }

    /** Opens the screen as MainActivity does, or, with the device extra, as MicrochipActivity hands over. */
    private fun open(withDeviceExtra: Boolean = false, withScanResult: Boolean = true) {
        val intent = Intent(app, DeviceDetailActivity::class.java)
        // The scan result carries the advertisement, which is where the "Thermo" rows come from.
        if (withScanResult) intent.putExtra(MainActivity.SELECTED_SCAN_RESULT, BluetoothPeripheral(device, scanResult))
        // The device extra is how a handover from MicrochipActivity is marked.
        if (withDeviceExtra) intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device)
        // setup() runs the activity through create, start and resume; the screen opens its
        // connection here, which is why connect() can take the last BluetoothGatt from the shadow
        // device.
        controller = Robolectric.buildActivity(DeviceDetailActivity::class.java, intent).setup()
    }

    @Test
    fun connectingListsServicesCharacteristicsAndDeviceInformation() {
        open()
        connect()

        val texts = texts()
        // The bare address string appears as its own row, next to the service title,
        // characteristic name, property text and read value.
        assertTrue(texts.containsAll(listOf("DEVICE INFORMATION", "Manufacturer Name String", "Read", "Acme", "00:11:22:33:AA:BB")))
        // The custom characteristic has no known name: its 0x2901 description names the row.
        assertTrue(texts.containsAll(listOf("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "Sensor level", "Read, Notify")))
        // The characteristic's UUID must not be shown at all once its description names the row.
        assertFalse(texts.contains("6e400003-b5a3-f393-e0a9-e50e24dcca9e"))
    }

    @Test
    fun mtuOutsideTheAttRangeIsRefusedAndAValidOneRequested() {
        open()
        connect()

        // 600 is refused with the out-of-range message.
        requestMtu("600")
        assertTrue(texts().contains(app.getString(R.string.mtu_out_of_range)))

        // 185 is accepted, and the confirmation text includes the requested value.
        requestMtu("185")
        assertTrue(texts().contains(app.getString(R.string.mtu_updated_text, 185)))
    }

    @Test
    fun aDroppedConnectionMarksTheDataStaleWithReconnect() {
        open()
        val gatt = connect()

        // The disconnection comes from the shadow rather than from the screen, as when the peer
        // drops the link.
        shadowOf(gatt).notifyDisconnection(device.address)
        idle()

        val texts = texts()
        assertTrue(texts.contains(app.getString(R.string.disconnected_stale_data)))
        assertTrue(texts.contains(app.getString(R.string.reconnect)))
        // The detail container stays visible, so the stale services remain on screen.
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.device_detail_container)!!.visibility)
    }

    @Test
    fun aFailedConnectionAttemptOffersBackToTheScanner() {
        open()

        // No connect() here: the test calls the callback of the screen's own pending attempt with
        // a failure status and a disconnected state.
        val gatt = shadowOf(device.device).bluetoothGatts.last()
        shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_FAILURE, BluetoothGatt.STATE_DISCONNECTED)
        idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.failed_to_establish_connection), shadowOf(dialog).message)
        // The positive button of the failure dialog leads back to the scanner.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun cancellingThePendingConnectionReturnsToTheScanner() {
        open()

        // Cancelling happens while the attempt is still pending, since connect() is never called.
        controller.get().findViewById<View>(R.id.cancel_button)!!.performClick()

        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // The flags are compared as a whole, so any extra flag on the intent would fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, started.flags)
        // The log line uses the device name and not the advertised name; EventLog.INSTANCE is
        // shared, so only its last event is checked.
        assertEquals("Canceled connection attempt for ${device.address} (Thermometer)", EventLog.INSTANCE.events.last().message)
    }

    @Test
    fun theMicrochipHandOverShowsTheOpenConnectionWithoutConnectingAgain() {
        open()
        connect()

        // A second screen is opened over the still-connected first one, as a handover from
        // MicrochipActivity would do.
        open(withDeviceExtra = true)

        // A single BluetoothGatt on the device shows that the second screen reused the open
        // connection and did not call connectGatt again.
        assertEquals(1, shadowOf(device.device).bluetoothGatts.size)
        assertTrue(texts().containsAll(listOf("DEVICE INFORMATION", "Sensor level")))
        val menu = shadowOf(controller.get()).optionsMenu
        // The menu offers to disconnect straight away, because the connection already exists.
        assertEquals(app.getString(R.string.disconnect_prompt), menu.findItem(R.id.connect_or_disconnect).title.toString())
        assertTrue(menu.findItem(R.id.microchip_view) != null)

        // The device extra alone is enough: the same services, no advertisement rows.
        open(withDeviceExtra = true, withScanResult = false)
        assertTrue(texts().containsAll(listOf("DEVICE INFORMATION", "Sensor level")))
        assertFalse(texts().contains("Thermo"))
    }

    @Test
    fun theMenuDisconnectsAndConnectsAgain() {
        open()
        connect()

        // The same menu item toggles between disconnect and connect, and its title follows the
        // state.
        shadowOf(controller.get()).clickMenuItem(R.id.connect_or_disconnect)
        val texts = texts()
        assertTrue(texts.containsAll(listOf(app.getString(R.string.disconnected_stale_data), app.getString(R.string.not_connected))))
        val menu = shadowOf(controller.get()).optionsMenu
        assertEquals(app.getString(R.string.connect_prompt), menu.findItem(R.id.connect_or_disconnect).title.toString())

        shadowOf(controller.get()).clickMenuItem(R.id.connect_or_disconnect)
        // Connecting again opens a second BluetoothGatt, so the device now holds two.
        assertEquals(2, shadowOf(device.device).bluetoothGatts.size)
    }

    @Test
    fun bluetoothOffWhileConnectedShowsTheModalAndMarksTheDataStale() {
        open()
        connect()

        // The shadow adapter is turned off as well as the broadcast being sent, so the adapter
        // state matches what the screen is told.
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(false)
        app.sendBroadcast(
            Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_ON)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
        )

        assertTrue(texts().containsAll(listOf(app.getString(R.string.disconnected_stale_data), app.getString(R.string.not_connected))))
        assertNotNull(controller.get().findViewById(R.id.modal_bluetooth_disabled))
        // The connection manager drops the connection, not only the view.
        assertFalse(controller.get().connectionManager.isConnected(device))
    }

    @Test
    fun longPressCopiesAdvertisementDeviceInfoServiceAndCharacteristicRows() {
        open()
        connect()

        // The advertised local name row copies its own text, and a confirmation message appears in
        // the screen's window.
        assertEquals("Thermo", copied("Thermo"))
        assertTrue(texts().contains(app.getString(R.string.copied_to_clipboard, "Thermo")))
        assertEquals("Acme", copied("Acme"))
        // The service title copies the full 128-bit UUID, expanded from 180A in lowercase.
        assertEquals("0000180a-0000-1000-8000-00805f9b34fb", copied("DEVICE INFORMATION"))
        assertEquals("6e400003-b5a3-f393-e0a9-e50e24dcca9e", copied("Sensor level"))
        // The connection status row is not copied.
        assertEquals("6e400003-b5a3-f393-e0a9-e50e24dcca9e", copied(app.getString(R.string.connected)))
    }

    @Test
    fun tappingACharacteristicWhileConnectedOpensItsScreen() {
        open()
        connect()

        // The row is found by its description text, the name the screen gave the characteristic.
        row("Sensor level").performClick()

        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(CharacteristicDetailActivity::class.java.name, started.component!!.className)
        // Every extra key except the device key begins with the activity's fully qualified class
        // name followed by a dot.
        val key = "com.belmevio.lightblueexplorer.DeviceDetailActivity."
        assertEquals("Thermometer", started.getStringExtra(key + "SelectedDeviceName"))
        assertEquals(customService.uuid.toString(), started.getStringExtra(key + "SelectedServiceUuid"))
        assertEquals("6e400003-b5a3-f393-e0a9-e50e24dcca9e", started.getStringExtra(key + "SelectedCharacteristic"))
        assertEquals("Sensor level", started.getStringExtra(key + "SelectedCharacteristicName"))
        assertEquals(device, started.getParcelableExtra<AndroidBluetoothDevice>(BluetoothDevice.EXTRA_DEVICE))
        // The service itself is passed as a parcelable, and only its UUID is compared.
        assertEquals(customService.uuid, started.getParcelableExtra<BluetoothGattService>(key + "SelectedService")!!.uuid)
    }

    @Test
    fun backWhileConnectedAsksBeforeDisconnectingAndReturnsToTheScanner() {
        open()
        connect()

        // Back is pressed while connected, so a confirmation dialog titled with the device name is
        // expected.
        controller.get().onBackPressed()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.alert_dialog_title_disconnect_from_device, "Thermometer"), shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        // The disconnect is checked only after the screen is destroyed.
        controller.destroy()
        idle()
        assertFalse(controller.get().connectionManager.isConnected(device))
    }

    @Test
    fun switchingToTheMicrochipViewKeepsTheConnection() {
        open()
        connect()
        // The handover screen is the one whose menu is used below.
        open(withDeviceExtra = true)

        shadowOf(controller.get()).clickMenuItem(R.id.microchip_view)
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(MicrochipActivity::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("com.belmevio.lightblueexplorer.switchToMicrochipView", false))
        // Destroying the screen after it switches to the Microchip view must not close the link.
        controller.destroy()
        idle()

        assertTrue(controller.get().connectionManager.isConnected(device))
    }

    @Test
    fun theSixthTapOnAnAdvertisementOrDeviceInfoRowShowsTheEasterEgg() {
        open()
        connect()
        // The message list comes from the activity's companion, so the test does not depend on its
        // text.
        val firstMessage = DeviceDetailActivity.getEasterEggMessages()[0]

        // Five taps on the advertisement row are not yet enough.
        repeat(5) { row("Thermo").performClick() }
        assertFalse(texts().contains(firstMessage))

        // The sixth tap lands on a device information row, so taps on both kinds of row count
        // toward the same total.
        row("Acme").performClick()
        assertTrue(texts().contains(firstMessage))
    }

    /**
     * The services are added before notifyConnection, so the discovery the screen starts after
     * connecting finds both of them; last() picks the newest attempt when there have been several.
     */
    private fun connect(): BluetoothGatt {
        val gatt = shadowOf(device.device).bluetoothGatts.last()
        shadowOf(gatt).addDiscoverableService(deviceInformation)
        shadowOf(gatt).addDiscoverableService(customService)
        shadowOf(gatt).notifyConnection(device.address)
        idle()
        return gatt
    }

    private fun requestMtu(text: String) {
        // The MTU request goes through the menu item's dialog; its edit field is filled and
        // confirmed like user input.
        shadowOf(controller.get()).clickMenuItem(R.id.request_mtu)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.request_mtu_text)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun texts(): List<String> = textViews().map { it.text.toString() }

    /**
     * Idles before collecting, so the view tree already reflects pending callbacks.
     */
    private fun textViews(): List<TextView> {
        idle()
        val found = mutableListOf<TextView>()
        fun collect(view: View) {
            if (view is TextView) found.add(view)
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        // Only the activity's own decor view is walked; dialogs have their own windows and are
        // read through ShadowDialog.
        collect(controller.get().window.decorView)
        return found
    }

    /** The list row showing this text, or the text view itself when it is in no list (a service title). */
    private fun row(text: String): View {
        // first() throws if no view shows exactly this text.
        val label = textViews().first { it.text.toString() == text }
        var view: View = label
        // Climbs until the parent is the RecyclerView or is no longer a View, which happens at the
        // top of the tree.
        while (view.parent is View && view.parent !is RecyclerView) view = view.parent as View
        // Falls back to the label itself when no RecyclerView was found above it.
        return if (view.parent is RecyclerView) view else label
    }

    private fun copied(text: String): String {
        row(text).performLongClick()
        idle()
        // Reads the first clip item; primaryClip is null if nothing has been copied in this test
        // yet, so the !! fails there.
        return app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
    }

    /**
     * Runs every task due on the main looper at the current clock, without advancing time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Expands a 16-bit short UUID into the full Bluetooth base UUID form.
     */
    private fun uuid(shortUuid: String) = GattUuids.expandShortUuid(shortUuid)
}
