package app.log

import android.bluetooth.BluetoothDevice
import app.bytes.BytesFormatKt
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * One entry of the event log: what happened, when, and optionally on which peripheral, service,
 * characteristic or descriptor, with the value involved.
 */
class LogEvent @JvmOverloads constructor(
    val type: EventType,
    val message: String,
    val time: Long = System.currentTimeMillis(),
    val peripheral: BluetoothDevice? = null,
    val service: UUID? = null,
    val characteristic: UUID? = null,
    val descriptor: UUID? = null,
    val value: ByteArray? = null,
) {
    /** One entry for the plain-text export: time, label and message, then a line per detail. */
    fun toText(): String = buildString {
        append(formattedTime()).append(' ').append(type.label).append(": ").append(message).append('\n')
        peripheral?.let { append("    peripheral: ").append(it.name).append(" (").append(it.address).append(")\n") }
        service?.let { append("    service: ").append(it).append('\n') }
        characteristic?.let { append("    characteristic: ").append(it).append('\n') }
        descriptor?.let { append("    descriptor: ").append(it).append('\n') }
        value?.let { append("    value: ").append(hexValue(it)).append('\n') }
    }

    /** One row in the column order of the log's CSV header; absent details are empty columns. */
    fun toCsv(): String = listOf(
        type.label,
        formattedTime(),
        peripheral?.name,
        peripheral?.address,
        service?.toString(),
        characteristic?.toString(),
        descriptor?.toString(),
        value?.let(::hexValue),
        message,
    ).joinToString(", ") { csvField(it ?: "") }

    private fun formattedTime(): String = SimpleDateFormat(TIME_FORMAT, Locale.US).format(Date(time))

    private fun hexValue(bytes: ByteArray): String = BytesFormatKt.toHexString(bytes, "", "0x")

    // A field holding the separator, a quote or a line break is quoted, its quotes doubled.
    private fun csvField(text: String): String =
        if (text.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) {
            "\"" + text.replace("\"", "\"\"") + "\""
        } else {
            text
        }

    private companion object {
        const val TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"
    }
}
