/*
 * Gives the first PIN field a PinFieldWatcher whose step moves focus to pin2Input once a digit is
 * typed.
 */
package app.ui.support;

import com.lorverio.whatsus.views.activities.SetPinLockActivity;

/**
 * PIN field 1 of the set-up screen: once it holds its digit, focus moves on to field 2.
 */
public class Pin1TextWatcher extends PinFieldWatcher {
    public Pin1TextWatcher(SetPinLockActivity activity) {
        super(() -> activity.pin2Input.requestFocus());
    }
}
