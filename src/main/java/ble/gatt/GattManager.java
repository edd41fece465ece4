/*
 * Defines a manager over GATT connections to many devices. Each per-device method takes the
 * BluetoothDevice2 it targets and covers connecting, bonding, notifications, reads, writes and
 * MTU. Separate methods report adapter readiness and register or remove GattCallbacks. Most
 * operations return void, so their results are not returned from these calls.
 */
package ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.Set;

public interface GattManager {

    void connect(BluetoothDevice2 device);

    void disconnect(BluetoothDevice2 device);

    Set<BluetoothDevice2> getConnectedDevices();

    void createBond(BluetoothDevice2 device);

    boolean isBonded(BluetoothDevice2 device);

    /**
     * enableNotifications returns nothing, while setCharacteristicNotification below returns a
     * boolean for the same device and characteristic pair.
     */
    void enableNotifications(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic);

    boolean setCharacteristicNotification(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic);

    void writeDescriptor(BluetoothDevice2 device, BluetoothGattDescriptor descriptor);

    void readCharacteristic(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic);

    /**
     * Takes the payload as a separate byte array, unlike writeCharacteristic, which takes only the
     * characteristic.
     */
    void writeCharacteristicBytes(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic, byte[] data);

    List<BluetoothGattService> getServices(BluetoothDevice2 device);

    boolean isReady();

    boolean isBluetoothEnabled();

    /**
     * Returns void, unlike GattClient.requestMtu, which returns a boolean.
     */
    void requestMtu(BluetoothDevice2 device, int mtu);

    void addCallbacks(GattCallbacks callbacks);

    /**
     * Takes a GattCallbacks instance, the same type that addCallbacks accepts.
     */
    void removeCallbacks(GattCallbacks callbacks);

    void writeCharacteristic(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic);

    boolean isConnected(BluetoothDevice2 device);

    void cancelConnection(BluetoothDevice2 device);

    void readDescriptor(BluetoothDevice2 device, BluetoothGattDescriptor descriptor);

    void disableNotifications(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic);

    /**
     * Answers per device and characteristic, so the same characteristic can have different answers
     * on different devices.
     */
    boolean isSubscribed(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic);

}
