/*
 * Lock screen that must be passed before the main screen opens. onResume resets the biometric
 * views, rebuilds the biometric prompt and reads the lock type from SyncManager. Type "0" goes
 * straight to MainActivity, while "1" to "4" show the PIN, pattern, password or biometrics layout
 * and hide the other three. The four PIN fields feed checkPin through their watchers and key
 * listeners; a match with the stored PIN hides the keyboard and posts a DelayedActionRunnable. The
 * static helpers take the activity as a parameter so callbacks can update its biometric views or
 * start the prompt again.
 */
package com.lorverio.whatsus.views.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.utils.CheckView;
import com.andrognito.patternlockview.PatternLockView;
import com.google.android.material.textfield.TextInputEditText;

import androidx.core.content.ContextCompat;
import app.ui2.AppUtils;
import app.ui2.BaseLocaleActivity;
import app.ui2.TemplateDeleteDialog;
import app.ui.DeleteConfirmClickListener;
import app.ui.DialogSetup;
import app.ui.DialogWindowHelper;
import app.ui.support.AppLockAuthCallback;
import listeners.DelayedActionRunnable;
import listeners.FirstPinWatcher;
import listeners.FourthPinWatcher;
import listeners.PasswordWatcher;
import listeners.PatternListener;
import listeners.PinKeyListener;
import listeners.SecondPinWatcher;
import listeners.ThirdPinWatcher;

import app.lock.SyncManager;

import java.util.concurrent.Executor;

public class CheckAppLockActivity extends BaseLocaleActivity implements View.OnClickListener {

    /**
     * Set in the static block and passed to setAllowedAuthenticators each time the prompt info is
     * built in onResume.
     */
    public static final int AUTHENTICATORS;

    static {
        AUTHENTICATORS = 0;
    }

    public LinearLayout layoutPin;
    public LinearLayout layoutPattern;
    public LinearLayout layoutPassword;
    public LinearLayout layoutBiometrics;

    public TextInputEditText pinField1, pinField2, pinField3, pinField4;
    public TextInputEditText passwordField;

    public PatternLockView patternView;

    public TextView pinAuthenticationError, patternAuthenticationError, passwordAuthenticationError, biometricsAuthenticationError;

    public LinearLayout layoutBiometricsAuthentication;
    public LinearLayout layoutBiometricsAuthenticationError;
    public LinearLayout layoutBiometricsAuthenticationSuccess;
    public CheckView biometricCheckView;

    /**
     * Both are rebuilt on every onResume, so authenticateBiometric always uses the prompt and info
     * from the latest resume.
     */
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;

    /* Biometric Implementation Start */

