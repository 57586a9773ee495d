/*
 * Shows a fixed list of twenty app languages in a vertical RecyclerView and marks the one whose
 * code equals the stored locale preference. The list is rebuilt in onResume rather than onCreate,
 * so the mark reflects the preference each time the screen returns to the foreground. Both the
 * system Back and the on-screen back arrow lead to MainActivity with status 3, which selects its
 * settings tab, and then close this screen.
 */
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
import app.models.LanguageItem;
import app.prefs.LocalePreference;

public class SelectAppLanguageActivity extends BaseLocaleActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    /**
     * The adapter below is constructed with this list, and onResume refills this same list in
     * place rather than assigning a new one, then notifies the adapter.
     */
    public ArrayList<LanguageItem> languages = new ArrayList<>();
    public LanguageAdapter adapter = new LanguageAdapter(languages);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_app_language);
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        recyclerView = findViewById(R.id.rVAppLanguages);
        // Adds spacing between rows, sized by the item_offset_large dimension.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(this, R.dimen.item_offset_large);
        recyclerView.addItemDecoration(itemDecoration);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the normal top-to-bottom
        // order.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter is attached once here; later changes reach it only through the list refill
        // and notify in onResume.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps repeated resumes from appending duplicates; without it, a second
        // resume would show forty rows.
        languages.clear();
        // The first argument is the language code, which is also what is compared with the stored
        // preference. The last argument is a selection flag as text: 1 for the stored language and
        // 0 for the rest. Since the codes are distinct, at most one row is marked, and none if the
        // stored value matches no code.
        LanguageItem english = new LanguageItem("en", "English", "English",
                getString(R.string.select_app_language_type_selection_message_text), "en".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(english);

        LanguageItem hindi = new LanguageItem("hi", "हिंदी", "Hindi",
                getString(R.string.select_app_language_type_selection_message_text), "hi".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(hindi);

        LanguageItem portuguese = new LanguageItem("pt", "português", "Portuguese",
                getString(R.string.select_app_language_type_selection_message_text), "pt".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(portuguese);

        LanguageItem afrikaans = new LanguageItem("af", "Afrikaans", "Afrikaans",
                getString(R.string.select_app_language_type_selection_message_text), "af".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(afrikaans);

        LanguageItem romanian = new LanguageItem("ro", "Română", "Romanian",
                getString(R.string.select_app_language_type_selection_message_text), "ro".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(romanian);

        LanguageItem russian = new LanguageItem("ru", "русский", "Russian",
                getString(R.string.select_app_language_type_selection_message_text), "ru".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(russian);

        LanguageItem arabic = new LanguageItem("ar", "عربي", "Arabic",
                getString(R.string.select_app_language_type_selection_message_text), "ar".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(arabic);

        // Indonesian uses the older code in rather than id, so a stored preference of id would
        // mark no row.
        LanguageItem indonesian = new LanguageItem("in", "Bahasa Indonesia", "Indonesian",
                getString(R.string.select_app_language_type_selection_message_text), "in".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(indonesian);

        LanguageItem italian = new LanguageItem("it", "Italiano", "Italian",
                getString(R.string.select_app_language_type_selection_message_text), "it".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(italian);

        LanguageItem japanese = new LanguageItem("ja", "日本", "Japanese",
                getString(R.string.select_app_language_type_selection_message_text), "ja".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(japanese);

        LanguageItem spanish = new LanguageItem("es", "Español", "Spanish",
                getString(R.string.select_app_language_type_selection_message_text), "es".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(spanish);

        LanguageItem chinese = new LanguageItem("zh", "中国人", "Chinese",
                getString(R.string.select_app_language_type_selection_message_text), "zh".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(chinese);

        LanguageItem dutch = new LanguageItem("nl", "Hollands", "Dutch",
                getString(R.string.select_app_language_type_selection_message_text), "nl".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(dutch);

        LanguageItem turkish = new LanguageItem("tr", "Türk", "Turkish",
                getString(R.string.select_app_language_type_selection_message_text), "tr".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(turkish);

        LanguageItem malay = new LanguageItem("ms", "Bahasa Melayu", "Malay",
                getString(R.string.select_app_language_type_selection_message_text), "ms".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(malay);

        LanguageItem urdu = new LanguageItem("ur", "اردو", "Urdu",
                getString(R.string.select_app_language_type_selection_message_text), "ur".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(urdu);

        LanguageItem french = new LanguageItem("fr", "français", "French",
                getString(R.string.select_app_language_type_selection_message_text), "fr".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(french);

        LanguageItem german = new LanguageItem("de", "Deutsch", "German",
                getString(R.string.select_app_language_type_selection_message_text), "de".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(german);

        // Hebrew likewise uses the older code iw rather than he.
        LanguageItem hebrew = new LanguageItem("iw", "\u05e2\u05b4\u05d1\u05e8\u05b4\u05d9\u05ea", "Hebrew",
                getString(R.string.select_app_language_type_selection_message_text), "iw".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(hebrew);

        LanguageItem polish = new LanguageItem("pl", "Polskie", "Polish",
                getString(R.string.select_app_language_type_selection_message_text), "pl".equals(LocalePreference.getLanguage(this)) ? "1" : "0");
        languages.add(polish);
        // Notified once after all rows are added, so the adapter redraws the whole list from the
        // refilled data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // super is not called; instead MainActivity is started with status 3, which its
        // initNavigation maps to the settings tab, and this screen then finishes.
        startActivity(new Intent(SelectAppLanguageActivity.this, MainActivity.class)
                .putExtra("status", 3)
        );
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            // The back arrow goes through onBackPressed, so both exits behave the same.
            onBackPressed();
        }

    }
}
