/*
 * Keeps a table of per-device connections, each a platform GATT callback object holding its
 * handle, flags, a FIFO queue of operations and the set of subscribed characteristics. Public
 * calls lock the manager, check the connection and enqueue an operation; runNext starts it through
 * the GattClient, and the matching stack callback, reposted to the main thread, reports the
 * outcome to listeners and calls finish so the next queued operation starts. Adapter and bond
 * broadcasts arrive through a receiver registered in the constructor: adapter power-off drops the
 * open connections, and a bond change ends a pending bond request. Callbacks from a connection
 * that has left the table are ignored.
 */
package ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import androidx.core.content.ContextCompat;
import app.log.EventSink;
import ble.InvalidDeviceStateException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * GattManager over android.bluetooth. One connection per device, each with its own queue that runs
 * one GATT operation at a time; the next starts when the stack reports the result of the last.
 * Every registered GattCallbacks hears every event, on the main thread. Calls that need a
 * connection throw NotConnectedException without one. Connections, drops and refused operations
 * are written to the event log.
 */
public final class BluetoothGattManager implements GattManager {

    /** Client Characteristic Configuration descriptor, written to switch notifications/indications. */
    static final UUID CCCD_UUID = GattUuids.expandShortUuid("2902");

    /** Addresses of the devices connected through a manager, for BluetoothDevice2.isConnected(). */
    private static final Set<String> connectedAddresses = ConcurrentHashMap.newKeySet();

    /**
     * Backs AndroidBluetoothDevice.isConnected(); the set is static, so it spans all manager
     * instances in the process.
     */
    static boolean isConnectedAddress(String address) {
        return connectedAddresses.contains(address);
    }

    /**
     * One listener call to make on a registered GattCallbacks; dispatch chooses the thread it runs
     * on.
     */
    private interface Event {
        void deliver(GattCallbacks callbacks);
    }

    private final Context context;
    private final EventSink eventSink;
    private final BluetoothAdapter adapter;
    /**
     * Carries the platform callbacks and off-thread deliveries onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so dispatch can iterate while screens add or remove callbacks, without taking
     * the manager's lock.
     */
    private final Set<GattCallbacks> callbacks = new CopyOnWriteArraySet<>();
    /**
     * Keyed by device, which for AndroidBluetoothDevice means by address; insertion order is kept,
     * so getConnectedDevices lists devices in the order their connections were added.
     */
    private final Map<BluetoothDevice2, Connection> connections = new LinkedHashMap<>();

    /**
     * Missing extras default to STATE_OFF and BOND_NONE, which AdapterState and BondState then map
     * like any other value.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                onAdapterStateChanged(
                        intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF),
                        intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A bond broadcast without a device extra is skipped.
                if (device != null) {
                    onBondStateChanged(new AndroidBluetoothDevice(device),
                            intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE),
                            intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
                }
            }
        }
    };

    public BluetoothGattManager(Context context, EventSink eventSink) {
        // The application context is kept, so a short-lived context passed in is not retained; the
        // receiver is registered on it as well.
        this.context = context.getApplicationContext();
        this.eventSink = eventSink;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when the system has no Bluetooth service; isReady and isBluetoothEnabled then
        // report false.
        this.adapter = manager == null ? null : manager.getAdapter();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        ContextCompat.registerReceiver(this.context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    // region connections

    @Override
    public synchronized void connect(BluetoothDevice2 device) {
        // A device already in the table, whether still connecting or connected, is refused instead
        // of opening a second GATT link.
        if (connections.containsKey(device)) {
            throw new InvalidDeviceStateException(device.getAddress() + " is already connecting or connected");
        }
        Connection connection = new Connection(device);
        eventSink.logGeneric("Connecting to " + device.getAddress());
        // autoConnect is false, so this is a direct attempt; the Connection itself is the platform
        // callback for this link.
        BluetoothGatt gatt = device.connectGatt(context, false, connection);
        // A null handle means the stack refused at once: nothing is stored, the device listener
        // hears it, and connect may be called again.
        if (gatt == null) {
            eventSink.logError("Failed to connect to " + device.getAddress());
            dispatch(callbacks -> invoke(callbacks.getDeviceListener(), device));
            return;
        }
        connection.gatt = gatt;
        connection.client = new BluetoothGattClient(gatt);
        // Stored only after gatt and client are set, since the callbacks, disconnect and every
        // operation use them once the entry is visible.
        connections.put(device, connection);
    }

    /** Closes an open connection (the device listener hears it), or abandons a pending attempt. */
    @Override
    public synchronized void disconnect(BluetoothDevice2 device) {
        Connection connection = connections.get(device);
        if (connection == null) {
            return;
        }
        // An open link stays in the table until the stack reports the disconnect, which drop then
        // handles; a pending attempt is removed at once.
        if (connection.connected) {
            connection.gatt.disconnect();
        } else {
            abandon(connection);
        }
    }

