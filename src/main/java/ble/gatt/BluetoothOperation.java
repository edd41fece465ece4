package ble.gatt;

/**
 * One queued GATT operation of a connection. Subclasses stay in this package; the manager runs
 * them one at a time per device.
 */
public abstract class BluetoothOperation {

    BluetoothOperation() {
    }

    public abstract BluetoothDevice2 getDevice();
}
