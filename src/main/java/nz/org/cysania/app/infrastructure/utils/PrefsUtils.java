/*
 * Reads and writes the user token in one private preferences file. A stored token means signed in,
 * which NavigationAdapter.update checks for.
 */
package nz.org.cysania.app.infrastructure.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtils {

    private static final String PREFS_NAME = "cysania";
    private static final String KEY_USER_TOKEN = "user_token";

    private PrefsUtils() {
    }

    /**
     * MODE_PRIVATE keeps the file readable by this app alone.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserToken(Context context) {
        // Returns null when no token has been stored.
        return getPreferences(context).getString(KEY_USER_TOKEN, null);
    }

    /**
     * A null token signs the user out.
     */
    public static void setUserToken(Context context, String token) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // getUserToken straight after this sees the new token.
        getPreferences(context).edit().putString(KEY_USER_TOKEN, token).apply();
    }
}
