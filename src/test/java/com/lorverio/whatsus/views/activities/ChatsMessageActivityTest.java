/*
 * Tests that the chat message screen refuses a blank message and, for a valid one, starts the
 * chat, records it in `DatabaseHelper`'s history table, and closes on cancel. The start intent
 * carries the country code, name, formatted number and the digits-only number used to build the
 * chat target.
 */
package com.lorverio.whatsus.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.lorverio.whatsus.R;

import database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatsMessageActivityTest {

    @Test
    public void sendRequiresAMessageThenOpensTheChatWithItAndSavesIt() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        // Registering the WhatsApp package makes it appear installed, which the send path is
        // expected to need.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChatsMessageActivity.class)
                .putExtra("selectedCountryCodeWithPlus", "+91")
                .putExtra("selectedCountryName", "India")
                .putExtra("selectedFullFormattedNumber", "+91 98765 43210")
                .putExtra("openInWhatsAppNumber", "919876543210");
        ChatsMessageActivity activity = Robolectric.buildActivity(ChatsMessageActivity.class, start).setup().get();

        // Whitespace-only text counts as empty. It sets the field error, and nothing starts.
        activity.messageField.setText("   ");
        activity.openInWhatsAppButton.performClick();
        assertEquals(activity.getString(R.string.fragment_chats_message_empty_message_validation_text), activity.messageField.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.messageField.setText("  see you at 5 ");
        activity.openInWhatsAppButton.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // The jid is the digits-only number followed by "@s.whatsapp.net". The message is trimmed:
        // "  see you at 5 " becomes "see you at 5".
        assertEquals("919876543210@s.whatsapp.net", chat.getStringExtra("jid"));
        assertEquals("see you at 5", chat.getStringExtra(Intent.EXTRA_TEXT));
        try (Cursor c = new DatabaseHelper(activity).getReadableDatabase().rawQuery(
                "select chat_country_code, chat_formatted_number, chat_has_message, chat_message, chat_open_in_whatsapp_number from chatConversationHistoryTable", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("+91", c.getString(0));
            assertEquals("+91 98765 43210", c.getString(1));
            assertEquals("1", c.getString(2));
            assertEquals("see you at 5", c.getString(3));
            assertEquals("919876543210", c.getString(4));
        }

        activity.cancelButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
