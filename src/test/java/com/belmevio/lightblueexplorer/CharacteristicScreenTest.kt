package com.belmevio.lightblueexplorer

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.adapters.HistoricData
import app.analytics.LightBlueAnalytics
import app.databinding.CharacteristicDetailBinding
import app.log.EventLog
import ble.gatt.AndroidBluetoothDevice
import ble.gatt.BluetoothGattManager
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.UUID

/**
 * The characteristic screen over the app's GATT manager, Robolectric's Bluetooth shadows as the
 * peer (App and its component come with the start issue): the bytes each data format writes,
 * malformed entries refused, the read history, subscribing, the hex keyboard.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CharacteristicScreenTest.TestApp::class)
class CharacteristicScreenTest {

    /** Injects the screen's fields as the app's component does. */
    class TestApp : Application(), HasAndroidInjector {
        lateinit var manager: BluetoothGattManager
        override fun androidInjector() = AndroidInjector<Any> {
            (it as CharacteristicDetailActivity).connectionManager = manager
            it.lightBlueAnalytics = LightBlueAnalytics(this)
            it.internalConnectionManager = manager
        }
    }

    private val app = RuntimeEnvironment.getApplication() as TestApp
    private val service = BluetoothGattService(uuid("180D"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val characteristic = BluetoothGattCharacteristic(uuid("2A37"), PROPERTY_READ or PROPERTY_WRITE or PROPERTY_NOTIFY, 0).apply {
        addDescriptor(BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE))
    }
    private val other = BluetoothGattCharacteristic(uuid("2A29"), PROPERTY_READ, 0)
    private lateinit var device: AndroidBluetoothDevice
    private lateinit var gatt: BluetoothGatt

    @Before
    fun connect() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        device = AndroidBluetoothDevice(adapter.getRemoteDevice("00:11:22:33:AA:BB"))
        service.addCharacteristic(characteristic)
        service.addCharacteristic(other)
        app.manager = BluetoothGattManager(app, EventLog.INSTANCE)
        app.manager.connect(device)
        gatt = shadowOf(device.device).bluetoothGatts.last()
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(gatt).notifyConnection(device.address)
        idle()
    }

    private fun open(): CharacteristicDetailActivity {
        val intent = Intent(app, CharacteristicDetailActivity::class.java)
            .putExtra("android.bluetooth.device.extra.DEVICE", device)
            .putExtra("com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedServiceUuid", service.uuid.toString())
            .putExtra("com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedCharacteristic", characteristic.uuid.toString())
        return Robolectric.buildActivity(CharacteristicDetailActivity::class.java, intent).setup().get()
    }

    private val CharacteristicDetailActivity.views: CharacteristicDetailBinding
        get() = CharacteristicDetailActivity.getBinding(this)

    @Suppress("UNCHECKED_CAST")
    private fun CharacteristicDetailActivity.history(read: Boolean) =
        (if (read) CharacteristicDetailActivity.getReadHistory(this) else CharacteristicDetailActivity.getWriteHistory(this)) as List<HistoricData>

    /** Picks the spinner position, types the text (through the field's filters), taps Write: the bytes sent, or null. */
    private fun CharacteristicDetailActivity.write(position: Int, text: String): ByteArray? {
        val spinner = views.dataFormatSpinner
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, position, position.toLong())
        idle()
        views.writeValueField.setText(text)
        val newest = history(read = false).last()
        views.writeButton.performClick()
        idle()
        if (history(read = false).last() === newest) return null
        assertArrayEquals(shadowOf(gatt).latestWrittenBytes, history(read = false).last().bytes)
        return shadowOf(gatt).latestWrittenBytes
    }

    @Test
    fun writesTheBytesEachDataFormatMeansAndRefusesMalformedEntries() {
        val screen = open()
        assertArrayEquals(bytes(0x0A, 0x1B), screen.write(0, "0a1b"))
        assertArrayEquals(bytes(0x61, 0x0A, 0x62, 0xC3, 0xA9, 0x00), screen.write(1, "a\\nbé\\x00"))
        assertArrayEquals(bytes(0x05), screen.write(2, "0b101"))
        assertArrayEquals(bytes(0x02, 0x01), screen.write(3, "258"))
        assertArrayEquals(bytes(0x00, 0xFF), screen.write(4, "-256"))
        assertArrayEquals(bytes(0x01, 0x02), screen.write(5, "258"))
        assertArrayEquals(bytes(0xFF, 0x00), screen.write(6, "-256"))
        // Refused by the input filter (the field stays empty) or by the parse check
        assertNull(screen.write(0, "12G4"))
        assertEquals("", screen.views.writeValueField.text.toString())
        assertNull(screen.write(3, "-5"))
        assertNull(screen.write(2, "1b0"))
        assertNull(screen.write(6, "1-2"))
    }

    @Test
    fun readShowsThePeersValueAndKeepsTheLastFiveOfThisCharacteristic() {
        val screen = open()
        for (i in 1..6) {
            characteristic.value = bytes(i)
            screen.views.readButton.performClick()
            idle()
        }
        // A read the device screen still has queued answers another characteristic
        other.value = bytes(0x42)
        app.manager.readCharacteristic(device, other)
        idle()
        assertEquals(listOf(2, 3, 4, 5, 6), screen.history(read = true).map { it.bytes!![0].toInt() })
        assertEquals(5, screen.views.readValuesRecyclerView.adapter!!.itemCount)
    }

    @Test
    fun subscribeFollowsTheOutcomeAndNotificationsJoinTheHistory() {
        val screen = open()
        val button = screen.views.subscribeNotificationButton
        button.performClick() // the peer refuses the registration
        idle()
        assertEquals(screen.getString(R.string.subscribe), button.text.toString())

        shadowOf(gatt).allowCharacteristicNotification(characteristic)
        button.performClick()
        idle()
        assertEquals(screen.getString(R.string.unsubscribe), button.text.toString())
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic, bytes(0x07))
        idle()
        assertArrayEquals(bytes(0x07), screen.history(read = true).last().bytes)

        button.performClick()
        idle()
        assertArrayEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, characteristic.getDescriptor(uuid("2902")).value)
        assertEquals(screen.getString(R.string.subscribe), button.text.toString())
    }

    @Test
    fun infoRowsCopyRefillAndDisconnect() {
        val screen = open()
        idle()
        // Address, service, characteristic, name, readable, writable, notify/indicate; one descriptor
        assertEquals(7, screen.views.infoRecyclerView.adapter!!.itemCount)
        assertEquals(1, screen.views.descriptorsRecyclerView.adapter!!.itemCount)

        screen.write(0, "0a1b")
        screen.views.writeValueField.setText("")
        val row = screen.views.writtenValuesRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        row.performLongClick()
        val clipboard = screen.getSystemService(android.content.ClipboardManager::class.java)!!
        assertEquals("0A1B", clipboard.primaryClip!!.getItemAt(0).text.toString())
        row.performClick()
        idle()
        assertEquals("0A1B", screen.views.writeValueField.text.toString())

        app.manager.disconnect(device)
        idle()
        screen.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun touchingTheHexFieldOpensTheHexKeyboard() {
        val screen = open()
        val field = screen.views.writeValueField
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle()
        val keyboard = screen.views.hexKeyboardContainerView
        assertEquals(View.VISIBLE, keyboard.root.visibility)
        keyboard.hexKeyA.performClick()
        assertEquals("A", field.text.toString())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun bytes(vararg b: Int) = b.map { it.toByte() }.toByteArray()

    private fun uuid(short: String) = UUID.fromString("0000$short-0000-1000-8000-00805f9b34fb")
}
