/*
 * Helpers for finding the app id string among the app's resources and for matching a key against
 * parallel key and value arrays.
 */
package measurement;

import android.content.Context;
import android.text.TextUtils;

import java.util.Objects;

public final class GoogleAppIdHelper {
    public static String lookupMatchingValue(String value, String[] keys, String[] values) {
        String result = null;
        Objects.requireNonNull(keys);
        Objects.requireNonNull(values);
        // Only the overlap of the two arrays is searched. For value "b", keys {"a","b"} and values
        // {"x"}, minLength is 1, so the result is null.
        int minLength = Math.min(keys.length, values.length);
        for (int i = 0; i < minLength; i++) {
            String key = keys[i];
            // A null value matches a null key, and a non-null value matches by equals; the first
            // match wins.
            if ((value == null && key == null) || (value != null && value.equals(key))) {
                result = values[i];
                break;
            }
        }
        return result;
    }

    public static String getGoogleAppId(Context context, String packageName, String resourcePackageName) {
        Objects.requireNonNull(context);
        // Null or empty resourcePackageName falls back to the package that owns resource R.string.app_name,
        // or the context package.
        return ResourceHelper.getStringResource("google_app_id", context.getResources(),
                TextUtils.isEmpty(resourcePackageName) ? ResourceHelper.getResourcePackageName(context) : resourcePackageName);
    }
}
