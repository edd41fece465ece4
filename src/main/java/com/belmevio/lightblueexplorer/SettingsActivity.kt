/*
 * Hosts the preferences screen and wires each preference to a handler. The handlers apply the
 * theme, forward analytics consent, open onboarding, send feedback email or open the info screens.
 * The activity only sets up the action bar, and Up acts like Back. The nested fragment reaches the
 * activity's injected appPreferences and lightBlueAnalytics through a safe cast of its host
 * activity. So when the fragment is not attached to a SettingsActivity, those steps silently do
 * nothing. The preference change listeners return true, so the new value is still stored.
 */
package com.belmevio.lightblueexplorer

import app.analytics.AnalyticsEvent
import app.analytics.LightBlueAnalytics
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.ui.AppPreferences
import app.ui.BaseActivity
import java.util.Locale
import javax.inject.Inject

class SettingsActivity : BaseActivity() {

    @Inject
    lateinit var lightBlueAnalytics: LightBlueAnalytics

    @Inject
    lateinit var appPreferences: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setupActionBar()
    }

    private fun setupActionBar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.settings_header)
            setHomeButtonEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Every listener is set in onCreatePreferences. A preference whose key is missing from the XML
     * is skipped by the safe calls, so it gets no handler.
     */
    class SettingsFragment : PreferenceFragmentCompat() {

        /**
         * This is built once for each fragment instance, on the first feedback email. It is the
         * prefilled email text, with the API level and device name added.
         */
        private val feedbackBody: String by lazy {
            "App version: 1.9.6\n" +
                "Android API level: ${Build.VERSION.SDK_INT}\n" +
                "Device: ${getDeviceName()}\n-----\nComments: "
        }

        /**
         * SDK_INT above P means API 29 (Q) or later.
         */
        private fun isAndroidQOrLater(): Boolean {
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Load the preferences from an XML resource
            setPreferencesFromResource(R.xml.preferences, rootKey)

            // The summary is a fixed string and is not read from the build.
            findPreference<Preference>(getString(R.string.version_number))
                ?.setSummary("1.9.6 (43)")
            // entries and entryValues hold the same localized strings, so the stored value is the
            // display text, and applyTheme matches on that text. On API 28 the list is light, dark
            // and battery saver. On API 29 the third entry is system default instead.
            findPreference<ListPreference>(getString(R.string.app_theme_pref_key))?.apply {
                val lightTheme = getString(R.string.light_theme)
                val darkTheme = getString(R.string.dark_theme)
                val defaultTheme = if (isAndroidQOrLater()) {
                    R.string.system_default_theme
                } else { R.string.battery_saver_theme }
                val themes = arrayOf(lightTheme, darkTheme, getString(defaultTheme))
                entries = themes
                entryValues = themes
                if (value == null) {
                    /* Set default theme based on API level.
                    1. Android Q and above: Follow system default;
                    2. Below Q: Enable Battery Saver
                     */
                    value = themes.last()
                }
                // The listener returns true, so the list stores the choice after applyTheme has
                // run.
                onPreferenceChangeListener = Preference.OnPreferenceChangeListener(::onThemeChanged)
            }
            findPreference<CheckBoxPreference>(getString(R.string.send_usage_data_pref_key))
                ?.apply {
                    onPreferenceChangeListener =
                        Preference.OnPreferenceChangeListener(::onAnalyticsToggled)
                }
            findPreference<Preference>(getString(R.string.show_onboarding_pref_key))
                ?.apply { onPreferenceClickListener = Preference.OnPreferenceClickListener(::onShowOnboardingClicked) }
            findPreference<Preference>(getString(R.string.help_and_feedback_pref_key))
                ?.apply { onPreferenceClickListener = Preference.OnPreferenceClickListener(::onHelpClicked) }
            findPreference<Preference>(getString(R.string.acknowledgements_pref_key))
                ?.apply { onPreferenceClickListener = Preference.OnPreferenceClickListener(::onAcknowledgementsClicked) }
            findPreference<Preference>(getString(R.string.privacy_policy_pref_key))
                ?.apply { onPreferenceClickListener = Preference.OnPreferenceClickListener(::onPrivacyPolicyClicked) }
        }

        /**
         * Maps the stored theme text to an AppCompatDelegate night mode. Text that matches none of
         * the four string resources throws IllegalStateException. The mode is saved to
         * appPreferences only when the host is a SettingsActivity, but setDefaultNightMode is
         * applied either way.
         */
        private fun applyTheme(theme: String) {
            val selectedTheme: Int = when (theme) {
                getString(R.string.light_theme) -> AppCompatDelegate.MODE_NIGHT_NO
                getString(R.string.dark_theme) -> AppCompatDelegate.MODE_NIGHT_YES
                getString(R.string.system_default_theme) -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                getString(R.string.battery_saver_theme) -> AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
                else -> error("Unsupported theme selected!")
            }
            (activity as? SettingsActivity)?.appPreferences?.apply {
                setThemeMode(selectedTheme)
            }
            AppCompatDelegate.setDefaultNightMode(selectedTheme)
        }

        /**
         * Logs the same version, API level and device fields that feedbackBody puts in the email
         * text.
         */
        private fun sendFeedbackAnalytics() {
            val params = Bundle().apply {
                putString("app_version", "1.9.6")
                putInt("android_api_level", Build.VERSION.SDK_INT)
                putString("device_model", getDeviceName())
            }
            (activity as? SettingsActivity)?.lightBlueAnalytics
                ?.logEvent(event = AnalyticsEvent.HELP_FEEDBACK_BUTTON_TAPPED, params = params)
        }

        /**
         * Example: manufacturer "Google" with model "Pixel 7" gives "Google Pixel 7". A model that
         * already starts with the manufacturer, such as "Google Pixel", gives "GOOGLE PIXEL". The
         * startsWith check is case-sensitive. The types are declared nullable so the null check
         * can use the string resource as a fallback.
         */
        private fun getDeviceName(): String {
            val manufacturer: String? = Build.MANUFACTURER
            val model: String? = Build.MODEL
            return if (manufacturer != null && model != null) {
                if (model.startsWith(manufacturer)) model.uppercase(Locale.US)
                else "$manufacturer $model"
            } else getString(R.string.no_device_info_available)
        }

        private fun getSettingsActivity() = activity as? SettingsActivity

        /**
         * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto. The
         * analytics event is logged after the chooser is started, not after an email is sent.
         */
        private fun sendFeedbackEmail() {
            val emailContent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:support@vendor.example")
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.support_email_subject)
                )
                putExtra(Intent.EXTRA_TEXT, feedbackBody)
            }
            startActivity(
                Intent.createChooser(
                    emailContent,
                    getString(R.string.send_email_using)
                )
            )
            sendFeedbackAnalytics()
        }

        /**
         * This does nothing when the fragment is not attached to a SettingsActivity.
         */
        private fun openAcknowledgements() {
            getSettingsActivity()?.also { settingsActivity ->
                startActivity(Intent(settingsActivity, AcknowledgementsActivity::class.java))
            }
        }

        private fun openPrivacyPolicy() {
            getSettingsActivity()?.also { settingsActivity ->
                startActivity(Intent(settingsActivity, PrivacyPolicyActivity::class.java))
            }
        }

        /**
         * isVoluntary = true makes OnboardingActivity close back to this screen instead of
         * starting MainActivity.
         */
        private fun showOnboarding() {
            getSettingsActivity()?.also { settingsActivity ->
                OnboardingActivity.start(settingsActivity, isVoluntary = true)
                settingsActivity.lightBlueAnalytics.logEvent(AnalyticsEvent.VOLUNTARY_ONBOARDING_TAPPED)
            }
        }

        /**
         * ListPreference delivers its new value as a String, so this cast holds for the theme
         * list.
         */
        private fun onThemeChanged(pref: Preference, newValue: Any?): Boolean {
            val theme = newValue as String
            applyTheme(theme)
            return true
        }

        /**
         * CheckBoxPreference delivers a Boolean. The method returns true even when no
         * SettingsActivity is attached, so the checkbox state can change without the consent being
         * forwarded.
         */
        private fun onAnalyticsToggled(
                pref: Preference,
                newValue: Any?
            ): Boolean {
            getSettingsActivity()?.apply {
                lightBlueAnalytics.setUserConsent(userConsent = newValue as Boolean)
            }
            return true
        }

        /**
         * Each click handler returns true to mark the click as handled.
         */
        private fun onShowOnboardingClicked(preference: Preference): Boolean {
            showOnboarding()
            return true
        }

        private fun onHelpClicked(preference: Preference): Boolean {
            sendFeedbackEmail()
            return true
        }

        private fun onAcknowledgementsClicked(preference: Preference): Boolean {
            openAcknowledgements()
            return true
        }

        private fun onPrivacyPolicyClicked(preference: Preference): Boolean {
            openPrivacyPolicy()
            return true
        }
    }
}
