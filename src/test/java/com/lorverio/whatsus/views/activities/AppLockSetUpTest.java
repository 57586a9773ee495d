/*
 * Tests setting each lock type the way a user does. PIN, password and pattern all use two
 * instances of one activity: the first passes the entry in an extra ("ConfirmPin",
 * "ConfirmPassword" or "ConfirmPattern"), and the second compares and stores it through
 * `SyncManager`. `draw` is also used by `AppLockUnlockTest`. Biometric setup is tested by calling
 * `SetBiometricAppLockCallback` directly rather than through a prompt.
 */
package com.lorverio.whatsus.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.biometric.BiometricPrompt;

import com.lorverio.whatsus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.lock.SyncManager;

/** Setting a PIN, password, pattern or biometric lock, each as a new user does it. */
@RunWith(RobolectricTestRunner.class)
public class AppLockSetUpTest {

    @Before
    public void noLock() {
        // Each test starts with no lock, so lock type "0" can be asserted until the confirming
        // step succeeds.
        SyncManager.clearAppLock();
    }

    /** Draws the given dots (0..8, row by row) on a pattern view with touch events. */
    static void draw(View view, int... dots) {
        // A view that was never laid out has width 0, which would put every touch at (0,0). A
        // 270×270 layout gives each dot a 90-pixel cell.
        if (view.getWidth() == 0) {
            view.layout(0, 0, 270, 270);
        }
        // The loop runs `dots.length + 1` times. It sends DOWN on the first dot, MOVE for each
        // later dot, then UP repeating the last dot, whose index is clamped by `Math.min`. For
        // 0,3,6,7 that is DOWN(0), MOVE(3), MOVE(6), MOVE(7), UP(7). An empty `dots` array throws.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            // Dot 7 is in column 1, row 2. On a 270 view that gives x = 270 × 1.5 / 3 = 135 and y
            // = 270 × 2.5 / 3 = 225, the centre of its cell.
            float x = view.getWidth() * (dot % 3 + 0.5f) / 3, y = view.getHeight() * (dot / 3 + 0.5f) / 3;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }

    static void enterPin(SetPinLockActivity activity, String pin) {
        // Each field takes one digit, and `pin` needs at least four characters. The fields are
        // filled in order, as typing a digit moves focus on to the next one.
        activity.pin1Input.setText(pin.substring(0, 1));
        activity.pin2Input.setText(pin.substring(1, 2));
        activity.pin3Input.setText(pin.substring(2, 3));
        activity.pin4Input.setText(pin.substring(3, 4));
    }

