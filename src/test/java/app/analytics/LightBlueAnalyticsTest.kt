package app.analytics

import android.app.Application
import android.os.Bundle
import androidx.preference.PreferenceManager
import com.belmevio.lightblueexplorer.R
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LightBlueAnalyticsTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    private val backend = FirebaseAnalytics.getInstance(context)

    @Before
    fun clearBackend() {
        backend.events.clear()
        backend.userProperties.clear()
    }

    @Test
    fun reachesTheBackendOnlyWhileConsentIsGiven() {
        val analytics = LightBlueAnalytics(context)
        analytics.logEvent(AnalyticsEvent.SHARE)
        analytics.setUserProperty(AnalyticsEvent.IS_NEWSLETTER_SUBSCRIBER, "true")
        assertTrue(backend.events.isEmpty() && backend.userProperties.isEmpty())

        analytics.setUserConsent(true)
        val params = Bundle()
        analytics.logEvent(AnalyticsEvent.SHARE, params)
        analytics.setUserProperty(AnalyticsEvent.IS_NEWSLETTER_SUBSCRIBER, "true")
        assertEquals("share", backend.events.single().key)
        assertSame(params, backend.events.single().value)
        assertEquals(mapOf("is_newsletter_subscriber" to "true"), backend.userProperties)

        analytics.setUserConsent(false)
        analytics.logEvent(AnalyticsEvent.REFRESH_SCAN_RESULTS)
        assertEquals(1, backend.events.size)
    }

    @Test
    fun newInstanceStartsWithTheConsentSettingsStored() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(R.string.send_usage_data_pref_key), true).commit()
        LightBlueAnalytics(context).logEvent(AnalyticsEvent.LEARN_BUTTON_TAPPED)
        assertEquals("learn_button_tapped", backend.events.single().key)
    }
}
