/*
 * Supplies a shared comparator that sorts peripherals by descending RSSI.
 */
package com.belmevio.lightblueexplorer

import com.belmevio.lightblueexplorer.bluetooth.Peripheral
import java.util.Comparator

// Orders peripherals by RSSI, strongest signal first.
internal class DescendingDeviceComparator : Comparator<Peripheral> {
    override fun compare(first: Peripheral, second: Peripheral): Int {
        // Swapped operands reverse order: an RSSI of -40 sorts before -70.
        return second.rssi.compareTo(first.rssi)
    }

    companion object {
        /**
         * Exposed to Java as a plain static field.
         */
        @JvmField
        val DESCENDING = DescendingDeviceComparator()
    }
}
