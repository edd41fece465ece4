/*
 * Stores the given preferences in an OnboardingActivity's public field and does nothing else.
 */
package app.scan;

import app.ui.AppPreferences;

import com.belmevio.lightblueexplorer.OnboardingActivity;

public final class OnboardingActivityInjector {

    public static void inject(OnboardingActivity activity, AppPreferences appPreferences) {
        activity.appPreferences = appPreferences;
    }
}
