package app.base

/**
 * Sealed, so it cannot be instantiated directly, and subclasses must share its package.
 */
sealed class NonInstantiable
