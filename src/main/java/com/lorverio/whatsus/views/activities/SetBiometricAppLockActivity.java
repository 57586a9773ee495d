/*
 * Runs a biometric prompt and switches the screen among three panels: authenticating, error and
 * success. initializeData finds the panels, shows only the authentication one, and builds the
 * prompt and its info. onResume then starts authentication each time the screen returns to the
 * foreground, so initializeData must run first, in onCreate. The prompt reports back through a
 * callback object that is given this activity. showError is static and takes the activity, so that
 * callback can switch to the error panel from outside this class.
 */
package com.lorverio.whatsus.views.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.utils.CheckView;

import androidx.core.content.ContextCompat;

import app.ui2.BaseLocaleActivity;

import java.util.concurrent.Executor;

public class SetBiometricAppLockActivity extends BaseLocaleActivity implements View.OnClickListener {
    public LinearLayout authLayout;
    public LinearLayout errorLayout;
    public LinearLayout successLayout;
    public TextView errorText;
    public CheckView checkView;
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_biometric_app_lock);
        initializeToolbar();
        initializeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the background opens the prompt again.
        // biometricPrompt and promptInfo must already be built in onCreate, or this call would hit
        // a null.
        biometricPrompt.authenticate(promptInfo);
    }

    private void initializeToolbar() {
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
    }

    private void initializeData() {
        authLayout = findViewById(R.id.llBiometricsAuthentication);
        errorLayout = findViewById(R.id.llBiometricsAuthenticationError);
        successLayout = findViewById(R.id.llBiometricsAuthenticationSuccess);
        errorText = findViewById(R.id.tvBiometricsAuthenticationError);
        checkView = findViewById(R.id.chkViewBiometricLock);
        authLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        // The main-thread executor delivers the callback's results on the UI thread, so they can
        // update views directly.
        Executor executor = ContextCompat.getMainExecutor(this);
        // The callback is given this activity so it can reach the panel and text fields stored
        // above.
        biometricPrompt = new BiometricPrompt(this, executor, new SetBiometricAppLockCallback(this));
        String title = getString(R.string.set_biometrics_biometric_prompt_title_text);
        String description = getString(R.string.set_biometrics_biometric_prompt_description_text);
        String negativeText = getString(R.string.set_biometrics_biometric_prompt_negative_button_text);
        int allowedAuthenticators = 0;
        // Validate the prompt settings before creating the prompt info
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Title must be set and non-empty.");
        }
        // build() throws when allowedAuthenticators is not a supported combination.
        if (TextUtils.isEmpty(negativeText)) {
            throw new IllegalArgumentException("Negative text must be set and non-empty.");
        }
        // The description is not checked above, so only the title and negative text are required.
        // The negative button is what the user taps to dismiss the prompt.
        promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(title).setDescription(description).setNegativeButtonText(negativeText).setAllowedAuthenticators(allowedAuthenticators).build();
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.ivBack) {
            onBackPressed();
        }
    }

    /**
     * Shows only the error panel. The message is rendered as HTML, so any markup in errorMessage
     * is formatted rather than shown as raw text.
     */
    public static void showError(SetBiometricAppLockActivity activity, String errorMessage) {
        activity.authLayout.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.VISIBLE);
        activity.successLayout.setVisibility(View.GONE);
        // The overload of Html.fromHtml that takes a mode flag exists from Android N onward. Older
        // versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activity.errorText.setText(Html.fromHtml(errorMessage, Html.FROM_HTML_MODE_COMPACT));
        } else {
            activity.errorText.setText(Html.fromHtml(errorMessage));
        }
    }
}
