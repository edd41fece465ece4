package app.log;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implemented by EventLog. Each log method records one event, readable through getEvents().
 */
public interface EventSink {
    
    @NotNull
    List<LogEvent> getEvents();
    
    void logSuccess(@NotNull String message);
    
    void logError(@NotNull String message);
    
    void logGeneric(@NotNull String message);
}
