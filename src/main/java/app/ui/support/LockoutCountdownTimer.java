/*
 * Waits out a biometric lockout on the check screen, then prompts again and restores the
 * authentication view. Nothing happens on a tick; only the end of the countdown matters.
 */
package app.ui.support;

import android.os.CountDownTimer;
import android.view.View;

import com.lorverio.whatsus.views.activities.CheckAppLockActivity;

public class LockoutCountdownTimer extends CountDownTimer {

    public final CheckAppLockActivity activity;

    public LockoutCountdownTimer(CheckAppLockActivity activity, long millisInFuture, long countDownInterval) {
        super( millisInFuture, countDownInterval );
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The prompt starts first. The layouts then switch so only the authentication layout is
        // visible, with any error or success layout hidden.
        CheckAppLockActivity.authenticateBiometric(activity);
        activity.layoutBiometricsAuthentication.setVisibility(View.VISIBLE);
        activity.layoutBiometricsAuthenticationError.setVisibility(View.GONE);
        activity.layoutBiometricsAuthenticationSuccess.setVisibility(View.GONE);
    }
}
