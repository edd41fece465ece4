/*
 * Drives the scanner against Robolectric's Bluetooth shadows. setUp grants the connect and scan
 * permissions and fetches the adapter before each test. With the adapter enabled, a started scan
 * must register exactly one callback with the shadow LE scanner. The test feeds that callback a
 * hand-built advertisement and runs the main looper. The listener must then hold one peripheral
 * whose parsed fields survive a parcel round trip. With the adapter disabled, startScan must throw
 * ScanException.
 */
package app.base

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanSettings
import android.os.Looper
import android.os.Parcel
import android.os.ParcelUuid
import app.log.EventLog
import ble.gatt.BluetoothPeripheral
import ble.gatt.ScanException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The scanner against Robolectric's BluetoothLeScanner shadow. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleServiceTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var adapter: BluetoothAdapter
    /**
     * One ScanSettings object is shared by both tests, and low-latency mode is its only option.
     */
    private val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()

    @Before
    fun setUp() {
        // Marks both runtime permissions as granted on the application shadow, so the Bluetooth
        // calls in each test run as if the user had allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
    }

    @Test
    fun scanResultReachesListenersAsPeripheralWithParsedAdvertisement() {
        shadowOf(adapter).setEnabled(true)
        val service = BleService(app, EventLog.INSTANCE)
        val received = mutableListOf<BluetoothPeripheral>()
        // The listener appends each peripheral it receives, and the assertions call single() on
        // this list, so exactly one delivery is expected.
        service.addListener(ScanCallbacks().apply { setOnScanResult { received.add(it) } })
        service.startScan(null, settings)

        val advertisement = byteArrayOf(
            0x02, 0x01, 0x06,                         // flags: LE general discoverable, BR/EDR not supported
            0x03, 0x03, 0x0D, 0x18,                   // 16-bit service UUID 0x180D
            0x02, 0x0A, 0xF4.toByte(),                // Tx power -12 dBm
            0x05, 0xFF.toByte(), 0x4C, 0x00, 0x02, 0x15, // manufacturer 0x004C, data 02 15
            0x04, 0x09, 'H'.code.toByte(), 'R'.code.toByte(), 'M'.code.toByte() // local name "HRM"
        )
        val device = adapter.getRemoteDevice("00:11:22:33:AA:BB")
        // RSSI -60 is asserted later, while the 1_000 ns timestamp is never checked.
        val androidResult = android.bluetooth.le.ScanResult(device, ScanRecord.parseFromBytes(advertisement), -60, 1_000L)
        // single() fails if startScan registered no callback with the shadow scanner, or more than
        // one.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single()
            .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, androidResult)
        // Runs the work queued on the main looper, so any listener call posted there has happened
        // before received is read.
        shadowOf(Looper.getMainLooper()).idle()

        // It travels in intents: check the copy that comes out of a parcel.
        val peripheral = unparcel(received.single())
        assertEquals("00:11:22:33:AA:BB", peripheral.device.address)
        assertEquals(-60, peripheral.rssi)
        val scanResult = peripheral.scanResult!!
        // The Tx power byte 0xF4 is read as signed: 0xF4 = 244, and 244 - 256 = -12.
        assertEquals(-12, (scanResult.txPower as Available).value)
        val data = scanResult.advertisement!!
        assertEquals("HRM", data.localName)
        assertEquals("HRM", peripheral.getName(app))
        assertEquals(listOf(ParcelUuid.fromString("0000180D-0000-1000-8000-00805F9B34FB")), data.serviceUuids)
        // The manufacturer ID 0x004C comes from the little-endian bytes 4C 00, and the remaining
        // bytes 02 15 are shown as one hex run.
        assertEquals(listOf("0x004C: 0x0215"), data.manufacturerData)
        assertEquals("LE General Discoverable Mode\nBR/EDR Not Supported", data.getFlagsText(app))
        assertNotNull(data.rawBytes)
        // copyOf cuts rawBytes to the 21 advertisement bytes (3 + 4 + 3 + 6 + 5), so any trailing
        // bytes are ignored; a shorter array would be zero-padded and fail.
        assertArrayEquals(advertisement, data.rawBytes!!.copyOf(advertisement.size))
    }

    @Test
    fun startScanWithoutLeScannerThrowsScanException() {
        // With the adapter off, startScan is expected to throw rather than return.
        shadowOf(adapter).setEnabled(false)
        try {
            BleService(app, EventLog.INSTANCE).startScan(null, settings)
            // Reached only if startScan returned normally.
            fail("expected ScanException")
        } catch (expected: ScanException) {
        }
    }

    /**
     * Writes the peripheral into a fresh Parcel, rewinds to position 0 and reads it back with the
     * class's own loader, so the assertions see what the receiver of an intent would get.
     */
    private fun unparcel(peripheral: BluetoothPeripheral): BluetoothPeripheral {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(peripheral, 0)
        parcel.setDataPosition(0)
        return parcel.readParcelable(BluetoothPeripheral::class.java.classLoader)!!
    }
}
