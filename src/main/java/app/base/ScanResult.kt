package app.base

import android.os.Parcel
import android.os.Parcelable

/**
 * One received advertisement of a device, over Android's scan result.
 */
class ScanResult(val result: android.bluetooth.le.ScanResult) : Parcelable {

    val rssi: Int get() = result.rssi

    /** SystemClock.elapsedRealtimeNanos() when the advertisement was received. */
    val timestampNanos: Long get() = result.timestampNanos

    val advertisement: AdvertisementData? = result.scanRecord?.let { AdvertisementData(it) }

    /** The advertised Tx power level: Available, or NotAvailable. */
    val txPower: AdvertisedValue get() = advertisement?.txPower ?: NotAvailable

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeParcelable(result, flags)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScanResult> {
            override fun createFromParcel(source: Parcel) = ScanResult(
                source.readParcelable(android.bluetooth.le.ScanResult::class.java.classLoader)!!
            )

            override fun newArray(size: Int) = arrayOfNulls<ScanResult>(size)
        }
    }
}
