/*
 * Sets a DeviceListFragment's connection manager through its public field.
 */
package app.scan;

import ble.gatt.GattManager;

public final class DeviceListFragmentInjector {

    public static void inject(DeviceListFragment fragment, GattManager connectionManager) {
        fragment.connectionManager = connectionManager;
    }
}
