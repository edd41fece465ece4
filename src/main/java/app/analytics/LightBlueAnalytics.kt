package app.analytics

import android.content.Context
import android.os.Bundle
import androidx.preference.PreferenceManager
import com.belmevio.lightblueexplorer.R
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Reports app events to Firebase Analytics, only while the user consents to sending usage data.
 * The consent starts as the Settings checkbox left it, so it survives a restart.
 */
class LightBlueAnalytics(context: Context) {

    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    private var userConsent: Boolean = PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean(context.getString(R.string.send_usage_data_pref_key), false)

    @JvmOverloads
    fun logEvent(event: AnalyticsEvent, params: Bundle? = null) {
        if (userConsent) {
            firebaseAnalytics.logEvent(event.key, params)
        }
    }

    fun setUserProperty(event: AnalyticsEvent, value: String) {
        if (userConsent) {
            firebaseAnalytics.setUserProperty(event.key, value)
        }
    }

    fun setUserConsent(userConsent: Boolean) {
        this.userConsent = userConsent
    }
}
