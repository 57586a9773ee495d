/*
 * The pattern library's completion callback for the lock screen: PatternLockListener.idsOf turns
 * the drawn dots into an id string, which is compared with SyncManager.getPin.
 */
package listeners;

import android.view.View;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.CheckAppLockActivity;

import java.util.List;

import app.lock.SyncManager;
import app.ui.support.PatternLockListener;

/**
 * Checks a pattern drawn on the lock screen against the stored one (dot ids in order, as
 * PatternLockListener stored it): right opens the main screen, wrong clears it and shows the error.
 */
public class PatternListener implements PatternLockViewListener {
    public final CheckAppLockActivity activity;

    public PatternListener(CheckAppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(List<PatternLockView.Dot> pattern) {
        if (PatternLockListener.idsOf(pattern).equals(SyncManager.getPin())) {
            // Hiding the error clears any message left by an earlier wrong attempt before moving
            // on with runDelayed(0).
            activity.patternAuthenticationError.setVisibility(View.GONE);
            activity.runDelayed(0);
        } else {
            // Clearing the pattern lets the user draw again at once. The error text is set on
            // every wrong attempt, so it shows even if the view was hidden.
            activity.patternView.clearPattern();
            activity.patternAuthenticationError.setVisibility(View.VISIBLE);
            activity.patternAuthenticationError.setText(activity.getString(R.string.check_whats_us_lock_authentication_pattern_lock_wrong_pattern_error_message_text));
        }
    }
}
