package app.ui;

import ble.gatt.GattManager;

public final class BaseActivityInjector {

    /**
     * Sets the connection manager every BaseActivity watches for the Bluetooth state.
     */
    public static void injectConnectionManager(BaseActivity instance, GattManager connectionManager) {
        instance.internalConnectionManager = connectionManager;
    }
}
