/*
 * Shows a form for writing a new message template and saves it to the local SQLite database.
 * onCreate inflates the layout, keeps the message field and routes the save and cancel views to
 * onClick. On save, the trimmed text is checked first. Empty text sets an error on the field and
 * the screen stays open. Otherwise a row with the text and the current date and time is inserted
 * into createdTemplatesHistoryTable, and the screen then closes through the same back action that
 * cancel uses.
 */
package com.lorverio.whatsus.views.activities;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorverio.whatsus.R;

import app.ui2.AppUtils;
import app.ui2.BaseLocaleActivity;
import database.DatabaseHelper;
import listeners.NewTemplateTouchListener;

public class AddNewTemplateActivity extends BaseLocaleActivity implements View.OnClickListener{

    /**
     * Created and opened only inside onClick for a valid save, and closed right after the insert,
     * so no connection is held between saves.
     */
    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    /**
     * Assigned in onCreate, which must run before any click reaches onClick or the field is still
     * null.
     */
    public EditText messageInput;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSaveNewTemplate:
                boolean validMessage = false;

                // Each test works on trimmed text, so whitespace-only input such as "   " trims to
                // "" and is rejected like an empty field.
                if (messageInput.getText().toString().trim() == null || messageInput.getText().toString().trim().equals("") || messageInput.getText().toString().trim().isEmpty()) {
                    messageInput.setError(getString(R.string.create_new_template_message_empty_message_validation_text));
                    validMessage = false;
                } else {
                    messageInput.setError(null);
                    validMessage = true;
                }

                if (validMessage) {

                    // A new helper is made on every valid save, so pressing save twice gives two
                    // separate connections, each closed after its insert.
                    dbHelper = new DatabaseHelper(AddNewTemplateActivity.this);
                    database = dbHelper.getWritableDatabase();

                    String currentDate = AppUtils.currentDate();
                    String currentTime = AppUtils.currentTime();
                    Log.e("DateTime", currentDate + " At " + currentTime);

                    // Keys are the column names of createdTemplatesHistoryTable, and the stored
                    // message is the trimmed text, not the raw field content.
                    ContentValues values = new ContentValues();
                    values.put("created_template_message", messageInput.getText().toString().trim());
                    values.put("created_template_date", currentDate);
                    values.put("created_template_time", currentTime);
                    database.insert("createdTemplatesHistoryTable", null, values);
                    Log.d("TAG", "Data inserted");
                    dbHelper.close();
                } else {
                    // Leaves the switch before the tvCancel case, so an invalid message never
                    // reaches onBackPressed and the user can correct the text.
                    break;
                }
                //After saving, fall through and close the screen
            case R.id.tvCancel:
                AddNewTemplateActivity.this.onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_new_template);

        TextView cancelButton = findViewById(R.id.tvCancel);
        TextView saveNewTemplateButton = findViewById(R.id.tvSaveNewTemplate);

        messageInput = findViewById(R.id.etNewTemplateMessage);

        cancelButton.setOnClickListener(AddNewTemplateActivity.this);
        saveNewTemplateButton.setOnClickListener(AddNewTemplateActivity.this);

        // The touch listener receives this activity, so it can act on this screen when the field
        // is touched.
        messageInput.setOnTouchListener(new NewTemplateTouchListener(AddNewTemplateActivity.this));

    }

}
