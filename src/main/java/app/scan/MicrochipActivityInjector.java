/*
 * Wires four dependencies into a MicrochipActivity: preferences, connection manager, analytics and
 * logger. Static methods assign its public fields. The calls do not depend on each other, and each
 * stores whatever argument it is given, null included.
 */
package app.scan;

import app.analytics.LightBlueAnalytics;
import app.log.EventSink;
import app.ui.AppPreferences;

import ble.gatt.GattManager;

import com.belmevio.lightblueexplorer.MicrochipActivity;

/**
 * Each method writes one public MicrochipActivity field.
 */
public final class MicrochipActivityInjector {

    public static void injectSettings(MicrochipActivity activity, AppPreferences settings) {
        activity.settings = settings;
    }

    public static void injectConnectionManager(MicrochipActivity activity, GattManager connectionManager) {
        activity.connectionManager = connectionManager;
    }

    public static void injectLightBlueAnalytics(MicrochipActivity activity, LightBlueAnalytics lightBlueAnalytics) {
        activity.lightBlueAnalytics = lightBlueAnalytics;
    }

    public static void injectLogger(MicrochipActivity activity, EventSink logger) {
        activity.logger = logger;
    }
}
