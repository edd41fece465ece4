/*
 * Returns the App from its provider as a plain Context, so consumers of Context get the
 * application-wide one rather than an activity.
 */
package app.di;

import android.content.Context;

import com.belmevio.lightblueexplorer.common.App;

import javax.inject.Provider;

/**
 * Provides the application Context: the App itself.
 */
public final class ContextModule implements Provider<Context> {
    private final Provider<App> appProvider;

    private ContextModule(Provider<App> appProvider) {
        this.appProvider = appProvider;
    }

    public static Provider<Context> create(Provider<App> appProvider) {
        return new ContextModule(appProvider);
    }

    @Override
    public Context get() {
        return appProvider.get();
    }
}
