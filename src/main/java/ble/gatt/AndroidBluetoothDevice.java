/*
 * Wraps a platform Bluetooth device so the rest of the app can connect to it, check its bond and
 * connection state, and pass it between components in a Parcel. Connection state is not read from
 * the platform object but from the static address set kept by BluetoothGattManager. Equality,
 * hashing and toString all use the hardware address, so two wrappers of one device act as the same
 * key, as in the manager's connection table.
 */
package ble.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * BluetoothDevice2 over android.bluetooth.BluetoothDevice. Equal by hardware address.
 */
public final class AndroidBluetoothDevice implements BluetoothDevice2 {

    private final BluetoothDevice device;

    public AndroidBluetoothDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public BluetoothGatt connectGatt(Context context, boolean auto, BluetoothGattCallback callback) {
        // Asks for the LE transport explicitly, so dual-mode devices are reached over Bluetooth LE
        // rather than classic transport.
        return device.connectGatt(context, auto, callback, BluetoothDevice.TRANSPORT_LE);
    }

    @Override
    public boolean isBonded() {
        return device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    /** Connected through the app's GattManager (Android's own flag is not public). */
    @Override
    public boolean isConnected() {
        return BluetoothGattManager.isConnectedAddress(getAddress());
    }

    /** Null when the device has no name or the app may not read it (no BLUETOOTH_CONNECT). */
    @Override
    public String getName() {
        try {
            return device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public String getAddress() {
        return device.getAddress();
    }

    @Override
    public boolean equals(Object other) {
        // Only another AndroidBluetoothDevice can be equal; a different BluetoothDevice2
        // implementation with the same address is not.
        return other instanceof AndroidBluetoothDevice && getAddress().equals(((AndroidBluetoothDevice) other).getAddress());
    }

    @Override
    public int hashCode() {
        return getAddress().hashCode();
    }

    @Override
    public String toString() {
        return getAddress();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the wrapped platform device is written; createFromParcel reads it back with the
        // platform class's loader and wraps it anew.
        dest.writeParcelable(device, flags);
    }

    public static final Parcelable.Creator<AndroidBluetoothDevice> CREATOR = new Parcelable.Creator<AndroidBluetoothDevice>() {
        @Override
        public AndroidBluetoothDevice createFromParcel(Parcel source) {
            return new AndroidBluetoothDevice(source.readParcelable(BluetoothDevice.class.getClassLoader()));
        }

        @Override
        public AndroidBluetoothDevice[] newArray(int size) {
            return new AndroidBluetoothDevice[size];
        }
    };
}
