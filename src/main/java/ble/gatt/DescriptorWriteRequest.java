package ble.gatt;

import android.bluetooth.BluetoothGattDescriptor;

/**
 * Queued write of a value to a descriptor. A write of the 0x2902 descriptor made by
 * enable/disableNotifications carries which of the two it is, so its result reaches the
 * notifications-enabled or -disabled listener.
 */
public final class DescriptorWriteRequest extends BluetoothOperation {

    public enum Purpose { PLAIN, ENABLE_NOTIFICATIONS, DISABLE_NOTIFICATIONS }

    private final BluetoothDevice2 device;
    private final BluetoothGattDescriptor descriptor;
    private final byte[] value;
    private final Purpose purpose;

    public DescriptorWriteRequest(BluetoothDevice2 device, BluetoothGattDescriptor descriptor, byte[] value, Purpose purpose) {
        super();
        this.device = device;
        this.descriptor = descriptor;
        this.value = value;
        this.purpose = purpose;
    }

    @Override
    public BluetoothDevice2 getDevice() {
        return device;
    }

    public BluetoothGattDescriptor getDescriptor() {
        return descriptor;
    }

    public byte[] getValue() {
        return value;
    }

    public Purpose getPurpose() {
        return purpose;
    }

    @Override
    public String toString() {
        return "DescriptorWrite(device=" + device + ", descriptorUuid=" + descriptor.getUuid() + ", purpose=" + purpose + ")";
    }
}
