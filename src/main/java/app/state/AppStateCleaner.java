/*
 * Parks text shared into the app under one preference key, where it outlives the activity that
 * received it until clear removes the key.
 */
package app.state;

import com.lorverio.whatsus.WhatsUs;

import app.prefs.PreferenceStore;

/**
 * Holds the text shared into the app until the chat tab has read it.
 */
public final class AppStateCleaner {
    public static final String KEY = "handle_send_data_intent_telephone_number";

    public static void setSharedText(String text) {
        PreferenceStore.putString(WhatsUs.getAppContext(), KEY, text);
    }

    public static void clear() {
        PreferenceStore.remove(WhatsUs.getAppContext(), KEY);
    }
}
