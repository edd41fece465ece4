/*
 * Steps the user through the onboarding screens and reports when they are done. The view state
 * flow holds the current step and whether the user is new. advance() moves the step forward in a
 * fixed order. From the last step it instead records onboarding as shown through the repository
 * and emits a finished event on the event flow. Construction blocks on the repository before any
 * state can be observed.
 */
package com.belmevio.lightblueexplorer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belmevio.lightblueexplorer.ui.devicedetails.mutableEventFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import onboarding.OnboardingStep
import repository.OnboardingRepository

/**
 * Handles advancing through onboarding screens.
 */
class OnboardingViewModel(private val repository: OnboardingRepository) : ViewModel() {

    private val mutableState = MutableStateFlow(ViewState())
    val state = mutableState.asStateFlow()

    private val events = mutableEventFlow<OnboardingEvent>()
    val eventFlow = events.asSharedFlow()

    /**
     * The UI-related state of the onboarding screens.
     *
     * @param step the [OnboardingStep] currently being shown
     * @param isNewUser if the user is new to this app
     */
    data class ViewState(
        val step: OnboardingStep = OnboardingStep.WHATS_NEW,
        val isNewUser: Boolean = false
    ) {
        // Progress and total are one lower for new users, because init advances them past the
        // default first step, so they never see it.
        val progress: Int
            get() = if (isNewUser) step.ordinal - 1 else step.ordinal

        val total: Int
            get() = if (isNewUser)
                OnboardingStep.values().size - 1 else
                OnboardingStep.values().size
    }

    sealed class OnboardingEvent {
        /** The onboarding flow has completed. */
        object FinishedEvent : OnboardingEvent()
    }

    init {
        // Blocks until the repository reports whether the user is new.
        val isNewUser = runBlocking { repository.isNewUser() }
        mutableState.update { current ->
            current.copy(isNewUser = isNewUser)
        }
        // A new user therefore starts on the step after the default first step.
        if (isNewUser) advance()
    }

    fun advance() {
        // Each step maps to the next in a fixed order. Because update is inline, the return in the
        // last branch leaves advance without writing any new state.
        mutableState.update { current ->
            when (current.step) {
                OnboardingStep.WHATS_NEW -> current.copy(
                    step = OnboardingStep.FEATURES
                )
                OnboardingStep.FEATURES -> current.copy(
                    step = OnboardingStep.WHY_STORY
                )
                OnboardingStep.WHY_STORY -> current.copy(
                    step = OnboardingStep.TEAM
                )
                OnboardingStep.TEAM -> current.copy(
                    step = OnboardingStep.EXPERTISE
                )
                OnboardingStep.EXPERTISE -> {
                    // The repository write and the event run in viewModelScope, so both are
                    // cancelled if the view model is cleared first. The event is emitted only
                    // after markOnboardingShown returns.
                    viewModelScope.launch {
                        repository.markOnboardingShown()
                        events.emit(OnboardingEvent.FinishedEvent)
                    }
                    return
                }
            }
        }
    }

}
