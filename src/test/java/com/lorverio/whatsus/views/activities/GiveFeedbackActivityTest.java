/*
 * Tests the feedback form. Fields are validated in order, and a valid form sends an `ACTION_SEND`
 * pinned to the Gmail package. `open` turns on activity checking, so that send fails unless a
 * matching activity is registered. `fill` enters every field and presses save, and `error` reads a
 * field's error as a string or null.
 */
package com.lorverio.whatsus.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.lorverio.whatsus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiveFeedbackActivityTest {
    /**
     * A new screen is built before each test, so field errors and toasts do not carry over between
     * tests.
     */
    private GiveFeedbackActivity activity;

    @Before
    public void open() {
        // A pinned package that no activity answers throws, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = Robolectric.buildActivity(GiveFeedbackActivity.class).setup().get();
    }

    private void fill(String name, String number, String message) {
        activity.etName.setText(name);
        // The country is set before the number, so the number is read and formatted as a US
        // number.
        activity.ccp.setCountryForNameCode("US");
        activity.etMobileNumber.setText(number);
        activity.etMessage.setText(message);
        activity.findViewById(R.id.tvSaveGiveFeedback).performClick();
    }

    private String error(EditText field) {
        // `getError` returns null when no error is set, so this avoids calling `toString` on null.
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void refusesEmptyNameThenBadNumberThenEmptyMessage() {
        // Validation stops at the first bad field: the blank name gets an error, and the number,
        // though too short, gets none.
        fill("  ", "12", "");
        assertEquals(activity.getString(R.string.app_feedback_empty_name_validation_text), error(activity.etName));
        assertNull(error(activity.etMobileNumber));
        // A valid name clears its error, and the short number is then reported.
        fill("Ann", "12", "");
        assertNull(error(activity.etName));
        assertEquals(activity.getString(R.string.app_feedback_mobile_number_validation_text), error(activity.etMobileNumber));
        // A valid number clears its error. A message of only a space counts as empty.
        fill("Ann", "2015550123", " ");
        assertNull(error(activity.etMobileNumber));
        assertEquals(activity.getString(R.string.app_feedback_empty_message_validation_text), error(activity.etMessage));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void validFormStartsTheGmailSend() throws Exception {
        // Registers a Gmail compose activity with a filter for `ACTION_SEND` text/plain, so the
        // pinned send resolves while activity checking is on.
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(gmail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(gmail, filter);
        activity.ratingBar.setRating(4);

        fill("Ann", "2015550123", "Nice app");

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("com.google.android.gm", send.getPackage());
        // The subject is fixed text that includes the version string.
        assertEquals("WhatsUs App For Android v1.8.3", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        // The body is labelled lines separated by blank lines. The number is formatted with its
        // country code (+1 201-555-0123), and a rating of 4 prints as "4.0".
        assertTrue(body, body.startsWith("Name : Ann\n\nContact Number : +1 201-555-0123\n\nMessage : Nice app\n\nRating : 4.0\n\n"));
        assertEquals(activity.getString(R.string.app_feedback_thanks_for_feedback_text), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutGmailShowsNotAvailableAndKeepsTheForm() {
        // With no Gmail activity registered, the start throws. The screen shows the "not
        // available" toast, stays open and keeps the typed message.
        fill("Ann", "2015550123", "Nice app");
        assertEquals(activity.getString(R.string.app_not_not_available_to_handle_request_text), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("Nice app", activity.etMessage.getText().toString());
    }
}
