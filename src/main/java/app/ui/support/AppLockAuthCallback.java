package app.ui.support;

import android.os.Handler;
import android.os.Looper;

import androidx.biometric.BiometricPrompt;

import com.lorverio.whatsus.views.activities.CheckAppLockActivity;

/**
 * Bridges BiometricPrompt callbacks to CheckAppLockActivity on the UI thread, because the handlers
 * touch views. Errors are posted, so that a prompt shown again starts after the library has removed
 * the one it just closed.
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
        new Handler(Looper.getMainLooper()).post(new BiometricErrorRunnable(this, errorCode));

    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {

        activity.runOnUiThread(new BiometricSuccessRunnable(this));

    }
}
