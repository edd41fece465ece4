/*
 * Builds a new BleService on each get from the App and the EventSink. Both are taken from their
 * providers at call time, so each BleService gets whatever those providers return then.
 */
package app.di;

import app.base.BleService;
import app.log.EventSink;

import com.belmevio.lightblueexplorer.common.App;

import javax.inject.Provider;

/**
 * Provides the BleService: the scanner over the adapter's BluetoothLeScanner.
 */
public final class BleServiceModule implements Provider<BleService> {
    /**
     * Providers, not instances, are stored, so nothing is resolved until get.
     */
    private final Provider<App> appProvider;
    private final Provider<EventSink> eventSinkProvider;

    private BleServiceModule(Provider<App> appProvider, Provider<EventSink> eventSinkProvider) {
        this.appProvider = appProvider;
        this.eventSinkProvider = eventSinkProvider;
    }

    public static Provider<BleService> create(Provider<App> appProvider, Provider<EventSink> eventSinkProvider) {
        return new BleServiceModule(appProvider, eventSinkProvider);
    }

    @Override
    public BleService get() {
        return new BleService(appProvider.get(), eventSinkProvider.get());
    }
}
