/*
 * Opens a WhatsApp chat for a phone number through whichever of the two WhatsApp packages is
 * installed, and shows a notice dialog when neither is. Afterwards it records the action in the
 * app's chat history database. openChatInWhatsApp stores the number and action string in fields,
 * then either launches openConversation directly or shows showChooserDialog. That dialog's option
 * listeners receive this instance, the dialog, the mode, the message and an index. After a launch,
 * saveAction uses the stored action to pick a branch, and each branch casts context or a listener
 * field to a concrete screen type, so the caller must set these to match the action.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.ChatsMessageActivity;
import com.lorverio.whatsus.views.activities.WhatsAppWebActivity;

import app.chat.ChatFragment;
import app.ui.Toasts;
import database.DatabaseHelper;
import listeners.ChatSaveListener;
import listeners.HistoryUpdateListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WhatsAppLauncher
{
    /**
     * Used to build dialogs, intents and toasts; in the "ChatsMessageActivity" save branch it is
     * cast to that activity.
     */
    public Context context;
    /**
     * Written by openChatInWhatsApp and read later by openConversation, openWebWhatsApp and
     * saveAction; an empty action makes saveAction record nothing.
     */
    public String action = "", phoneNumber = "";
    /**
     * Cast to ChatFragment in the "ChatFragment" save branch, so it must hold one whenever that
     * action is used.
     */
    public ChatSaveListener chatFragment;
    /**
     * Cast to ChatFragment, not to an adapter, in the "ChatConversationHistoryAdapter" save
     * branch.
     */
    public HistoryUpdateListener conversationAdapter;
    public WhatsAppLauncher(Context context) {
        this.context = context;
    }
    /**
     * With both packages installed the user picks one in the chooser; with one installed it is
     * opened directly, e.g. only "com.whatsapp.w4b" present leads to
     * openConversation("com.whatsapp.w4b", message). With neither installed, a blocking notice
     * dialog is shown.
     */
    public void openChatInWhatsApp(String phoneNumber, String message, String action) {
        // Stored before any launch because the chooser's listeners and saveAction run later and
        // read these fields, not the parameters.
        this.action = action;
        this.phoneNumber = phoneNumber;
        boolean whatsAppInstalled = AppUtils.isPackageInstalled(context, "com.whatsapp");
        boolean businessInstalled = AppUtils.isPackageInstalled(context, "com.whatsapp.w4b");
        if (whatsAppInstalled && businessInstalled) {
            // The web flag is false, so the web option is hidden; mode "0" selects the
            // number-specific URL if the web path is reached.
            showChooserDialog(message, "0", true, true, false);
        } else if (whatsAppInstalled) {
            openConversation("com.whatsapp", message);
        } else if (businessInstalled) {
            openConversation("com.whatsapp.w4b", message);
        } else {
            Dialog appNotInstalledDialog = new Dialog(context);
            // 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar.
            appNotInstalledDialog.requestWindowFeature(1);
            appNotInstalledDialog.setContentView(R.layout.app_not_intalled_dialog_layout);
            Button dismissButton = appNotInstalledDialog.findViewById(R.id.btnAppNotInstalled);
            dismissButton.setOnClickListener(new DismissDialogListener(appNotInstalledDialog, 1));
            // A fully transparent background lets the layout draw its own shape.
            appNotInstalledDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Neither back nor an outside tap closes it, so only the dismiss button can.
            appNotInstalledDialog.setCancelable(false);
            appNotInstalledDialog.setCanceledOnTouchOutside(false);
            appNotInstalledDialog.show();
            Window window = appNotInstalledDialog.getWindow();
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, applied to the shown
            // window.
            window.setLayout(-1, -2);
        }
    }
    /**
     * Rows are shown only for combinations of at least two available targets. For example (true,
     * true, false) shows WhatsApp and Business, while any single true flag falls to the last
     * branch and hides all three rows. Listener indices 0, 1 and 2 correspond to the WhatsApp,
     * Business and Web rows.
     */
    public final void showChooserDialog(String message, String mode, boolean isWhatsAppInstalled, boolean isBusinessInstalled, boolean isWebWhatsAppAvailable) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(1);
        Window window = dialog.getWindow();
        window.setLayout(-1, -2);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Inflated with a null parent because the dialog becomes the parent through
        // setContentView; the annotation silences the lint warning for that.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.intent_option_chooser_dialog_layout, null, false);
        dialog.setContentView(view);
        final ImageView ivCancel = view.findViewById(R.id.ivClose);
        final LinearLayout layoutWhatsApp = view.findViewById(R.id.llChooseOptionWhatsApp);
        final LinearLayout layoutBusiness = view.findViewById(R.id.llChooseOptionWhatsAppBusiness);
        final LinearLayout layoutWeb = view.findViewById(R.id.llChooseOptionWebWhatsApp);
        if (isWhatsAppInstalled && isBusinessInstalled && isWebWhatsAppAvailable) {
            layoutWhatsApp.setVisibility(View.VISIBLE);
            layoutBusiness.setVisibility(View.VISIBLE);
            layoutWeb.setVisibility(View.VISIBLE);
        } else if(isWhatsAppInstalled && isBusinessInstalled) {
            layoutWhatsApp.setVisibility(View.VISIBLE);
            layoutBusiness.setVisibility(View.VISIBLE);
            layoutWeb.setVisibility(View.GONE);
        }
        else if(isWhatsAppInstalled && isWebWhatsAppAvailable) {
            layoutWhatsApp.setVisibility(View.VISIBLE);
            layoutBusiness.setVisibility(View.GONE);
            layoutWeb.setVisibility(View.VISIBLE);
        }
        else if(isBusinessInstalled && isWebWhatsAppAvailable) {
            layoutWhatsApp.setVisibility(View.GONE);
            layoutBusiness.setVisibility(View.VISIBLE);
            layoutWeb.setVisibility(View.VISIBLE);
        }
        else {
            layoutWhatsApp.setVisibility(View.GONE);
            layoutBusiness.setVisibility(View.GONE);
            layoutWeb.setVisibility(View.GONE);
        }
        layoutWhatsApp.setOnClickListener(new ChooserOptionListener(this, dialog, mode, message, 0));

        layoutBusiness.setOnClickListener(new ChooserOptionListener(this, dialog, mode, message, 1));

        layoutWeb.setOnClickListener(new ChooserOptionListener(this, dialog, mode, message, 2));
        ivCancel.setOnClickListener(new DismissDialogListener(dialog, 0));
        dialog.show();
    }

    /**
     * Mode "0" sends to the stored number and records the action; any other mode builds a share
     * link with only text and records nothing. URLEncoder turns "hi there" into "hi+there".
     * phoneNumber is inserted without encoding, and mode must not be null because equals is called
     * on it.
     */
    public void openWebWhatsApp(String message, String mode) {
        try {
            if (mode.equals("0")) {
                // Web WhatsApp
                Intent intent = new Intent(context, WhatsAppWebActivity.class);
                intent.putExtra("url", "https://api.whatsapp.com/send?phone=" + this.phoneNumber + "&text=" + URLEncoder.encode(message, "UTF-8"));
                context.startActivity(intent);
                saveAction();
            } else {
                // Web WhatsApp Share
                Intent intent = new Intent(context, WhatsAppWebActivity.class);
                intent.putExtra("url", "https://api.whatsapp.com/send?text=" + URLEncoder.encode(message, "UTF-8"));
                context.startActivity(intent);
            }
        } catch (UnsupportedEncodingException e) {
            // Reached only if UTF-8 encoding fails; any other exception is not caught here.
            Toasts.showToast(context, R.string.common_something_went_wrong, context, 0);
        }
    }

    /**
     * The VIEW intent is limited to the given package, so only that WhatsApp variant can handle
     * the link. Any failure, including no matching activity, ends in the generic toast, and
     * nothing is recorded.
     */
    public void shareTextViaIntent(String whatsAppPackageName, String message) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(whatsAppPackageName);
            intent.setData(Uri.parse("https://api.whatsapp.com/send?text=" + URLEncoder.encode(message, "UTF-8")));
            context.startActivity(intent);
        } catch (Exception e) {
            Toasts.showToast(context, R.string.common_something_went_wrong, context, 0);
        }
    }
    public void openConversation(String whatsAppPackageName, String message) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setType("text/plain");
            intent.setComponent(new ComponentName(whatsAppPackageName, "com.whatsapp.Conversation"));
            intent.putExtra("jid", phoneNumber + "@s.whatsapp.net");
            intent.putExtra(Intent.EXTRA_TEXT, message != null && !message.isEmpty() ? message : "-");
            intent.setPackage(whatsAppPackageName);
            context.startActivity(intent);
            // Inside the try, so nothing is recorded if startActivity throws; an exception thrown
            // while saving also shows the toast.
            saveAction();
        } catch (Exception e) {
            Toasts.showToast(context, R.string.common_something_went_wrong, context, 0);
        }
    }
    /**
     * A null, empty or unrecognised action does nothing. Each branch opens a fresh DatabaseHelper
     * and writable database, writes one change, then closes the helper.
     */
    public final void saveAction() {
        if (action != null && !action.isEmpty()) {
            switch (action) {
                case "ChatsMessageActivity": {
                    // The action "ChatsMessageActivity" requires the context to be that activity.
                    ChatsMessageActivity chatsMessageActivity = (ChatsMessageActivity) context;
                    Log.d("Add Data","Yes");
                    chatsMessageActivity.dbHelper = new DatabaseHelper(chatsMessageActivity);
                    chatsMessageActivity.database = chatsMessageActivity.dbHelper.getWritableDatabase();
                    // Get current date and time
                    String actionDate = AppUtils.currentDate();
                    String actionTime = AppUtils.currentTime();
                    Log.e("DateTime", actionDate +" At "+actionTime);
                    // Stores "1" as the has-message flag and takes the message from the activity's
                    // field, trimmed, rather than the message parameter.
                    chatsMessageActivity.dbHelper.insertChat(chatsMessageActivity.selectedCountryCode, chatsMessageActivity.selectedCountryName, chatsMessageActivity.formattedNumber, "1", chatsMessageActivity.messageField.getText().toString().trim(), actionDate, actionTime, chatsMessageActivity.openInWhatsAppNumber, chatsMessageActivity.database); // Insert into database
                    chatsMessageActivity.dbHelper.close();
                    break;
                }
                case "ChatFragment": {
                    // Requires chatFragment to have been set by the caller.
                    ChatFragment chatFragment = (ChatFragment) this.chatFragment;
                    Log.d("Add Data", "Yes");
                    chatFragment.chatDbHelper = new DatabaseHelper(chatFragment.context);
                    chatFragment.chatDatabase = chatFragment.chatDbHelper.getWritableDatabase();
                    // Get current date and time
                    String actionDate = AppUtils.currentDate();
                    String actionTime = AppUtils.currentTime();
                    Log.e("DateTime", actionDate + " At " + actionTime);
                    // Read from the picker at save time, so its current selection is stored; this
                    // branch always inserts "0" as the has-message flag and "-" as the message.
                    String countryName = chatFragment.countryCodePicker.getSelectedCountryName();
                    String countryCode = chatFragment.countryCodePicker.getSelectedCountryCodeWithPlus();
                    String fullNumber = chatFragment.countryCodePicker.getFormattedFullNumber();
                    String editTextNumber = chatFragment.countryCodePicker.getFullNumber();
                    chatFragment.getActivity();
                    // Insert into a database
                    chatFragment.chatDbHelper.insertChat(countryCode, countryName, fullNumber, "0", "-", actionDate, actionTime, editTextNumber, chatFragment.chatDatabase);
                    // Close the database connection
                    chatFragment.chatDbHelper.close();
                    // Reloaded after closing so the list shows the new row.
                    chatFragment.loadChatHistory();
                    break;
                }
                case "ChatConversationHistoryAdapter":
                    ChatFragment chatFragment = (ChatFragment) this.conversationAdapter;
                    // Opened with the fragment's activity as context, unlike the "ChatFragment"
                    // branch, which uses the fragment's context field.
                    chatFragment.chatDbHelper = new DatabaseHelper(chatFragment.getActivity());
                    chatFragment.chatDatabase = chatFragment.chatDbHelper.getWritableDatabase();
                    // Get current date and time
                    String actionDate = AppUtils.currentDate();
                    String actionTime = AppUtils.currentTime();
                    Log.e("UpdateDateTime", actionDate + " At " + actionTime);
                    chatFragment.getActivity();
                    // Update the existing history row for this number
                    ContentValues values = new ContentValues();
                    // Apart from date and time, every column comes from the fragment's pending
                    // fields, which must be filled before the launch.
                    values.put("chat_id", chatFragment.pendingChatId);
                    values.put("chat_country_code", chatFragment.pendingCountryCode);
                    values.put("chat_country_name", chatFragment.pendingCountryName);
                    values.put("chat_formatted_number", chatFragment.pendingFormattedNumber);
                    values.put("chat_has_message", chatFragment.pendingHasMessage);
                    values.put("chat_message", chatFragment.pendingMessage);
                    values.put("chat_date", actionDate);
                    values.put("chat_time", actionTime);
                    values.put("chat_open_in_whatsapp_number", chatFragment.pendingOpenInWhatsAppNumber);
                    // LIKE without added wildcards matches rows equal to
                    // pendingOpenInWhatsAppNumber, except that '%' or '_' inside it act as
                    // wildcards. SQLite LIKE also ignores ASCII case, and every matching row is
                    // updated.
                    chatFragment.chatDatabase.update("chatConversationHistoryTable", values, "chat_open_in_whatsapp_number LIKE?",
                            new String[]{chatFragment.pendingOpenInWhatsAppNumber});
                    // Close database connection
                    chatFragment.chatDbHelper.close();

                    // Reset pending variables
                    chatFragment.pendingChatId = "";
                    // Clearing these after the update keeps a later save from reusing this row's
                    // values.
                    chatFragment.pendingCountryCode = "";
                    chatFragment.pendingCountryName = "";
                    chatFragment.pendingFormattedNumber = "";
                    chatFragment.pendingHasMessage = "";
                    chatFragment.pendingMessage = "";
                    chatFragment.pendingOpenInWhatsAppNumber = "";

                    // Refresh the chat history
                    chatFragment.loadChatHistory();
                    break;
            }
        }
    }
}
