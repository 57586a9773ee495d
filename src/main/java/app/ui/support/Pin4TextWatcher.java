/*
 * Gives the fourth PIN field a PinFieldWatcher whose step hides the soft keyboard through AppUtils
 * once a digit is typed, rather than moving focus.
 */
package app.ui.support;

import com.lorverio.whatsus.views.activities.SetPinLockActivity;

import app.ui2.AppUtils;

/**
 * The last PIN field of the set-up screen: once it holds its digit the PIN is complete, so the
 * keyboard is hidden and the submit button is left to tap.
 */
public class Pin4TextWatcher extends PinFieldWatcher {
    public Pin4TextWatcher(SetPinLockActivity activity) {
        super(() -> AppUtils.hideKeyboard(activity));
    }
}
