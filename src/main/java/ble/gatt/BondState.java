/*
 * Maps the platform's integer bond state to one of three enum values.
 */
package ble.gatt;

import android.bluetooth.BluetoothDevice;

/**
 * A device's bond state, from BluetoothDevice.BOND_*.
 */
public enum BondState {
    NONE, BONDING, BONDED;

    public static BondState fromBondState(int state) {
        switch (state) {
            case BluetoothDevice.BOND_BONDED:
                return BONDED;
            case BluetoothDevice.BOND_BONDING:
                return BONDING;
            // Any code other than BOND_BONDED or BOND_BONDING, including unknown values, becomes
            // NONE.
            default:
                return NONE;
        }
    }
}
