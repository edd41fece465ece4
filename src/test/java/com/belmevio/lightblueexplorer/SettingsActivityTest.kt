/*
 * Exercises the settings screen through Robolectric by building a real SettingsActivity and
 * driving its preference rows directly. `settings()` brings the activity through its full
 * lifecycle and returns the preference fragment, and `pref()` resolves each row from its key
 * resource. Each test clicks rows or calls their change listeners, then checks what followed:
 * stored preferences, the global night mode, logged analytics, and activities started and read
 * back in order from the shadow's queue.
 */
package com.belmevio.lightblueexplorer

import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.analytics.AnalyticsEvent
import app.ui.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /**
     * Robolectric gives each test a fresh application, so preferences written in one test are not
     * seen by the next.
     */
    private val app = RuntimeEnvironment.getApplication()

    private fun settings(): Pair<SettingsActivity, PreferenceFragmentCompat> {
        // `setup()` runs create, start, resume and visible, so the fragment is attached and its
        // preference rows exist by the time it is looked up.
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.settings_fragment)
        // The cast throws if the view with id `settings_fragment` holds any other kind of
        // fragment.
        return activity to fragment as PreferenceFragmentCompat
    }

    /**
     * The `!!` fails the test at once if no row with that key exists in the fragment; asking for
     * the wrong type `T` fails with a ClassCastException where the result is used.
     */
    private fun <T : Preference> PreferenceFragmentCompat.pref(key: Int): T = findPreference(getString(key))!!

    @Test
    fun themeAppliesNowAndIsStoredForTheNextStart() {
        val (_, fragment) = settings()
        val theme = fragment.pref<ListPreference>(R.string.app_theme_pref_key)
        assertEquals(app.getString(R.string.system_default_theme), theme.value)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppPreferences(app).getNightMode())
        // The expected version strings here and in the help mail body both carry "1.9.6", so they
        // have to change together.
        assertEquals("1.9.6 (43)", fragment.pref<Preference>(R.string.version_number).summary)

        // `callChangeListener` runs the row's listener as a user's choice would; true means the
        // listener accepted the value, which is then checked both as the live default night mode
        // and as the stored one.
        assertTrue(theme.callChangeListener(app.getString(R.string.dark_theme)))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppPreferences(app).getNightMode())
    }

    @Test
    fun usageDataCheckboxTurnsAnalyticsOnAndOff() {
        val (activity, fragment) = settings()
        // FirebaseAnalytics writes each event it receives to the Android log under this tag, so
        // the number of lines counts the events that got through.
        val backend = { ShadowLog.getLogsForTag("FirebaseAnalytics") }
        val consent = fragment.pref<CheckBoxPreference>(R.string.send_usage_data_pref_key)
        // Consent starts off, so the first click turns it on and the second turns it off again;
        // the count stays at 1 after the second event.
        assertFalse(consent.isChecked)
        consent.performClick()
        activity.lightBlueAnalytics.logEvent(AnalyticsEvent.SHARE)
        assertEquals(1, backend().size)
        consent.performClick()
        activity.lightBlueAnalytics.logEvent(AnalyticsEvent.SHARE)
        assertEquals(1, backend().size)
    }

    @Test
    fun pagesAndTheHelpMailOpenFromTheirRows() {
        val (activity, fragment) = settings()
        // `nextStartedActivity` removes and returns the oldest intent the activity started, so
        // each click here is followed by exactly one read, in the same order.
        fun next() = shadowOf(activity).nextStartedActivity

        fragment.pref<Preference>(R.string.acknowledgements_pref_key).performClick()
        assertEquals(AcknowledgementsActivity::class.java.name, next().component!!.className)
        fragment.pref<Preference>(R.string.privacy_policy_pref_key).performClick()
        assertEquals(PrivacyPolicyActivity::class.java.name, next().component!!.className)

        fragment.pref<Preference>(R.string.help_and_feedback_pref_key).performClick()
        val chooser = next()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The mail intent travels inside the chooser's EXTRA_INTENT.
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals(app.getString(R.string.support_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // Only the start of the body is compared, because the device line depends on the host
        // running the test.
        assertTrue(body.startsWith("App version: 1.9.6\nAndroid API level: ${Build.VERSION.SDK_INT}\nDevice: "))
    }

    @Test
    fun voluntaryOnboardingOnlyClosesAndFirstRunOpensTheMainScreen() {
        // With Bluetooth off, BaseActivity's modal holds back, and so the voluntary close.
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        val (activity, fragment) = settings()
        fragment.pref<Preference>(R.string.show_onboarding_pref_key).performClick()
        val voluntary = shadowOf(activity).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, voluntary.component!!.className)
        // Building from the started intent keeps its extras, so this OnboardingActivity sees
        // itself as opened voluntarily.
        val closing = Robolectric.buildActivity(OnboardingActivity::class.java, voluntary).setup().get()
        closing.findViewById<android.view.View>(R.id.get_started)!!.performClick()
        assertTrue(closing.isFinishing)
        assertNull(shadowOf(closing).nextStartedActivity)

        // `commit` clears the `app_preferences` file synchronously, so the onboarding flag is
        // unset before the first-run path starts.
        app.getSharedPreferences("app_preferences", 0).edit().clear().commit()
        // `start` queues the intent on `activity`; the next line builds the onboarding screen from
        // that intent.
        OnboardingActivity.start(activity, isVoluntary = false)
        val firstRun = Robolectric.buildActivity(OnboardingActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        firstRun.findViewById<android.view.View>(R.id.get_started)!!.performClick()
        assertTrue(AppPreferences(app).hasCompletedOnboarding())
        assertEquals(MainActivity::class.java.name, shadowOf(firstRun).nextStartedActivity.component!!.className)
        assertTrue(firstRun.isFinishing)
    }
}
