/*
 * Lets the user type a message for a phone number handed in by the caller, then passes both to
 * WhatsAppLauncher. onCreate reads four string extras and stores an empty string for any that are
 * missing. It shows the formatted number as text and in a country picker, and logs all four
 * values. onClick either goes back or checks that the trimmed message is not empty before calling
 * openChatInWhatsApp with openInWhatsAppNumber, the message and a caller tag.
 */
package com.lorverio.whatsus.views.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorverio.whatsus.R;
import com.hbb20.CountryCodePicker;

import app.ui2.BaseLocaleActivity;
import app.ui2.WhatsAppLauncher;
import database.DatabaseHelper;
import listeners.ChatMessageTouchListener;

public class ChatsMessageActivity extends BaseLocaleActivity implements View.OnClickListener{

    public TextView cancelButton, openInWhatsAppButton;
    public EditText messageField;

    /**
     * formattedNumber is the number shown to the user and openInWhatsAppNumber is the one sent to
     * the launcher; the country code and name are only logged here.
     */
    public String selectedCountryCode, selectedCountryName, formattedNumber, openInWhatsAppNumber;

    public WhatsAppLauncher whatsAppLauncher;
    public CountryCodePicker countryPicker;

    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tvCancel:
                ChatsMessageActivity.this.onBackPressed();
                break;

            case R.id.tvOpenInWhatsApp:
                boolean validMessage = false;

                // The check runs on trimmed text, so a message of only spaces gets the validation
                // error and WhatsApp is not opened.
                if (messageField.getText().toString().trim() == null
                        || messageField.getText().toString().trim().equals("")
                        || messageField.getText().toString().trim().isEmpty()) {
                    messageField.setError(getString(R.string.fragment_chats_message_empty_message_validation_text));
                    validMessage = false;
                } else {
                    messageField.setError(null);
                    validMessage = true;
                }

                if (validMessage) {
                    // Sends openInWhatsAppNumber, which is "" when the caller passed no such
                    // extra, together with the trimmed message and this screen's name as the
                    // source tag.
                    whatsAppLauncher.openChatInWhatsApp(openInWhatsAppNumber, messageField.getText().toString().trim(), "ChatsMessageActivity");
                }
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chats_message);

        whatsAppLauncher = new WhatsAppLauncher(this);

        dbHelper = new DatabaseHelper(ChatsMessageActivity.this);

        cancelButton = findViewById(R.id.tvCancel);
        openInWhatsAppButton = findViewById(R.id.tvOpenInWhatsApp);
        messageField = findViewById(R.id.etChatMessage);

        cancelButton.setOnClickListener(ChatsMessageActivity.this);
        openInWhatsAppButton.setOnClickListener(ChatsMessageActivity.this);

        Intent intent = getIntent();

        // Every missing extra becomes "", so the text view, the picker and the log calls below are
        // always given a string rather than an absent value.
        if (intent.hasExtra("selectedCountryCodeWithPlus")) {
            selectedCountryCode = intent.getStringExtra("selectedCountryCodeWithPlus");
        } else {
            selectedCountryCode = "";
        }
        if (intent.hasExtra("selectedCountryName")) {
            selectedCountryName = intent.getStringExtra("selectedCountryName");
        } else {
            selectedCountryName = "";
        }
        if (intent.hasExtra("selectedFullFormattedNumber")) {
            formattedNumber = intent.getStringExtra("selectedFullFormattedNumber");
        } else {
            formattedNumber = "";
        }
        if (intent.hasExtra("openInWhatsAppNumber")) {
            openInWhatsAppNumber = intent.getStringExtra("openInWhatsAppNumber");
        } else {
            openInWhatsAppNumber = "";
        }

        TextView formattedNumberView = findViewById(R.id.tvFormattedNumber);

        formattedNumberView.setText(formattedNumber);

        countryPicker = findViewById(R.id.ccpChatMessage);
        // The picker detects the country from the SIM, then the network, then the locale, in that
        // order of preference.
        countryPicker.setAutoDetectedCountry(true);
        countryPicker.setCountryAutoDetectionPref(CountryCodePicker.AutoDetectionPref.SIM_NETWORK_LOCALE);
        // Clears any click listener on the picker view before the number is set on it.
        countryPicker.setOnClickListener(null);
        // Gives the picker the same formatted number that is shown in the text view above, so the
        // two views display one value.
        countryPicker.setFullNumber(formattedNumber);

        Log.d("selectedCCWithPlus", selectedCountryCode);
        Log.d("selectedCountryName", selectedCountryName);
        Log.d("selectedFullFormatNo", formattedNumber);
        Log.d("openInWhatsAppNumber", openInWhatsAppNumber);

        // The touch listener receives this activity, so it can act on this screen when the message
        // field is touched.
        messageField.setOnTouchListener(new ChatMessageTouchListener(ChatsMessageActivity.this));

    }

}
