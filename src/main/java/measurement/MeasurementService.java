/*
 * Binder interface of the measurement service, covering events, user properties, conditional
 * properties, sessions and app instance ids. MeasurementServiceStub maps incoming transaction
 * codes onto these methods. Most calls carry a q9 argument alongside their payload.
 */
package measurement;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.measurement.internal.c_2;
import com.google.android.gms.measurement.internal.h9;
import com.google.android.gms.measurement.internal.q9;
import com.google.android.gms.measurement.internal.t_2;

import java.util.List;

public interface MeasurementService extends IInterface {

    /**
     * Reached through code 12 in the stub; code 13 reaches clearConditionalProperty.
     */
    void setConditionalProperty(c_2 property, q9 app);

    void setUserProperty(h9 userProperty, q9 app);

    void sendEvent(t_2 event, q9 app);

    void resetData(q9 app);

    void recordEventTimestamp(long timestamp, String key, String value, String origin);

    void performAction(Bundle bundle, q9 app);

    /**
     * Takes appId before origin, in the order the stub reads the two strings.
     */
    void logEvent(t_2 event, String appId, String origin);

    String getAppInstanceId(q9 app);

    byte[] getEventBytes(t_2 event, String appId);

    void endSession(q9 app);

    void clearConditionalProperty(c_2 property);

    void beginSession(q9 app);

    void initialize(q9 app);

    /**
     * This method and the other five that return a value make the stub write its result after the
     * exception header.
     */
    List<c_2> getConditionalProperties(String origin, String name, q9 app);

    List<h9> getUserProperties(q9 app, boolean includeAll);

    List<c_2> getConditionalPropertiesForOrigin(String appId, String origin, String name);

    List<h9> queryUserProperties(String origin, String name, boolean includeAll, q9 app);

    List<h9> queryUserPropertiesForOrigin(String appId, String origin, String name, boolean includeAll);
}