    /** Abandons a connection attempt that has not completed yet. */
    @Override
    public synchronized void cancelConnection(BluetoothDevice2 device) {
        Connection connection = connections.get(device);
        // A device that is already connected also throws here; disconnect is the call for it.
        if (connection == null || connection.connected) {
            throw new InvalidDeviceStateException("No pending connection attempt for " + device.getAddress());
        }
        abandon(connection);
    }

    @Override
    public synchronized Set<BluetoothDevice2> getConnectedDevices() {
        // A fresh set each call, so callers may keep it while connections change.
        Set<BluetoothDevice2> devices = new LinkedHashSet<>();
        for (Connection connection : connections.values()) {
            if (connection.connected) {
                devices.add(connection.device);
            }
        }
        return devices;
    }

    @Override
    public synchronized boolean isConnected(BluetoothDevice2 device) {
        Connection connection = connections.get(device);
        return connection != null && connection.connected;
    }

    /** The services of a connected device, or null before its services are discovered. */
    @Override
    public synchronized List<BluetoothGattService> getServices(BluetoothDevice2 device) {
        Connection connection = connections.get(device);
        // servicesDiscovered is set only by a successful discovery callback, so a connected device
        // still gives null until then.
        return connection != null && connection.servicesDiscovered ? connection.client.getServices() : null;
    }

    @Override
    public boolean isBonded(BluetoothDevice2 device) {
        // Asks the device itself, needing neither a connection nor the lock.
        return device.isBonded();
    }

    @Override
    public synchronized void createBond(BluetoothDevice2 device) {
        // The bond request waits in the same queue as reads and writes and holds it until a bond
        // broadcast with a state other than BONDING arrives.
        enqueue(requireConnection(device), new CreateBondRequest(device));
    }

