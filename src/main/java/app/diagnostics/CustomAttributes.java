/*
 * Keeps a bounded map of string keys and values. putAll trims each key and value and cuts it to
 * maxValueLength, then stores it under the instance lock. Once maxAttributes distinct keys are
 * held, new keys are dropped and a warning reports how many. getAttributes returns a read-only
 * copy, so callers never see later changes.
 */
package app.diagnostics;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CustomAttributes {
    /**
     * Guarded by this object's lock; it is read and written only inside the two synchronized
     * methods.
     */
    private final Map<String, String> attributes = new HashMap<>();
    private final int maxAttributes;
    private final int maxValueLength;

    public CustomAttributes(int maxAttributes, int maxValueLength) {
        this.maxAttributes = maxAttributes;
        this.maxValueLength = maxValueLength;
    }

    private String sanitizeKey(String key) {
        if (key == null) {
            throw new IllegalArgumentException("Custom attribute key must not be null.");
        }
        // Keys get the same trim and cut as values. Keys that differ only in surrounding spaces,
        // or only past the length limit, end up as one entry.
        return sanitizeValue(key);
    }

    public synchronized Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(new HashMap<>(attributes));
    }

    /**
     * Trims the value and cuts it down to the maximum length.
     */
    public String sanitizeValue(String value) {
        if (value != null) {
            value = value.trim();
            if (value.length() > maxValueLength) {
                value = value.substring(0, maxValueLength);
            }
        }
        return value;
    }

    /**
     * Adds the entries; new keys beyond the maximum count are ignored.
     */
    public synchronized void putAll(Map<String, String> attributes) {
        int ignored = 0;

        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            String key = sanitizeKey(entry.getKey());

            // An existing key can still be replaced when the map is full. Example: with
            // maxAttributes 2 and keys a and b stored, a new key c is counted as ignored, but a
            // new value for a is written.
            if (this.attributes.size() < maxAttributes || this.attributes.containsKey(key)) {
                String value = entry.getValue();
                if (value == null) {
                    value = "";
                } else {
                    value = sanitizeValue(value);
                }

                this.attributes.put(key, value);
            } else {
                ignored++;
            }
        }

        if (ignored > 0) {
            Log.w("FirebaseCrashlytics", "Ignored " + ignored + " entries when adding custom keys. Maximum allowable: " + maxAttributes);
        }
    }
}
