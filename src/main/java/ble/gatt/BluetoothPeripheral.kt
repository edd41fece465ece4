package ble.gatt

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import app.base.ScanResult
import com.belmevio.lightblueexplorer.R
import java.util.concurrent.TimeUnit

/**
 * A device as the scan list shows it: the device and its latest scan result (null for a device
 * listed from the manager's connections). Equal by device only, so a newer advertisement replaces
 * the row of the same device.
 */
class BluetoothPeripheral @JvmOverloads constructor(
    val device: BluetoothDevice2,
    val scanResult: ScanResult? = null
) : Parcelable {

    /** Set when the scan list has not heard from the device for a while. */
    var isStale: Boolean = false

    /** The scan list's "row expanded" flag. */
    var isExpanded: Boolean = false

    /** The latest RSSI in dBm, or NO_RSSI without a scan result. */
    val rssi: Int get() = scanResult?.rssi ?: NO_RSSI

    /** Milliseconds since the latest advertisement, or null without a scan result. */
    val scanAgeMillis: Long?
        get() = scanResult?.let {
            TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos() - it.timestampNanos)
        }

    /** The device's name, else the advertised local name, else "Unnamed". */
    fun getName(context: Context): String =
        device.name ?: scanResult?.advertisement?.localName ?: context.getString(R.string.ble_unnamed_device)

    /** The same device and scan result; stale and expanded flags start cleared. */
    fun copy(): BluetoothPeripheral = BluetoothPeripheral(device, scanResult)

    override fun equals(other: Any?) = other is BluetoothPeripheral && other.device == device

    override fun hashCode() = device.hashCode()

    override fun toString() = "BluetoothPeripheral(device=$device, rssi=$rssi)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(device, flags)
        dest.writeParcelable(scanResult, flags)
    }

    override fun describeContents() = 0

    companion object {
        /** Lower than any RSSI a scan reports; shows as no signal. */
        const val NO_RSSI = -127

        @JvmField
        val CREATOR = object : Parcelable.Creator<BluetoothPeripheral> {
            override fun createFromParcel(source: Parcel): BluetoothPeripheral {
                val loader = BluetoothPeripheral::class.java.classLoader
                return BluetoothPeripheral(
                    source.readParcelable<BluetoothDevice2>(loader)!!,
                    source.readParcelable<ScanResult>(loader)
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<BluetoothPeripheral>(size)
        }
    }
}
