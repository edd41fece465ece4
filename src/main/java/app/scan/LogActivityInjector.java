/*
 * Sets a LogActivity's analytics object and logger, one public field per static method, with no
 * checks and no required call order.
 */
package app.scan;

import app.analytics.LightBlueAnalytics;
import app.log.EventSink;

import com.belmevio.lightblueexplorer.LogActivity;

public final class LogActivityInjector {

    public static void injectLightBlueAnalytics(LogActivity activity, LightBlueAnalytics lightBlueAnalytics) {
        activity.lightBlueAnalytics = lightBlueAnalytics;
    }

    public static void injectLogger(LogActivity activity, EventSink logger) {
        activity.logger = logger;
    }
}
