package measurement;

import android.content.Context;
import android.text.TextUtils;

import s1.j_2;

public final class GoogleAppIdHelper {
    /**
     * Returns values[i] for the first key equal to value, where null matches null. Only the first
     * min(lengths) pairs are checked: keys {"a","b"} with values {"x"} never match "b".
     */
    public static String lookupMatchingValue(String value, String[] keys, String[] values) {
        String result = null;
        j_2.h(keys);
        j_2.h(values);
        int minLength = Math.min(keys.length, values.length);
        for (int i = 0; i < minLength; i++) {
            String key = keys[i];
            if ((value == null && key == null) || (value != null && value.equals(key))) {
                result = values[i];
                break;
            }
        }
        return result;
    }

    public static String getGoogleAppId(Context context, String packageName, String resourcePackageName) {
        j_2.h(context);
        // Null or empty resourcePackageName falls back to the package that owns resource q1.h_2.a,
        // or the context package.
        return ResourceHelper.getStringResource("google_app_id", context.getResources(),
                TextUtils.isEmpty(resourcePackageName) ? ResourceHelper.getResourcePackageName2(context) : resourcePackageName);
    }
}
