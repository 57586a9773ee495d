package com.lorverio.whatsus.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.whatsus.R;

import java.util.ArrayList;

import app.ui.LanguageAdapter;
import app.ui2.BaseLocaleActivity;
import app.ui2.SpacingItemDecoration;
import app.model.AppLanguage;
import app.prefs.LocalePreference;

/**
 * Lists the supported app languages and marks the one stored in LocalePreference. Back always
 * returns to the main screen's settings tab.
 */
public class SelectAppLanguageActivity extends BaseLocaleActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    /**
     * The adapter is built over this same list, so the list must be changed in place and never
     * replaced.
     */
    public ArrayList<AppLanguage> languages = new ArrayList<>();
    public LanguageAdapter adapter = new LanguageAdapter(languages);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_app_language);
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        recyclerView = findViewById(R.id.rVAppLanguages);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(this, R.dimen.item_offset_large);
        recyclerView.g(itemDecoration);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(1, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so the marker follows the stored language when it
        // changes elsewhere. Entries appear in the order they are added.
        languages.clear();
        // The last argument is "1" only when the stored code equals this code exactly, case
        // included. All codes are distinct, so at most one entry is marked, and a stored code that
        // matches none marks nothing.
        AppLanguage english = new AppLanguage("en", "English", "English",
                getString(R.string.select_app_language_type_selection_message_text), "en".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(english);

        AppLanguage hindi = new AppLanguage("hi", "हिंदी", "Hindi",
                getString(R.string.select_app_language_type_selection_message_text), "hi".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(hindi);

        AppLanguage portuguese = new AppLanguage("pt", "português", "Portuguese",
                getString(R.string.select_app_language_type_selection_message_text), "pt".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(portuguese);

        AppLanguage afrikaans = new AppLanguage("af", "Afrikaans", "Afrikaans",
                getString(R.string.select_app_language_type_selection_message_text), "af".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(afrikaans);

        AppLanguage romanian = new AppLanguage("ro", "Română", "Romanian",
                getString(R.string.select_app_language_type_selection_message_text), "ro".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(romanian);

        AppLanguage russian = new AppLanguage("ru", "русский", "Russian",
                getString(R.string.select_app_language_type_selection_message_text), "ru".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(russian);

        AppLanguage arabic = new AppLanguage("ar", "عربي", "Arabic",
                getString(R.string.select_app_language_type_selection_message_text), "ar".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(arabic);

        // The codes compared here are "in" and, further down, "iw", so a stored "id" or "he" marks
        // neither entry.
        AppLanguage indonesian = new AppLanguage("in", "Bahasa Indonesia", "Indonesian",
                getString(R.string.select_app_language_type_selection_message_text), "in".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(indonesian);

        AppLanguage italian = new AppLanguage("it", "Italiano", "Italian",
                getString(R.string.select_app_language_type_selection_message_text), "it".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(italian);

        AppLanguage japanese = new AppLanguage("ja", "日本", "Japanese",
                getString(R.string.select_app_language_type_selection_message_text), "ja".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(japanese);

        AppLanguage spanish = new AppLanguage("es", "Español", "Spanish",
                getString(R.string.select_app_language_type_selection_message_text), "es".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(spanish);

        AppLanguage chinese = new AppLanguage("zh", "中国人", "Chinese",
                getString(R.string.select_app_language_type_selection_message_text), "zh".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(chinese);

        AppLanguage dutch = new AppLanguage("nl", "Hollands", "Dutch",
                getString(R.string.select_app_language_type_selection_message_text), "nl".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(dutch);

        AppLanguage turkish = new AppLanguage("tr", "Türk", "Turkish",
                getString(R.string.select_app_language_type_selection_message_text), "tr".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(turkish);

        AppLanguage malay = new AppLanguage("ms", "Bahasa Melayu", "Malay",
                getString(R.string.select_app_language_type_selection_message_text), "ms".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(malay);

        AppLanguage urdu = new AppLanguage("ur", "اردو", "Urdu",
                getString(R.string.select_app_language_type_selection_message_text), "ur".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(urdu);

        AppLanguage french = new AppLanguage("fr", "français", "French",
                getString(R.string.select_app_language_type_selection_message_text), "fr".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(french);

        AppLanguage german = new AppLanguage("de", "Deutsch", "German",
                getString(R.string.select_app_language_type_selection_message_text), "de".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(german);

        AppLanguage hebrew = new AppLanguage("iw", "\u05e2\u05b4\u05d1\u05e8\u05b4\u05d9\u05ea", "Hebrew",
                getString(R.string.select_app_language_type_selection_message_text), "iw".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(hebrew);

        AppLanguage polish = new AppLanguage("pl", "Polskie", "Polish",
                getString(R.string.select_app_language_type_selection_message_text), "pl".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(polish);
        adapter.a.b();
    }

    @Override
    public void onBackPressed() {
        // Status 3 makes MainActivity select its settings tab. This activity then finishes so it
        // is not left below the new one.
        startActivity(new Intent(SelectAppLanguageActivity.this, MainActivity.class)
                .putExtra("status", 3)
        );
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            // The back icon takes the same path as the system back button.
            onBackPressed();
        }

    }
}
