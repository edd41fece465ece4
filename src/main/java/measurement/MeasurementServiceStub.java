/*
 * Server-side binder stub that decodes measurement transactions and passes them to the abstract
 * MeasurementService methods implemented by subclasses.
 */
package measurement;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.p0_2;
import com.google.android.gms.internal.measurement.q0_2;
import com.google.android.gms.measurement.internal.h9;
import com.google.android.gms.measurement.internal.q9;

import java.util.List;

public abstract class MeasurementServiceStub extends p0_2 implements MeasurementService {

    public MeasurementServiceStub() {
        // Callers must use the same interface descriptor string to reach this stub.
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    protected final boolean U(int code, Parcel data, Parcel reply, int flags) {
        List<h9> list;
        switch (code) {
            case 1:
                // Reads the event parcel first and the q9 second, matching the parameter order of
                // sendEvent.
                sendEvent(q0_2.a(data, com.google.android.gms.measurement.internal.t_2.CREATOR), q0_2.a(data, q9.CREATOR));
                break;
            case 2:
                setUserProperty(q0_2.a(data, h9.CREATOR), q0_2.a(data, q9.CREATOR));
                break;
            case 4:
                initialize(q0_2.a(data, q9.CREATOR));
                break;
            case 5:
                // The event comes first, then the appId string, then the origin string.
                logEvent(q0_2.a(data, com.google.android.gms.measurement.internal.t_2.CREATOR), data.readString(), data.readString());
                break;
            case 6:
                resetData(q0_2.a(data, q9.CREATOR));
                break;
            case 7:
                // Codes that return data write the exception header and then their result, and
                // return without reaching the shared tail. These are codes 7, 9, 11 and 14 to 17.
                list = getUserProperties(q0_2.a(data, q9.CREATOR), q0_2.f(data));
                // The no-exception header has to come before the result, because the reading side
                // checks for an exception before it reads the value.
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            case 9:
                byte[] eventBytes = getEventBytes(q0_2.a(data, com.google.android.gms.measurement.internal.t_2.CREATOR), data.readString());
                reply.writeNoException();
                reply.writeByteArray(eventBytes);
                return true;
            case 10:
                // Reads a long timestamp and then three strings, in the order key, value and
                // origin.
                recordEventTimestamp(data.readLong(), data.readString(), data.readString(), data.readString());
                break;
            case 11:
                String appInstanceId = getAppInstanceId(q0_2.a(data, q9.CREATOR));
                reply.writeNoException();
                reply.writeString(appInstanceId);
                return true;
            case 12:
                setConditionalProperty(q0_2.a(data, com.google.android.gms.measurement.internal.c_2.CREATOR), q0_2.a(data, q9.CREATOR));
                break;
            case 13:
                clearConditionalProperty(q0_2.a(data, com.google.android.gms.measurement.internal.c_2.CREATOR));
                break;
            case 14:
                list = queryUserProperties(data.readString(), data.readString(), q0_2.f(data), q0_2.a(data, q9.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            case 15:
                list = queryUserPropertiesForOrigin(data.readString(), data.readString(), data.readString(), q0_2.f(data));
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            case 16:
                List<com.google.android.gms.measurement.internal.c_2> conditionalProperties = getConditionalProperties(data.readString(), data.readString(), q0_2.a(data, q9.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(conditionalProperties);
                return true;
            case 17:
                List<com.google.android.gms.measurement.internal.c_2> conditionalPropertiesForOrigin = getConditionalPropertiesForOrigin(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeTypedList(conditionalPropertiesForOrigin);
                return true;
            case 18:
                beginSession(q0_2.a(data, q9.CREATOR));
                break;
            case 19:
                performAction(q0_2.a(data, Bundle.CREATOR), q0_2.a(data, q9.CREATOR));
                break;
            case 20:
                endSession(q0_2.a(data, q9.CREATOR));
                break;
            default:
                // Unknown codes, including 3 and 8, return false, marking the transaction as not
                // handled.
                return false;
        }
        // Shared tail for the void calls: it writes an empty exception header and marks the call
        // handled.
        reply.writeNoException();
        return true;
    }
}
