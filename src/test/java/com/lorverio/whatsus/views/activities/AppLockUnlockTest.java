/*
 * Tests `CheckAppLockActivity` unlocking with each stored lock type, and the data reset from that
 * screen. Each test stores a type and secret through `SyncManager`, sets up the screen, feeds
 * input, then reads the application's start queue through `nextStarted`. `nextStart` recreates a
 * launch past the welcome slides. `AppLockSelectTest` also uses it.
 */
package com.lorverio.whatsus.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.biometric.BiometricPrompt;

import com.lorverio.whatsus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.lock.SyncManager;
import app.prefs.PreferenceStore;

/** Unlocking with each lock type, and the reset from the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class AppLockUnlockTest {

    static Intent nextStarted() {
        // Idling first lets delayed or posted starts land. The queue belongs to the application,
        // so starts from any activity are seen, and each one is removed once read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertOpensMain(CheckAppLockActivity activity) {
        Intent next = nextStarted();
        // An unlock counts as done only when `MainActivity` is started and the lock screen
        // finishes.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    static void typePin(CheckAppLockActivity activity, String pin) {
        // Each field takes one digit, and `pin` needs at least four characters. Filling the last
        // field triggers the check.
        activity.pinField1.setText(pin.substring(0, 1));
        activity.pinField2.setText(pin.substring(1, 2));
        activity.pinField3.setText(pin.substring(2, 3));
        activity.pinField4.setText(pin.substring(3, 4));
    }

    /** A new start of the app once the welcome slides were seen: the screen it goes on to. */
    static Intent nextStart() {
        // Marking the slides as seen makes `WelcomeActivity` forward at once, so the intent
        // returned is its next screen.
        PreferenceStore.get(RuntimeEnvironment.getApplication()).edit().putBoolean("is_slider_shown", true).apply();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return nextStarted();
    }

    @Test
    public void pinIsAskedOnTheNextStartWrongShowsTheErrorRightOpensMainOnce() {
        SyncManager.saveAppLock("1", "1234");
        Intent start = nextStart();
        assertEquals(CheckAppLockActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<CheckAppLockActivity> controller = Robolectric.buildActivity(CheckAppLockActivity.class, start).setup();
        // Coming back to the screen (e.g. after the display was off) must not double its listeners.
        controller.pause().resume();
        CheckAppLockActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.layoutPin.getVisibility());
        assertEquals(View.GONE, activity.layoutPassword.getVisibility());

        // A wrong PIN shows the error text and clears the last field, and nothing opens.
        typePin(activity, "1111");
        assertEquals(View.VISIBLE, activity.pinAuthenticationError.getVisibility());
        assertEquals(activity.getString(R.string.check_whats_us_lock_authentication_pin_lock_wrong_pin_error_message_text), activity.pinAuthenticationError.getText().toString());
        assertEquals("", activity.pinField4.getText().toString());
        assertNull(nextStarted());

        typePin(activity, "1234");
        assertOpensMain(activity);
        assertNull(nextStarted());
    }

    @Test
    public void passwordOpensMainOnlyWhenItMatches() {
        SyncManager.saveAppLock("3", "secret123");
        CheckAppLockActivity activity = Robolectric.setupActivity(CheckAppLockActivity.class);
        assertEquals(View.VISIBLE, activity.layoutPassword.getVisibility());
        // The password is checked as the text changes, with no submit. The prefix "secret12" must
        // not unlock.
        activity.passwordField.setText("secret12");
        assertNull(nextStarted());
        activity.passwordField.setText("secret123");
        assertOpensMain(activity);
    }

    @Test
    public void patternWrongShowsTheErrorAndRightOpensMain() {
        SyncManager.saveAppLock("2", "0367");
        CheckAppLockActivity activity = Robolectric.setupActivity(CheckAppLockActivity.class);
        assertEquals(View.VISIBLE, activity.layoutPattern.getVisibility());
        // A wrong pattern, 0,1,2, shows the pattern error. The stored pattern 0,3,6,7 unlocks.
        AppLockSetUpTest.draw(activity.patternView, 0, 1, 2);
        assertEquals(View.VISIBLE, activity.patternAuthenticationError.getVisibility());
        assertNull(nextStarted());
        AppLockSetUpTest.draw(activity.patternView, 0, 3, 6, 7);
        assertOpensMain(activity);
    }

    @Test
    public void biometricCancelOrNegativeButtonShowsItsMessageAndSuccessOnThePromptShownAgainOpensMain() {
        // Each row pairs a `BiometricPrompt` error code with the string resource the screen must
        // show for it.
        int[][] errors = {{BiometricPrompt.ERROR_USER_CANCELED, R.string.biometrics_user_cancelled_error_text},
                {BiometricPrompt.ERROR_NEGATIVE_BUTTON, R.string.biometrics_negative_button_error_text}};
        for (int[] error : errors) {
            // Type "4" is stored with an empty secret. It is saved again on each pass, and a new
            // screen is set up.
            SyncManager.saveAppLock("4", "");
            CheckAppLockActivity activity = Robolectric.setupActivity(CheckAppLockActivity.class);
            // Idling lets the prompt posted during setup be shown, so the shadow has a current
            // session to answer.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, activity.layoutBiometrics.getVisibility());

            // The shadow delivers the error to the prompt now shown. The screen shows the mapped
            // text and stays open.
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(error[0], "closed");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(error[1]), activity.biometricsAuthenticationError.getText().toString());
            assertFalse(activity.isFinishing());

            // Success on the prompt that is shown again shows the success layout. `MainActivity`
            // opens only after a further 500 ms.
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, activity.layoutBiometricsAuthenticationSuccess.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertOpensMain(activity);
        }
    }

    @Test
    public void resetAppDataClearsTheLockAndTheScreenThenOpensMain() {
        SyncManager.saveAppLock("1", "1234");
        CheckAppLockActivity activity = Robolectric.buildActivity(CheckAppLockActivity.class).setup().get();
        // Reset needs the dialog's positive button. After that, the lock type is "0".
        activity.findViewById(R.id.tvResetAppData).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
        assertEquals("0", SyncManager.getLockType());
        // The recreated screen finds no lock and goes on; so does the next start.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextStart().getComponent().getClassName());
    }
}
