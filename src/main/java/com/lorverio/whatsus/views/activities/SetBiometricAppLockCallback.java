/*
 * Handles the biometric prompt's callbacks for the screen that sets a biometric app lock, and
 * moves all work onto the activity's UI thread. An error goes to BiometricErrorRunnable with its
 * code. A success switches the screen to its success layout, animates the check view, replaces the
 * stored app lock with type "4", shows a toast and then schedules BiometricSuccessRunnable.
 */
package com.lorverio.whatsus.views.activities;

import android.os.Handler;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;

import com.lorverio.whatsus.R;

import app.lock.SyncManager;
import app.ui.support.BiometricErrorRunnable;
import app.ui.support.BiometricSuccessRunnable;

public class SetBiometricAppLockCallback extends BiometricPrompt.AuthenticationCallback {
    public final SetBiometricAppLockActivity activity;

    public SetBiometricAppLockCallback(SetBiometricAppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Only the error code reaches the runnable; errString is not passed on.
        this.activity.runOnUiThread(new BiometricErrorRunnable(this, errorCode));
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SetBiometricAppLockActivity setBiometricAppLockActivity = SetBiometricAppLockCallback.this.activity;
                // 8 is View.GONE and 0 is View.VISIBLE, so only the success layout stays on
                // screen.
                setBiometricAppLockActivity.authLayout.setVisibility(8);
                setBiometricAppLockActivity.errorLayout.setVisibility(8);
                setBiometricAppLockActivity.successLayout.setVisibility(0);
                setBiometricAppLockActivity.checkView.check();
                SyncManager.clearAppLock();
                // WelcomeActivity.openNextScreen maps lock type "4" to CheckAppLockActivity on
                // later launches.
                SyncManager.saveAppLock("4", "");
                Toast.makeText(setBiometricAppLockActivity, setBiometricAppLockActivity.getString(R.string.set_biometrics_success_message_text), 0).show();
                // The success state stays on screen for 500 ms before BiometricSuccessRunnable runs.
                new Handler().postDelayed(new BiometricSuccessRunnable(setBiometricAppLockActivity), 500L);
            }
        });
    }
}
