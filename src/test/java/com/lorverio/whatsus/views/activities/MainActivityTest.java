/*
 * Drives MainActivity under Robolectric to check its tab navigation, exit dialog, handling of
 * shared text and contact cards, forced-update redirect, review prompt and update-listener
 * lifetime. Each test builds a fresh activity through launch, which runs the whole start-up
 * lifecycle and drains the main looper, so fragment commits have landed before shown reads the
 * frame container. Setup routes RxJava's computation scheduler to a TestScheduler, so the chat
 * tab's debounce fires only when share moves that clock forward by hand. Teardown resets the
 * RxJava hooks and empties the remote config defaults, so a forced-update setting cannot carry
 * into the next test.
 */
package com.lorverio.whatsus.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorverio.whatsus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.chat.ChatFragment;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import app.chat.GenerateLinkFragment;
import app.chat.SettingsFragment;
import app.chat.TemplateFragment;
import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Virtual clock that takes the place of the computation scheduler. It never advances by
     * itself, so a timed operator on that scheduler waits until a test calls advanceTimeBy.
     */
    private final TestScheduler debounceClock = new TestScheduler();
    /**
     * Controller of the most recent launch, which the listener test uses to drive pause, resume
     * and destroy. Every launch overwrites it, and earlier activities are not destroyed.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void useTestClockForDebounce() {
        // Installed before any activity starts, so an operator that picks up the computation
        // scheduler during onCreate already gets the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> debounceClock);
    }

    @After
    public void resetRemoteConfig() {
        RxJavaPlugins.reset();
        // An empty defaults map undoes the forced-update values one test sets. Without this, later
        // launches could open the update screen instead of the main one.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<>());
    }

    private MainActivity launch(Intent intent) {
        // setClass changes the caller's intent in place before setup runs create, start and
        // resume.
        controller = Robolectric.buildActivity(MainActivity.class, intent.setClass(context, MainActivity.class)).setup();
        // Idling runs work the activity posted during start-up, such as fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Fragment shown(MainActivity activity) {
        // Menu clicks commit fragment changes asynchronously. Without this idle, findFragmentById
        // could still return the previous tab's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Puts the value under a Uri extra for contact cards sent through EXTRA_STREAM, or under a
     * String extra for EXTRA_TEXT. The cast throws ClassCastException if the activity opens on a
     * tab other than chat.
     */
    private ChatFragment share(String type, String extra, Object value) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type);
        if (value instanceof Uri) {
            intent.putExtra(extra, (Uri) value);
        } else {
            intent.putExtra(extra, (String) value);
        }
        ChatFragment chat = (ChatFragment) shown(launch(intent));
        // The chat tab hands a typed number to its country picker after a 300 ms pause.
        debounceClock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        // A second idle lets anything the debounce posts back to the main thread reach the views
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    @Test
    public void opensOnChatAndEachMenuItemShowsItsFragment() {
        MainActivity activity = launch(new Intent());
        assertTrue(shown(activity) instanceof ChatFragment);
        activity.findViewById(R.id.navigation_template).performClick();
        assertTrue(shown(activity) instanceof TemplateFragment);
        activity.findViewById(R.id.navigation_links).performClick();
        assertTrue(shown(activity) instanceof GenerateLinkFragment);
        activity.findViewById(R.id.navigation_settings).performClick();
        assertTrue(shown(activity) instanceof SettingsFragment);
        activity.findViewById(R.id.navigation_chat).performClick();
        assertTrue(shown(activity) instanceof ChatFragment);

        assertTrue(shown(launch(new Intent().putExtra("status", 3))) instanceof SettingsFragment);
        assertTrue(shown(launch(new Intent().putExtra("status", 7))) instanceof ChatFragment);
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity activity = launch(new Intent());
        activity.onBackPressed();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exit_dialog_title_text),
                ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());
        dialog.findViewById(R.id.btnDialogNegative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Read again after the second back press, so the click goes to the newly shown dialog and
        // not to the one already dismissed.
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnDialogPositive).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedTextOrContactFillsTheChatNumber() throws Exception {
        // The picker takes the country code, the field keeps the rest.
        ChatFragment chat = share("text/plain", Intent.EXTRA_TEXT, "Call \"+919876543210\" now");
        assertEquals("9876543210", chat.phoneNumberInput.getText().toString());
        assertEquals("+919876543210", chat.countryCodePicker.getFullNumberWithPlus());
        // The text is cleared once the chat tab has read it.
        assertNull(PreferenceStore.getString(context, "handle_send_data_intent_telephone_number", null));

        // The card has two TEL lines. The expected +15550100199 is the first one, which is also
        // the CELL one, with its spaces and dashes removed.
        File card = new File(context.getCacheDir(), "contact.vcf");
        try (FileWriter writer = new FileWriter(card)) {
            writer.write("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann Lee\r\nTEL;TYPE=CELL:+1 555-010-0199\r\n"
                    + "TEL;TYPE=HOME:+1 555-010-0200\r\nEND:VCARD\r\n");
        }
        assertEquals("+15550100199", share("text/x-vcard", Intent.EXTRA_STREAM, Uri.fromFile(card)).countryCodePicker.getFullNumberWithPlus());

        // Several quoted parts: the last one is kept; unquoted text is taken whole.
        assertEquals("+15550100188", share("text/plain", Intent.EXTRA_TEXT, "call \"111 abc\" or \"+15550100188\"").countryCodePicker.getFullNumberWithPlus());
        // Text without quotes, "+1 555 010 0177", has its spaces dropped to give +15550100177.
        assertEquals("+15550100177", share("text/plain", Intent.EXTRA_TEXT, "+1 555 010 0177").countryCodePicker.getFullNumberWithPlus());
    }

    @Test
    public void sharesWithoutANumberShowTheErrorToast() throws Exception {
        String error = context.getString(R.string.common_something_went_wrong);
        assertEquals("", share("text/plain", Intent.EXTRA_TEXT, "see you \"tomorrow\"").phoneNumberInput.getText().toString());
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        // Clearing the toast record makes sure the second check sees a toast from the card share
        // and not the one left from the text share.
        ShadowToast.reset();
        File card = new File(context.getCacheDir(), "no-tel.vcf");
        try (FileWriter writer = new FileWriter(card)) {
            writer.write("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann Lee\r\nEND:VCARD\r\n");
        }
        assertEquals("", share("text/x-vcard", Intent.EXTRA_STREAM, Uri.fromFile(card)).phoneNumberInput.getText().toString());
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateOpensOnlyForAnotherVersion() {
        Map<String, Object> config = new HashMap<>();
        config.put("force_update_required", true);
        config.put("force_update_current_version", "1.9.0");
        config.put("force_update_title", "<b>Update needed</b>");
        config.put("force_update_message", "Version <i>1.9.0</i> is out");
        config.put("force_update_store_url", "https://example.com/app");
        config.put("is_on_google_play", true);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        MainActivity activity = launch(new Intent());
        // getNextStartedActivity takes the intent off the queue, so an empty queue later returns
        // null.
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForceUpdateRequiredActivity.class.getName(), update.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The captured intent is fed into the update screen to check that it carries the
        // configured texts.
        ForceUpdateRequiredActivity screen = Robolectric.buildActivity(ForceUpdateRequiredActivity.class, update).setup().get();
        assertEquals("Update needed", screen.titleView.getText().toString());
        assertEquals("Version 1.9.0 is out", screen.messageView.getText().toString());

        // The installed versionName is 1.8.3: the same version keeps the main screen.
        config.put("force_update_current_version", "1.8.3");
        // The same map is reused with only the version changed, and setting the defaults again
        // replaces the earlier set.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        activity = launch(new Intent());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reviewIsAskedOnEveryTenthLaunch() {
        int[] counts = {10, 14, 20};
        boolean[] asked = {true, false, true};
        for (int i = 0; i < counts.length; i++) {
            PreferenceStore.getPreferences(context).edit().putInt("app_usage_count", counts[i]).commit();
            // Clearing the log before each launch keeps one iteration's review request from being
            // counted in the next.
            ShadowLog.clear();
            launch(new Intent());
            boolean requested = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
                requested |= item.msg.contains("requestInAppReview");
            }
            assertEquals("count " + counts[i], asked[i], requested);
        }
    }

    @Test
    public void updateCheckRegistersAndUnregistersItsListener() {
        ShadowLog.clear();
        launch(new Intent());
        assertEquals(1, playCoreLogs("registerListener"));
        // A second resume swaps the listener: the first is unregistered before the next.
        controller.pause().resume();
        assertEquals(2, playCoreLogs("registerListener"));
        assertEquals(1, playCoreLogs("unregisterListener"));
        controller.pause().stop().destroy();
        assertEquals(2, playCoreLogs("unregisterListener"));
    }

    // The app-update library logs each listener it registers or unregisters.
    private static int playCoreLogs(String call) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
            if (item.msg.endsWith(" " + call)) {
                count++;
            }
        }
        return count;
    }
}
