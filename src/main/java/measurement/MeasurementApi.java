/*
 * Declares the operations of a measurement client: limits and conditional or user properties
 * scoped by origin, event logging with a parameter Bundle, setting the user id and default event
 * parameters, and reading the current time, screen and app identifiers.
 */
package measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface MeasurementApi {
    int getMaxUserProperties(String origin);

    List<Bundle> getConditionalPropertiesBundles(String origin, String appId);

    void setUserId(String userId);

    void logEvent(String origin, String name, Bundle params);

    void logEventDirect(String origin, String name, Bundle params);

    void setDefaultEventParameters(Bundle bundle);

    void clearConditionalProperties(String origin);

    Map<String, Object> getUserProperties(String origin, String name, boolean includeAll);

    long currentTimeMillis();

    String getCurrentScreenName();

    String getCurrentScreenClass();

    String getGmpAppId();

    String getLastKnownAppId();
}
