/*
 * Gives an AboutActivity its analytics object by writing the activity's public field directly.
 */
package app.scan;

import app.analytics.LightBlueAnalytics;

import com.belmevio.lightblueexplorer.AboutActivity;

public final class AboutActivityInjector {

    public static void inject(AboutActivity activity, LightBlueAnalytics lightBlueAnalytics) {
        activity.lightBlueAnalytics = lightBlueAnalytics;
    }
}
