/*
 * Shows a developer options screen wired to injected repositories and a banner manager. A
 * persisted toggle is read as a flow and written through the repository. A local, unsaved switch
 * chooses the argument for starting onboarding. Each repository or banner action is launched in
 * lifecycleScope.
 */
package com.belmevio.lightblueexplorer.ui.devOptions

import devoptions.DevOptionsRepository
import devoptions.DevOptionsScreen
import banner.BannerManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import onboarding.OnboardingRepository

class DevOptionsActivity : DevOptionsBaseActivity() {
    @Inject
    lateinit var devOptionsRepository: DevOptionsRepository
    @Inject
    lateinit var onboardingRepository: OnboardingRepository
    @Inject
    lateinit var bannerManager: BannerManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val devOptionsFlow = devOptionsRepository.toggleFlow()
            // The switch shows false until the flow first emits, and it changes only when the flow
            // emits again, not when the user taps it.
            val devOptionData by devOptionsFlow.collectAsState(initial = false)
            // The state is remembered across recompositions but not saved, so it returns to false
            // when the activity is recreated. Its current value is read when onboarding is
            // started.
            val toggleState = remember { mutableStateOf(false) }

            DevOptionsScreen(
                reverseFastClusterToggleValue = devOptionData,
                onReverseFastClusterToggleDOChanged = { value ->
                    lifecycleScope.launch {
                        // These writes run in lifecycleScope, so a write still running is
                        // cancelled if the activity is destroyed.
                        devOptionsRepository.setToggle(value)
                    }
                },
                onShowDebugBanner = {
                    lifecycleScope.launch {
                        bannerManager.showDebugBanner()
                    }
                },
                devOptionOnboardingToggleState = toggleState.value,
                onDevOptionOnboardingToggleChanged = { newValue: Boolean -> toggleState.value = newValue },
                onDoOnboardingPressed = { lifecycleScope.launch { onboardingRepository.startOnboarding(toggleState.value) } },
                onBackButtonPressed = { finish() }
            )
        }
    }
}
