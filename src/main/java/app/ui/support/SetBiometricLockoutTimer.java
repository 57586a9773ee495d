/*
 * Counts down on the biometric set-up screen after an error and, when time runs out, prompts again
 * with the activity's stored prompt info and returns the screen to its authentication layout.
 */
package app.ui.support;

import android.os.CountDownTimer;
import android.view.View;

import com.lorverio.whatsus.views.activities.SetBiometricAppLockActivity;

/**
 * Waits out a biometric timeout or lockout on the set-up screen, then prompts again.
 */
public class SetBiometricLockoutTimer extends CountDownTimer {

    public final SetBiometricAppLockActivity activity;

    /**
     * Both the duration and the tick interval are in milliseconds and come from the caller.
     */
    public SetBiometricLockoutTimer(SetBiometricAppLockActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    /**
     * Intentionally empty: no per-second countdown is shown.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.biometricPrompt.authenticate(activity.promptInfo);
        activity.authLayout.setVisibility(View.VISIBLE);
        activity.errorLayout.setVisibility(View.GONE);
        activity.successLayout.setVisibility(View.GONE);
    }
}
