/*
 * Holds one p4_2 reference, fixed when the holder is constructed.
 */
package measurement;

import com.google.android.gms.measurement.internal.p4_2;

public final class MeasurementHolder {
    public final p4_2 delegate;

    public MeasurementHolder(p4_2 delegate) {
        this.delegate = delegate;
    }
}
