/*
 * Builds a new LightBlueAnalytics from the App on each get, reading the App provider at that
 * moment rather than at creation.
 */
package app.di;

import app.analytics.LightBlueAnalytics;

import com.belmevio.lightblueexplorer.common.App;

import javax.inject.Provider;

/**
 * Provides LightBlueAnalytics, built from the App.
 */
public final class AnalyticsModule implements Provider<LightBlueAnalytics> {
    private final Provider<App> appProvider;

    private AnalyticsModule(Provider<App> appProvider) {
        this.appProvider = appProvider;
    }

    public static Provider<LightBlueAnalytics> create(Provider<App> appProvider) {
        return new AnalyticsModule(appProvider);
    }

    @Override
    public LightBlueAnalytics get() {
        // Nothing is cached, so two calls give two instances.
        return new LightBlueAnalytics(appProvider.get());
    }
}
