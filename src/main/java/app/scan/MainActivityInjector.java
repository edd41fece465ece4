/*
 * Gives MainActivity its analytics object by writing the public field directly from a static
 * helper.
 */
package app.scan;

import app.analytics.LightBlueAnalytics;

import com.belmevio.lightblueexplorer.MainActivity;

public final class MainActivityInjector {

    /**
     * Sets the activity's public analytics field.
     */
    public static void injectLightBlueAnalytics(MainActivity activity, LightBlueAnalytics lightBlueAnalytics) {
        activity.lightBlueAnalytics = lightBlueAnalytics;
    }
}
