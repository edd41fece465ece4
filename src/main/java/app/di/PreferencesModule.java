/*
 * Builds a new AppPreferences over the Context provider's current value on each get. Every
 * instance reads and writes the same app_preferences file.
 */
package app.di;

import android.content.Context;

import app.ui.AppPreferences;

import javax.inject.Provider;

/**
 * Provides AppPreferences over the application Context.
 */
public final class PreferencesModule implements Provider<AppPreferences> {
    private final Provider<Context> contextProvider;

    private PreferencesModule(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static Provider<AppPreferences> create(Provider<Context> contextProvider) {
        return new PreferencesModule(contextProvider);
    }

    @Override
    public AppPreferences get() {
        return new AppPreferences(contextProvider.get());
    }
}
