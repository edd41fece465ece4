/*
 * Defines three kinds of log event and maps each to a display string through getLabel. Generic
 * shows as Status, Error shows as Warning, and Success keeps its own name.
 */
package app.log;

import kotlin.NoWhenBranchMatchedException;

/**
 * Types of logged events.
 */
public enum EventType {
    Generic,
    Error,
    Success;

    /**
     * Label shown for events of this type.
     */
    public final String getLabel() {
        String label;
        switch (this) {
            case Generic:
                label = "Status";
                break;
            case Error:
                label = "Warning";
                break;
            case Success:
                label = "Success";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return label;
    }
}
