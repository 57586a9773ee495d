/*
 * Builds a Locale from the stored language code alone, so "en" gives a Locale with no country;
 * nothing here writes the key.
 */
package app.prefs;

import android.content.Context;

import java.util.Locale;

/**
 * The stored app language ("app_language_locale"); English when none is stored.
 */
public final class LocalePreference {
    public static final String KEY = "app_language_locale";

    public static String getLanguage(Context context) {
        return PreferenceStore.getString(context, KEY, "en");
    }

    public static Locale getLocale(Context context) {
        return new Locale(getLanguage(context));
    }
}
