package app.ui.support;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorverio.whatsus.views.activities.SetPinLockActivity;

import app.ui2.AppUtils;

/**
 * The last PIN field of the set-up screen: once it holds its digit the PIN is complete, so the
 * keyboard is hidden and the submit button is left to tap.
 */
public class Pin4TextWatcher implements TextWatcher {
    public final SetPinLockActivity activity;

    public Pin4TextWatcher(SetPinLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 1) {
            AppUtils.hideKeyboard(activity);
        }
    }
}
