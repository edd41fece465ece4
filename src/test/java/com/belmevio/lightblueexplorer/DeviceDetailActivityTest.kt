package com.belmevio.lightblueexplorer

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.log.EventLog
import ble.gatt.AndroidBluetoothDevice
import ble.gatt.BluetoothPeripheral
import ble.gatt.GattUuids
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The device screen through the real App and its DI, Robolectric's Bluetooth shadows as the peer. */
@RunWith(RobolectricTestRunner::class)
class DeviceDetailActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var device: AndroidBluetoothDevice
    private lateinit var controller: ActivityController<DeviceDetailActivity>

    private val deviceInformation = BluetoothGattService(uuid("180A"), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(BluetoothGattCharacteristic(uuid("2A29"), PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ)
            .apply { value = "Acme".toByteArray() })
    }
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
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val remote = adapter.getRemoteDevice("00:11:22:33:AA:BB")
        shadowOf(remote).setName("Thermometer")
        device = AndroidBluetoothDevice(remote)
    }

    /** Opens the screen as MainActivity does, or, with the device extra, as MicrochipActivity hands over. */
    private fun open(withDeviceExtra: Boolean = false) {
        val intent = Intent(app, DeviceDetailActivity::class.java)
            .putExtra(MainActivity.SELECTED_SCAN_RESULT, BluetoothPeripheral(device))
        if (withDeviceExtra) intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device)
        controller = Robolectric.buildActivity(DeviceDetailActivity::class.java, intent).setup()
    }

    @Test
    fun connectingListsServicesCharacteristicsAndDeviceInformation() {
        open()
        connect()

        val texts = texts()
        assertTrue(texts.containsAll(listOf("DEVICE INFORMATION", "Manufacturer Name String", "Read", "Acme", "00:11:22:33:AA:BB")))
        // The custom characteristic has no known name: its 0x2901 description names the row.
        assertTrue(texts.containsAll(listOf("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "Sensor level", "Read, Notify")))
        assertFalse(texts.contains("6e400003-b5a3-f393-e0a9-e50e24dcca9e"))
    }

    @Test
    fun mtuOutsideTheAttRangeIsRefusedAndAValidOneRequested() {
        open()
        connect()

        requestMtu("600")
        assertTrue(texts().contains(app.getString(R.string.mtu_out_of_range)))

        requestMtu("185")
        assertTrue(texts().contains(app.getString(R.string.mtu_updated_text, 185)))
    }

    @Test
    fun aDroppedConnectionMarksTheDataStaleWithReconnect() {
        open()
        val gatt = connect()

        shadowOf(gatt).notifyDisconnection(device.address)
        idle()

        val texts = texts()
        assertTrue(texts.contains(app.getString(R.string.disconnected_stale_data)))
        assertTrue(texts.contains(app.getString(R.string.reconnect)))
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.device_detail_container)!!.visibility)
    }

    @Test
    fun cancellingThePendingConnectionReturnsToTheScanner() {
        open()

        controller.get().findViewById<View>(R.id.cancel_button)!!.performClick()

        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, started.flags)
        assertEquals("Canceled connection attempt for ${device.address} (Thermometer)", EventLog.INSTANCE.events.last().message)
    }

    @Test
    fun theMicrochipHandOverShowsTheOpenConnectionWithoutConnectingAgain() {
        open()
        connect()

        open(withDeviceExtra = true)

        assertEquals(1, shadowOf(device.device).bluetoothGatts.size)
        assertTrue(texts().containsAll(listOf("DEVICE INFORMATION", "Sensor level")))
        val menu = shadowOf(controller.get()).optionsMenu
        assertEquals(app.getString(R.string.disconnect_prompt), menu.findItem(R.id.connect_or_disconnect).title.toString())
        assertTrue(menu.findItem(R.id.microchip_view) != null)
    }

    private fun connect(): BluetoothGatt {
        val gatt = shadowOf(device.device).bluetoothGatts.last()
        shadowOf(gatt).addDiscoverableService(deviceInformation)
        shadowOf(gatt).addDiscoverableService(customService)
        shadowOf(gatt).notifyConnection(device.address)
        idle()
        return gatt
    }

    private fun requestMtu(text: String) {
        shadowOf(controller.get()).clickMenuItem(R.id.request_mtu)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.request_mtu_text)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun texts(): List<String> {
        idle()
        val found = mutableListOf<String>()
        fun collect(view: View) {
            if (view is TextView) found.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(controller.get().window.decorView)
        return found
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun uuid(shortUuid: String) = GattUuids.expandShortUuid(shortUuid)
}
