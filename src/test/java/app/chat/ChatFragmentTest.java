/*
 * Drives ChatFragment under Robolectric the way a user would: each test hosts the fragment in a
 * bare AppCompatActivity, fakes installed apps through the shadow package manager, types a number
 * and clicks. A TestScheduler replaces RxJava's computation scheduler, so the 300 ms input
 * debounce only fires when a test advances it. Results are read from the next started intent, the
 * latest shadow dialog or toast, the adapter count, and the chat history table read back through a
 * new DatabaseHelper. setUp installs the scheduler hook before any fragment exists, and tearDown
 * removes it so other tests keep the real schedulers.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.ChatsMessageActivity;

import app.prefs.PreferenceStore;
import app.state.AppStateCleaner;
import app.ui2.AppUtils;

import database.DatabaseHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    /**
     * Virtual clock shared by every computation-scheduler request; its time only moves when a test
     * calls advanceTimeBy, so typed text never triggers the debounced handler by itself.
     */
    private final TestScheduler debounceClock = new TestScheduler();
    /**
     * Set by open(); a second open() replaces both, so later lookups and nextStarted() refer to
     * the newest host and fragment.
     */
    private AppCompatActivity activity;
    private ChatFragment fragment;

    @Before
    public void setUp() {
        // The handler ignores the default scheduler it is given and always returns the test clock,
        // so any debounce timer created after this point waits for advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> debounceClock);
    }

    @After
    public void tearDown() {
        // Restores the default schedulers; without it the global plugin hook would carry this
        // test's clock into other test classes.
        RxJavaPlugins.reset();
    }

    /**
     * Hosts a fresh ChatFragment in android.R.id.content; commitNow runs the transaction
     * synchronously so its views exist on return, and idling the main looper then runs work posted
     * while the fragment started.
     */
    private void open() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new ChatFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a package that has only a name, which is enough for the fragment's installed-app
     * checks to find it; it stays installed for the rest of the test.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Types the number as a user would, lets the 300 ms debounce pass, then taps "open". */
    private void typeAndOpen(String number) {
        // setText fires the text watcher at once, but the debounced work is held until the test
        // clock passes 300 ms.
        fragment.phoneNumberInput.setText(number);
        debounceClock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        // Idle after advancing so anything the debounce posts to the main thread, such as filling
        // the country picker, is applied before the click.
        shadowOf(Looper.getMainLooper()).idle();
        fragment.openInWhatsAppButton.performClick();
        // Idle again so what the click posts, such as a started activity or a shown dialog, is
        // visible to the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the oldest started intent not yet read, so each call consumes one; null means nothing
     * was started since the last call.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A new helper on each call, so assertions read what is stored in the table rather than the
     * fragment's own connection.
     */
    private SQLiteDatabase db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /**
     * Seeds one history row directly with a fixed country code and name; the has-message flag is
     * derived from the text, e.g. "-" gives "0" and "hi" gives "1", the same pairing the fragment
     * stores. Returns the new row id, or -1 if the insert fails.
     */
    private long insertRow(String formatted, String message, String date, String time, String number) {
        ContentValues values = new ContentValues();
        values.put("chat_country_code", "+91");
        values.put("chat_country_name", "India");
        values.put("chat_formatted_number", formatted);
        values.put("chat_has_message", message.equals("-") ? "0" : "1");
        values.put("chat_message", message);
        values.put("chat_date", date);
        values.put("chat_time", time);
        values.put("chat_open_in_whatsapp_number", number);
        return db().insert("chatConversationHistoryTable", null, values);
    }

    /**
     * RecyclerView only binds rows during layout, so the list is measured and laid out at a fixed
     * 1080 by 1920 before asking for a holder; a position that was not laid out yields null.
     */
    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = fragment.chatHistoryRecycler;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void emptyOrInvalidNumberShowsItsErrorAndStartsNothing() {
        open();
        install("com.whatsapp");
        // Blank input gets the empty-number error; the second, invalid number then gets its own
        // different error.
        typeAndOpen("   ");
        assertEquals(activity.getString(R.string.fragment_chats_empty_mobile_number_validation_text), fragment.phoneNumberInput.getError().toString());
        typeAndOpen("+9112");
        assertEquals(activity.getString(R.string.fragment_chats_mobile_number_validation_text), fragment.phoneNumberInput.getError().toString());
        // Neither attempt starts an activity or saves a row, so the empty-history text is still
        // shown.
        assertNull(nextStarted());
        assertEquals(View.VISIBLE, fragment.noChatsText.getVisibility());
    }

    @Test
    public void pastedPlusNumberWithWhatsAppOpensConversationAndSavesOneRow() {
        open();
        install("com.whatsapp");
        // The pasted spaces are ignored: the jid is the digits without the plus, plus the WhatsApp
        // address suffix.
        typeAndOpen("+91 98765 43210");

        // The debounced text set the picker's country from the "+91" prefix.
        assertEquals("+91", fragment.countryCodePicker.getSelectedCountryCodeWithPlus());
        // With only WhatsApp installed no chooser appears; the Conversation class is started
        // directly, and with no message typed the text extra carries the "-" placeholder.
        Intent intent = nextStarted();
        assertEquals("com.whatsapp", intent.getComponent().getPackageName());
        assertEquals("com.whatsapp.Conversation", intent.getComponent().getClassName());
        assertEquals("919876543210@s.whatsapp.net", intent.getStringExtra("jid"));
        assertEquals("-", intent.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(1, fragment.chatAdapter.getItemCount());
        assertEquals(View.VISIBLE, fragment.chatHistoryRecycler.getVisibility());
        // The history load closes the database it read.
        assertFalse(fragment.chatDatabase.isOpen());
        // The saved row mirrors that placeholder: flag "0", message "-", and the number as digits
        // without the plus.
        try (Cursor c = db().rawQuery("select chat_has_message, chat_message, chat_open_in_whatsapp_number from chatConversationHistoryTable", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("0", c.getString(0));
            assertEquals("-", c.getString(1));
            assertEquals("919876543210", c.getString(2));
        }
    }

    @Test
    public void aSharedNumberFillsTheFieldOnceAndIsCleared() {
        // A stored shared number is consumed once on start: the "tel:" prefix, spaces and dash are
        // dropped and the plus kept, giving +919876543210, and the key is then removed, so the
        // read falls back to its default.
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), AppStateCleaner.KEY, "tel: +91 98765-43210");
        open();
        assertEquals("+919876543210", fragment.phoneNumberInput.getText().toString());
        assertEquals("none", PreferenceStore.getString(RuntimeEnvironment.getApplication(), AppStateCleaner.KEY, "none"));
    }

    @Test
    public void bothAppsShowTheChooserAndBusinessOpensTheChat() {
        open();
        install("com.whatsapp");
        install("com.whatsapp.w4b");
        // With both apps installed nothing starts yet; the chooser offers WhatsApp and Business
        // and hides the web option.
        typeAndOpen("+919876543210");

        assertNull(nextStarted());
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.llChooseOptionWhatsApp).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.llChooseOptionWebWhatsApp).getVisibility());
        // Choosing Business dismisses the chooser, starts the chat with the w4b package set on the
        // intent, and still saves the chat once.
        chooser.findViewById(R.id.llChooseOptionWhatsAppBusiness).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(chooser.isShowing());
        Intent intent = nextStarted();
        assertEquals("com.whatsapp.w4b", intent.getPackage());
        assertEquals("919876543210@s.whatsapp.net", intent.getStringExtra("jid"));
        assertEquals(1, fragment.chatAdapter.getItemCount());
    }

    @Test
    public void noAppShowsTheNotInstalledDialogWhoseButtonClosesIt() {
        open();
        // No app installed: the not-installed dialog shows instead of an activity, its button only
        // dismisses it, and no history row is written.
        typeAndOpen("+919876543210");

        assertNull(nextStarted());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnAppNotInstalled).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, fragment.chatAdapter.getItemCount());
    }

    @Test
    public void switchOnOpensTheMessageScreenWithTheNumber() {
        open();
        install("com.whatsapp");
        // Tapping the include-message row toggles the switch; with it on, opening hands the
        // number, code, country name and formatted number to ChatsMessageActivity instead of
        // WhatsApp and saves nothing yet.
        activityView(R.id.llIncludeMessage).performClick();
        assertTrue(fragment.includeMessageSwitch.isChecked());
        typeAndOpen("+919876543210");

        Intent intent = nextStarted();
        assertEquals(ChatsMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("919876543210", intent.getStringExtra("openInWhatsAppNumber"));
        assertEquals("+91", intent.getStringExtra("selectedCountryCodeWithPlus"));
        assertEquals("India", intent.getStringExtra("selectedCountryName"));
        assertNotNull(intent.getStringExtra("selectedFullFormattedNumber"));
        assertEquals(0, fragment.chatAdapter.getItemCount());
    }

    /**
     * Looks up views under the fragment's own root view rather than the host activity.
     */
    private View activityView(int id) {
        return fragment.rootView.findViewById(id);
    }

    @Test
    public void chattingTwiceKeepsOneRowPerNumberAndTappingItResendsAndRenewsOnlyItsDateAndTime() {
        // Seeds a row for another number so the test can show that chatting only touches the
        // chatted number's row.
        install("com.whatsapp");
        insertRow("+1 202-555-0143", "hi", "01/01/2000", "10:15:00 AM", "12025550143");
        open();
        typeAndOpen("+91 98765 43210");
        // Discards the first WhatsApp start so the later nextStarted() returns the resend from the
        // history tap.
        nextStarted();
        // Builds the message screen with the extras the fragment would send, then sends a message,
        // which overwrites the row the first chat saved for this number.
        Intent start = new Intent(activity, ChatsMessageActivity.class)
                .putExtra("selectedCountryCodeWithPlus", "+91").putExtra("selectedCountryName", "India")
                .putExtra("selectedFullFormattedNumber", "+91 98765 43210").putExtra("openInWhatsAppNumber", "919876543210");
        ChatsMessageActivity message = Robolectric.buildActivity(ChatsMessageActivity.class, start).setup().get();
        message.messageField.setText("hello there");
        message.openInWhatsAppButton.performClick();
        // The later chat replaced the earlier row; the other number keeps its own. An old time
        // makes the tap's renewal visible.
        db().execSQL("update chatConversationHistoryTable set chat_time='09:15:00 AM' where chat_open_in_whatsapp_number='919876543210'");
        // A fresh fragment reloads history from the table: two rows, one per number.
        open();
        assertEquals(2, fragment.chatAdapter.getItemCount());

        // Row 0 holds the chatted number; its date line joins date and time with " at ".
        RecyclerView.ViewHolder holder = row(0);
        String id = fragment.chatItems.get(0).chatId;
        assertEquals("+91 98765 43210", ((TextView) holder.itemView.findViewById(R.id.tvChatMobileNumber)).getText().toString());
        assertEquals("hello there", ((TextView) holder.itemView.findViewById(R.id.tvChatMessage)).getText().toString());
        assertTrue(((TextView) holder.itemView.findViewById(R.id.tvChatDateTime)).getText().toString().contains(" at "));
        // Tapping the card resends the saved message to the same jid with no toast.
        holder.itemView.findViewById(R.id.cVChatConversationHistory).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = nextStarted();
        assertEquals("919876543210@s.whatsapp.net", intent.getStringExtra("jid"));
        assertEquals("hello there", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(ShadowToast.getLatestToast());
        // Columns are read by position in table order: id, code, name, formatted number, flag,
        // message, date, time; only date and time are renewed.
        try (Cursor c = db().rawQuery("select * from chatConversationHistoryTable where chat_open_in_whatsapp_number='919876543210'", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(id, c.getString(0));
            assertEquals("+91", c.getString(1));
            assertEquals("India", c.getString(2));
            assertEquals("+91 98765 43210", c.getString(3));
            assertEquals("1", c.getString(4));
            assertEquals("hello there", c.getString(5));
            assertEquals(AppUtils.currentDate(), c.getString(6));
            // The time only has to differ from the planted value, since the clock reading at
            // renewal is not fixed.
            assertFalse("09:15:00 AM".equals(c.getString(7)));
        }
        // Renewal updates the row in place rather than adding a row.
        assertEquals(2, fragment.chatAdapter.getItemCount());
    }

    @Test
    public void removeAsksThenDeletesThatRowAndClearAllEmptiesTheList() {
        insertRow("+91 98765 43210", "-", "01/02/2023", "09:15:00 AM", "919876543210");
        insertRow("+1 202-555-0143", "hi", "02/02/2023", "10:15:00 AM", "12025550143");
        insertRow("+44 7700 900123", "yo", "03/02/2023", "11:15:00 AM", "447700900123");
        open();
        assertEquals(3, fragment.chatAdapter.getItemCount());

        // The remove icon asks first; the negative button closes the dialog and keeps all three
        // rows.
        row(0).itemView.findViewById(R.id.ivRemoveChatConversationHistory).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogNegative).performClick();
        assertEquals(3, fragment.chatAdapter.getItemCount());
        // Taken before confirming so the test can check that exactly this row left the list.
        String removed = fragment.chatItems.get(0).chatId;
        row(0).itemView.findViewById(R.id.ivRemoveChatConversationHistory).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
        assertEquals(2, fragment.chatAdapter.getItemCount());
        for (model.ChatHistoryItem item : fragment.chatItems) {
            assertFalse(removed.equals(item.chatId));
        }

        // Clear-all empties both the table and the list and swaps the list for the empty text.
        activityView(R.id.tvClearChatsHistory).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
        assertEquals(0, fragment.chatAdapter.getItemCount());
        assertEquals(View.GONE, fragment.chatHistoryRecycler.getVisibility());
        assertEquals(View.VISIBLE, fragment.noChatsText.getVisibility());
        try (Cursor c = db().rawQuery("select * from chatConversationHistoryTable", null)) {
            assertEquals(0, c.getCount());
        }
    }
}
