package app.ui;

import app.log.EventSink;

import com.belmevio.lightblueexplorer.common.App;

public final class AppInjector {

    /**
     * Each method writes one public App field before onCreate reads it.
     */
    public static void injectLogger(App instance, EventSink logger) {
        instance.logger = logger;
    }

    public static void injectAppPreferences(App instance, AppPreferences appPreferences) {
        instance.appPreferences = appPreferences;
    }
}
