package app.log;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implemented by EventLog. Each log method records one event, readable through getEvents().
 */
public abstract interface EventSink {
    
    @NotNull
    public abstract List<LogEvent> getEvents();
    
    public abstract void logSuccess(@NotNull()
    java.lang.String message);
    
    public abstract void logError(@NotNull()
    java.lang.String message);
    
    public abstract void logGeneric(@NotNull()
    java.lang.String message);
}
