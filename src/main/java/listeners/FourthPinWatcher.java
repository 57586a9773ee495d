package listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorverio.whatsus.views.activities.CheckAppLockActivity;

/**
 * The last PIN field of the lock screen: once it holds its digit the whole PIN is checked.
 */
public class FourthPinWatcher implements TextWatcher {
    public final CheckAppLockActivity activity;

    public FourthPinWatcher(CheckAppLockActivity activity) {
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
            activity.checkPin();
        }
    }
}
