/*
 * Sets a DeviceDetailActivity's connection manager, analytics and logger by direct public field
 * writes, one static method per field. Nothing checks for null, so a null argument is stored as it
 * is.
 */
package app.scan;

import app.analytics.LightBlueAnalytics;
import app.log.EventSink;

import ble.gatt.GattManager;

import com.belmevio.lightblueexplorer.DeviceDetailActivity;

public final class DeviceDetailActivityInjector {

    public static void injectConnectionManager(DeviceDetailActivity activity, GattManager connectionManager) {
        activity.connectionManager = connectionManager;
    }

    public static void injectLightBlueAnalytics(DeviceDetailActivity activity, LightBlueAnalytics lightBlueAnalytics) {
        activity.lightBlueAnalytics = lightBlueAnalytics;
    }

    public static void injectLogger(DeviceDetailActivity activity, EventSink logger) {
        activity.logger = logger;
    }
}
