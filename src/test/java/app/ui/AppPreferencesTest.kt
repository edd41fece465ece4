package app.ui

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppPreferencesTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun firstRunAnswersTheDefaults() {
        val preferences = AppPreferences(context)
        // Settings' first-run theme on Q and later (the tests run SDK 35)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, preferences.getNightMode())
        assertFalse(preferences.hasCompletedOnboarding())
        assertTrue(preferences.shouldShowEmailCollector())
        assertEquals(-1L, preferences.getEmailCollectorDismissTime())
    }

    @Test
    fun eachValueIsKeptForTheNextInstance() {
        AppPreferences(context).apply {
            setThemeMode(AppCompatDelegate.MODE_NIGHT_YES)
            setHasCompletedOnboarding(true)
            setShouldShowEmailCollector(false)
            setEmailCollectorDismissTime(1234L)
        }
        val preferences = AppPreferences(context)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, preferences.getNightMode())
        assertTrue(preferences.hasCompletedOnboarding())
        assertFalse(preferences.shouldShowEmailCollector())
        assertEquals(1234L, preferences.getEmailCollectorDismissTime())
    }
}
