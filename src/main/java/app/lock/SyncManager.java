/*
 * Stores the app lock as two strings in the shared preferences file, always reached through the
 * context from WhatsUs.getAppContext. Saving and clearing each change type and secret in one edit,
 * so the pair is written or removed together.
 */
package app.lock;

import android.content.Context;

import com.lorverio.whatsus.WhatsUs;

import app.prefs.PreferenceStore;

/**
 * The stored app lock: its type ("0" none, "1" PIN, "2" pattern, "3" password, "4" biometrics)
 * and its secret.
 */
public final class SyncManager {
    public static final String TYPE_KEY = "app_lock_type";
    public static final String SECRET_KEY = "app_lock_secret";

    public static String getLockType() {
        // No stored type reads as "0", meaning no lock.
        return PreferenceStore.getString(WhatsUs.getAppContext(), TYPE_KEY, "0");
    }

    public static String getPin() {
        return PreferenceStore.getString(WhatsUs.getAppContext(), SECRET_KEY, "");
    }

    public static void saveAppLock(String type, String secret) {
        Context context = WhatsUs.getAppContext();
        // apply() writes to disk in the background, but the same preferences return the new values
        // right away.
        PreferenceStore.getPreferences(context).edit().putString(TYPE_KEY, type).putString(SECRET_KEY, secret).apply();
    }

    public static void clearAppLock() {
        Context context = WhatsUs.getAppContext();
        PreferenceStore.getPreferences(context).edit().remove(TYPE_KEY).remove(SECRET_KEY).apply();
    }
}