    public static void showBiometricError(CheckAppLockActivity checkAppLockActivity, String errorText) {
        // Hides the prompt and success views and shows only the error view, leaving one of the
        // three biometric states visible.
        checkAppLockActivity.layoutBiometricsAuthentication.setVisibility(View.GONE);
        checkAppLockActivity.layoutBiometricsAuthenticationError.setVisibility(View.VISIBLE);
        checkAppLockActivity.layoutBiometricsAuthenticationSuccess.setVisibility(View.GONE);

        //Show Error Message in Error View
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // errorText is rendered as HTML; from API 24 the overload with a mode flag is used,
            // and older releases use the one-argument form.
            checkAppLockActivity.biometricsAuthenticationError.setText(Html.fromHtml(errorText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            checkAppLockActivity.biometricsAuthenticationError.setText(Html.fromHtml(errorText));
        }
    }

    /* Biometric Implementation End */

    public static void authenticateBiometric(CheckAppLockActivity checkAppLockActivity) {
        // Needs biometricPrompt and promptInfo from onResume; called before the first resume, both
        // are still null and the call throws.
        checkAppLockActivity.biometricPrompt.authenticate(checkAppLockActivity.promptInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_app_lock);

        // Views are looked up once here, while onResume only changes their visibility and the
        // biometric prompt.
        layoutPin = findViewById(R.id.llCheckAppLockPin);
        layoutPattern = findViewById(R.id.llCheckAppLockPattern);
        layoutPassword = findViewById(R.id.llCheckAppLockPassword);
        layoutBiometrics = findViewById(R.id.llCheckAppLockBiometrics);

        pinField1 = findViewById(R.id.tie_check_pin1);
        pinField2 = findViewById(R.id.tie_check_pin2);
        pinField3 = findViewById(R.id.tie_check_pin3);
        pinField4 = findViewById(R.id.tie_check_pin4);

        patternView = findViewById(R.id.plv_check_pattern);

        passwordField = findViewById(R.id.tie_check_password);

        pinAuthenticationError = findViewById(R.id.tvPinAuthenticationError);
        patternAuthenticationError = findViewById(R.id.tvPatternAuthenticationError);
        passwordAuthenticationError = findViewById(R.id.tvPasswordAuthenticationError);
        biometricsAuthenticationError = findViewById(R.id.tvBiometricsAuthenticationError);

        layoutBiometricsAuthentication = findViewById(R.id.llBiometricsAuthentication);
        layoutBiometricsAuthenticationError = findViewById(R.id.llBiometricsAuthenticationError);
        layoutBiometricsAuthenticationSuccess = findViewById(R.id.llBiometricsAuthenticationSuccess);

        biometricCheckView =  findViewById(R.id.chkViewBiometricLock);

        TextView resetFileDataButton = findViewById(R.id.tvResetAppData);
        resetFileDataButton.setOnClickListener(CheckAppLockActivity.this);

        // The listeners are set once here, so a return to the screen adds no second set.
        //Setup Listeners of PinView Layout
        pinField1.addTextChangedListener(new FirstPinWatcher(this));
        // The second argument is the field's position, 0 to 3, in the same order as the four PIN
        // fields.
        pinField1.setOnKeyListener(new PinKeyListener(this, 0));
        pinField2.addTextChangedListener(new SecondPinWatcher(this));
        pinField2.setOnKeyListener(new PinKeyListener(this, 1));
        pinField3.addTextChangedListener(new ThirdPinWatcher(this));
        pinField3.setOnKeyListener(new PinKeyListener(this, 2));
        pinField4.addTextChangedListener(new FourthPinWatcher(this));
        pinField4.setOnKeyListener(new PinKeyListener(this, 3));


        //Setup Listeners of PatternView Layout
        patternView.addPatternLockListener(new PatternListener(this));

        //Setup Listeners of PasswordView Layout
        passwordField.addTextChangedListener(new PasswordWatcher(this));

    }

    @Override
    public void onResume() {
        super.onResume();


        //Setup Biometric Authentication Layout
        layoutBiometricsAuthentication.setVisibility(View.VISIBLE);
        layoutBiometricsAuthenticationError.setVisibility(View.GONE);
        layoutBiometricsAuthenticationSuccess.setVisibility(View.GONE);

        Executor executor = ContextCompat.getMainExecutor(this);
        // The callback gets this activity, which lets it reach the static helpers above for errors
        // and retries.
        biometricPrompt = new BiometricPrompt(this, executor, new AppLockAuthCallback(this));
        String title = getString(R.string.check_whats_us_lock_authentication_biometrics_lock_authentication_biometric_prompt_title_text);
        String description = getString(R.string.check_whats_us_lock_authentication_biometrics_lock_authentication_biometric_prompt_description_text);
        String negativeButtonText = getString(R.string.check_whats_us_lock_authentication_biometrics_lock_authentication_biometric_prompt_negative_button_text);

        // Checks the string resources before building, so an empty title or negative button text
        // fails with a clear message instead of inside the builder.
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Title must be set and non-empty.");
        }
        // build() throws when AUTHENTICATORS (0) is not a supported combination.
        if (TextUtils.isEmpty(negativeButtonText)) {
            throw new IllegalArgumentException(
                    "Negative text must be set and non-empty.");
        }
        TextUtils.isEmpty(negativeButtonText);
        // The prompt has a negative button, so the user can dismiss the system dialog without
        // authenticating.
        promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(title).setDescription(description).setNegativeButtonText(negativeButtonText).setAllowedAuthenticators(AUTHENTICATORS).build();

        // The lock type is compared as a string; any value other than "0" to "4" matches no case
        // and leaves the layouts as the XML defines them.
        switch (SyncManager.getLockType()) {
            case "0":
                // With lock type "0" no check is shown; finishing this activity removes it from
                // the back stack, so Back from the main screen does not return here.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case "1":
                //PIN Lock Layout
                layoutPin.setVisibility(View.VISIBLE);
                layoutPattern.setVisibility(View.GONE);
                layoutPassword.setVisibility(View.GONE);
                layoutBiometrics.setVisibility(View.GONE);

                // Hides any PIN error from an earlier attempt each time the screen resumes.
                pinAuthenticationError.setVisibility(View.GONE);
                break;
            case "2":
                //Pattern Lock Layout
                layoutPin.setVisibility(View.GONE);
                layoutPattern.setVisibility(View.VISIBLE);
                layoutPassword.setVisibility(View.GONE);
                layoutBiometrics.setVisibility(View.GONE);

                patternAuthenticationError.setVisibility(View.GONE);
                break;
            case "3":
                //Password Lock Layout
                layoutPin.setVisibility(View.GONE);
                layoutPattern.setVisibility(View.GONE);
                layoutPassword.setVisibility(View.VISIBLE);
                layoutBiometrics.setVisibility(View.GONE);

                passwordAuthenticationError.setVisibility(View.GONE);
                break;
            case "4":
                //Biometrics Lock Layout
                layoutPin.setVisibility(View.GONE);
                layoutPattern.setVisibility(View.GONE);
                layoutPassword.setVisibility(View.GONE);
                layoutBiometrics.setVisibility(View.VISIBLE);

                // The prompt starts on every resume for this type, so returning to the app asks
                // for biometrics again.
                biometricPrompt.authenticate(promptInfo);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvResetAppData:
                // Reuses the template delete dialog with reset texts; the positive listener is
                // given both the dialog and this activity.
                TemplateDeleteDialog resetAppDataDialog = new TemplateDeleteDialog(CheckAppLockActivity.this);
                resetAppDataDialog.title = getString(R.string.reset_app_data_dialog_title_text);
                resetAppDataDialog.message = getString(R.string.reset_app_data_dialog_message_text);
                resetAppDataDialog.setPositiveButton(getString(R.string.reset_app_data_dialog_positive_button_text), new DeleteConfirmClickListener(this, resetAppDataDialog, CheckAppLockActivity.this));
                // setupDialog sets the negative button text and returns the dialog window, which
                // is then handed to showWithBackground.
                Window dialogWindow = DialogSetup.setupDialog(resetAppDataDialog, 3, getString(R.string.reset_app_data_dialog_negative_button_text), true, true);
                DialogWindowHelper.showWithBackground(0, dialogWindow, resetAppDataDialog, -1, -2);
                break;
        }
    }

