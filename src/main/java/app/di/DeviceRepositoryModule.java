package app.di;

import app.log.EventLog;
import app.log.EventSink;

import javax.inject.Provider;

/**
 * Provides the EventSink: the process-wide EventLog.
 */
public final class DeviceRepositoryModule implements Provider<EventSink> {

    public static Provider<EventSink> create() {
        return new DeviceRepositoryModule();
    }

    @Override
    public EventSink get() {
        return EventLog.INSTANCE;
    }
}
