/*
 * wrap sets the locale as the process default and returns a context made from a copied
 * configuration that carries it. applyLocale stores the code under LocalePreference.KEY and
 * changes only the default, not resources already loaded.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import app.prefs.LocalePreference;
import app.prefs.PreferenceStore;

/**
 * Gives a context whose resources use the app's language, and stores a newly picked language.
 */
public final class LocaleContextWrapper {
    public static Context wrap(Context context, Locale locale) {
        Locale.setDefault(locale);
        // The copy leaves the source context's own configuration object untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static void applyLocale(Activity activity, String language) {
        PreferenceStore.putString(activity, LocalePreference.KEY, language);
        Locale.setDefault(new Locale(language));
    }
}