    public final void runDelayed(long delay) {
        //Run the delayed action after the given delay
        Handler handler = new Handler();
        // The same delay goes both to the runnable and to postDelayed; checkPin passes 0, which
        // runs it on the next pass of the message queue.
        handler.postDelayed(new DelayedActionRunnable(this, delay), delay);
    }


    public final void checkPin() {
        // All four digits are validated before any comparison, so every invalid field gets the
        // error background in a single pass.
        boolean checkPin1, checkPin2, checkPin3, checkPin4;
        checkPin1 = validatePinDigit(pinField1);
        checkPin2 = validatePinDigit(pinField2);
        checkPin3 = validatePinDigit(pinField3);
        checkPin4 = validatePinDigit(pinField4);

        // validatePinDigit rewrites the shared error text for each field, so a later valid field
        // can hide an earlier error. This branch therefore sets the wrong-input message again
        // whenever any digit fails. Example: "1", "2", "", "4" makes checkPin3 false and ends
        // here.
        if (checkPin1 && checkPin2 && checkPin3 && checkPin4) {
            // Example: fields "1", "2", "3", "4" give "1234", which must equal the stored PIN
            // string exactly.
            String enteredPassword = pinField1.getText().toString().trim() + pinField2.getText().toString().trim() + pinField3.getText().toString().trim() + pinField4.getText().toString().trim();
            if (enteredPassword.equals(SyncManager.getPin())) {
                //Correct PIN Entered
                AppUtils.hideKeyboard(this);
                runDelayed(0);
            }
            else {
                // On a wrong PIN all four fields are emptied so the user starts again from the
                // first digit; their error markers are cleared as well.
                pinField1.setText("");
                pinField1.setError(null);

                pinField2.setText("");
                pinField2.setError(null);

                pinField3.setText("");
                pinField3.setError(null);

                pinField4.setText("");
                pinField4.setError(null);

                pinAuthenticationError.setVisibility(View.VISIBLE);
                pinAuthenticationError.setText(getString(R.string.check_whats_us_lock_authentication_pin_lock_wrong_pin_error_message_text));
            }
        }
        else {
            pinAuthenticationError.setVisibility(View.VISIBLE);
            pinAuthenticationError.setText(getString(R.string.check_whats_us_lock_authentication_pin_lock_wrong_input_error_message_text));
        }
    }

    public final boolean validatePinDigit(TextInputEditText textInputEditText) {
        // Exactly one character after trimming passes, so " 5 " counts as "5", while "" or "12"
        // fail and mark the field with the error background.
        if (textInputEditText.getText().toString().trim().length() != 1) {
            pinAuthenticationError.setVisibility(View.VISIBLE);
            pinAuthenticationError.setText(getString(R.string.check_whats_us_lock_authentication_pin_lock_empty_input_error_message_text));
            textInputEditText.setBackgroundResource(R.drawable.edittext_error_bg);
            return false;
        }
        else {
            pinAuthenticationError.setVisibility(View.GONE);
            pinAuthenticationError.setText("");
            textInputEditText.setBackgroundResource(R.drawable.selected_edittext_bg);
            return true;
        }
    }

}