    /** True when the device has Bluetooth LE. */
    @Override
    public boolean isReady() {
        // Checks for LE support only; whether Bluetooth is switched on is isBluetoothEnabled's
        // question.
        return adapter != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @Override
    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public void addCallbacks(GattCallbacks callbacks) {
        // No lock: the callbacks set is thread-safe by itself, and adding the same object twice
        // keeps one entry.
        this.callbacks.add(callbacks);
    }

    @Override
    public void removeCallbacks(GattCallbacks callbacks) {
        this.callbacks.remove(callbacks);
    }

    // endregion

    // region operations

    @Override
    public synchronized void readCharacteristic(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic) {
        Connection connection = requireConnection(device);
        // Property checks throw before anything is queued, so a refused read never reaches the
        // listeners.
        if (!CharacteristicProperties.isReadable(characteristic)) {
            throw new NotReadableException(characteristic.getUuid() + " is not readable");
        }
        enqueue(connection, new CharacteristicReadRequest(device, characteristic));
    }

    @Override
    public synchronized void writeCharacteristicBytes(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic, byte[] data) {
        Connection connection = requireConnection(device);
        // Either write property is enough; start picks the write type later from the same flags.
        if (!CharacteristicProperties.isWritable(characteristic) && !CharacteristicProperties.isWritableWithoutResponse(characteristic)) {
            throw new NotWritableException(characteristic.getUuid() + " is not writable");
        }
        enqueue(connection, new CharacteristicWriteRequest(device, characteristic, data));
    }

    /** Writes the value the characteristic holds. */
    @Override
    public void writeCharacteristic(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic) {
        // Not synchronized itself; the value taken from the characteristic now is what the queued
        // request carries.
        writeCharacteristicBytes(device, characteristic, characteristic.getValue());
    }

    @Override
    public synchronized void readDescriptor(BluetoothDevice2 device, BluetoothGattDescriptor descriptor) {
        Connection connection = requireConnection(device);
        // Only UUIDs are stored; start looks the descriptor up again on this connection's client,
        // so the read always goes to the connection's own object.
        BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
        enqueue(connection, new DescriptorReadRequest(device, descriptor.getUuid(), characteristic.getUuid(),
                characteristic.getService().getUuid()));
    }

    /** Writes the value the descriptor holds. */
    @Override
    public synchronized void writeDescriptor(BluetoothDevice2 device, BluetoothGattDescriptor descriptor) {
        enqueue(requireConnection(device),
                new DescriptorWriteRequest(device, descriptor, descriptor.getValue(), DescriptorWriteRequest.Purpose.PLAIN));
    }

    @Override
    public synchronized void requestMtu(BluetoothDevice2 device, int mtu) {
        enqueue(requireConnection(device), new MtuRequest(device, mtu));
    }

    /** Turns on local delivery of the characteristic's notifications, without writing 0x2902. */
    @Override
    public synchronized boolean setCharacteristicNotification(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic) {
        Connection connection = requireConnection(device);
        // The result is the platform's answer for the local flag; nothing is queued and no
        // listener is told.
        return connection.client.setCharacteristicNotification(resolve(connection, characteristic), true);
    }

    /**
     * Enables indications when the characteristic indicates, else notifications: local delivery,
     * then a write of its 0x2902 descriptor; the notifications-enabled listener hears the result.
     */
    @Override
    public synchronized void enableNotifications(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic) {
        Connection connection = requireConnection(device);
        // The connection's own characteristic is used, so the local flag and the descriptor write
        // apply to the object the stack holds.
        BluetoothGattCharacteristic own = resolve(connection, characteristic);
        // requireCccd turns on local delivery before the write is even queued, so it is already on
        // when the remote side starts sending.
        BluetoothGattDescriptor cccd = requireCccd(connection, own, true);
        // A characteristic that supports both gets indications.
        byte[] value = CharacteristicProperties.isIndicatable(own)
                ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        enqueue(connection, new DescriptorWriteRequest(device, cccd, value, DescriptorWriteRequest.Purpose.ENABLE_NOTIFICATIONS));
    }

    @Override
    public synchronized void disableNotifications(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic) {
        Connection connection = requireConnection(device);
        BluetoothGattCharacteristic own = resolve(connection, characteristic);
        // With enable false, requireCccd turns local delivery off at once, before the queued
        // descriptor write has run.
        BluetoothGattDescriptor cccd = requireCccd(connection, own, false);
        enqueue(connection, new DescriptorWriteRequest(device, cccd, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE,
                DescriptorWriteRequest.Purpose.DISABLE_NOTIFICATIONS));
    }

    @Override
    public synchronized boolean isSubscribed(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic) {
        // Unlike the other operations, a device without a connection gives false instead of
        // throwing.
        Connection connection = connections.get(device);
        // Compared through key(), so a copy of the characteristic matches the object the enable
        // write recorded.
        return connection != null && connection.client != null
                && connection.subscribed.contains(key(resolve(connection, characteristic)));
    }

    // endregion

    // region internals

    private Connection requireConnection(BluetoothDevice2 device) {
        Connection connection = connections.get(device);
        // A device still connecting counts as not connected.
        if (connection == null || !connection.connected) {
            throw new NotConnectedException(device.getAddress() + " is not connected");
        }
        return connection;
    }

    private BluetoothGattDescriptor requireCccd(Connection connection, BluetoothGattCharacteristic characteristic, boolean enable) {
        BluetoothGattDescriptor cccd = characteristic.getDescriptor(CCCD_UUID);
        // Throws when the characteristic has neither property, has no 0x2902 descriptor, or the
        // stack refuses the local flag; otherwise the local flag has already changed when this
        // returns.
        if (!(CharacteristicProperties.isIndicatable(characteristic) || CharacteristicProperties.isNotifiable(characteristic))
                || cccd == null
                || !connection.client.setCharacteristicNotification(characteristic, enable)) {
            throw new NotIndicatableException(characteristic.getUuid() + " cannot notify or indicate");
        }
        return cccd;
    }

    /**
     * The connection's own object for a characteristic: a copy (e.g. from a Parcelable service) is
     * looked up by its service and characteristic UUID.
     */
    private BluetoothGattCharacteristic resolve(Connection connection, BluetoothGattCharacteristic characteristic) {
        BluetoothGattService service = characteristic.getService();
        // A characteristic with no service, or whose service object is one of this client's own,
        // is used as it is.
        if (service == null || connection.client.getServices().contains(service)) {
            return characteristic;
        }
        BluetoothGattCharacteristic own = connection.client.getCharacteristic(service.getUuid(), characteristic.getUuid());
        // Falls back to the object given when the client has no such characteristic, so the
        // platform call then receives the caller's copy.
        return own != null ? own : characteristic;
    }

    private BluetoothGattDescriptor resolve(Connection connection, BluetoothGattDescriptor descriptor) {
        BluetoothGattCharacteristic characteristic = resolve(connection, descriptor.getCharacteristic());
        // Found by UUID on the resolved characteristic, again falling back to the descriptor
        // given.
        BluetoothGattDescriptor own = characteristic.getDescriptor(descriptor.getUuid());
        return own != null ? own : descriptor;
    }

    private static String key(BluetoothGattCharacteristic characteristic) {
        // With instance id 3 this gives "<service UUID>/<characteristic UUID>/3"; the instance id
        // keeps apart two characteristics of one service that share a UUID.
        return characteristic.getService().getUuid() + "/" + characteristic.getUuid() + "/" + characteristic.getInstanceId();
    }

    private static OperationOutcome outcome(int status) {
        // Every status but GATT_SUCCESS becomes a failure carrying that raw status.
        return status == BluetoothGatt.GATT_SUCCESS ? SuccessOutcome.INSTANCE : new FailureOutcome(status);
    }

    private boolean isCurrent(Connection connection) {
        // Identity, not equality: once a device's connection is dropped and a new one is made,
        // callbacks of the old object count as stale.
        return connections.get(connection.device) == connection;
    }

    private void enqueue(Connection connection, BluetoothOperation operation) {
        // Appended at the tail; nothing is reordered or merged, so operations run in call order
        // per device.
        connection.queue.add(operation);
        runNext(connection);
    }

    /** Starts queued operations until one is in flight; one the stack refuses fails at once. */
    private void runNext(Connection connection) {
        // Stops once an operation is in flight, the queue is empty, or the connection has left the
        // table. A refused operation is failed and the loop moves on, so a run of refusals is
        // drained in one call.
        while (connection.pending == null && !connection.queue.isEmpty() && isCurrent(connection)) {
            BluetoothOperation operation = connection.queue.poll();
            connection.pending = operation;
            if (!start(connection, operation)) {
                connection.pending = null;
                eventSink.logError("Failed to start " + operation);
                // The listener sees GATT_FAILURE, since a refusal by the stack carries no status
                // code of its own.
                fail(connection, operation, BluetoothGatt.GATT_FAILURE);
            }
        }
    }

    private void finish(Connection connection, Class<? extends BluetoothOperation> type) {
        // A callback of another kind, such as a descriptor write while a read is pending, leaves
        // the pending operation in place and the queue keeps waiting.
        if (type.isInstance(connection.pending)) {
            connection.pending = null;
            runNext(connection);
        }
    }

    @SuppressWarnings("deprecation")
    private boolean start(Connection connection, BluetoothOperation operation) {
        GattClient client = connection.client;
        if (operation instanceof CharacteristicReadRequest) {
            return client.readCharacteristic(resolve(connection, ((CharacteristicReadRequest) operation).getCharacteristic()));
        } else if (operation instanceof CharacteristicWriteRequest) {
            CharacteristicWriteRequest write = (CharacteristicWriteRequest) operation;
            BluetoothGattCharacteristic characteristic = resolve(connection, write.getCharacteristic());
            // Resolved characteristic's flags decide: with response when Write is set, else
            // without response; one with both flags is written with response.
            characteristic.setWriteType(CharacteristicProperties.isWritable(characteristic)
                    ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            // The screens read the written value back from the characteristic.
            characteristic.setValue(write.getValue());
            return client.writeCharacteristic(characteristic);
        } else if (operation instanceof DescriptorReadRequest) {
            DescriptorReadRequest read = (DescriptorReadRequest) operation;
            // Looked up on this connection's client by the stored UUIDs; a descriptor the client
            // lacks counts as refused.
            BluetoothGattDescriptor descriptor = client.getDescriptor(read.getServiceUuid(), read.getCharacteristicUuid(), read.getDescriptorUuid());
            return descriptor != null && client.readDescriptor(descriptor);
        } else if (operation instanceof DescriptorWriteRequest) {
            DescriptorWriteRequest write = (DescriptorWriteRequest) operation;
            BluetoothGattDescriptor descriptor = resolve(connection, write.getDescriptor());
            // The value is set on the descriptor because GattClient.writeDescriptor sends what the
            // descriptor holds.
            descriptor.setValue(write.getValue());
            return client.writeDescriptor(descriptor);
        } else if (operation instanceof MtuRequest) {
            return client.requestMtu(((MtuRequest) operation).getMtu());
        } else if (operation instanceof CreateBondRequest) {
            // Bonding goes through the platform device, not the GATT handle; its end is reported
            // by the bond broadcast.
            return androidDevice(operation.getDevice()).createBond();
        }
        // An operation type start has no branch for is treated as refused.
        return false;
    }

    /** Tells the listeners of an operation the stack refused. */
    private void fail(Connection connection, BluetoothOperation operation, int status) {
        BluetoothDevice2 device = connection.device;
        // Listeners get the object from the request as the caller passed it, not the resolved one.
        OperationOutcome failure = new FailureOutcome(status);
        if (operation instanceof CharacteristicReadRequest) {
            BluetoothGattCharacteristic characteristic = ((CharacteristicReadRequest) operation).getCharacteristic();
            dispatch(callbacks -> invoke(callbacks.getCharacteristicReadListener(), device, characteristic, failure));
        } else if (operation instanceof CharacteristicWriteRequest) {
            BluetoothGattCharacteristic characteristic = ((CharacteristicWriteRequest) operation).getCharacteristic();
            dispatch(callbacks -> invoke(callbacks.getCharacteristicWriteListener(), device, characteristic, failure));
        } else if (operation instanceof DescriptorWriteRequest) {
            BluetoothGattDescriptor descriptor = ((DescriptorWriteRequest) operation).getDescriptor();
            dispatch(callbacks -> invoke(callbacks.getDescriptorWriteListener(), device, descriptor, failure));
        } else if (operation instanceof MtuRequest) {
            // Boxed so the generic Function3 invoke fits the MTU listener.
            Integer mtu = ((MtuRequest) operation).getMtu();
            dispatch(callbacks -> invoke(callbacks.getMtuChangedListener(), device, mtu, failure));
        }
    }

    private BluetoothDevice androidDevice(BluetoothDevice2 device) {
        // Another implementation is looked up again by address through the adapter.
        return device instanceof AndroidBluetoothDevice
                ? ((AndroidBluetoothDevice) device).getDevice()
                : adapter.getRemoteDevice(device.getAddress());
    }

    /** Forgets a connection and closes its GATT client; the device listener hears it. */
    private void drop(Connection connection) {
        // Removed first, so any callback still posted for this connection fails isCurrent and is
        // ignored.
        connections.remove(connection.device);
        // From here AndroidBluetoothDevice.isConnected() reports false for this address.
        connectedAddresses.remove(connection.device.getAddress());
        connection.gatt.close();
        BluetoothDevice2 device = connection.device;
        // Read before it is cleared: a drop of a link that never connected is logged as a failed
        // connect and skips the disconnected listener.
        boolean wasConnected = connection.connected;
        connection.connected = false;
        if (wasConnected) {
            eventSink.logGeneric("Disconnected from " + device.getAddress());
        } else {
            eventSink.logError("Failed to connect to " + device.getAddress());
        }
        // The device listener hears every drop; the disconnected listener only drops of a link
        // that was open.
        dispatch(callbacks -> {
            invoke(callbacks.getDeviceListener(), device);
            if (wasConnected) {
                invoke(callbacks.getDisconnectedListener(), device);
            }
        });
    }

    /** Forgets a connection attempt without telling the listeners. */
    private void abandon(Connection connection) {
        // Out of the table first, so late callbacks for this attempt fail isCurrent; then the
        // stack is told to disconnect and the handle is closed.
        connections.remove(connection.device);
        connection.gatt.disconnect();
        connection.gatt.close();
        eventSink.logGeneric("Canceled connection attempt to " + connection.device.getAddress());
    }

    /** Runs the event for every registered GattCallbacks, on the main thread. */
    private void dispatch(Event event) {
        Runnable delivery = () -> {
            for (GattCallbacks registered : callbacks) {
                event.deliver(registered);
            }
        };
        // On the main thread the delivery runs inline, before the calling method returns and while
        // it may still hold the manager's lock.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            // From any other thread the delivery is posted, so listeners hear it later, in posting
            // order.
            mainHandler.post(delivery);
        }
    }

    private static <A> void invoke(Function1<A, ?> listener, A a) {
        // A GattCallbacks may leave any listener slot null; a null slot is skipped.
        if (listener != null) {
            listener.invoke(a);
        }
    }

    private static <A, B> void invoke(Function2<A, B, ?> listener, A a, B b) {
        if (listener != null) {
            listener.invoke(a, b);
        }
    }

    private static <A, B, C> void invoke(Function3<A, B, C, ?> listener, A a, B b, C c) {
        if (listener != null) {
            listener.invoke(a, b, c);
        }
    }

    // endregion

    // region events from the stack (handled on the main thread)

    private synchronized void onAdapterStateChanged(int previous, int current) {
        AdapterState newState = AdapterState.fromAdapterState(current);
        eventSink.logGeneric("Bluetooth adapter " + newState);
        // Both OFF and TURNING_OFF drop the table; a copy of the values is iterated because drop
        // removes entries from the map.
        if (newState == AdapterState.OFF || newState == AdapterState.TURNING_OFF) {
            for (Connection connection : connections.values().toArray(new Connection[0])) {
                drop(connection);
            }
        }
        AdapterState oldState = AdapterState.fromAdapterState(previous);
        // Dispatched after the drops, so listeners hear the device and disconnected events before
        // the adapter change.
        dispatch(callbacks -> invoke(callbacks.getAdapterStateListener(), oldState, newState));
    }

    private synchronized void onBondStateChanged(BluetoothDevice2 device, int previous, int current) {
        BondState oldState = BondState.fromBondState(previous);
        BondState newState = BondState.fromBondState(current);
        // Bond changes reach listeners for any device, connected or not.
        dispatch(callbacks -> invoke(callbacks.getPairingListener(), device, oldState, newState));
        Connection connection = connections.get(device);
        // A final state of either kind ends a pending bond request; finish leaves a pending
        // operation of another type alone.
        if (connection != null && newState != BondState.BONDING) {
            finish(connection, CreateBondRequest.class);
        }
    }

    private synchronized void onConnectionStateChange(Connection connection, int status, int newState) {
        // Events for a connection no longer in the table, after abandon or drop, are ignored.
        if (!isCurrent(connection)) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            connection.connected = true;
            connectedAddresses.add(connection.device.getAddress());
            BluetoothDevice2 device = connection.device;
            eventSink.logSuccess("Connected to " + device.getAddress());
            dispatch(callbacks -> invoke(callbacks.getConnectedListener(), device));
            // Discovery starts right after the connect; if the stack refuses it the link is
            // dropped, though the connected listeners have already heard of the connect.
            if (!connection.gatt.discoverServices()) {
                drop(connection);
            }
        } else if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
            drop(connection);
        }
    }

    private synchronized void onServicesDiscovered(Connection connection, int status) {
        if (!isCurrent(connection)) {
            return;
        }
        // Failed discovery disconnects and drops at once; the later disconnect callback then fails
        // isCurrent and is ignored.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            connection.gatt.disconnect();
            drop(connection);
            return;
        }
        connection.servicesDiscovered = true;
        GattClient client = connection.client;
        // The client listener receiving the client marks the point from which getServices returns
        // services for this device.
        dispatch(callbacks -> invoke(callbacks.getClientListener(), client));
    }

    @SuppressWarnings("deprecation")
    private synchronized void onCharacteristicRead(Connection connection, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        if (!isCurrent(connection)) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // On failure the characteristic keeps its previous value, and listeners still receive
            // it with the failure outcome.
            characteristic.setValue(value);
        }
        BluetoothDevice2 device = connection.device;
        OperationOutcome outcome = outcome(status);
        dispatch(callbacks -> invoke(callbacks.getCharacteristicReadListener(), device, characteristic, outcome));
        // Listeners are dispatched before finish starts the next queued operation.
        finish(connection, CharacteristicReadRequest.class);
    }

    private synchronized void onCharacteristicWrite(Connection connection, BluetoothGattCharacteristic characteristic, int status) {
        if (!isCurrent(connection)) {
            return;
        }
        BluetoothDevice2 device = connection.device;
        OperationOutcome outcome = outcome(status);
        dispatch(callbacks -> invoke(callbacks.getCharacteristicWriteListener(), device, characteristic, outcome));
        finish(connection, CharacteristicWriteRequest.class);
    }

    @SuppressWarnings("deprecation")
    private synchronized void onCharacteristicChanged(Connection connection, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!isCurrent(connection)) {
            return;
        }
        // Notifications are not queued operations, so there is no finish and the queue is
        // untouched.
        characteristic.setValue(value);
        BluetoothDevice2 device = connection.device;
        dispatch(callbacks -> invoke(callbacks.getCharacteristicChangedListener(), device, characteristic));
    }

    @SuppressWarnings("deprecation")
    private synchronized void onDescriptorRead(Connection connection, BluetoothGattDescriptor descriptor, byte[] value, int status) {
        if (!isCurrent(connection)) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            descriptor.setValue(value);
        }
        BluetoothDevice2 device = connection.device;
        OperationOutcome outcome = outcome(status);
        dispatch(callbacks -> invoke(callbacks.getDescriptorReadListener(), device, descriptor, outcome));
        finish(connection, DescriptorReadRequest.class);
    }

    private synchronized void onDescriptorWrite(Connection connection, BluetoothGattDescriptor descriptor, int status) {
        if (!isCurrent(connection)) {
            return;
        }
        BluetoothDevice2 device = connection.device;
        OperationOutcome outcome = outcome(status);
        dispatch(callbacks -> invoke(callbacks.getDescriptorWriteListener(), device, descriptor, outcome));
        // The purpose is read from pending before finish clears it; a failed write leaves the
        // subscription set as it was.
        if (connection.pending instanceof DescriptorWriteRequest && status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            switch (((DescriptorWriteRequest) connection.pending).getPurpose()) {
                case ENABLE_NOTIFICATIONS:
                    // Keyed by the descriptor's parent characteristic, so isSubscribed matches it
                    // through key() even for a caller's copy.
                    connection.subscribed.add(key(characteristic));
                    dispatch(callbacks -> invoke(callbacks.getNotificationsEnabledListener(), device, characteristic));
                    break;
                case DISABLE_NOTIFICATIONS:
                    connection.subscribed.remove(key(characteristic));
                    dispatch(callbacks -> invoke(callbacks.getNotificationsDisabledListener(), device, characteristic));
                    break;
                default:
                    break;
            }
        }
        finish(connection, DescriptorWriteRequest.class);
    }

    private synchronized void onMtuChanged(Connection connection, int mtu, int status) {
        if (!isCurrent(connection)) {
            return;
        }
        BluetoothDevice2 device = connection.device;
        OperationOutcome outcome = outcome(status);
        dispatch(callbacks -> invoke(callbacks.getMtuChangedListener(), device, mtu, outcome));
        // Ends the MTU request whatever the outcome, so the queue moves on after a refused MTU as
        // well.
        finish(connection, MtuRequest.class);
    }

    // endregion

    /** One device's connection: its GATT client, state, operation queue and subscriptions. */
    private final class Connection extends BluetoothGattCallback {
        final BluetoothDevice2 device;
        /**
         * Set by connect right after construction, before the Connection enters the table, so
         * entries in the table have both gatt and client.
         */
        BluetoothGatt gatt;
        GattClient client;
        /**
         * True from a successful CONNECTED callback until drop; the public operations require it.
         */
        boolean connected;
        boolean servicesDiscovered;
        final Deque<BluetoothOperation> queue = new ArrayDeque<>();
        /**
         * The operation in flight, or null; at most one per connection.
         */
        BluetoothOperation pending;
        /**
         * key() strings of characteristics whose enable write succeeded and whose disable write
         * has not.
         */
        final Set<String> subscribed = new HashSet<>();

        Connection(BluetoothDevice2 device) {
            this.device = device;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Platform callbacks arrive on a stack thread; each is reposted to the main thread,
            // where the synchronized handlers above run.
            mainHandler.post(() -> BluetoothGattManager.this.onConnectionStateChange(this, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mainHandler.post(() -> BluetoothGattManager.this.onServicesDiscovered(this, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            // The API 33 form, with the value passed apart from the characteristic.
            mainHandler.post(() -> BluetoothGattManager.this.onCharacteristicRead(this, characteristic, value, status));
        }

        /** Before API 33 the value sits in the characteristic. */
        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onCharacteristicRead(gatt, characteristic, characteristic.getValue(), status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mainHandler.post(() -> BluetoothGattManager.this.onCharacteristicWrite(this, characteristic, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            mainHandler.post(() -> BluetoothGattManager.this.onCharacteristicChanged(this, characteristic, value));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Older releases store the new value in the characteristic; it is taken out here and
            // passed on like the API 33 form.
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            mainHandler.post(() -> BluetoothGattManager.this.onDescriptorRead(this, descriptor, value, status));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The value and status swap places between the two descriptor-read forms; both end in
            // the same handler.
            onDescriptorRead(gatt, descriptor, status, descriptor.getValue());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mainHandler.post(() -> BluetoothGattManager.this.onDescriptorWrite(this, descriptor, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // Posted like the others; onMtuChanged then reports the negotiated value and ends the
            // pending MTU request.
            mainHandler.post(() -> BluetoothGattManager.this.onMtuChanged(this, mtu, status));
        }
    }
}
