package app.ui.support;

import androidx.biometric.BiometricPrompt;

import com.lorverio.whatsus.views.activities.CheckAppLockActivity;

/**
 * Bridges BiometricPrompt callbacks to CheckAppLockActivity. All handling is posted with
 * runOnUiThread because the handlers touch views.
 */
public class AppLockAuthCallback extends BiometricPrompt.AuthenticationCallback {

    public final CheckAppLockActivity activity;

    public AppLockAuthCallback(CheckAppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {

        // Only the error code is forwarded; errString is dropped and the shown text comes from app
        // resources.
        activity.runOnUiThread(new BiometricErrorRunnable(this, errorCode));

    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {

        activity.runOnUiThread(new BiometricSuccessRunnable(this));

    }
}
