/*
 * Abstracts a Bluetooth device as a Parcelable handle that opens a GATT connection with a given
 * callback and reports its bond state, connection state, name and address.
 */
package ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Parcelable;

public interface BluetoothDevice2 extends Parcelable {
 BluetoothGatt connectGatt(Context context, boolean auto, BluetoothGattCallback callback);
 boolean isBonded();
 boolean isConnected();
 String getName();
 String getAddress();
}
