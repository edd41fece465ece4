/*
 * Enumerates three results: Success, AlreadySignedUp and Failure.
 */
package app.scan;

public enum RegistrationResult {
    Success,
    AlreadySignedUp,
    Failure
}
