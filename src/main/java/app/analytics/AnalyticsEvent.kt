package app.analytics

/**
 * The events (and the one user property, IS_NEWSLETTER_SUBSCRIBER) the app reports. The backend
 * receives each under its lower-case name, e.g. "share".
 */
enum class AnalyticsEvent {
    CHARACTERISTIC_READ,
    CHARACTERISTIC_WRITE,
    CONTACT_US_TAPPED,
    DISCONNECTED_FROM_DEVICE,
    DISMISSED_EMAIL_COLLECTOR,
    EASTER_EGG_FOUND,
    FAILED_TO_CONNECT,
    HELP_FEEDBACK_BUTTON_TAPPED,
    INDICATION_SUBSCRIBE,
    INDICATION_UNSUBSCRIBE,
    IS_NEWSLETTER_SUBSCRIBER,
    LEARN_BUTTON_TAPPED,
    REFRESH_SCAN_RESULTS,
    SHARE,
    SORT_SCAN_RESULTS,
    SUBSCRIBED_TO_NEWSLETTER,
    SUCCESSFULLY_CONNECTED,
    VOLUNTARY_ONBOARDING_TAPPED;

    val key: String
        get() = name.lowercase()
}
