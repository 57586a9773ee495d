/*
 * Gives the second PIN field a PinFieldWatcher whose step moves focus to pin3Input once a digit is
 * typed.
 */
package app.ui.support;

import com.lorverio.whatsus.views.activities.SetPinLockActivity;

/**
 * PIN field 2 of the set-up screen: once it holds its digit, focus moves on to field 3.
 */
public class Pin2TextWatcher extends PinFieldWatcher {
    public Pin2TextWatcher(SetPinLockActivity activity) {
        super(() -> activity.pin3Input.requestFocus());
    }
}
