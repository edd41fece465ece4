/*
 * Holds no state: every get returns the same EventLog.INSTANCE, so all consumers share one log.
 */
package app.di;

import app.log.EventLog;
import app.log.EventSink;

import javax.inject.Provider;

/**
 * Provides the EventSink: the process-wide EventLog.
 */
public final class EventSinkModule implements Provider<EventSink> {

    public static Provider<EventSink> create() {
        return new EventSinkModule();
    }

    @Override
    public EventSink get() {
        return EventLog.INSTANCE;
    }
}
