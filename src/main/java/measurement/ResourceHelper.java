/*
 * Looks up the package that owns the app's resources and reads named string resources from it,
 * returning null rather than throwing when a resource is missing.
 */
package measurement;

import android.content.Context;
import android.content.res.Resources;

import com.belmevio.lightblueexplorer.R;

public final class ResourceHelper {

    /**
     * Falls back to the context's own package name when resource R.string.app_name is not found.
     */
    public static String getResourcePackageName(Context context) {
        String packageName;
        try {
            packageName = context.getResources().getResourcePackageName(R.string.app_name);
        } catch (Resources.NotFoundException e) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static final String getStringResource(String name, Resources resources, String packageName) {
        // getIdentifier returns 0 when no string resource has this name in the package, and that
        // case returns null.
        int identifier = resources.getIdentifier(name, "string", packageName);
        String string = null;
        if (identifier != 0) {
            try {
                // A NotFoundException here is swallowed, so the method also returns null when the
                // id exists but the string cannot be loaded.
                string = resources.getString(identifier);
            } catch (Resources.NotFoundException e) {
            }
        }
        return string;
    }
}
