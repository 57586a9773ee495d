/*
 * Shows an update notice whose title, message and link come from intent extras. onCreate reads
 * updateUrl, updateTitle, updateMessage and isOnGooglePlay, using "" or false when an extra is
 * missing. It renders the title and message as HTML and picks the action button label from the
 * flag. In onClick, when the flag is true, the action button starts a view intent for updateUrl in
 * a new task, and on ActivityNotFoundException it hands the URL to AppUtils.openUrl. Otherwise the
 * action button, like the no-thanks link, just finishes this activity.
 */
package com.lorverio.whatsus.views.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorverio.whatsus.R;

import app.ui2.AppUtils;
import app.ui2.BaseLocaleActivity;

public class ForceUpdateRequiredActivity extends BaseLocaleActivity implements View.OnClickListener {

   public TextView titleView, messageView, noThanksButton;
   public Button actionButton;
   public String updateUrl, updateTitle, updateMessage;
   /**
    * One flag decides both the action button's label in onCreate and what the button does in
    * onClick.
    */
   public boolean onGooglePlay;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAction:
                if (onGooglePlay) {
                    // Holds updateUrl unchanged; the whole string is parsed as a URI, so it must
                    // be a complete URI for any activity to accept it.
                    final String appPackageName = updateUrl;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( appPackageName));
                    // If no activity handles the URL with NEW_TASK, the same URL is tried once
                    // more without the flag, and a toast says when nothing can open it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        AppUtils.openUrl(this, appPackageName);
                    }

                }
                else {
                    // When the flag is false the button only closes this screen, matching the
                    // label set in onCreate.
                    finish();
                }
                break;
            case R.id.tvNoThanksCloseApp:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_force_update_required);

           titleView = ((TextView) this.findViewById(R.id.tvForceUpdateTitle));
           messageView = ((TextView) this.findViewById(R.id.tvForceUpdateMessage));
           actionButton = ((Button) this.findViewById(R.id.btnAction));
           actionButton.setOnClickListener(this);

           noThanksButton = ((TextView) this.findViewById(R.id.tvNoThanksCloseApp));
           noThanksButton.setOnClickListener(this);
           // OR adds the underline flag while keeping the paint flags the view already has.
           noThanksButton.setPaintFlags(noThanksButton.getPaintFlags(  ) | Paint.UNDERLINE_TEXT_FLAG);

           Intent intent = getIntent();
           if (intent.hasExtra("updateUrl")) {
               updateUrl = intent.getStringExtra("updateUrl");
           } else {
               updateUrl = "";
           }
           if (intent.hasExtra("updateTitle")) {
               updateTitle = intent.getStringExtra("updateTitle");
           } else {
               updateTitle = "";
           }
           if (intent.hasExtra("updateMessage")) {
               updateMessage = intent.getStringExtra("updateMessage");
           } else {
               updateMessage = "";
           }
           if (intent.hasExtra("isOnGooglePlay")) {
               // Bundle.getBoolean returns false when the value is missing or is not a boolean, so
               // only a true boolean extra enables the update path.
               onGooglePlay = intent.getExtras().getBoolean("isOnGooglePlay");
           } else {
               onGooglePlay = false;
           }

           // From API 24 the mode-flag overload of fromHtml is used; older releases fall back to
           // the one-argument form.
           if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
               titleView.setText(Html.fromHtml(updateTitle, Html.FROM_HTML_MODE_COMPACT));
           } else {
               titleView.setText(Html.fromHtml(updateTitle));
           }

           if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
               messageView.setText(Html.fromHtml(updateMessage, Html.FROM_HTML_MODE_COMPACT));
           } else {
               messageView.setText(Html.fromHtml(updateMessage));
           }

           if (onGooglePlay) {
               // The label matches the click behaviour: update when the flag is true, a plain
               // acknowledgement when it is false.
               actionButton.setText(getString(R.string.force_update_update_now_button_text));
           } else {
               actionButton.setText(getString(R.string.force_update_ok_got_it_text));
           }

           String htmlNoThanks = getResources().getString(R.string.force_update_no_thanks_close_app_text);

           // The link text is a string resource rendered as HTML, using the one-argument fromHtml
           // on every API level.
           noThanksButton.setText(Html.fromHtml(htmlNoThanks));

           actionButton.setEnabled(true);
           noThanksButton.setEnabled(true);
    }
}
