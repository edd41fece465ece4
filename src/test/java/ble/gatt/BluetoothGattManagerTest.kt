/*
 * Exercises BluetoothGattManager against Robolectric's Bluetooth shadows, which act as both the
 * radio and the remote peer. One GattCallbacks object turns each listener call into a short string
 * in events, so each test asserts the exact sequence the manager reported. connect() must run
 * before any GATT operation: it has the manager open a link, gives the shadow GATT one
 * discoverable service, reports the connection and idles until discovery has finished. The tests
 * cover the one-at-a-time operation queue, CCCD-driven notifications, the exceptions refused calls
 * throw and adapter power changes.
 */
package ble.gatt

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Looper
import app.log.EventLog
import ble.InvalidDeviceStateException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.UUID

/** The GATT manager against Robolectric's Bluetooth shadows as radio and peer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BluetoothGattManagerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var adapter: BluetoothAdapter
    private lateinit var manager: BluetoothGattManager
    private lateinit var device: AndroidBluetoothDevice

    /**
     * One primary service holding the three characteristics, which are added in setUp. JUnit
     * builds a new test instance per test, so the additions never pile up.
     */
    private val service = BluetoothGattService(uuid("180A"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val readWrite = characteristic("2A29", PROPERTY_READ or PROPERTY_WRITE)
    /**
     * Only this characteristic carries the 0x2902 client configuration descriptor that
     * notifications are switched through.
     */
    private val notifying = characteristic("2A37", PROPERTY_NOTIFY).apply {
        addDescriptor(BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE))
    }
    /**
     * No properties at all, so every read, write or subscription on it must be refused.
     */
    private val plain = characteristic("2A24", 0)

    /** Events the registered callbacks heard, in order. */
    private val events = mutableListOf<String>()
    /**
     * Listeners format their arguments as compact strings. A read line ends with the value as
     * text, or null when it has none, and a failure shows its status number through describe().
     */
    private val callbacks = GattCallbacks().apply {
        setClientListener { client -> events.add("client ${client.services.size}") }
        setDeviceListener { events.add("device $it") }
        setCharacteristicReadListener { _, c, outcome -> events.add("read ${c.uuid.short()} ${describe(outcome)} ${c.value?.let { String(it) }}") }
        setCharacteristicWriteListener { _, c, outcome -> events.add("write ${c.uuid.short()} ${describe(outcome)}") }
        setCharacteristicChangedListener { _, c -> events.add("changed ${String(c.value)}") }
        setNotificationsEnabledListener { _, c -> events.add("enabled ${c.uuid.short()}") }
        setNotificationsDisabledListener { _, c -> events.add("disabled ${c.uuid.short()}") }
        setAdapterStateListener { old, new -> events.add("adapter $old->$new") }
    }

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        device = AndroidBluetoothDevice(adapter.getRemoteDevice("00:11:22:33:AA:BB"))
        listOf(readWrite, notifying, plain).forEach { service.addCharacteristic(it) }
        manager = BluetoothGattManager(app, EventLog.INSTANCE)
        manager.addCallbacks(callbacks)
    }

    @Test
    fun connectDiscoversServicesAndEveryRegisteredCallbackHearsIt() {
        val second = mutableListOf<GattClient>()
        // A second callbacks object shows that delivery fans out: it hears the client exactly once
        // too.
        manager.addCallbacks(GattCallbacks().apply { setClientListener { second.add(it) } })

        connect()

        // client 1 counts the one discovered service.
        assertEquals(listOf("client 1"), events)
        assertEquals(1, second.size)
        assertTrue(manager.isConnected(device))
        assertEquals(setOf(device), manager.getConnectedDevices())
        assertEquals(listOf(service), manager.getServices(device))

        // Disconnecting reaches the device listener with the device's address.
        manager.disconnect(device)
        idle()
        assertEquals("device ${device.address}", events.last())
        assertFalse(manager.isConnected(device))
    }

    @Test
    fun operationsRunOneAtATimeAndResultsReachTheirListeners() {
        val gatt = connect()
        events.clear()

        // The peer answers no read of a characteristic without a value: the read stays in flight.
        manager.readCharacteristic(device, readWrite)
        // Queued behind the pending read, so the shadow still has no written bytes after idling.
        manager.writeCharacteristicBytes(device, readWrite, byteArrayOf(1, 2))
        idle()
        assertNull(shadowOf(gatt).latestWrittenBytes)

        // The read is completed by hand with an authentication failure status. That frees the
        // queue, and the held write goes out.
        shadowOf(gatt).gattCallback.onCharacteristicRead(gatt, readWrite, ByteArray(0), BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION)
        idle()
        assertArrayEquals(byteArrayOf(1, 2), shadowOf(gatt).latestWrittenBytes)

        // With a value set, the shadow answers this read itself. The write after it is made to
        // fail on the shadow.
        readWrite.value = "Acme".toByteArray()
        manager.readCharacteristic(device, readWrite)
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_WRITE_NOT_PERMITTED)
        manager.writeCharacteristicBytes(device, readWrite, byteArrayOf(3))
        idle()

        // The order follows the queue: the failed read, the held write, the second read with its
        // value, then the refused write.
        assertEquals(
            listOf("read 2A29 failure 5 null", "write 2A29 success", "read 2A29 success Acme", "write 2A29 failure 257"),
            events
        )
    }

    @Test
    fun notificationsAreEnabledThroughTheCccdAndDeliverValues() {
        val gatt = connect()
        events.clear()
        // Without this the shadow refuses local notification registration, as the refusal test
        // shows.
        shadowOf(gatt).allowCharacteristicNotification(notifying)
        val cccd = notifying.getDescriptor(uuid("2902"))

        manager.enableNotifications(device, notifying)
        idle()
        // Enabling writes the enable value into the CCCD, and isSubscribed then reports true.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, cccd.value)
        assertTrue(manager.isSubscribed(device, notifying))

        // A value change reaches the changed listener, whose line shows the bytes as text.
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notifying, "72".toByteArray())
        idle()

        manager.disableNotifications(device, notifying)
        idle()
        assertArrayEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, cccd.value)
        assertFalse(manager.isSubscribed(device, notifying))
        assertEquals(listOf("enabled 2A37", "changed 72", "disabled 2A37"), events)
    }

    @Test
    fun refusedCallsThrowTheScreensExceptions() {
        // Before connecting, a read is refused as not connected, and there is no attempt to
        // cancel.
        assertThrows<NotConnectedException> { manager.readCharacteristic(device, readWrite) }
        assertThrows<InvalidDeviceStateException> { manager.cancelConnection(device) }
        connect()
        // Once connected, neither a second connect nor a cancel is accepted.
        assertThrows<InvalidDeviceStateException> { manager.connect(device) }
        assertThrows<InvalidDeviceStateException> { manager.cancelConnection(device) }
        // Property checks refuse these calls: plain has neither read nor write, and readWrite has
        // no notify property.
        assertThrows<NotReadableException> { manager.readCharacteristic(device, plain) }
        assertThrows<NotWritableException> { manager.writeCharacteristicBytes(device, plain, byteArrayOf(1)) }
        assertThrows<NotIndicatableException> { manager.enableNotifications(device, readWrite) }
        // Notifying, but the peer refuses local registration.
        assertThrows<NotIndicatableException> { manager.enableNotifications(device, notifying) }
    }

    @Test
    fun adapterOffDropsConnectionsAndReachesTheAdapterStateListener() {
        connect()
        events.clear()

        // Power off ends the link first, so the device listener fires before the adapter listener
        // hears ON->OFF. Power on then reports OFF->ON and no new client.
        sendAdapterState(BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_OFF)
        assertFalse(manager.isConnected(device))
        sendAdapterState(BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON)

        assertEquals(listOf("device ${device.address}", "adapter ON->OFF", "adapter OFF->ON"), events)
    }

    private fun connect(): BluetoothGatt {
        manager.connect(device)
        // The shadow device keeps each BluetoothGatt opened on it, and the newest is the one this
        // connect() just made.
        val gatt = shadowOf(device.device).bluetoothGatts.last()
        shadowOf(gatt).addDiscoverableService(service)
        // Reporting the connection lets the manager discover the service added just before. idle()
        // runs both callbacks.
        shadowOf(gatt).notifyConnection(device.address)
        idle()
        // Non-null services show that discovery finished before any test issues operations.
        assertNotNull(manager.getServices(device))
        return gatt
    }

    private fun sendAdapterState(previous: Int, state: Int) {
        app.sendBroadcast(
            Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state)
        )
        idle()
    }

    /**
     * Runs everything posted to the main looper, where the shadow GATT callbacks and the
     * broadcasts are delivered.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun describe(outcome: OperationOutcome) =
        if (outcome is FailureOutcome) "failure ${outcome.status}" else "success"

    private fun characteristic(shortUuid: String, properties: Int) =
        BluetoothGattCharacteristic(uuid(shortUuid), properties, BluetoothGattCharacteristic.PERMISSION_READ)

    private fun uuid(shortUuid: String): UUID = GattUuids.expandShortUuid(shortUuid)

    /**
     * Characters 4 to 7 of a UUID in this form hold the short id, so 00002a29-... gives 2A29.
     */
    private fun UUID.short() = toString().substring(4, 8).uppercase()

    /**
     * Passes only if block throws T. Any other throwable is rethrown unchanged, and a block that
     * returns normally fails with the expected type's name.
     */
    private inline fun <reified T : Throwable> assertThrows(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            if (e is T) return
            throw e
        }
        throw AssertionError("expected ${T::class.java.simpleName}")
    }
}
