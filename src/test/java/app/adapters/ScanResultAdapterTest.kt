/*
 * Robolectric tests that feed BluetoothPeripheral entries into ScanResultAdapter, wait for its
 * asynchronous Filter with settle, and then bind every row to read the name and signal text. A
 * listener on the adapter records each (visible, total) pair it reports, and the tests check the
 * latest one. Scan results are built from a Robolectric Bluetooth device and a backdated
 * timestamp. The peripheral's own device is a stub that only supplies a name and address.
 */
package app.adapters

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.TextView
import app.base.ScanResult
import ble.gatt.BluetoothDevice2
import ble.gatt.BluetoothPeripheral
import com.belmevio.lightblueexplorer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The scan list's rules: name/MAC search, the RSSI threshold (strictly above), stale after 15 s,
 * sort by RSSI, devices without a scan result only on the Bonded tab, and the visible/total counts
 * the "x of y" text shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanResultAdapterTest {

    /**
     * Stub device: it is never bonded or connected, connectGatt returns null and parcelling writes
     * nothing, so only the name and address matter.
     */
    private data class Device(private val name: String?, private val address: String) : BluetoothDevice2 {
        override fun connectGatt(context: Context, auto: Boolean, callback: BluetoothGattCallback): BluetoothGatt? = null
        override fun isBonded() = false
        override fun isConnected() = false
        override fun getName() = name
        override fun getAddress() = address
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {}
    }

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val counts = mutableListOf<Pair<Int, Int>>()
    private val adapter = ScanResultAdapter(context) { }.apply { setListener { visible, total -> counts.add(visible to total) } }

    private fun peripheral(name: String, address: String, rssi: Int, ageMillis: Long = 0): BluetoothPeripheral {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        // The elapsed-realtime clock is in nanoseconds, so ageMillis is scaled by 1_000_000; an
        // ageMillis of 16_000 backdates the result by 16 seconds.
        val timestamp = SystemClock.elapsedRealtimeNanos() - ageMillis * 1_000_000
        @Suppress("DEPRECATION")
        val result = android.bluetooth.le.ScanResult(device, null, rssi, timestamp)
        return BluetoothPeripheral(Device(name, address), ScanResult(result))
    }

    /** Lets the Filter's worker thread finish and its results reach the adapter on the main thread. */
    private fun settle() {
        // Runs two rounds, so work that one looper posts to another during the first round is
        // still drained before the test reads rows.
        repeat(2) {
            ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() }.forEach { shadowOf(it).idle() }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Each visible row as "name rssi-text", in list order. */
    private fun rows(): List<String> = (0 until adapter.itemCount).map { position ->
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, position)
        val name = holder.itemView.findViewById<TextView>(R.id.device_name)!!.text
        "$name ${holder.itemView.findViewById<TextView>(R.id.signal_strength_rssi)!!.text}"
    }

    @Test
    fun searchByNameOrMacAndRssiStrictlyAboveTheThreshold() {
        adapter.addOrUpdateResult(peripheral("Thermometer", "AA:BB:CC:DD:EE:01", -60))
        adapter.addOrUpdateResult(peripheral("Heart Rate", "AA:BB:CC:DD:EE:02", -70))
        adapter.addOrUpdateResult(peripheral("Lamp", "11:22:33:44:55:03", -69))
        settle()
        // Nothing is filtered yet, so all three are visible out of three.
        assertEquals(3 to 3, counts.last())

        // Lower-case "heart" still matches "Heart Rate", so the name search ignores case.
        adapter.setFilterText("heart")
        settle()
        assertEquals(listOf("Heart Rate -70 dBm"), rows())
        assertEquals(1 to 3, counts.last())

        // A fragment of the MAC address matches only the Lamp.
        adapter.setFilterText("33:44")
        settle()
        assertEquals(listOf("Lamp -69 dBm"), rows())

        adapter.setFilterText("")
        adapter.setRssiThreshold(-70)
        adapter.setRssiLimited(true)
        // Runs a filter pass with empty text after the threshold settings change; with the
        // threshold at -70, the -70 device drops out and the -69 one stays, so the bound is
        // exclusive.
        adapter.filter.filter("")
        settle()
        assertEquals(listOf("Thermometer -60 dBm", "Lamp -69 dBm"), rows())
        assertEquals(2 to 3, counts.last())
    }

    @Test
    fun staleAfterFifteenSecondsAndSortByRssi() {
        // An age of 16 s is past the 15 s limit and 14 s is not, so only Old shows "Stale" in
        // place of its RSSI.
        adapter.addOrUpdateResult(peripheral("Old", "AA:BB:CC:DD:EE:01", -80, ageMillis = 16_000))
        adapter.addOrUpdateResult(peripheral("Recent", "AA:BB:CC:DD:EE:02", -50, ageMillis = 14_000))
        adapter.addOrUpdateResult(peripheral("Middle", "AA:BB:CC:DD:EE:03", -65))
        adapter.flagStaleResults()
        settle()
        assertEquals(listOf("Old Stale", "Recent -50 dBm", "Middle -65 dBm"), rows())

        // Rows reorder with the strongest signal first.
        adapter.sortByRssi()
        settle()
        assertEquals(listOf("Recent -50 dBm", "Middle -65 dBm", "Old Stale"), rows())
    }

    @Test
    fun devicesWithoutScanResultShowOnlyWhenAllDevicesAreShown() {
        adapter.addOrUpdateResult(peripheral("Scanned", "AA:BB:CC:DD:EE:01", -60))
        // A peripheral built without a ScanResult counts in the total but stays hidden until
        // setShowAllDevices(true), after which its row reads "Paired".
        adapter.addOrUpdateResult(BluetoothPeripheral(Device("Connected", "AA:BB:CC:DD:EE:02")))
        settle()
        assertEquals(listOf("Scanned -60 dBm"), rows())
        assertEquals(1 to 2, counts.last())

        adapter.setShowAllDevices(true)
        settle()
        assertEquals(listOf("Scanned -60 dBm", "Connected Paired"), rows())
    }
}
