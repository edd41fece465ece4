package app.base

import android.bluetooth.le.ScanRecord
import android.content.Context
import android.os.ParcelUuid
import com.belmevio.lightblueexplorer.R

/**
 * The fields of one advertisement (plus scan response), parsed from its scan record.
 */
class AdvertisementData(private val record: ScanRecord) {

    /** The complete or shortened local name, or null. */
    val localName: String? get() = record.deviceName

    /** The advertisement's bytes as received. */
    val rawBytes: ByteArray? get() = record.bytes

    /** The advertised 16-, 32- and 128-bit service UUIDs, or null. */
    val serviceUuids: List<ParcelUuid>? get() = record.serviceUuids

    /** Service data by service UUID, or null. */
    val serviceData: Map<ParcelUuid, ByteArray>? get() = record.serviceData

    /** The advertised Tx power level, or NotAvailable. */
    val txPower: AdvertisedValue
        get() = record.txPowerLevel.let { if (it == Int.MIN_VALUE) NotAvailable else Available(it) }

    /** One line per manufacturer: company id and data in hex, e.g. "0x004C: 0x0215"; null if none. */
    val manufacturerData: List<String>?
        get() {
            val data = record.manufacturerSpecificData ?: return null
            if (data.size() == 0) return null
            return (0 until data.size()).map { index ->
                String.format("0x%04X: %s", data.keyAt(index), hex(data.valueAt(index)))
            }
        }

    /** The names of the flags that are set, one per line; null when the advertisement has no flags. */
    fun getFlagsText(context: Context): String? {
        val flags = record.advertiseFlags
        if (flags < 0) return null
        val names = FLAG_NAMES.indices.filter { flags and (1 shl it) != 0 }.map { context.getString(FLAG_NAMES[it]) }
        return if (names.isEmpty()) context.getString(R.string.ble_flags_none) else names.joinToString("\n")
    }

    private fun hex(bytes: ByteArray?): String =
        "0x" + (bytes ?: ByteArray(0)).joinToString("") { String.format("%02X", it) }

    private companion object {
        /** String for each flag bit, bit 0 first (Core Specification Supplement, part A 1.3). */
        val FLAG_NAMES = intArrayOf(
            R.string.ble_flag_le_limited_discoverable,
            R.string.ble_flag_le_general_discoverable,
            R.string.ble_flag_br_edr_not_supported,
            R.string.ble_flag_simultaneous_controller,
            R.string.ble_flag_simultaneous_host
        )
    }
}
