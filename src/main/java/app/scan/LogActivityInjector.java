package app.scan;

import app.analytics.LightBlueAnalytics;
import app.log.EventSink;

import com.belmevio.lightblueexplorer.LogActivity;

public final class LogActivityInjector {

    /**
     * injectScanner sets the analytics field, and injectStore sets the logger.
     */
    public static void injectScanner(LogActivity activity, LightBlueAnalytics lightBlueAnalytics) {
        activity.lightBlueAnalytics = lightBlueAnalytics;
    }

    public static void injectStore(LogActivity activity, EventSink logger) {
        activity.logger = logger;
    }
}
