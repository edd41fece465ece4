/*
 * Holds settings screen state and turns taps into one-off SettingsEvents and analytics. The init
 * block reads the stored theme and the dev-options flag once each with first(), so later changes
 * to those flows are not tracked. setTheme and unlockDevOptions update state first and then
 * persist through the injected repositories. The web page popup is state that openWebPage sets and
 * dismissPopup clears, and isLoading is set by showLoading and cleared by clearTransientState,
 * which setTheme also calls once the theme is saved.
 */
package com.belmevio.lightblueexplorer.ui.settings

import android.content.res.Resources
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belmevio.lightblueexplorer.ui.devicedetails.mutableEventFlow
import devoptions.DevOptionsRepository
import settingsui.SettingsUiState
import settingsui.WebPage
import analytics.AnalyticsEvent
import analytics.AnalyticsParam
import analytics.LightBlueAnalytics
import preferences.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val analytics: LightBlueAnalytics,
    private val resources: Resources,
    val appPreferences: AppPreferences,
    val devOptionsRepository: DevOptionsRepository,
) : ViewModel() {

    /**
     * SettingsUiState defaults show until the init coroutine fills in theme and
     * devOptionsUnlocked.
     */
    private val mutableState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = mutableState.asStateFlow()

    private val events = mutableEventFlow<SettingsEvent>()
    val eventFlow: SharedFlow<SettingsEvent> = events.asSharedFlow()

    init {
        viewModelScope.launch {
            // first() takes a single value and stops collecting; the stored id is turned into an
            // AppTheme by AppTheme.fromId.
            val theme = appPreferences.themeFlow.map { AppTheme.fromId(it) }.first()
            val devOptionsUnlocked = devOptionsRepository.unlockedFlow.first()
            // Both values go in one update, so observers never see one changed without the other.
            mutableState.update {
                it.copy(
                    theme = theme,
                    devOptionsUnlocked = devOptionsUnlocked,
                )
            }
        }
    }

    fun onVoluntaryOnboardingClicked() {
        // The analytics event is logged before the navigation event is emitted.
        analytics.logEvent(AnalyticsEvent.VOLUNTARY_ONBOARDING_TAPPED)
        events.tryEmit(SettingsEvent.VoluntaryOnboardingClicked)
    }

    fun onPrivacyPolicyClicked() {
        events.tryEmit(SettingsEvent.PrivacyPolicyClicked)
    }

    fun onLicensesClicked() {
        events.tryEmit(SettingsEvent.LicensesClicked)
    }

    fun onOpenSourceClicked() {
        events.tryEmit(SettingsEvent.OpenSourceClicked)
    }

    fun onRateAppClicked() {
        events.tryEmit(SettingsEvent.RateAppClicked)
    }

    /**
     * Expression body; the flag stays true until clearTransientState or setTheme resets it.
     */
    fun showLoading() = mutableState.update { it.copy(isLoading = true) }

    fun openWebPage(webPage: WebPage) {
        // Logging happens before the popup opens; only HELP_AND_GUIDES produces an event.
        logWebPageOpened(webPage)
        mutableState.update { it.copy(webPage = webPage) }
    }

    private fun logWebPageOpened(webPage: WebPage) {
        when (webPage) {
            WebPage.HELP_AND_GUIDES -> {
                analytics.logEvent(
                    AnalyticsEvent.HELP_FEEDBACK_BUTTON_TAPPED,
                    mapOf(
                        AnalyticsParam.APP_VERSION to "2.3.0",
                        AnalyticsParam.API_LEVEL to Build.VERSION.SDK_INT,
                        AnalyticsParam.DEVICE_MODEL to LightBlueAnalytics.deviceModel(),
                    ),
                )
            }
            else -> Unit
        }
    }

    fun dismissPopup() {
        // A null webPage closes the popup.
        mutableState.update { it.copy(webPage = null) }
    }

    fun incrementTapCount() {
        // The new count is taken from the current value, so the ninth tap gives 10 and triggers
        // the unlock; each later tap calls unlockDevOptions again.
        val tapCount = mutableState.value.tapCount.plus(1)
        mutableState.update { it.copy(tapCount = tapCount) }
        // Ten or more taps unlock the developer options.
        if (tapCount >= 10) unlockDevOptions()
    }

    private fun unlockDevOptions() {
        viewModelScope.launch {
            // State flips before the repository call finishes, so the screen shows the options
            // immediately.
            mutableState.update { it.copy(devOptionsUnlocked = true) }
            devOptionsRepository.unlock()
        }
    }

    fun clearTransientState() {
        mutableState.update { it.copy(isLoading = false) }
    }

    fun setTheme(theme: AppTheme) {
        viewModelScope.launch {
            mutableState.update { it.copy(theme = theme) }
            // isLoading is cleared only after setThemeId returns and the ThemeChanged event is
            // emitted.
            appPreferences.setThemeId(theme.id)
            events.tryEmit(SettingsEvent.ThemeChanged(theme))
            clearTransientState()
        }
    }
}
