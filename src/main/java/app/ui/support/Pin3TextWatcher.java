/*
 * Gives the third PIN field a PinFieldWatcher whose step moves focus to pin4Input once a digit is
 * typed.
 */
package app.ui.support;

import com.lorverio.whatsus.views.activities.SetPinLockActivity;

/**
 * PIN field 3 of the set-up screen: once it holds its digit, focus moves on to field 4.
 */
public class Pin3TextWatcher extends PinFieldWatcher {
    public Pin3TextWatcher(SetPinLockActivity activity) {
        super(() -> activity.pin4Input.requestFocus());
    }
}
