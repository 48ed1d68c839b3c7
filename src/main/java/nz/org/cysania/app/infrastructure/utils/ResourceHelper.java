/*
 * Finds the app's resources by type and name at runtime, for names known only as strings.
 */
package nz.org.cysania.app.infrastructure.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class ResourceHelper {

    private ResourceHelper() {
    }

    /**
     * Returns 0 when the app has no resource of that type and name.
     */
    public static int getResIdByName(Context context, String type, String name) {
        // Looks the resource up in the app's own package, not in the framework's.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static Drawable getDrawableByName(Context context, String name) {
        int resId = getResIdByName(context, "drawable", name);
        // Checks for 0 first so a name with no drawable gives null instead of a failed lookup.
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }
}
