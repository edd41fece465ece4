/*
 * Runs a newsletter sign-up flow. The UI writes the email, names and interest choices into one
 * immutable ViewState held in a StateFlow, and reads it back through viewState and
 * alertContentFlow. Submitting checks the network, then shows the preferences step and dismisses
 * the banner. Subscribing or skipping builds a contact, passes it to the MailChimp SDK, and
 * follows its status until it finishes or fails. On success the code waits on the banner manager
 * and then records analytics; on failure it stores an alert in state, and that alert's OK button
 * clears it.
 */
package com.belmevio.lightblueexplorer.ui.newsletter

import alert.AlertButton
import alert.AlertContent
import analytics.AnalyticsEvent
import analytics.LightBlueAnalytics
import android.content.Context
import android.util.Patterns
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import banner.BannerManager
import com.mailchimp.sdk.api.model.Contact
import com.mailchimp.sdk.api.model.ContactStatus
import com.belmevio.lightblueexplorer.R
import interest.NewsletterInterest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import mailchimp.MailChimpSdk
import network.isNetworkAvailable
import status.SubscriptionStatus

class NewsletterViewModel(
    private val mailChimpSdk: MailChimpSdk,
    private val bannerManager: BannerManager,
    private val lightBlueAnalytics: LightBlueAnalytics,
    private val appContext: Context,
) : ViewModel() {

    /**
     * Every change goes through update, which reruns its lambda if another writer got in first, so
     * each change copies the latest state rather than an earlier captured one.
     */
    private val mutableState = MutableStateFlow(ViewState())
    val viewState = mutableState.asStateFlow()
    /**
     * Emits on every state change, so the same alert can arrive again while text fields are
     * edited; null means no alert is shown.
     */
    val alertContentFlow = viewState.map { it.alertContent }

    private fun showSuccessAlert() {
        mutableState.update { currentState ->
            val title = appContext.getString(R.string.alert_n_title_thank_you)
            val message = appContext.getString(R.string.alert_n_msg_give_it_a_moment)
            val okText = appContext.getString(android.R.string.ok)
            currentState.copy(
                alertContent = AlertContent(
                    title = title,
                    message = message,
                    buttons = listOf(
                        AlertButton(
                            text = okText,
                            action = ::hideAlert,
                        )
                    )
                )
            )
        }
    }

    /**
     * The OK button's action refers back to hideAlert, so pressing it sets alertContent to null.
     */
    private fun showFailureAlert() {
        mutableState.update { currentState ->
            val title = appContext.getString(R.string.alert_n_title_something_went_wrong_failure)
            val message = appContext.getString(R.string.alert_n_msg_before_driving_view_settings)
            val okText = appContext.getString(android.R.string.ok)
            currentState.copy(
                alertContent = AlertContent(
                    title = title,
                    message = message,
                    buttons = listOf(
                        AlertButton(
                            text = okText,
                            action = ::hideAlert,
                        )
                    )
                )
            )
        }
    }

    private fun resolveString(@StringRes stringRes: Int) = appContext.getString(stringRes)

    /**
     * The subscriber property is sent as the string "false" and is overwritten by each later
     * dismissal or subscription.
     */
    private fun recordDismissal() {
        lightBlueAnalytics.logEvent(AnalyticsEvent.DISMISSED_EMAIL_COLLECTOR)
        lightBlueAnalytics.setUserProperty(AnalyticsEvent.IS_NEWSLETTER_SUBSCRIBER, "false")
    }

    private fun recordSubscription() {
        lightBlueAnalytics.logEvent(AnalyticsEvent.SUBSCRIBED_TO_NEWSLETTER)
        lightBlueAnalytics.setUserProperty(AnalyticsEvent.IS_NEWSLETTER_SUBSCRIBER, "true")
    }

    /**
     * Subscription analytics are logged only after awaitSubscription returns; if it throws,
     * nothing is recorded.
     */
    private suspend fun awaitSubscriptionRecord() {
        bannerManager.awaitSubscription()
        recordSubscription()
    }

    private fun hideAlert() {
        mutableState.update { currentState ->
            currentState.copy(alertContent = null)
        }
    }

    /**
     * The email and the preferences are read from the state at call time, so edits made after this
     * call do not reach the contact.
     */
    private fun subscribe(includeUserPreferences: Boolean) {
        val email = mutableState.value.email
        // When includeUserPreferences is false, the contact carries only the email and the
        // SUBSCRIBED status.
        val contact = Contact.Builder(email).apply {
            if (includeUserPreferences) {
                // For example, interests {A=true, B=false} calls addTag with A's label and
                // removeTag with B's label, so unchecked interests are removed outright rather
                // than left out.
                viewState.value.interests.forEach { (interest, isInterested) ->
                    if (isInterested) {
                        addTag(resolveString(interest.labelRes))
                    } else {
                        removeTag(resolveString(interest.labelRes))
                    }
                }
                // The merge fields are set even when the names are empty strings.
                setMergeField("FNAME", viewState.value.firstName)
                setMergeField("LNAME", viewState.value.lastName)
            }
            setContactStatus(ContactStatus.SUBSCRIBED)
        }.build()
        // The request id returned by addContact is the only link to this contact's status
        // LiveData.
        val requestId = mailChimpSdk.addContact(contact)
        val subscriptionStatusLiveData = mailChimpSdk.getSubscriptionStatus(requestId)
        viewModelScope.launch {
            // Collection skips any intermediate statuses through the else branch; FINISHED or
            // FAILED calls cancel(), which ends this coroutine and stops observing the LiveData.
            subscriptionStatusLiveData.asFlow().collect { subscriptionStatus ->
                when (subscriptionStatus) {
                    SubscriptionStatus.FINISHED -> {
                        awaitSubscriptionRecord()
                        cancel()
                    }

                    SubscriptionStatus.FAILED -> {
                        showFailureAlert()
                        cancel()
                    }

                    else -> Unit
                }
            }
        }
    }

    /**
     * subscribe only launches its own coroutine and returns, so the preferences step is hidden
     * before the result is known.
     */
    fun onSubscribeClicked() {
        viewModelScope.launch {
            subscribe(true)
            mutableState.update { currentState ->
                currentState.copy(showNewsletterPreferences = false)
            }
        }
    }

    /**
     * Dismissal is recorded only after bannerManager.dismiss() returns.
     */
    fun onDismissClicked() {
        viewModelScope.launch {
            bannerManager.dismiss()
            recordDismissal()
        }
    }

    fun onSkipClicked() {
        viewModelScope.launch {
            subscribe(false)
            mutableState.update { currentState ->
                currentState.copy(showNewsletterPreferences = false)
            }
        }
    }

    /**
     * Runs on Dispatchers.IO and returns the launched Job; MutableStateFlow.update may be called
     * from any thread.
     */
    fun onSubmitClicked() = viewModelScope.launch(Dispatchers.IO) {

        // Without a network connection only the alert is shown and the preferences step is skipped.
        if (!appContext.isNetworkAvailable()) {
            // Offline, the failure alert is shown, the preferences stay hidden and the banner is
            // not dismissed.
            showFailureAlert()
            return@launch
        }

        // The preferences step is shown before the banner is dismissed.
        mutableState.update { currentState ->
            currentState.copy(showNewsletterPreferences = true)
        }
        bannerManager.dismiss()
    }

    fun setEmail(email: String) = mutableState.update { currentState ->
        currentState.copy(email = email)
    }

    fun setFirstName(firstName: String) = mutableState.update { currentState ->
        currentState.copy(firstName = firstName)
    }

    /**
     * Adding the pair replaces only this interest's entry; every other interest keeps its current
     * value.
     */
    fun setInterest(interest: NewsletterInterest, isInterested: Boolean) =
        mutableState.update { currentState ->
            currentState.copy(
                interests = currentState.interests + (interest to isInterested)
            )
        }

    fun setLastName(lastName: String) = mutableState.update { currentState ->
        currentState.copy(lastName = lastName)
    }

    data class ViewState(
        val email: String = "",
        val firstName: String = "",
        val lastName: String = "",
        val interests: Map<NewsletterInterest, Boolean> = NewsletterInterest.values()
            .associateWith { it.enabledByDefault },
        val showNewsletterPreferences: Boolean = false,
        val alertContent: AlertContent? = null,
    ) {
        // This is an initializer, not a getter, so it is computed once for each ViewState copy;
        // the blank check rejects "" and whitespace before the regex runs.
        val isEmailValid =
            email.isNotBlank() && Patterns.EMAIL_ADDRESS.toRegex().matches(email)
    }
}
