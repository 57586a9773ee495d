/*
 * Edits or deletes one saved template, identified by the id passed in the intent. onCreate reads
 * the id, message, date and time extras, using "" for any that are missing, and fills the field
 * with the message. onClick has three cases. Delete opens a confirmation dialog only when the id
 * is non-empty and otherwise shows a toast. Save checks the trimmed text, then rewrites the
 * matching row with the text and the current date and time before going back. Cancel only goes
 * back.
 */
package com.lorverio.whatsus.views.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverio.whatsus.R;

import app.ui2.AppUtils;
import app.ui2.BaseLocaleActivity;
import app.ui2.TemplateDeleteDialog;
import database.DatabaseHelper;
import app.ui.DialogWindowHelper;
import app.ui.support.DismissDialogClickListener;
import app.ui.support.SaveTemplateClickListener;
import app.ui.support.TemplateTouchListener;

public class EditTemplateActivity extends BaseLocaleActivity implements View.OnClickListener{

    /**
     * templateId is the key for both the update and the delete; it is "" when the caller passed no
     * id.
     */
    public String templateId, templateMessage;

    public EditText messageInput;

    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDeleteMessageTemplate:
                // A null or empty id means there is no row to target, so a generic error toast is
                // shown instead of the dialog.
                if (templateId != null && !templateId.isEmpty() && !templateId.equals("")) {
                    // The id is copied into a final local so the positive button listener keeps
                    // the value it had when the dialog was opened.
                    final String currentTemplateID = templateId;

                    TemplateDeleteDialog deleteSavedTemplateDialog = new TemplateDeleteDialog(EditTemplateActivity.this);
                    deleteSavedTemplateDialog.title = getString(R.string.remove_created_template_by_id_dialog_title_text);
                    deleteSavedTemplateDialog.message = getString(R.string.remove_created_template_by_id_dialog_message_text);
                    // The positive button's listener gets this activity, the dialog and the
                    // template id; the negative button only receives the dialog and this activity.
                    deleteSavedTemplateDialog.setPositiveButton(getString(R.string.remove_created_template_by_id_dialog_positive_button_text), new SaveTemplateClickListener(this, deleteSavedTemplateDialog, currentTemplateID));
                    deleteSavedTemplateDialog.setNegativeButton(getString(R.string.remove_created_template_by_id_dialog_negative_button_text), new DismissDialogClickListener(this, deleteSavedTemplateDialog));
                    // The dialog can be closed with Back or by touching outside it, as well as
                    // with the negative button.
                    deleteSavedTemplateDialog.setCancelable(true);
                    deleteSavedTemplateDialog.setCanceledOnTouchOutside(true);
                    Window alDailogCustom = deleteSavedTemplateDialog.getWindow();
                    DialogWindowHelper.showWithBackground(0, alDailogCustom, deleteSavedTemplateDialog, -1, -2);
                }
                else {
                    Toast.makeText(EditTemplateActivity.this, getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvCancel:
                EditTemplateActivity.this.onBackPressed();
                break;
            // This is the last case, so no break is needed; falling out of the switch ends the
            // click.
            case R.id.tvSaveTemplate:
                boolean validMessage = false;

                // Trimmed text is checked, so whitespace-only input is rejected and the row is not
                // updated.
                if (messageInput.getText().toString().trim() == null || messageInput.getText().toString().trim().equals("") || messageInput.getText().toString().trim().isEmpty()) {
                    messageInput.setError(getString(R.string.edit_template_message_empty_message_validation_text));
                    validMessage = false;
                } else {
                    messageInput.setError(null);
                    validMessage = true;
                }

                if (validMessage) {

                    dbHelper = new DatabaseHelper(EditTemplateActivity.this);
                    database = dbHelper.getWritableDatabase();

                    String currentDate = AppUtils.currentDate();
                    String currentTime = AppUtils.currentTime();
                    Log.e("UpdateDateTime", currentDate + " At " + currentTime);

                    ContentValues values = new ContentValues();
                    // The id column is written with its current value, so the row keeps its id
                    // while the message, date and time change.
                    values.put("created_template_id", templateId);
                    values.put("created_template_message", messageInput.getText().toString().trim());
                    values.put("created_template_date", currentDate);
                    values.put("created_template_time", currentTime);
                    // The id goes in as a bound argument. If no row matches, nothing changes and
                    // the screen still closes below.
                    database.update("createdTemplatesHistoryTable", values, "created_template_id LIKE?", new String[]{templateId});
                    dbHelper.close();
                    // The screen closes only after a valid save; with empty text it stays open
                    // showing the field error.
                    EditTemplateActivity.this.onBackPressed();
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_template);

        Intent intent = getIntent();
        if (intent.hasExtra("CreatedTemplateID")) {
            templateId = intent.getStringExtra("CreatedTemplateID");
        } else {
            templateId = "";
        }

        if (intent.hasExtra("CreatedTemplateMessage")) {
            templateMessage = intent.getStringExtra("CreatedTemplateMessage");
        } else {
            templateMessage = "";
        }

        // Date and time are read into locals with "" as the default and are only held during
        // onCreate.
        String templateDate = "";
        if (intent.hasExtra("CreatedTemplateDate")) {
            templateDate = intent.getStringExtra("CreatedTemplateDate");
        } else {
            templateDate = "";
        }

        String templateTime = "";
        if (intent.hasExtra("CreatedTemplateTime")) {
            templateTime = intent.getStringExtra("CreatedTemplateTime");
        } else {
            templateTime = "";
        }

        messageInput = findViewById(R.id.etTemplateMessage);
        TextView cancelButton = findViewById(R.id.tvCancel);
        TextView saveEditTemplateButton = findViewById(R.id.tvSaveTemplate);
        TextView deleteMessageTemplateButton = findViewById(R.id.tvDeleteMessageTemplate);

        cancelButton.setOnClickListener(EditTemplateActivity.this);
        saveEditTemplateButton.setOnClickListener(EditTemplateActivity.this);
        deleteMessageTemplateButton.setOnClickListener(EditTemplateActivity.this);

        // The field starts with the current message, so saving without edits still refreshes the
        // row's date and time.
        messageInput.setText(templateMessage);
        messageInput.setOnTouchListener(new TemplateTouchListener(EditTemplateActivity.this));
    }

}
