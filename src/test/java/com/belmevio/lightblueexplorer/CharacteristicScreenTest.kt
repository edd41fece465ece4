/*
 * Runs the characteristic detail screen with the real App and its injected GattManager, with
 * Robolectric's shadow GATT as the peer. @Before connects that shared manager to a device and
 * completes discovery, so each test opens the screen on a live link through open(), with the same
 * extras the device screen sends. Helpers reach the screen's binding and its read and write
 * histories through static accessors. write() and tapWrite() drive the data-format spinner, the
 * value field and the Write button, and return the bytes the shadow received, or null when no
 * write was recorded.
 */
package com.belmevio.lightblueexplorer

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.adapters.HistoricData
import app.databinding.CharacteristicDetailBinding
import ble.gatt.AndroidBluetoothDevice
import ble.gatt.GattManager
import com.belmevio.lightblueexplorer.common.App
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * C1–C6: the characteristic screen through the real App and its DI, connected through the app's
 * GATT manager with Robolectric's Bluetooth shadows as the peer, opened with the extras the device
 * screen puts.
 */
@RunWith(RobolectricTestRunner::class)
class CharacteristicScreenTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val service = BluetoothGattService(uuid("180D"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
    /**
     * Read, write and notify with a CCCD, so every control on the screen is active. other is a
     * second characteristic on the same service.
     */
    private val characteristic = BluetoothGattCharacteristic(uuid("2A37"), PROPERTY_READ or PROPERTY_WRITE or PROPERTY_NOTIFY, 0).apply {
        addDescriptor(BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE))
    }
    private val other = BluetoothGattCharacteristic(uuid("2A29"), PROPERTY_READ, 0)
    private lateinit var manager: GattManager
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
        // The app's one GattManager, as its component injects it into every screen
        manager = CharacteristicDetailActivity().also { app.androidInjector().inject(it) }.connectionManager
        manager.connect(device)
        // The newest BluetoothGatt on the shadow device is the one this connect made. Reporting
        // the connection then starts discovery of the service added to it.
        gatt = shadowOf(device.device).bluetoothGatts.last()
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(gatt).notifyConnection(device.address)
        idle()
    }

    /** Opens the screen as DeviceDetailActivity.startCharacteristicDetail does. */
    private fun open(): CharacteristicDetailActivity {
        // These keys must equal the extra names the screen reads, or it opens without its
        // selection.
        val intent = Intent(app, CharacteristicDetailActivity::class.java)
            .putExtra("com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedDeviceName", "Heart strap")
            .putExtra("com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedServiceUuid", service.uuid.toString())
            .putExtra("com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedCharacteristic", characteristic.uuid.toString())
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            .putExtra("com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedService", service)
        // setup() runs the lifecycle through resume, so the screen binds to the already connected
        // device.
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
        // The spinner's listener is called directly with the position, as a selection would call
        // it. idle() lets the format switch apply.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, position, position.toLong())
        idle()
        // setText passes through the field's input filters, so text they reject never reaches the
        // field.
        views.writeValueField.setText(text)
        return tapWrite()
    }

    private fun CharacteristicDetailActivity.tapWrite(): ByteArray? {
        val newest = history(read = false).last()
        views.writeButton.performClick()
        idle()
        // Compared by identity: if the newest entry is still the same object, no write was
        // recorded and the input counts as refused.
        if (history(read = false).last() === newest) return null
        // A recorded write must hold exactly the bytes the shadow GATT received.
        assertArrayEquals(shadowOf(gatt).latestWrittenBytes, history(read = false).last().bytes)
        return shadowOf(gatt).latestWrittenBytes
    }

    @Test
    fun c1InfoRowsAndDescriptors() {
        val screen = open()
        val info = texts(screen.views.infoRecyclerView)
        // Heart Rate Measurement appears for 0x2A37, so the screen shows a readable name for the
        // UUID.
        assertTrue(info.containsAll(listOf("00:11:22:33:AA:BB", service.uuid.toString(), characteristic.uuid.toString(), "Heart Rate Measurement")))
        assertEquals(7, screen.views.infoRecyclerView.adapter!!.itemCount)
        assertTrue(texts(screen.views.descriptorsRecyclerView).contains(uuid("2902").toString()))
        assertEquals(1, screen.views.descriptorsRecyclerView.adapter!!.itemCount)
    }

    @Test
    fun c2ReadShowsThePeersValueAndKeepsTheLastFiveOfThisCharacteristic() {
        val screen = open()
        // Six reads of values 1 to 6. Only five fit in the history, so the first drops out.
        for (i in 1..6) {
            characteristic.value = bytes(i)
            screen.views.readButton.performClick()
            idle()
        }
        // A read the device screen still has queued answers another characteristic
        other.value = bytes(0x42)
        // Answered on the shared manager that the screen listens to, yet 0x42 must not enter this
        // screen's history.
        manager.readCharacteristic(device, other)
        idle()
        assertEquals(listOf(2, 3, 4, 5, 6), screen.history(read = true).map { it.bytes!![0].toInt() })
        assertEquals(5, screen.views.readValuesRecyclerView.adapter!!.itemCount)
    }

    @Test
    fun c3WritesTheBytesEachDataFormatMeansAndRefusesMalformedEntries() {
        val screen = open()
        // Hex, the first format, typed on the hex keyboard that touching the field opens
        val field = screen.views.writeValueField
        // A touch-up on the field opens the on-screen hex keyboard.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle()
        val keyboard = screen.views.hexKeyboardContainerView
        assertEquals(View.VISIBLE, keyboard.root.visibility)
        // Keys 0, A, 1 and B give the digits 0A1B, which are sent as two bytes.
        listOf(keyboard.hexKey0, keyboard.hexKeyA, keyboard.hexKey1, keyboard.hexKeyB).forEach { it.performClick() }
        assertArrayEquals(bytes(0x0A, 0x1B), screen.tapWrite())

        // In the Kotlin source, \\n and \\x00 are backslash escapes that this format turns into
        // 0x0A and 0x00. é becomes its two UTF-8 bytes, C3 A9.
        assertArrayEquals(bytes(0x61, 0x0A, 0x62, 0xC3, 0xA9, 0x00), screen.write(1, "a\\nbé\\x00"))
        assertArrayEquals(bytes(0x81), screen.write(2, "10000001"))
        // 258 is 0x0102, so positions 3 and 4 send the low byte first and positions 5 and 6 the
        // high byte first. -256 is 0xFF00 in two bytes.
        assertArrayEquals(bytes(0x02, 0x01), screen.write(3, "258"))
        assertArrayEquals(bytes(0x00, 0xFF), screen.write(4, "-256"))
        assertArrayEquals(bytes(0x01, 0x02), screen.write(5, "258"))
        assertArrayEquals(bytes(0xFF, 0x00), screen.write(6, "-256"))
        // Each of the seven accepted writes added one entry.
        assertEquals(7, screen.history(read = false).size)
        // Refused by the input filter (the field stays empty) or by the parse check
        assertNull(screen.write(0, "12G4"))
        assertEquals("", field.text.toString())
        // Position 3 refuses -5, position 2 refuses a non-binary digit, and position 6 refuses a
        // minus inside the number.
        assertNull(screen.write(3, "-5"))
        assertNull(screen.write(2, "1b0"))
        assertNull(screen.write(6, "1-2"))
    }

    @Test
    fun c4SubscribeFollowsTheOutcomeAndNotificationsJoinTheHistory() {
        val screen = open()
        val button = screen.views.subscribeNotificationButton
        button.performClick() // the peer refuses the registration
        idle()
        // A refused registration leaves the button on Subscribe.
        assertEquals(screen.getString(R.string.subscribe), button.text.toString())

        shadowOf(gatt).allowCharacteristicNotification(characteristic)
        button.performClick()
        idle()
        assertEquals(screen.getString(R.string.unsubscribe), button.text.toString())
        // Notifications join the read history, newest last.
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic, bytes(0x07))
        idle()
        assertArrayEquals(bytes(0x07), screen.history(read = true).last().bytes)

        button.performClick()
        idle()
        // Unsubscribing writes the disable value into the CCCD and resets the button.
        assertArrayEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, characteristic.getDescriptor(uuid("2902")).value)
        assertEquals(screen.getString(R.string.subscribe), button.text.toString())
    }

    @Test
    fun c5CopyAWrittenValueAndTapItToRefillTheField() {
        val screen = open()
        // Written in hex at position 0. The field is then cleared so that the refill is visible.
        screen.write(0, "0a1b")
        screen.views.writeValueField.setText("")
        val row = screen.views.writtenValuesRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        // A long press copies the entry to the clipboard in upper case.
        row.performLongClick()
        val clipboard = screen.getSystemService(ClipboardManager::class.java)!!
        assertEquals("0A1B", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // A tap puts the entry back into the value field.
        row.performClick()
        idle()
        assertEquals("0A1B", screen.views.writeValueField.text.toString())
    }

    @Test
    fun c6ADroppedLinkMarksTheDataStaleAndBluetoothOffShowsTheModal() {
        val screen = open()
        // The shadow reports the link as dropped, and the screen shows its stale-data label.
        shadowOf(gatt).notifyDisconnection(device.address)
        idle()
        assertTrue(texts(screen.window.decorView).contains(screen.getString(R.string.disconnected_stale_data)))
        // Back after a drop starts MainActivity.
        screen.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // The adapter is switched off before the broadcast. The screen then adds the
        // Bluetooth-disabled modal to its layout.
        app.getSystemService(BluetoothManager::class.java)!!.adapter.let { shadowOf(it).setEnabled(false) }
        app.sendBroadcast(
            Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_ON)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
        )
        idle()
        assertNotNull(screen.findViewById(R.id.modal_bluetooth_disabled))
    }

    /**
     * Collects the text of every TextView under view, depth first. Buttons count too, because
     * Button extends TextView.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each Int keeps only its low eight bits, so 0xC3 becomes the signed byte -61.
     */
    private fun bytes(vararg b: Int) = b.map { it.toByte() }.toByteArray()

    /**
     * Places a 16-bit id into the Bluetooth base UUID, so 2A37 gives
     * 00002a37-0000-1000-8000-00805f9b34fb.
     */
    private fun uuid(short: String) = UUID.fromString("0000$short-0000-1000-8000-00805f9b34fb")
}
