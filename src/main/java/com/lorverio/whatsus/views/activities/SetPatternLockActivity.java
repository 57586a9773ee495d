/*
 * Records an unlock pattern in two passes of the same screen. The pattern field is filled through
 * a PatternLockListener that is given this activity, and the submit button starts hidden. A
 * first-pass submit opens a new copy of this screen with the pattern in the "ConfirmPattern"
 * extra. A confirm-pass submit compares the two patterns and, on a match, saves lock type "2".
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
import com.andrognito.patternlockview.PatternLockView;

import app.lock.SyncManager;
import app.ui.support.PatternLockListener;
import app.ui2.BaseLocaleActivity;

public class SetPatternLockActivity extends BaseLocaleActivity implements View.OnClickListener {
    /**
     * Null until the listener sets it. onClick treats null and empty the same way, as no pattern
     * drawn.
     */
    public String pattern;
    public String confirmPattern;
    public PatternLockView patternView;
    public TextView allFieldsRequiredText;
    public TextView headerText;
    public Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pattern_lock);
        initializeToolbar();
        initializeData();
    }

    private void initializeToolbar() {
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
    }

    private void initializeData() {
        allFieldsRequiredText = findViewById(R.id.tvAllFieldsAreRequired);
        headerText = findViewById(R.id.tvHeader);
        submitButton = findViewById(R.id.btnSetPatternLock);
        submitButton.setOnClickListener(this);
        patternView = findViewById(R.id.plv_pattern);
        Intent intent = getIntent();
        // An absent, null or empty extra all become "", so confirmPattern is never null after this
        // line.
        confirmPattern = intent.hasExtra("ConfirmPattern") && intent.getStringExtra("ConfirmPattern") != null && !intent.getStringExtra("ConfirmPattern").isEmpty() ? intent.getStringExtra("ConfirmPattern") : "";
        if (confirmPattern != null && !confirmPattern.isEmpty()) {
            headerText.setText(getString(R.string.set_pattern_lock_header_confirm_description_message_text));
            submitButton.setText(getString(R.string.set_pattern_lock_confirm_submit_button_text));
        } else {
            headerText.setText(getString(R.string.set_pattern_lock_header_description_message_text));
            submitButton.setText(getString(R.string.set_pattern_lock_submit_button_text));
        }
        // Hidden in both passes until something outside onCreate makes it visible again.
        submitButton.setVisibility(View.GONE);
        patternView.addPatternLockListener(new PatternLockListener(this));
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.ivBack) {
            onBackPressed();
        } else if (viewID == R.id.btnSetPatternLock) {
            if (pattern != null && !pattern.isEmpty()) {
                if (confirmPattern == null || confirmPattern.isEmpty()) {
                    Intent intent = new Intent(this, SetPatternLockActivity.class).putExtra("ConfirmPattern", pattern);
                    startActivity(intent);
                } else {
                    // On a mismatch the drawn pattern, the notice and the submit button reset, and
                    // the user draws again. The first pattern stays in confirmPattern.
                    if (!confirmPattern.equals(pattern)) {
                        patternView.clearPattern();
                        allFieldsRequiredText.setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
                        Toast.makeText(this, getString(R.string.set_pattern_lock_input_confirmation_error_toast_message_text), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Clearing before saving leaves only the new pattern stored.
                    SyncManager.clearAppLock();
                    SyncManager.saveAppLock("2", pattern);
                    Toast.makeText(this, getString(R.string.set_pattern_success_message_text), Toast.LENGTH_SHORT).show();
                }
                finish();
            } else {
                // Reached when submit is pressed with no pattern recorded. The view is reset and a
                // generic error is shown.
                patternView.clearPattern();
                allFieldsRequiredText.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                Toast.makeText(this, getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
