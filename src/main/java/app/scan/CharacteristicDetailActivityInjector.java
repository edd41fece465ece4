package app.scan;

import app.analytics.LightBlueAnalytics;

import ble.gatt.GattManager;

import com.belmevio.lightblueexplorer.CharacteristicDetailActivity;

public final class CharacteristicDetailActivityInjector {

    /**
     * Each method writes one public field. injectScanner sets the analytics field, not a scanner.
     */
    public static void injectConnectionManager(CharacteristicDetailActivity activity, GattManager connectionManager) {
        activity.connectionManager = connectionManager;
    }

    public static void injectScanner(CharacteristicDetailActivity activity, LightBlueAnalytics lightBlueAnalytics) {
        activity.lightBlueAnalytics = lightBlueAnalytics;
    }
}
