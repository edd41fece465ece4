/*
 * Builds a new BluetoothGattManager from the App and the EventSink on each get. It returns it as
 * the GattManager interface, so callers depend only on that type.
 */
package app.di;

import app.log.EventSink;
import ble.gatt.BluetoothGattManager;
import ble.gatt.GattManager;

import com.belmevio.lightblueexplorer.common.App;

import javax.inject.Provider;

/**
 * Provides the GattManager: the connection manager over android.bluetooth, logging to the EventSink.
 */
public final class GattManagerModule implements Provider<GattManager> {
    /**
     * Both providers are read only inside get.
     */
    private final Provider<App> appProvider;
    private final Provider<EventSink> eventSinkProvider;

    private GattManagerModule(Provider<App> appProvider, Provider<EventSink> eventSinkProvider) {
        this.appProvider = appProvider;
        this.eventSinkProvider = eventSinkProvider;
    }

    public static Provider<GattManager> create(Provider<App> appProvider, Provider<EventSink> eventSinkProvider) {
        return new GattManagerModule(appProvider, eventSinkProvider);
    }

    @Override
    public GattManager get() {
        // Each call yields a separate manager instance.
        return new BluetoothGattManager(appProvider.get(), eventSinkProvider.get());
    }
}
