/*
 * Writes each dependency straight into a public ScanFragment field, with one static method per
 * field. Nothing checks for null or call order, and a later call simply overwrites the field.
 */
package app.scan;

import app.analytics.LightBlueAnalytics;
import app.base.ScanManager;
import app.log.EventSink;
import app.ui.AppPreferences;

import ble.gatt.GattManager;

import com.belmevio.lightblueexplorer.common.App;
import com.belmevio.lightblueexplorer.network.MailChimpService;

/**
 * Each method sets one public ScanFragment field.
 */
public final class ScanFragmentInjector {

    public static void injectApp(ScanFragment fragment, App app) {
        fragment.app = app;
    }

    public static void injectAppPreferences(ScanFragment fragment, AppPreferences appPreferences) {
        fragment.appPreferences = appPreferences;
    }

    public static void injectConnectionManager(ScanFragment fragment, GattManager connectionManager) {
        fragment.connectionManager = connectionManager;
    }

    public static void injectLightBlueAnalytics(ScanFragment fragment, LightBlueAnalytics lightBlueAnalytics) {
        fragment.lightBlueAnalytics = lightBlueAnalytics;
    }

    /**
     * The EventSink lands in the field named logger, not in one named for its type.
     */
    public static void injectLogger(ScanFragment fragment, EventSink logger) {
        fragment.logger = logger;
    }

    public static void injectMailChimpService(ScanFragment fragment, MailChimpService mailChimpService) {
        fragment.mailChimpService = mailChimpService;
    }

    public static void injectScanManager(ScanFragment fragment, ScanManager scanManager) {
        fragment.scanManager = scanManager;
    }
}
