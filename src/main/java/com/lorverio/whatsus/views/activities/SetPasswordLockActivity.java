/*
 * Collects a password in two passes of the same screen. The first pass validates the input and
 * opens a fresh copy of this activity with the password in the "ConfirmPassword" extra. The second
 * pass sees that extra, asks for the password again and compares the two. On a match it replaces
 * the stored lock with lock type "3". Each pass finishes itself, so after a successful confirm
 * both screens are gone.
 */
package com.lorverio.whatsus.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverio.whatsus.R;
import com.google.android.material.textfield.TextInputEditText;

import app.lock.SyncManager;
import app.ui2.BaseLocaleActivity;

public class SetPasswordLockActivity extends BaseLocaleActivity implements View.OnClickListener {
    /**
     * Empty in the first pass and holding the first password in the confirm pass. This value alone
     * decides which pass the screen is in.
     */
    public String confirmPassword;
    public TextInputEditText passwordInput;
    public TextView headerText;
    public Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password_lock);
        initializeToolbar();
        initializeData();
    }

    private void initializeToolbar() {
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
    }

    private void initializeData() {
        passwordInput = findViewById(R.id.tie_password);
        headerText = findViewById(R.id.tvHeader);
        submitButton = findViewById(R.id.btnSetPasswordLock);
        submitButton.setOnClickListener(this);
        Intent intent = getIntent();
        // An absent, null or empty extra all become "", so confirmPassword is never null after
        // this line.
        confirmPassword = intent.hasExtra("ConfirmPassword") && intent.getStringExtra("ConfirmPassword") != null && !intent.getStringExtra("ConfirmPassword").isEmpty() ? intent.getStringExtra("ConfirmPassword") : "";
        if (confirmPassword != null && !confirmPassword.isEmpty()) {
            headerText.setText(getString(R.string.set_password_lock_header_confirm_description_message_text));
            submitButton.setText(getString(R.string.set_password_lock_confirm_submit_button_text));
            passwordInput.setHint(getString(R.string.set_password_lock_input_confirm_hint_text));
        } else {
            headerText.setText(getString(R.string.set_password_lock_header_description_message_text));
            submitButton.setText(getString(R.string.set_password_lock_submit_button_text));
            passwordInput.setHint(getString(R.string.set_password_lock_input_hint_text));
        }
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.ivBack) {
            onBackPressed();
        } else if (viewID == R.id.btnSetPasswordLock) {
            boolean isPasswordValid = true;
            String errorMessage = null;
            // The checks use the trimmed text. Empty text gets the required message, 8 or more
            // characters pass, and 1 to 7 characters get the invalid message. Example: "  abc  "
            // trims to 3 characters and is rejected.
            if (passwordInput.getText().toString().trim().length() <= 0) {
                errorMessage = getString(R.string.set_password_lock_input_error_message_text);
                isPasswordValid = false;
            } else if (passwordInput.getText().toString().trim().length() >= 8) {
                errorMessage = null;
            } else {
                isPasswordValid = false;
                errorMessage = getString(R.string.set_password_lock_input_invalid_error_message_text);
            }
            // Passing null clears any earlier error once the input is valid.
            passwordInput.setError(errorMessage);
            if (isPasswordValid) {
                String password = passwordInput.getText().toString().trim();
                if (confirmPassword == null || confirmPassword.isEmpty()) {
                    Intent intent = new Intent(this, SetPasswordLockActivity.class).putExtra("ConfirmPassword", password);
                    startActivity(intent);
                } else {
                    if (!confirmPassword.equals(password)) {
                        // On a mismatch only this confirm screen resets. The first password stays
                        // in confirmPassword, so the user retypes it here.
                        passwordInput.setText("");
                        passwordInput.setError(null);
                        Toast.makeText(this, getString(R.string.set_password_lock_input_confirmation_error_toast_message_text), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The old lock is cleared before saving, so no earlier lock data stays next to
                    // the new password.
                    SyncManager.clearAppLock();
                    SyncManager.saveAppLock("3", password);
                    Toast.makeText(this, getString(R.string.set_password_success_message_text), Toast.LENGTH_SHORT).show();
                }
                // Runs in both passes. The first pass closes once the confirm screen starts, so
                // pressing back from the confirm screen does not return to it.
                finish();
            }
        }
    }
}
