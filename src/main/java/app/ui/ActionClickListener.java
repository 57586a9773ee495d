/*
 * Routes clicks from several screens through one listener. Each constructor pairs an owner object
 * with a row model or a dialog and fixes a type code, and onClick switches on that code. Codes 0
 * to 2 come from list rows: choosing a lock type, removing a chat from history, and sending a
 * template. Codes 3 and 4 take a dialog to close before finishing the web screen or clearing the
 * link history. Delete confirmations are handed to DeleteConfirmClickListener and cancels to
 * DismissClickListener. The type code is the only thing that keeps target and data matched to the
 * casts in onClick.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.SelectAppLockTypeActivity;
import com.lorverio.whatsus.views.activities.SetBiometricAppLockActivity;
import com.lorverio.whatsus.views.activities.SetPasswordLockActivity;
import com.lorverio.whatsus.views.activities.SetPatternLockActivity;
import com.lorverio.whatsus.views.activities.SetPinLockActivity;
import com.lorverio.whatsus.views.activities.WhatsAppWebActivity;

import app.chat.GenerateLinkFragment;
import app.ui2.AppUtils;
import app.ui2.TemplateDeleteDialog;
import app.ui2.WhatsAppLauncher;
import database.DatabaseHelper;
import model.AppLockType;
import model.ChatHistoryItem;
import model.CreatedTemplate;

import java.util.Objects;

/**
 * Every field is final, and the shown adapters create a new instance on each bind, so an instance
 * holds exactly one row's model or one dialog.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Branch selector set only by the constructors: 0 lock type, 1 chat history, 2 template, 3
     * web-screen dialog, 4 link-history dialog; onClick handles any value other than 0 to 3 the
     * same as 4.
     */
    public final int type;
    /**
     * Owner whose context, helpers or lifecycle the branch uses; its runtime class must match the
     * cast that onClick applies for this type.
     */
    public final Object target;
    /**
     * Row model for types 0 to 2; for types 3 and 4 it is the dialog to dismiss.
     */
    public final Object data;

    public ActionClickListener(AppLockTypeAdapter adapter, AppLockType lockModel) {
        this.type = 0;
        this.target = adapter;
        this.data = lockModel;
    }

    public ActionClickListener(ChatHistoryAdapter adapter, ChatHistoryItem item) {
        this.type = 1;
        this.target = adapter;
        this.data = item;
    }

    public ActionClickListener(TemplateAdapter adapter, CreatedTemplate template) {
        this.type = 2;
        this.target = adapter;
        this.data = template;
    }

    public ActionClickListener(WhatsAppWebActivity activity, TemplateDeleteDialog dialog) {
        this.type = 3;
        this.target = activity;
        this.data = dialog;
    }

    public ActionClickListener(GenerateLinkFragment fragment, TemplateDeleteDialog dialog) {
        this.type = 4;
        this.target = fragment;
        this.data = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // useWhatsApp starts false so the business-only branch can leave it unset; useBusiness is
        // assigned on every path that reaches the chooser.
        boolean useWhatsApp = false;
        boolean useBusiness;
        switch (this.type) {
            case 0:
                AppLockTypeAdapter adapter = (AppLockTypeAdapter) this.target;
                AppLockType lockType = (AppLockType) this.data;
                Objects.requireNonNull(adapter);
                // A row whose selected flag is "1" is the one AppLockTypeAdapter marks with the
                // selected icon, so clicking it does nothing; null, empty or any other value goes
                // on to open that type's setup.
                if (lockType.selected == null || lockType.selected.isEmpty() || !lockType.selected.equals("1")) {
                    if (lockType.typeId != null && !lockType.typeId.isEmpty()) {
                        // The adapter's context is the parent view's context captured in
                        // onCreateViewHolder, and it is cast to the lock-type selection screen, so
                        // this branch only works when the list is shown there.
                        SelectAppLockTypeActivity selectActivity = (SelectAppLockTypeActivity) adapter.context;
                        String typeId = lockType.typeId;
                        Objects.requireNonNull(selectActivity);
                        Class<?> activityClass;
                        Objects.requireNonNull(typeId);
                        // Maps the id string to a small code; the starting value matches no case
                        // below, so an id such as "7" passes through both switches and the click
                        // does nothing.
                        char c = 65535;
                        switch (typeId) {
                            case "0":
                                c = 0;
                                break;
                            case "1":
                                c = 1;
                                break;
                            case "2":
                                c = 2;
                                break;
                            case "3":
                                c = 3;
                                break;
                            default:
                                if (typeId.equals("4")) {
                                    c = 4;
                                    break;
                                }
                                break;
                        }
                        switch (c) {
                            case 0:
                                // Id "0" does not open a setup screen; it asks for confirmation
                                // first, and the positive button's ClickHandler receives the
                                // screen and the dialog.
                                TemplateDeleteDialog showDialog = new TemplateDeleteDialog(selectActivity);
                                // Set title and message for the dialog
                                showDialog.title = selectActivity.getString(R.string.select_no_app_lock_dialog_title_text);
                                showDialog.message = selectActivity.getString(R.string.select_no_app_lock_dialog_message_text);
                                // Handle positive action
                                showDialog.setPositiveButton(selectActivity.getString(R.string.select_no_app_lock_dialog_positive_button_text), new ClickHandler(selectActivity, showDialog));
                                // Handle negative action (e.g., dismissing the dialog)
                                showDialog.setNegativeButton(selectActivity.getString(R.string.select_no_app_lock_dialog_negative_button_text), new DismissClickListener(showDialog, 5));
                                // Set cancelable properties
                                showDialog.setCancelable(true);
                                showDialog.setCanceledOnTouchOutside(true);
                                // Set background for the dialog window
                                showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                // Show dialog and set its layout
                                showDialog.show();
                                showDialog.getWindow().setLayout(-1, -2); // -2 sets the height to wrap content
                                break;
                            case 1:
                                activityClass = SetPinLockActivity.class;
                                selectActivity.openActivity(activityClass);
                                break;
                            case 2:
                                activityClass = SetPatternLockActivity.class;
                                selectActivity.openActivity(activityClass);
                                break;
                            case 3:
                                activityClass = SetPasswordLockActivity.class;
                                selectActivity.openActivity(activityClass);
                                break;
                            case 4:
                                // Biometric setup opens only when checkBiometricSupport returns
                                // true for this screen; otherwise this method opens nothing.
                                if (AppUtils.checkBiometricSupport(selectActivity, true)) {
                                    activityClass = SetBiometricAppLockActivity.class;
                                    selectActivity.openActivity(activityClass);
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // A row that is not selected but has no type id cannot be routed, so only
                        // a generic error toast is shown.
                        Toast.makeText(adapter.context, adapter.context.getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            case 1:
                ChatHistoryAdapter chatHistoryAdapter = (ChatHistoryAdapter) this.target;
                ChatHistoryItem chatHistoryItem = (ChatHistoryItem) this.data;
                Objects.requireNonNull(chatHistoryAdapter);
                // The chat id becomes the delete key, so a null or empty id stops here with an
                // error toast before any dialog is built.
                if (chatHistoryItem.chatId == null || chatHistoryItem.chatId.isEmpty() || chatHistoryItem.chatId.equals("")) {
                    Toast.makeText(chatHistoryAdapter.context, chatHistoryAdapter.context.getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                TemplateDeleteDialog showDialog2 = new TemplateDeleteDialog(chatHistoryAdapter.context
                );
                showDialog2.title = chatHistoryAdapter.context.getString(R.string.remove_chat_by_id_dialog_title_text);
                showDialog2.message = chatHistoryAdapter.context.getString(R.string.remove_chat_by_id_dialog_message_text);
                // Confirming hands the adapter, the dialog and the chat id to
                // DeleteConfirmClickListener type 0, which deletes the matching history row and
                // reloads the list.
                showDialog2.setPositiveButton(chatHistoryAdapter.context.getString(R.string.remove_chat_by_id_dialog_positive_button_text), new DeleteConfirmClickListener(chatHistoryAdapter, showDialog2, chatHistoryItem.chatId));
                // Cancel only closes the dialog; DismissClickListener does the same for every type
                // value.
                showDialog2.setNegativeButton(chatHistoryAdapter.context.getString(R.string.remove_chat_by_id_dialog_negative_button_text), new DismissClickListener(showDialog2, 0));
                showDialog2.setCancelable(true);
                showDialog2.setCanceledOnTouchOutside(true);
                // A ColorDrawable of 0 is fully transparent, so only the dialog's own layout
                // shows; the size is set after show(), with -1 filling the width and -2 wrapping
                // the height.
                showDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                showDialog2.show();
                showDialog2.getWindow().setLayout(-1, -2);
                return;
            case 2:
                TemplateAdapter templateAdapter = (TemplateAdapter) this.target;
                CreatedTemplate template = (CreatedTemplate) this.data;
                Objects.requireNonNull(templateAdapter);
                // A template with an empty message has nothing to send, so it is rejected before
                // any installed-app check.
                if (template.message == null || template.message.isEmpty() || template.message.equals("")) {
                    Toast.makeText(templateAdapter.context, templateAdapter.context.getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                WhatsAppLauncher launcher = templateAdapter.whatsAppLauncher;
                String message = template.message;
                // This service code is passed unchanged to both launcher calls below.
                String service = "1";
                // Checks both WhatsApp package names to decide what the chooser offers. For
                // example, with only the business app installed, useWhatsApp stays false and
                // useBusiness becomes true. With neither installed, the message goes to the web
                // fallback and the chooser is skipped.
                boolean whatsAvailable = AppUtils.isPackageInstalled(launcher.context, "com.whatsapp");
                boolean businessAvailable = AppUtils.isPackageInstalled(launcher.context, "com.whatsapp.w4b");
                if (whatsAvailable && businessAvailable) {
                    useWhatsApp = true;
                    useBusiness = true;
                } else if (whatsAvailable) {
                    useWhatsApp = true;
                    useBusiness = false;
                } else if (businessAvailable) {
                    useBusiness = true;
                } else {
                    // Neither app is installed
                    launcher.openWebWhatsApp(message, service);
                    return;
                }
                // Reached only when at least one package is installed, so the flags are (true,
                // true), (true, false) or (false, true).
                launcher.showChooserDialog(message, service, useWhatsApp, useBusiness, true);
                return;
            case 3:
                Activity activity = (WhatsAppWebActivity) this.target;
                TemplateDeleteDialog dialog = (TemplateDeleteDialog) this.data;
                Objects.requireNonNull(activity);
                // The dialog is dismissed before finish() so its window is not left showing on an
                // activity that is being torn down.
                dialog.dismiss();
                activity.finish();
                return;
            // Type 4, and any code not handled above, lands here.
            default:
                GenerateLinkFragment generateLinkFragment = (GenerateLinkFragment) this.target;
                TemplateDeleteDialog clearAllDialog = (TemplateDeleteDialog) this.data;
                Objects.requireNonNull(generateLinkFragment);
                clearAllDialog.dismiss();
                // A fresh helper is stored on the fragment, and its writable database is opened
                // for the delete.
                generateLinkFragment.dbHelper = new DatabaseHelper(generateLinkFragment.context);
                generateLinkFragment.database = generateLinkFragment.dbHelper.getWritableDatabase();
                Objects.requireNonNull(generateLinkFragment.dbHelper);
                // A null where clause deletes every row of the link-history table, not a single
                // link.
                generateLinkFragment.database.delete("generatedLinksHistoryTable", null, null);
                Log.d("TAG", "All Data Deleted");
                // The helper is closed before reloadHistory runs, so the reload reads the table
                // after the delete.
                generateLinkFragment.dbHelper.close();
                generateLinkFragment.reloadHistory();
                return;
        }
    }
}
