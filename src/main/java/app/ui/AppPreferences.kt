package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate

/**
 * The app's own settings, kept in one SharedPreferences file: the night mode applied at start, the
 * onboarding flag and the newsletter card's state.
 */
class AppPreferences(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Until Settings stores a theme, the mode Settings shows as its first-run choice: follow the
     * system on Android Q and later, battery saver below.
     */
    fun getNightMode(): Int = preferences.getInt(KEY_NIGHT_MODE, defaultNightMode())

    fun setThemeMode(mode: Int) {
        preferences.edit().putInt(KEY_NIGHT_MODE, mode).apply()
    }

    fun hasCompletedOnboarding(): Boolean = preferences.getBoolean(KEY_COMPLETED_ONBOARDING, false)

    fun setHasCompletedOnboarding(completed: Boolean) {
        preferences.edit().putBoolean(KEY_COMPLETED_ONBOARDING, completed).apply()
    }

    fun shouldShowEmailCollector(): Boolean = preferences.getBoolean(KEY_SHOW_EMAIL_COLLECTOR, true)

    fun setShouldShowEmailCollector(show: Boolean) {
        preferences.edit().putBoolean(KEY_SHOW_EMAIL_COLLECTOR, show).apply()
    }

    /** -1 while the newsletter card has never been dismissed. */
    fun getEmailCollectorDismissTime(): Long = preferences.getLong(KEY_EMAIL_COLLECTOR_DISMISS_TIME, -1L)

    fun setEmailCollectorDismissTime(time: Long) {
        preferences.edit().putLong(KEY_EMAIL_COLLECTOR_DISMISS_TIME, time).apply()
    }

    private fun defaultNightMode(): Int =
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        else AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY

    private companion object {
        const val PREFERENCES_NAME = "app_preferences"
        const val KEY_NIGHT_MODE = "night_mode"
        const val KEY_COMPLETED_ONBOARDING = "has_completed_onboarding"
        const val KEY_SHOW_EMAIL_COLLECTOR = "should_show_email_collector"
        const val KEY_EMAIL_COLLECTOR_DISMISS_TIME = "email_collector_dismiss_time"
    }
}
