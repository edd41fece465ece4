/*
 * Static helpers that set a CharacteristicDetailActivity's connection manager and analytics fields
 * from outside the activity. The two calls are independent and may run in either order.
 */
package app.scan;

import app.analytics.LightBlueAnalytics;

import ble.gatt.GattManager;

import com.belmevio.lightblueexplorer.CharacteristicDetailActivity;

public final class CharacteristicDetailActivityInjector {

    /**
     * Each method writes one public field.
     */
    public static void injectConnectionManager(CharacteristicDetailActivity activity, GattManager connectionManager) {
        activity.connectionManager = connectionManager;
    }

    public static void injectLightBlueAnalytics(CharacteristicDetailActivity activity, LightBlueAnalytics lightBlueAnalytics) {
        activity.lightBlueAnalytics = lightBlueAnalytics;
    }
}
