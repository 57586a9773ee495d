/*
 * Tests the language picker screen. open writes a locale code under LocalePreference.KEY before
 * the activity is built, so the list starts with that language marked. row forces a layout so the
 * list's view holders exist. assertOpensSettingsTab checks that the screen hands off to
 * MainActivity with status 3 and finishes itself.
 */
package com.lorverio.whatsus.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import com.lorverio.whatsus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.LocalePreference;
import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SelectAppLanguageActivityTest {

    private SelectAppLanguageActivity open(String stored) {
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), LocalePreference.KEY, stored);
        SelectAppLanguageActivity activity = Robolectric.buildActivity(SelectAppLanguageActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private View row(SelectAppLanguageActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rVAppLanguages);
        // Robolectric does no real layout pass. Measuring at exactly 1080 by 20000 makes the list
        // tall enough to bind all 20 rows. Otherwise findViewHolderForAdapterPosition returns null
        // for rows off screen, and itemView throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertOpensSettingsTab(SelectAppLanguageActivity activity) {
        // getNextStartedActivity removes the intent from the queue, so this helper can only check
        // one hand-off.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("status", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsTwentyLanguagesWithTheStoredOneMarked() {
        SelectAppLanguageActivity activity = open("de");
        assertEquals(20, activity.languages.size());
        int marked = 0;
        for (int i = 0; i < 20; i++) {
            boolean stored = activity.languages.get(i).locale.equals("de");
            assertEquals(stored ? "1" : "0", activity.languages.get(i).selected);
            View row = row(activity, i);
            assertEquals(stored ? View.VISIBLE : View.GONE, row.findViewById(R.id.iVSelected).getVisibility());
            assertEquals(stored ? View.GONE : View.VISIBLE, row.findViewById(R.id.iVNotSelected).getVisibility());
            marked += stored ? 1 : 0;
        }
        assertEquals(1, marked);
    }

    @Test
    public void pickingALanguageStoresItAndReopensSettingsInItNamedOnTheLanguageRow() {
        // Hebrew and Indonesian are stored under their old codes, iw and in.
        String stored = "en";
        for (String code : new String[]{"hi", "de", "iw", "in", "en"}) {
            SelectAppLanguageActivity activity = open(stored);
            int position = 0;
            // A linear search by code. If a code were not listed, it would run past the end and
            // throw IndexOutOfBoundsException.
            while (!activity.languages.get(position).locale.equals(code)) {
                position++;
            }
            row(activity, position).performClick();
            assertEquals(code, LocalePreference.getLanguage(activity));
            // peek leaves the intent queued, so assertOpensSettingsTab can still take it.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            assertOpensSettingsTab(activity);

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The expected side goes through new Locale(code).getLanguage(), so the comparison
            // uses the same form Locale reports for the configuration, whatever form the old codes
            // take.
            assertEquals(new Locale(code).getLanguage(), main.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertTrue(main.findViewById(R.id.llLanguage).isShown());
            // The settings tab describes the current language with the same title the picked row
            // shows.
            assertEquals(activity.languages.get(position).title, ((TextView) main.findViewById(R.id.tvWhatsUsLanguageDescription)).getText().toString());
            stored = code;
        }
    }

    @Test
    public void tappingTheMarkedLanguageDoesNothingAndBackReturnsToSettings() {
        SelectAppLanguageActivity activity = open("hi");
        row(activity, 1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("hi", LocalePreference.getLanguage(activity));

        activity.findViewById(R.id.ivBack).performClick();
        assertOpensSettingsTab(activity);
    }
}
