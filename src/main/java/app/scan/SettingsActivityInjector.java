/*
 * Static helpers that set a SettingsActivity's preferences and analytics fields by direct
 * assignment. The two are independent, and either may be called first.
 */
package app.scan;

import app.analytics.LightBlueAnalytics;
import app.ui.AppPreferences;

import com.belmevio.lightblueexplorer.SettingsActivity;

public final class SettingsActivityInjector {

    /**
     * Each method writes one public field.
     */
    public static void injectAppPreferences(SettingsActivity activity, AppPreferences appPreferences) {
        activity.appPreferences = appPreferences;
    }

    public static void injectLightBlueAnalytics(SettingsActivity activity, LightBlueAnalytics lightBlueAnalytics) {
        activity.lightBlueAnalytics = lightBlueAnalytics;
    }
}
