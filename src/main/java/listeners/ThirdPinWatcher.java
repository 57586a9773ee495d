package listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorverio.whatsus.views.activities.CheckAppLockActivity;

/**
 * PIN field 3 of the lock screen: once it holds its digit, focus moves on to field 4.
 */
public class ThirdPinWatcher implements TextWatcher {
    public final CheckAppLockActivity activity;

    public ThirdPinWatcher(CheckAppLockActivity activity) {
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
            activity.pinField4.requestFocus();
        }
    }
}
