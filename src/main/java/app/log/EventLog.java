/*
 * Collects log events in one static list behind a single shared instance. Each log method wraps
 * its message in a LogEvent of the matching EventType and appends it through addEvent, and
 * getEvents returns that same live list rather than a copy.
 */
package app.log;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class EventLog implements EventSink {
    private static final SpannableStringBuilder log;
    @NotNull
    private static List<LogEvent> events;
    @NotNull
    public static final EventLog INSTANCE;
    
    private EventLog() {
    }
    
    public void addEvent(@NotNull LogEvent event) {
        // Events are kept in call order and duplicates are not filtered, so every call adds one
        // more entry.
        events.add(event);
    }
    
    @Override
    public void logSuccess(@NotNull String message) {
        addEvent(new LogEvent(EventType.Success, message));
    }
    
    @Override
    public void logError(@NotNull String message) {
        addEvent(new LogEvent(EventType.Error, message));
    }
    
    @Override
    public void logGeneric(@NotNull String message) {
        addEvent(new LogEvent(EventType.Generic, message));
    }
    
    @NotNull
    @Override
    public List<LogEvent> getEvents() {
        return events;
    }
    
    static {
        // The instance constructor touches no fields, so building INSTANCE before the list exists
        // is harmless.
        INSTANCE = new EventLog();
        log = new SpannableStringBuilder();
        events = new ArrayList<>();
        log.append("Beginning of log\n==================\n\n");
    }
}
