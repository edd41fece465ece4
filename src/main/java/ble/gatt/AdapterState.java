/*
 * Maps the adapter's integer power states from broadcasts onto an enum that the Bluetooth code
 * compares against.
 */
package ble.gatt;

import android.bluetooth.BluetoothAdapter;

/**
 * The adapter's power state, from BluetoothAdapter.STATE_*.
 */
public enum AdapterState {
    OFF, TURNING_ON, ON, TURNING_OFF;

    public static AdapterState fromAdapterState(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                return ON;
            case BluetoothAdapter.STATE_TURNING_ON:
                return TURNING_ON;
            case BluetoothAdapter.STATE_TURNING_OFF:
                return TURNING_OFF;
            // STATE_OFF and any code not matched above both become OFF.
            default:
                return OFF;
        }
    }
}
