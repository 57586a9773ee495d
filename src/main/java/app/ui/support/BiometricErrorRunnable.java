/*
 * Turns a biometric error code into a message on the matching lock screen and, for some codes, a
 * follow-up step. Both branches share the same code-to-message mapping. They differ in which timer
 * runs after a timeout or lockout, and in what follows a user cancel, negative button or missing
 * credential: the check screen prompts again, the set-up screen backs out.
 */
package app.ui.support;

import androidx.biometric.BiometricPrompt;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.CheckAppLockActivity;
import com.lorverio.whatsus.views.activities.SetBiometricAppLockActivity;
import com.lorverio.whatsus.views.activities.SetBiometricAppLockCallback;

import app.ui2.AppUtils;

/**
 * Dispatches a biometric error code to one of two screens: kind 0 targets CheckAppLockActivity
 * through AppLockAuthCallback, kind 1 targets SetBiometricAppLockActivity through
 * SetBiometricAppLockCallback. Only the constructors set kind, so no other value occurs.
 */
public final class BiometricErrorRunnable implements Runnable {

    /**
     * An AppLockAuthCallback or a SetBiometricAppLockCallback, cast back in run() according to
     * kind; its activity field is the screen that shows the message.
     */
    public final Object target;

    /**
     * A BiometricPrompt.ERROR_* code as delivered by the prompt; codes not listed in run() get the
     * unknown-error message.
     */
    public final int errorCode;

    public final int kind;

