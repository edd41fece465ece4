package app.base

import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.log.EventSink
import ble.gatt.AndroidBluetoothDevice
import ble.gatt.BluetoothPeripheral
import ble.gatt.ScanException
import java.util.concurrent.CopyOnWriteArraySet

/**
 * ScanManager over the adapter's BluetoothLeScanner. Each Android scan result reaches every
 * listener, on the main thread, as a BluetoothPeripheral with its advertisement parsed. A scan
 * that fails to start is written to the event log.
 */
class BleService(context: Context, private val eventSink: EventSink) : ScanManager {

    private val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    private val listeners = CopyOnWriteArraySet<ScanCallbacks>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The scanner of the running scan, or null. */
    private var scanner: BluetoothLeScanner? = null

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: android.bluetooth.le.ScanResult) = deliver(result)

        override fun onBatchScanResults(results: MutableList<android.bluetooth.le.ScanResult>) = results.forEach(::deliver)

        override fun onScanFailed(errorCode: Int) {
            eventSink.logError("Scan failed to start, error $errorCode")
            mainHandler.post { listeners.forEach { it.onScanError?.invoke(errorCode) } }
        }
    }

    @Synchronized
    override fun startScan(filters: List<ScanFilter>?, settings: ScanSettings) {
        val leScanner = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner
            ?: throw ScanException("No Bluetooth LE scanner available")
        stopScan()
        leScanner.startScan(filters, settings, scanCallback)
        scanner = leScanner
    }

    /** Stops the running scan; the adapter stops it by itself when Bluetooth goes off. */
    @Synchronized
    override fun stopScan() {
        val running = scanner ?: return
        scanner = null
        if (adapter?.isEnabled == true) {
            running.stopScan(scanCallback)
        }
    }

    override fun addListener(listener: ScanCallbacks) {
        listeners.add(listener)
    }

    override fun removeListener(listener: ScanCallbacks) {
        listeners.remove(listener)
    }

    private fun deliver(result: android.bluetooth.le.ScanResult) {
        val peripheral = BluetoothPeripheral(AndroidBluetoothDevice(result.device), ScanResult(result))
        mainHandler.post { listeners.forEach { it.onScanResult?.invoke(peripheral) } }
    }
}
