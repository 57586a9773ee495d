/*
 * Collects a PIN typed into four single-character fields, in two passes of the same screen. Each
 * field gets its own text watcher and a PinKeyListener with an index from 0 to 3. All of them are
 * given this activity, so they can reach its public fields. Submitting validates all four fields
 * and joins them in order into one string. That string either opens a fresh copy of this screen in
 * the "ConfirmPin" extra or, in the confirm pass, is compared with the first PIN and saved as lock
 * type "1".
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
import app.ui.support.Pin1TextWatcher;
import app.ui.support.Pin2TextWatcher;
import app.ui.support.Pin3TextWatcher;
import app.ui.support.Pin4TextWatcher;
import app.ui.support.PinKeyListener;
import app.ui2.BaseLocaleActivity;

public class SetPinLockActivity extends BaseLocaleActivity implements View.OnClickListener {
    public TextInputEditText pin1Input;
    public TextInputEditText pin2Input;
    public TextInputEditText pin3Input;
    public TextInputEditText pin4Input;
    /**
     * Empty in the first pass and holding the first PIN in the confirm pass. This value alone
     * selects the pass.
     */
    public String confirmPin;
    public TextView allFieldsRequiredText;
    public TextView headerText;
    public Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pin_lock);
        initializeToolbar();
        initializeData();
    }

    private void initializeToolbar() {
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
    }

    private void initializeData() {
        pin1Input = findViewById(R.id.tie_pin1);
        pin2Input = findViewById(R.id.tie_pin2);
        pin3Input = findViewById(R.id.tie_pin3);
        pin4Input = findViewById(R.id.tie_pin4);
        headerText = findViewById(R.id.tvHeader);
        submitButton = findViewById(R.id.btnSetPinLock);
        submitButton.setOnClickListener(this);
        allFieldsRequiredText = findViewById(R.id.tvAllFieldsAreRequired);
        Intent intent = getIntent();
        // An absent, null or empty extra all become "", so confirmPin is never null after this
        // line.
        confirmPin = intent.hasExtra("ConfirmPin") && intent.getStringExtra("ConfirmPin") != null && !intent.getStringExtra("ConfirmPin").isEmpty() ? intent.getStringExtra("ConfirmPin") : "";
        if (confirmPin != null && !confirmPin.isEmpty()) {
            headerText.setText(getString(R.string.set_pin_lock_header_confirm_description_message_text));
            submitButton.setText(getString(R.string.set_pin_lock_confirm_submit_button_text));
        } else {
            headerText.setText(getString(R.string.set_pin_lock_header_description_message_text));
            submitButton.setText(getString(R.string.set_pin_lock_submit_button_text));
        }
        pin1Input.addTextChangedListener(new Pin1TextWatcher(this));
        // The index matches the field's position: 0 for the first field through 3 for the fourth.
        pin1Input.setOnKeyListener(new PinKeyListener(this, 0));
        pin2Input.addTextChangedListener(new Pin2TextWatcher(this));
        pin2Input.setOnKeyListener(new PinKeyListener(this, 1));
        pin3Input.addTextChangedListener(new Pin3TextWatcher(this));
        pin3Input.setOnKeyListener(new PinKeyListener(this, 2));
        pin4Input.addTextChangedListener(new Pin4TextWatcher(this));
        pin4Input.setOnKeyListener(new PinKeyListener(this, 3));
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.ivBack) {
            onBackPressed();
        } else if (viewID == R.id.btnSetPinLock) {
            // Every field is validated so each one gets its background updated
            boolean isPin1Valid = validatePinField(pin1Input);
            boolean isPin2Valid = validatePinField(pin2Input);
            boolean isPin3Valid = validatePinField(pin3Input);
            boolean isPin4Valid = validatePinField(pin4Input);
            // Example: fields holding "1", "", "3" and "4" give false here, and the all-fields
            // notice is shown below.
            boolean isPinInputFieldsValid = isPin1Valid && isPin2Valid && isPin3Valid && isPin4Valid;
            if (isPinInputFieldsValid) {
                // Each part is one trimmed character, so the PIN has exactly four characters.
                // Example: "1", "2", "3" and "4" give "1234".
                String pin = pin1Input.getText().toString().trim() + pin2Input.getText().toString().trim() + pin3Input.getText().toString().trim() + pin4Input.getText().toString().trim();
                if (confirmPin == null || confirmPin.isEmpty()) {
                    Intent intent = new Intent(this, SetPinLockActivity.class).putExtra("ConfirmPin", pin);
                    startActivity(intent);
                } else {
                    if (!confirmPin.equals(pin)) {
                        // On a mismatch all four fields are emptied and their errors cleared. The
                        // first PIN stays in confirmPin for another try.
                        pin1Input.setText("");
                        pin1Input.setError(null);
                        pin2Input.setText("");
                        pin2Input.setError(null);
                        pin3Input.setText("");
                        pin3Input.setError(null);
                        pin4Input.setText("");
                        pin4Input.setError(null);
                        Toast.makeText(this, getString(R.string.set_pin_lock_input_confirmation_error_toast_message_text), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Clearing before saving leaves only the new PIN stored.
                    SyncManager.clearAppLock();
                    SyncManager.saveAppLock("1", pin);
                    Toast.makeText(this, getString(R.string.set_pin_success_message_text), Toast.LENGTH_SHORT).show();
                }
                // Runs in both passes, so after a save neither PIN screen stays on the back stack.
                finish();
            } else {
                // Example: if only the first field is empty, its call shows the notice but the
                // last field's call hides it again. This line restores the notice.
                allFieldsRequiredText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A field is valid only when its trimmed text is exactly one character. Each call also sets
     * the shared notice visibility; onClick shows it again when any of the four fields failed.
     */
    public final boolean validatePinField(TextInputEditText pinField) {
        boolean isPinFieldValid;
        // A length other than 1 rejects both empty fields and fields holding several characters. A
        // field holding only whitespace trims to empty and is rejected.
        if (pinField.getText().toString().trim().length() != 1) {
            isPinFieldValid = false;
            pinField.setBackgroundResource(R.drawable.edittext_error_bg);
            allFieldsRequiredText.setVisibility(View.VISIBLE);
        } else {
            isPinFieldValid = true;
            pinField.setBackgroundResource(R.drawable.selected_edittext_bg);
            allFieldsRequiredText.setVisibility(View.GONE);
        }

        return isPinFieldValid;
    }
}
