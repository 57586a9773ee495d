/*
 * Runs after a successful biometric prompt on either the lock check screen or the lock set-up
 * screen. Each constructor sets target and kind as a pair, and run relies on that pairing when it
 * casts target for the kind.
 */
package app.ui.support;

import android.view.View;

import com.lorverio.whatsus.views.activities.CheckAppLockActivity;
import com.lorverio.whatsus.views.activities.SetBiometricAppLockActivity;

/**
 * The success path of a biometric prompt: kind 0 targets CheckAppLockActivity through
 * AppLockAuthCallback, kind 1 targets SetBiometricAppLockActivity. Only the constructors set kind.
 */
public final class BiometricSuccessRunnable implements Runnable {

    public final Object target;

    public final int kind;

    @Override
    public final void run() {
        // No other kind is ever set, so the switch needs no default.
        switch (kind) {
            case 0:
                // The lock screen shows its success state and the check mark, then opens the main
                // screen after 500 ms.
                CheckAppLockActivity activity = ((AppLockAuthCallback) this.target).activity;
                // The prompt and error layouts are hidden so only the success layout remains.
                activity.layoutBiometricsAuthentication.setVisibility(View.GONE);
                activity.layoutBiometricsAuthenticationError.setVisibility(View.GONE);
                activity.layoutBiometricsAuthenticationSuccess.setVisibility(View.VISIBLE);
                activity.biometricCheckView.check();
                activity.runDelayed(500L);
                return;
            case 1:
                // The set-up screen has already saved the lock and shown its success state; it
                // closes now.
                ((SetBiometricAppLockActivity) this.target).finish();
                return;
        }
    }

    public BiometricSuccessRunnable(SetBiometricAppLockActivity activity) {
        this.kind = 1;

        this.target = activity;
    }

    public BiometricSuccessRunnable(AppLockAuthCallback target) {
        this.kind = 0;

        this.target = target;
    }
}
