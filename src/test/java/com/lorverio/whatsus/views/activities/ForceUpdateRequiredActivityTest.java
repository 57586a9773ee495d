/*
 * Tests the forced-update screen. The "isOnGooglePlay" extra picks both the main button's label
 * and what it does. `open` builds the screen with a fixed update address and title.
 */
package com.lorverio.whatsus.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;


import com.lorverio.whatsus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateRequiredActivityTest {
    /**
     * The shared application context is used both to build the intents and to read the expected
     * strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private ForceUpdateRequiredActivity open(boolean onGooglePlay) {
        Intent intent = new Intent(context, ForceUpdateRequiredActivity.class)
                .putExtra("updateUrl", "https://example.com/app")
                .putExtra("updateTitle", "Update needed")
                .putExtra("isOnGooglePlay", onGooglePlay);
        return Robolectric.buildActivity(ForceUpdateRequiredActivity.class, intent).setup().get();
    }

    @Test
    public void mainButtonOpensTheStoreOnlyOnGooglePlay() {
        // On Google Play, the main button reads "update now" and starts `ACTION_VIEW` on the
        // update address from the extra.
        ForceUpdateRequiredActivity screen = open(true);
        assertEquals(context.getString(R.string.force_update_update_now_button_text), screen.actionButton.getText().toString());
        screen.actionButton.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/app", view.getDataString());

        // Off Google Play, the same button reads "OK, got it", starts nothing and only finishes
        // the screen.
        screen = open(false);
        assertEquals(context.getString(R.string.force_update_ok_got_it_text), screen.actionButton.getText().toString());
        screen.actionButton.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noThanksCloses() {
        ForceUpdateRequiredActivity screen = open(true);
        // "No thanks" finishes without starting anything, in the Google Play case.
        screen.noThanksButton.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
