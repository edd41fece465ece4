/*
 * Supplies a LaunchActivity with its preferences and connection manager through two static
 * methods. Each writes one public field with no checks, and the call order does not matter.
 */
package app.scan;

import app.ui.AppPreferences;

import ble.gatt.GattManager;

import com.belmevio.lightblueexplorer.LaunchActivity;

public final class LaunchActivityInjector {

    public static void injectAppPreferences(LaunchActivity activity, AppPreferences appPreferences) {
        activity.appPreferences = appPreferences;
    }

    public static void injectConnectionManager(LaunchActivity activity, GattManager connectionManager) {
        activity.connectionManager = connectionManager;
    }
}
