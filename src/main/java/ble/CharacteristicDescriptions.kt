/*
 * Turns a characteristic's property flags into one readable label, checking the ble.gatt helpers
 * in a fixed order.
 */
package ble

import android.bluetooth.BluetoothGattCharacteristic
import ble.gatt.isIndicatable
import ble.gatt.isNotifiable
import ble.gatt.isReadable
import ble.gatt.isWritable
import ble.gatt.isWritableWithoutResponse

/**
 * The characteristic's properties as a comma-separated list, e.g. "Read, Notify", or "None".
 */
fun BluetoothGattCharacteristic.describeProperties(): String {
    val names = mutableListOf<String>()
    if (isReadable()) names.add("Read")
    if (isWritable()) names.add("Write")
    if (isWritableWithoutResponse()) names.add("Write Without Response")
    if (isNotifiable()) names.add("Notify")
    if (isIndicatable()) names.add("Indicate")
    // The order follows the checks above, not the bit values: a writable, indicatable
    // characteristic gives "Write, Indicate".
    return if (names.isEmpty()) "None" else names.joinToString(", ")
}
