/*
 * Forwards GattClient calls to one platform GATT handle, adding lookups of a characteristic or
 * descriptor by service and characteristic UUID that give null instead of throwing. The two write
 * methods hide the API 33 change in the platform write calls: on newer releases they take the
 * value stored on the object and pass it explicitly, on older ones they call the value-less form.
 * Each boolean result only says whether the stack accepted the request; the outcome arrives later
 * through the callback given when the handle was created.
 */
package ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Build;
import java.util.List;
import java.util.UUID;

/**
 * GattClient over one android.bluetooth.BluetoothGatt. Writes send the value the characteristic
 * or descriptor holds, on every API level.
 */
public final class BluetoothGattClient implements GattClient {

    private final BluetoothGatt gatt;

    public BluetoothGattClient(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    @Override
    public void connect() {
        gatt.connect();
    }

    @Override
    public void close() {
        gatt.close();
    }

    @Override
    public BluetoothGattCharacteristic getCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattService service = gatt.getService(serviceUuid);
        // A missing service gives null, so callers see the same null for a missing service or a
        // missing characteristic.
        return service == null ? null : service.getCharacteristic(characteristicUuid);
    }

    @Override
    public BluetoothGattDescriptor getDescriptor(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(serviceUuid, characteristicUuid);
        // Built on getCharacteristic, so a missing service, characteristic or descriptor all give
        // null.
        return characteristic == null ? null : characteristic.getDescriptor(descriptorUuid);
    }

    @Override
    public List<BluetoothGattService> getServices() {
        return gatt.getServices();
    }

    @Override
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return gatt.readCharacteristic(characteristic);
    }

    @Override
    public boolean readDescriptor(BluetoothGattDescriptor descriptor) {
        return gatt.readDescriptor(descriptor);
    }

    @Override
    public boolean requestMtu(int mtu) {
        return gatt.requestMtu(mtu);
    }

    @Override
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        return gatt.setCharacteristicNotification(characteristic, enabled);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            byte[] value = characteristic.getValue();
            // The API 33 call returns a status code rather than a boolean, and only SUCCESS counts
            // as started; a null stored value is reported as not started instead of being passed
            // on. The write type already set on the characteristic is carried over.
            return value != null && gatt.writeCharacteristic(characteristic, value, characteristic.getWriteType()) == BluetoothStatusCodes.SUCCESS;
        }
        // Older releases send whatever value and write type were last set on the characteristic
        // object.
        return gatt.writeCharacteristic(characteristic);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            byte[] value = descriptor.getValue();
            // Same rule as for characteristics: a null stored value or any status other than
            // SUCCESS counts as not started.
            return value != null && gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS;
        }
        return gatt.writeDescriptor(descriptor);
    }
}
