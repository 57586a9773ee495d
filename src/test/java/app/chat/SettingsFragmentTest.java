/*
 * Checks the settings screen inside MainActivity under Robolectric: its labels come from the saved
 * lock and language state, each row's click yields an intent read from the shadow activity, and
 * reset empties the three history tables after a confirm dialog. The language preference is read
 * when a row is clicked, so changing it mid-test changes the links built afterwards.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.GiveFeedbackActivity;
import com.lorverio.whatsus.views.activities.MainActivity;
import com.lorverio.whatsus.views.activities.SelectAppLanguageActivity;
import com.lorverio.whatsus.views.activities.SelectAppLockTypeActivity;
import com.lorverio.whatsus.views.activities.WhatsAppWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.lock.SyncManager;
import app.prefs.LocalePreference;
import app.prefs.PreferenceStore;
import database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * The three history tables reset must empty; each gets one row of defaults first.
     */
    private static final String[] TABLES = {"chatConversationHistoryTable", "createdTemplatesHistoryTable", "generatedLinksHistoryTable"};

    /**
     * Idling lets work posted during setup, such as fragment transactions, finish before views are
     * looked up.
     */
    private MainActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("status", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the intent it started, or null if it started none.
     */
    private Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private String opened(MainActivity main, int id) {
        return click(main, id).getComponent().getClassName();
    }

    @Test
    public void labelsDescribeLockLanguageAndVersion() {
        // The lock saved before launch decides which description the lock row shows; the version
        // check joins the prefix label and the version label.
        SyncManager.saveAppLock("2", "1235");
        MainActivity main = openSettings();
        assertEquals(main.getString(R.string.settings_fragment_safety_privacy_pattern_app_lock_description_text), text(main, R.id.tvWhatUsLockDescription));
        assertEquals(main.getString(R.string.settings_fragment_general_language_description_title_text), text(main, R.id.tvWhatsUsLanguageDescription));
        assertEquals("v1.8.3", text(main, R.id.tvVersionPrefix) + text(main, R.id.tvVersion));
    }

    @Test
    public void eachRowStartsItsScreenOrUrl() {
        MainActivity main = openSettings();
        // Screen rows start their activities by class, while link rows start intents whose data
        // string is the page address.
        assertEquals(SelectAppLockTypeActivity.class.getName(), opened(main, R.id.llWhatsLock));
        assertEquals(WhatsAppWebActivity.class.getName(), opened(main, R.id.llWebWhatsApp));
        assertEquals(GiveFeedbackActivity.class.getName(), opened(main, R.id.llFeedback));
        assertEquals("https://developer.example/apps/chat//privacy-policy", click(main, R.id.llPrivacyPolicy).getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.lorverio.whatsus", click(main, R.id.llRate).getDataString());
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", click(main, R.id.llMoreApps).getDataString());
        // Share wraps the app's store link in a chooser; its text is the share message, a space, a
        // newline, then the link.
        Intent chooser = click(main, R.id.llShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.settings_fragment_about_share_app_link_share_message_text) + " \nhttps://play.google.com/store/apps/details?id=com.lorverio.whatsus", share.getStringExtra(Intent.EXTRA_TEXT));
        // Another stored language becomes a path segment.
        PreferenceStore.putString(main, LocalePreference.KEY, "de");
        assertEquals("https://developer.example/apps/chat/de/terms-of-use", click(main, R.id.llTermsOfUse).getDataString());
        assertEquals("https://developer.example/apps/chat/de", click(main, R.id.llHowToUse).getDataString());
        // Only the language row finishes the main screen.
        assertFalse(main.isFinishing());
        // Opening the language screen also finishes MainActivity, unlike every row clicked before
        // it.
        assertEquals(SelectAppLanguageActivity.class.getName(), opened(main, R.id.llLanguage));
        assertTrue(main.isFinishing());
    }

    @Test
    public void resetEmptiesAllThreeHistories() {
        MainActivity main = openSettings();
        SQLiteDatabase db = new DatabaseHelper(main).getWritableDatabase();
        for (String table : TABLES) {
            // DEFAULT VALUES lets each table get a row without naming its columns.
            db.execSQL("INSERT INTO " + table + " DEFAULT VALUES");
        }
        // Closed before the reset so the test holds no open connection while the app clears the
        // tables.
        db.close();

        main.findViewById(R.id.llResetAppData).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.reset_app_data_success_message_text), ShadowToast.getTextOfLatestToast());
        db = new DatabaseHelper(main).getReadableDatabase();
        for (String table : TABLES) {
            // The table name is the failure message, so a failed check names the table left with
            // rows.
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table));
        }
    }
}