    /**
     * Tests the code against each known constant in turn. Each run shows exactly one message; only
     * the timer, re-prompt, back or enrollment step varies by code.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AppLockAuthCallback target = (AppLockAuthCallback) this.target;
                int errorCode = this.errorCode;
                if (errorCode == BiometricPrompt.ERROR_HW_UNAVAILABLE) {
                    CheckAppLockActivity.showBiometricError(target.activity, target.activity.getString(R.string.biometrics_hardware_unavailable_error_text));
                } else if (errorCode == BiometricPrompt.ERROR_UNABLE_TO_PROCESS) {

                    CheckAppLockActivity.showBiometricError(target.activity, target.activity.getString(R.string.biometrics_unable_to_process_error_text));

                } else if (errorCode == BiometricPrompt.ERROR_TIMEOUT) {

                    // Timeout and lockout both start a 30 s countdown with 1 s ticks (30000 / 1000
                    // = 30 ticks), and when it ends the timer prompts again. The timer starts
                    // before the message is shown.
                    new LockoutCountdownTimer(target.activity, 30000L, 1000L).start();
                    CheckAppLockActivity.showBiometricError(target.activity, target.activity.getString(R.string.biometrics_time_out_error_text));

                } else if (errorCode == BiometricPrompt.ERROR_NO_SPACE) {

                    CheckAppLockActivity.showBiometricError(target.activity, target.activity.getString(R.string.biometrics_not_enough_device_space_error_text));

                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {

                    // Same 30 s wait as a timeout, but with the lockout message.
                    new LockoutCountdownTimer(target.activity, 30000L, 1000L).start();
                    CheckAppLockActivity.showBiometricError(target.activity, target.activity.getString(R.string.biometrics_lockout_error_error_text));

                } else if (errorCode == BiometricPrompt.ERROR_CANCELED) {

                    CheckAppLockActivity.showBiometricError(target.activity, target.activity.getString(R.string.biometrics_operation_cancelled_error_error_text));

                } else if (errorCode == BiometricPrompt.ERROR_VENDOR) {

                    CheckAppLockActivity.showBiometricError(target.activity, target.activity.getString(R.string.biometrics_vendor_error_error_text));

                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {

                    // A permanent lockout only shows its message; no timer or new prompt follows.
                    CheckAppLockActivity.showBiometricError(target.activity, target.activity.getString(R.string.biometrics_permanent_lockout_error_text));

                } else if (errorCode == BiometricPrompt.ERROR_USER_CANCELED) {

                    CheckAppLockActivity.showBiometricError(target.activity, target.activity.getString(R.string.biometrics_user_cancelled_error_text));
                    // A user cancel on the check screen prompts again right away.
                    CheckAppLockActivity.authenticateBiometric(target.activity);

                } else if (errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS) {

                    CheckAppLockActivity.showBiometricError(target.activity, target.activity.getString(R.string.biometrics_no_biometrics_enrolled_error_text));
                    // With nothing enrolled, the message is shown and enrollment is opened through
                    // AppUtils.
                    AppUtils.openBiometricEnrollment(target.activity);

                } else if (errorCode == BiometricPrompt.ERROR_HW_NOT_PRESENT) {

                    CheckAppLockActivity.showBiometricError(target.activity, target.activity.getString(R.string.biometrics_hard_ware_not_present_error_text));

                } else if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON || errorCode == BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL) {

                    // The negative button and a missing device credential share one message, and
                    // both prompt again.
                    CheckAppLockActivity.showBiometricError(target.activity, target.activity.getString(R.string.biometrics_negative_button_error_text));
                    CheckAppLockActivity.authenticateBiometric(target.activity);

                } else if (errorCode == BiometricPrompt.ERROR_SECURITY_UPDATE_REQUIRED) {

                    CheckAppLockActivity.showBiometricError(target.activity, target.activity.getString(R.string.biometrics_security_update_required_error_text));

                } else {

                    // Any code not listed above falls through to the generic message.
                    CheckAppLockActivity.showBiometricError(target.activity, target.activity.getString(R.string.biometrics_unknown_error_text));

                }
                // Returns so the kind 0 branch does not run on into kind 1.
                return;
            case 1:
                SetBiometricAppLockCallback target_1 = (SetBiometricAppLockCallback) this.target;
                int errorCode_1 = this.errorCode;
                if (errorCode_1 == BiometricPrompt.ERROR_HW_UNAVAILABLE) {

                    SetBiometricAppLockActivity.showError(target_1.activity, target_1.activity.getString(R.string.biometrics_hardware_unavailable_error_text));

                } else if (errorCode_1 == BiometricPrompt.ERROR_UNABLE_TO_PROCESS) {

                    SetBiometricAppLockActivity.showError(target_1.activity, target_1.activity.getString(R.string.biometrics_unable_to_process_error_text));

                } else if (errorCode_1 == BiometricPrompt.ERROR_TIMEOUT) {

                    // In the set-up screen the wait uses SetBiometricLockoutTimer with the same
                    // 30000 ms span and 1000 ms interval.
                    new SetBiometricLockoutTimer(target_1.activity, 30000L, 1000L).start();
                    SetBiometricAppLockActivity.showError(target_1.activity, target_1.activity.getString(R.string.biometrics_time_out_error_text));

                } else if (errorCode_1 == BiometricPrompt.ERROR_NO_SPACE) {

                    SetBiometricAppLockActivity.showError(target_1.activity, target_1.activity.getString(R.string.biometrics_not_enough_device_space_error_text));

                } else if (errorCode_1 == BiometricPrompt.ERROR_LOCKOUT) {

                    new SetBiometricLockoutTimer(target_1.activity, 30000L, 1000L).start();
                    SetBiometricAppLockActivity.showError(target_1.activity, target_1.activity.getString(R.string.biometrics_lockout_error_error_text));

                } else if (errorCode_1 == BiometricPrompt.ERROR_CANCELED) {

                    SetBiometricAppLockActivity.showError(target_1.activity, target_1.activity.getString(R.string.biometrics_operation_cancelled_error_error_text));

                } else if (errorCode_1 == BiometricPrompt.ERROR_VENDOR) {

                    SetBiometricAppLockActivity.showError(target_1.activity, target_1.activity.getString(R.string.biometrics_vendor_error_error_text));

                } else if (errorCode_1 == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {

                    SetBiometricAppLockActivity.showError(target_1.activity, target_1.activity.getString(R.string.biometrics_permanent_lockout_error_text));

                } else if (errorCode_1 == BiometricPrompt.ERROR_USER_CANCELED) {

                    SetBiometricAppLockActivity.showError(target_1.activity, target_1.activity.getString(R.string.biometrics_user_cancelled_error_text));
                    // Unlike the check screen, a user cancel here backs out of the set-up screen
                    // instead of prompting again.
                    target_1.activity.onBackPressed();

                } else if (errorCode_1 == BiometricPrompt.ERROR_NO_BIOMETRICS) {

                    SetBiometricAppLockActivity.showError(target_1.activity, target_1.activity.getString(R.string.biometrics_no_biometrics_enrolled_error_text));
                    // Same enrollment hand-off as on the check screen.
                    AppUtils.openBiometricEnrollment(target_1.activity);

                } else if (errorCode_1 == BiometricPrompt.ERROR_HW_NOT_PRESENT) {

                    SetBiometricAppLockActivity.showError(target_1.activity, target_1.activity.getString(R.string.biometrics_hard_ware_not_present_error_text));

                } else if (errorCode_1 == BiometricPrompt.ERROR_NEGATIVE_BUTTON || errorCode_1 == BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL) {

                    SetBiometricAppLockActivity.showError(target_1.activity, target_1.activity.getString(R.string.biometrics_negative_button_error_text));
                    // The negative button or a missing device credential also backs out of set-up.
                    target_1.activity.onBackPressed();

                } else if (errorCode_1 == BiometricPrompt.ERROR_SECURITY_UPDATE_REQUIRED) {

                    SetBiometricAppLockActivity.showError(target_1.activity, target_1.activity.getString(R.string.biometrics_security_update_required_error_text));

                } else {

                    // Unlisted codes get the generic message here too.
                    SetBiometricAppLockActivity.showError(target_1.activity, target_1.activity.getString(R.string.biometrics_unknown_error_text));

                }
                return;
        }
    }

    /**
     * Kind 1: target is the set-up callback.
     */
    public BiometricErrorRunnable(SetBiometricAppLockCallback target_1, int errorCode) {
        this.kind = 1;

        this.target = target_1;
        this.errorCode = errorCode;
    }

    /**
     * Kind 0: target is the check-screen callback.
     */
    public BiometricErrorRunnable(AppLockAuthCallback target, int errorCode) {
        this.kind = 0;

        this.target = target;
        this.errorCode = errorCode;
    }
}
