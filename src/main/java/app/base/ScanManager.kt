package app.base

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings

/**
 * Scans for advertising devices; every registered ScanCallbacks hears each result and error.
 */
interface ScanManager {
    /** Throws ble.gatt.ScanException when there is no LE scanner (Bluetooth off or missing). */
    fun startScan(filters: List<ScanFilter>?, settings: ScanSettings)

    fun stopScan()

    fun addListener(listener: ScanCallbacks)

    fun removeListener(listener: ScanCallbacks)
}
