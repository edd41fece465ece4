package app.scan;

import app.analytics.LightBlueAnalytics;
import app.ui.AppPreferences;

import com.belmevio.lightblueexplorer.SettingsActivity;

public final class SettingsActivityInjector {

    /**
     * Each method writes one public field. injectScanner sets the analytics field.
     */
    public static void injectSettings(SettingsActivity activity, AppPreferences appPreferences) {
        activity.appPreferences = appPreferences;
    }

    public static void injectScanner(SettingsActivity activity, LightBlueAnalytics lightBlueAnalytics) {
        activity.lightBlueAnalytics = lightBlueAnalytics;
    }
}
