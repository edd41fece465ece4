/*
 * Callable that, on each call, returns a new hf named "internal.appMetadata" wrapping a new f4_2
 * built from the stored measurementApi and appId.
 */
package measurement;

import com.google.android.gms.internal.measurement.hf;
import com.google.android.gms.measurement.internal.f4_2;
import com.google.android.gms.measurement.internal.j4_2;

import java.util.concurrent.Callable;

public final class AppMetadataCallable implements Callable {
    public final String appId;
    public final j4_2 measurementApi;

    public AppMetadataCallable(j4_2 api, String id) {
        measurementApi = api;
        appId = id;
    }

    @Override
    public final Object call() {
        return new hf("internal.appMetadata", new f4_2(measurementApi, appId));
    }
}
