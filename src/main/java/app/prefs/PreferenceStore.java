/*
 * Names the app's single private preferences file and wraps string reads, writes and removals
 * around it. Every call looks the file up again by name, and writes use apply, so they are visible
 * at once but reach disk later.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file: usage count, slider flag, language, lock and shared text.
 */
public final class PreferenceStore {
    public static final String NAME = "whatsus_preferences";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * An alias of getPreferences; both return the same file.
     */
    public static SharedPreferences get(Context context) {
        return getPreferences(context);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
