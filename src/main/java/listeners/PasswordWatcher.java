/*
 * A TextWatcher that acts only after each change. When the trimmed text equals SyncManager.getPin,
 * it hides the keyboard and lets the activity go on through runDelayed(0).
 */
package listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorverio.whatsus.views.activities.CheckAppLockActivity;

import app.lock.SyncManager;
import app.ui2.AppUtils;

/**
 * Compares the lock screen's password field, trimmed as it was stored, with the stored password
 * on every change; once they match the main screen opens.
 */
public class PasswordWatcher implements TextWatcher {
    public final CheckAppLockActivity activity;

    public PasswordWatcher(CheckAppLockActivity activity) {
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
        // Spaces around the typed text are ignored. If getPin returns null, equals is always false
        // and the field never matches.
        if (s.toString().trim().equals(SyncManager.getPin())) {
            AppUtils.hideKeyboard(activity);
            activity.runDelayed(0);
        }
    }
}