    @Test
    public void pinIsSetInTwoStepsAndAMismatchIsRefused() {
        SetPinLockActivity first = Robolectric.setupActivity(SetPinLockActivity.class);
        enterPin(first, "1234");
        first.submitButton.performClick();
        // The first screen starts a confirming instance with the PIN in "ConfirmPin", then
        // finishes.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals("1234", next.getStringExtra("ConfirmPin"));
        assertTrue(first.isFinishing());

        SetPinLockActivity confirm = Robolectric.buildActivity(SetPinLockActivity.class, next).setup().get();
        // A mismatch shows a toast, clears the fields and keeps the screen open without storing
        // anything.
        enterPin(confirm, "1243");
        confirm.submitButton.performClick();
        assertEquals(confirm.getString(R.string.set_pin_lock_input_confirmation_error_toast_message_text), ShadowToast.getTextOfLatestToast());
        assertEquals("", confirm.pin1Input.getText().toString());
        assertFalse(confirm.isFinishing());
        assertEquals("0", SyncManager.getLockType());

        // The same confirming instance accepts a retry. A match stores type "1" with the PIN and
        // finishes.
        enterPin(confirm, "1234");
        confirm.submitButton.performClick();
        assertEquals("1", SyncManager.getLockType());
        assertEquals("1234", SyncManager.getPin());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void pinFieldsMoveFocusAndSubmitNeedsEveryDigit() {
        SetPinLockActivity activity = Robolectric.setupActivity(SetPinLockActivity.class);
        activity.pin1Input.requestFocus();
        // Typing a digit moves focus to the next field, and DEL in the empty second field moves it
        // back.
        activity.pin1Input.setText("1");
        assertTrue(activity.pin2Input.isFocused());
        activity.pin2Input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(activity.pin1Input.isFocused());

        // Submitting with empty fields shows the "all fields required" text and neither starts nor
        // finishes anything.
        activity.submitButton.performClick();
        assertEquals(View.VISIBLE, activity.allFieldsRequiredText.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void passwordNeedsEightCharactersAndIsSetInTwoSteps() {
        SetPasswordLockActivity first = Robolectric.setupActivity(SetPasswordLockActivity.class);
        // Empty input gets one error. "  short  " trims to 5 characters, which is under eight, and
        // gets the "invalid" error instead.
        first.submitButton.performClick();
        assertEquals(first.getString(R.string.set_password_lock_input_error_message_text), first.passwordInput.getError().toString());
        first.passwordInput.setText("  short  ");
        first.submitButton.performClick();
        assertEquals(first.getString(R.string.set_password_lock_input_invalid_error_message_text), first.passwordInput.getError().toString());
        assertNull(shadowOf(first).getNextStartedActivity());

        // The password is trimmed before it is passed on: " secret123 " becomes "secret123", which
        // is nine characters.
        first.passwordInput.setText(" secret123 ");
        first.submitButton.performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals("secret123", next.getStringExtra("ConfirmPassword"));

        SetPasswordLockActivity confirm = Robolectric.buildActivity(SetPasswordLockActivity.class, next).setup().get();
        confirm.passwordInput.setText("secret124");
        confirm.submitButton.performClick();
        assertEquals(confirm.getString(R.string.set_password_lock_input_confirmation_error_toast_message_text), ShadowToast.getTextOfLatestToast());
        assertEquals("0", SyncManager.getLockType());
        confirm.passwordInput.setText("secret123");
        confirm.submitButton.performClick();
        assertEquals("3", SyncManager.getLockType());
        assertEquals("secret123", SyncManager.getPin());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void patternDrawnOnTheViewIsSetInTwoSteps() {
        SetPatternLockActivity first = Robolectric.setupActivity(SetPatternLockActivity.class);
        // Submit stays hidden until a pattern has been drawn.
        assertEquals(View.GONE, first.submitButton.getVisibility());
        draw(first.patternView, 0, 3, 6, 7);
        assertEquals(View.VISIBLE, first.submitButton.getVisibility());
        first.submitButton.performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        // The pattern is passed as its dot indices joined in order: 0,3,6,7 gives "0367".
        assertEquals("0367", next.getStringExtra("ConfirmPattern"));

        SetPatternLockActivity confirm = Robolectric.buildActivity(SetPatternLockActivity.class, next).setup().get();
        draw(confirm.patternView, 0, 1, 2);
        confirm.submitButton.performClick();
        assertEquals(confirm.getString(R.string.set_pattern_lock_input_confirmation_error_toast_message_text), ShadowToast.getTextOfLatestToast());
        // A mismatched pattern hides submit again until a new pattern is drawn.
        assertEquals(View.GONE, confirm.submitButton.getVisibility());
        assertEquals("0", SyncManager.getLockType());
        draw(confirm.patternView, 0, 3, 6, 7);
        confirm.submitButton.performClick();
        // A matching pattern stores type "2", with the dot string as the secret.
        assertEquals("2", SyncManager.getLockType());
        assertEquals("0367", SyncManager.getPin());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void biometricSuccessStoresTypeFourAndClosesAfterHalfASecond() {
        SetBiometricAppLockActivity activity = Robolectric.setupActivity(SetBiometricAppLockActivity.class);
        // The callback is called directly with a null result, so no prompt is involved.
        new SetBiometricAppLockCallback(activity).onAuthenticationSucceeded(null);
        assertEquals(View.VISIBLE, activity.successLayout.getVisibility());
        assertEquals(View.GONE, activity.authLayout.getVisibility());
        assertEquals("4", SyncManager.getLockType());
        assertEquals(activity.getString(R.string.set_biometrics_success_message_text), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The screen closes through a 500 ms delayed post, which is why it is not finishing right
        // after success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void biometricErrorsShowTheirTextTimeoutPromptsAgainCancelGoesBack() {
        SetBiometricAppLockActivity activity = Robolectric.setupActivity(SetBiometricAppLockActivity.class);
        SetBiometricAppLockCallback callback = new SetBiometricAppLockCallback(activity);
        callback.onAuthenticationError(BiometricPrompt.ERROR_TIMEOUT, "timeout");
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
        assertEquals(activity.getString(R.string.biometrics_time_out_error_text), activity.errorText.getText().toString());
        // After a timeout error, advancing 30 seconds brings back the auth layout and hides the
        // error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, activity.authLayout.getVisibility());
        assertEquals(View.GONE, activity.errorLayout.getVisibility());

        // A user cancel finishes the screen without storing a lock.
        callback.onAuthenticationError(BiometricPrompt.ERROR_USER_CANCELED, "cancel");
        assertTrue(activity.isFinishing());
        assertEquals("0", SyncManager.getLockType());
    }
}
