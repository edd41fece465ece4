/*
 * Describes one GATT connection: opening and closing it, looking up services, characteristics and
 * descriptors by UUID, and issuing reads, writes, MTU requests and notification toggles. The
 * operation methods return only a boolean, so any value read is not delivered through their return
 * values.
 */
package ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;

public interface GattClient {

    void connect();

    void close();

    BluetoothGattCharacteristic getCharacteristic(UUID serviceUuid, UUID characteristicUuid);

    BluetoothGattDescriptor getDescriptor(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid);

    List<BluetoothGattService> getServices();

    boolean readCharacteristic(BluetoothGattCharacteristic characteristic);

    boolean readDescriptor(BluetoothGattDescriptor descriptor);

    boolean requestMtu(int mtu);

    boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled);

    boolean writeCharacteristic(BluetoothGattCharacteristic characteristic);

    boolean writeDescriptor(BluetoothGattDescriptor descriptor);

}
