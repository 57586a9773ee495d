/*
 * Activities that extend this class get their base context wrapped with the locale read from
 * LocalePreference before it is attached, so their resources resolve in that language.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.LocalePreference;

public class BaseLocaleActivity extends AppCompatActivity {
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, 
        LocalePreference.getLocale(newBase)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
