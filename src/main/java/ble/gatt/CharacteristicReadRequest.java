/*
 * Pairs a device with the characteristic to read, so the operation can wait in the per-device
 * queue until it runs; toString names the characteristic by UUID for logs.
 */
package ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

/** Queued read of a characteristic. */
public final class CharacteristicReadRequest extends BluetoothOperation {

    private final BluetoothDevice2 device;
    private final BluetoothGattCharacteristic characteristic;

    public CharacteristicReadRequest(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic) {
        // The base constructor is package-private, which is why subclasses must stay in this
        // package.
        super();
        this.device = device;
        this.characteristic = characteristic;
    }

    @Override
    public BluetoothDevice2 getDevice() {
        return device;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    @Override
    public String toString() {
        return "CharacteristicRead(device=" + device + ", characteristicUuid=" + characteristic.getUuid() + ")";
    }
}
