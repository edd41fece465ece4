/*
 * Checks that a new analytics wrapper picks up the usage-data consent already saved in default
 * shared preferences. With the preference set to true before construction, the one logged event
 * must appear as exactly one line under the FirebaseAnalytics log tag.
 */
package app.analytics

import android.app.Application
import androidx.preference.PreferenceManager
import com.belmevio.lightblueexplorer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LightBlueAnalyticsTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun newInstanceStartsWithTheConsentSettingsStored() {
        // commit() writes synchronously, so the consent value is stored before the wrapper is
        // built on the next line.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(R.string.send_usage_data_pref_key), true).commit()
        LightBlueAnalytics(context).logEvent(AnalyticsEvent.LEARN_BUTTON_TAPPED)
        assertEquals(listOf("event learn_button_tapped"), ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg })
    }
}
