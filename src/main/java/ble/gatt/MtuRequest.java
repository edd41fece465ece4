/*
 * Queued request to change the ATT MTU of one device's connection; the size is carried exactly as
 * given, with no range check here.
 */
package ble.gatt;

/** Queued request for a new ATT MTU. */
public final class MtuRequest extends BluetoothOperation {

    private final BluetoothDevice2 device;
    private final int mtu;

    public MtuRequest(BluetoothDevice2 device, int mtu) {
        super();
        this.device = device;
        this.mtu = mtu;
    }

    @Override
    public BluetoothDevice2 getDevice() {
        return device;
    }

    public int getMtu() {
        return mtu;
    }

    @Override
    public String toString() {
        return "Mtu(device=" + device + ", mtu=" + mtu + ")";
    }
}
