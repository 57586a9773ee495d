package app.ui.support;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorverio.whatsus.views.activities.SetPinLockActivity;

/**
 * PIN field 3 of the set-up screen: once it holds its digit, focus moves on to field 4.
 */
public class Pin3TextWatcher implements TextWatcher {
    public final SetPinLockActivity activity;

    public Pin3TextWatcher(SetPinLockActivity activity) {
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
            activity.pin4Input.requestFocus();
        }
    }
}
