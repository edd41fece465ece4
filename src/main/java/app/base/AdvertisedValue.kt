package app.base

/**
 * A value an advertisement may carry: Available with the value, or NotAvailable.
 */
sealed class AdvertisedValue
