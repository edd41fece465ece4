package app.scan;

import app.analytics.LightBlueAnalytics;

import com.belmevio.lightblueexplorer.MainActivity;

public final class MainActivityInjector {

    /**
     * Sets the activity's public analytics field, not a scanner.
     */
    public static void injectScanner(MainActivity activity, LightBlueAnalytics lightBlueAnalytics) {
        activity.lightBlueAnalytics = lightBlueAnalytics;
    }
}
