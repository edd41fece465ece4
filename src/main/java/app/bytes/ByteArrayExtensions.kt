@file:JvmName("ByteArrayExtensions")

package app.bytes

/**
 * Kotlin extension form of BytesFormatKt.toHexString: each byte as two upper-case hex digits,
 * byteArrayOf(1, -1).toHexString("", "0x") is "0x01FF".
 */
fun ByteArray.toHexString(separator: String = " ", prefix: String = ""): String =
    joinToString(separator, prefix) { "%02X".format(it) }
