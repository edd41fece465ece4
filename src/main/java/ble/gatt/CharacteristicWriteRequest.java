/*
 * Carries the device, target characteristic and bytes to write through the queue until the
 * operation runs; toString names only the device and characteristic UUID, never the value.
 */
package ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

/** Queued write of a value to a characteristic. */
public final class CharacteristicWriteRequest extends BluetoothOperation {

    private final BluetoothDevice2 device;
    private final BluetoothGattCharacteristic characteristic;
    private final byte[] value;

    public CharacteristicWriteRequest(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic, byte[] value) {
        super();
        this.device = device;
        this.characteristic = characteristic;
        // The array reference is kept as passed and getValue returns that same reference, so the
        // caller and this request share one array.
        this.value = value;
    }

    @Override
    public BluetoothDevice2 getDevice() {
        return device;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public byte[] getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "CharacteristicWrite(device=" + device + ", characteristicUuid=" + characteristic.getUuid() + ")";
    }
}
