@file:JvmName("ByteArrayExtensions")

package app.bytes

/** Kotlin spelling of BytesFormatKt.toHexString: byteArrayOf(1, -1).toHexString("", "0x") is "0x01FF". */
fun ByteArray.toHexString(separator: String = " ", prefix: String = ""): String = BytesFormatKt.toHexString(this, separator, prefix)
