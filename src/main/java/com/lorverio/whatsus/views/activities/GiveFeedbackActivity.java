/*
 * Collects a name, phone number, message and star rating, checks them in that order, and hands a
 * plain-text summary with device and time details to the Gmail app through an ACTION_SEND intent.
 * onCreate binds the fields and attaches the country picker to the phone field so the picker can
 * judge and format the full international number. onClick either backs out or runs the validation
 * chain, and only when every field passes does it build and start the intent and close the screen.
 * When the Gmail app cannot take the intent, a toast is shown and the screen stays open.
 */
package com.lorverio.whatsus.views.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverio.whatsus.R;
import com.hbb20.CountryCodePicker;

import app.ui.support.FeedbackTouchListener;
import app.ui2.AppUtils;
import app.ui2.BaseLocaleActivity;
import app.ui2.PhoneInputFilter;

public class GiveFeedbackActivity extends BaseLocaleActivity implements View.OnClickListener {
    public EditText etName, etMobileNumber, etMessage;
    public CountryCodePicker ccp;
    public RatingBar ratingBar;
    public static final int DEFAULT_STATUS = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_feedback);
        ccp = findViewById(R.id.ccpGiveFeedback);
        // The font is read from the assets folder on every onCreate and applied to the picker's
        // own text.
        ccp.setTypeFace(Typeface.createFromAsset(this.getAssets(), "poppins_medium.ttf"));
        ccp.setAutoDetectedCountry(true);
        // With auto-detection on, the picker tries the SIM country first, then the network
        // country, then the device locale.
        ccp.setCountryAutoDetectionPref(CountryCodePicker.AutoDetectionPref.SIM_NETWORK_LOCALE);
        TextView tvCancelFeedbackDialog = findViewById(R.id.tvCancel);
        TextView tvSaveGiveFeedback = findViewById(R.id.tvSaveGiveFeedback);
        etName = findViewById(R.id.etName);
        etMobileNumber = findViewById(R.id.etMobileNumberFeedback);
        etMessage = findViewById(R.id.etFeedbackMessage);
        ratingBar = findViewById(R.id.ratingBar);
        // setFilters replaces any filters the layout gave this field with the single shared phone
        // filter.
        etMobileNumber.setFilters(new InputFilter[]{PhoneInputFilter.INSTANCE});
        // Binding the field lets isValidFullNumber and getFormattedFullNumber below combine the
        // typed digits with the selected country code.
        ccp.registerCarrierNumberEditText(etMobileNumber);
        tvCancelFeedbackDialog.setOnClickListener(this);
        tvSaveGiveFeedback.setOnClickListener(this);
        etMessage.setOnTouchListener(FeedbackTouchListener.instance);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            onBackPressed();
        } else if (v.getId() == R.id.tvSaveGiveFeedback) {
            // The flag is 1 while every field so far has passed, and each later check runs only
            // while it is still 1. So the first failing field is the only one that gets an error,
            // and later fields keep whatever error state they had.
            int isValid = 1;
            // Trimming makes a name of only spaces count as empty.
            String name = etName.getText().toString().trim();
            if (name.equals("") || name.isEmpty()) {
                isValid = 0;
                etName.setError(getString(R.string.app_feedback_empty_name_validation_text));
            } else {
                etName.setError(null);
                isValid = 1;
            }
            if (isValid == 1) {
                String mobileNumber = etMobileNumber.getText().toString().trim();
                if (mobileNumber.equals("") || mobileNumber.isEmpty()) {
                    isValid = 0;
                    etMobileNumber.setError(getString(R.string.app_feedback_empty_mobile_number_validation_text));
                } else {
                    // A non-empty number is accepted only if the picker finds it valid for the
                    // chosen country, so a number of the wrong length for that country gets the
                    // invalid-number error rather than the empty one.
                    if (ccp.isValidFullNumber()) {
                        etMobileNumber.setError(null);
                    } else {
                        isValid = 0;
                        etMobileNumber.setError(getString(R.string.app_feedback_mobile_number_validation_text));
                    }
                }
                if (isValid == 1) {
                    String message = etMessage.getText().toString().trim();
                    if (message.equals("") || message.isEmpty()) {
                        isValid = 0;
                        etMessage.setError(getString(R.string.app_feedback_empty_message_validation_text));
                    } else {
                        etMessage.setError(null);
                    }
                    if (isValid == 1) {
                        try {
                            String mName = etName.getText().toString().trim();
                            String mContactNumber = ccp.getFormattedFullNumber();
                            String mMessage = etMessage.getText().toString().trim();
                            // getRating returns a float, so four stars becomes the text 4.0, and
                            // half stars such as 3.5 keep their decimal.
                            String mRating = String.valueOf(ratingBar.getRating());
                            String mDeviceModel;
                            String manufacturer = Build.MANUFACTURER;
                            String model = Build.MODEL;
                            // The case-insensitive prefix test avoids repeating the maker.
                            // Manufacturer abc with model ABC X1 gives the capitalized model
                            // alone, while manufacturer abc with model X1 gives the capitalized
                            // maker, a space, and X1.
                            if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
                                mDeviceModel = AppUtils.capitalize(model);
                            } else {
                                mDeviceModel = AppUtils.capitalize(manufacturer) + " " + model;
                            }
                            // For example, SDK level 33 on release 13 is written as 33/13.
                            String sdkVersionWithOSVersion = Build.VERSION.SDK_INT + "/" + Build.VERSION.RELEASE;
                            String currentDateTime = AppUtils.currentDate() + " " + AppUtils.currentTime();
                            // The thanks toast is shown before the send is attempted, so when no
                            // app takes the intent it is followed by the not-available toast.
                            Toast.makeText(GiveFeedbackActivity.this, getString(R.string.app_feedback_thanks_for_feedback_text), Toast.LENGTH_SHORT).show();
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("text/plain");
                            String to[] = {"feedback@mailbox.example"};
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "WhatsUs App For Android v1.8.3");
                            emailIntent.putExtra(Intent.EXTRA_TEXT,
                                    "Name" + " : " + mName + "\n\n" +
                                            "Contact Number" + " : " + mContactNumber + "\n\n" +
                                            "Message" + " : " + mMessage + "\n\n" +
                                            "Rating" + " : " + mRating + "\n\n" +
                                            "Device Information" + " : " + mDeviceModel + "\n\n" +
                                            "Android Sdk/Version Information" + " : " + sdkVersionWithOSVersion + "\n\n" +
                                            "Date & Time" + " : " + currentDateTime
                            );
                            // Pinning the Gmail package skips the app chooser; if that package is
                            // not installed, startActivity throws ActivityNotFoundException, which
                            // is handled below.
                            emailIntent.setPackage("com.google.android.gm");
                            startActivity(emailIntent);
                            // finish is reached only after startActivity returns, so the filled-in
                            // form survives a failed send.
                            finish();
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(GiveFeedbackActivity.this, getString(R.string.app_not_not_available_to_handle_request_text), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }
}
