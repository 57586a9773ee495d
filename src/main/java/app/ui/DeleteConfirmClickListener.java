package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import app.chat.GenerateLinkFragment;
import app.chat.SettingsFragment;
import app.chat.ChatFragment;
import app.chat.TemplateFragment;
import app.ui2.AppUtils;
import app.ui2.TemplateDeleteDialog;
import com.lorverio.whatsus.views.activities.CheckAppLockActivity;
import database.DatabaseHelper;

import java.util.Objects;

/**
 * Handles the positive button of the confirm dialogs, and the constructor fixes type. The argument
 * holds the row id for types 0 to 2 and a Context for types 3 and 4. Any type outside 0 to 3 is
 * treated as the settings case.
 */
public final class DeleteConfirmClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object argument;
    public final TemplateDeleteDialog dialog;

    public DeleteConfirmClickListener(ChatHistoryAdapter presenter, TemplateDeleteDialog showDialog, String constructor) {
        this.type = 0;
        this.target = presenter;
        this.dialog = showDialog;
        this.argument = constructor;
    }

    public DeleteConfirmClickListener(TemplateAdapter presenter, TemplateDeleteDialog showDialog, String constructor) {
        this.type = 1;
        this.target = presenter;
        this.dialog = showDialog;
        this.argument = constructor;
    }

    public DeleteConfirmClickListener(GeneratedLinksAdapter presenter, TemplateDeleteDialog showDialog, String constructor) {
        this.type = 2;
        this.target = presenter;
        this.dialog = showDialog;
        this.argument = constructor;
    }

    public DeleteConfirmClickListener(CheckAppLockActivity checkActivity, TemplateDeleteDialog showDialog, Context action) {
        this.type = 3;
        this.target = checkActivity;
        this.dialog = showDialog;
        this.argument = action;
    }

    public DeleteConfirmClickListener(SettingsFragment presenter, TemplateDeleteDialog showDialog, Context constructor) {
        this.type = 4;
        this.target = presenter;
        this.dialog = showDialog;
        this.argument = constructor;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ChatHistoryAdapter chatHistoryAdapter = (ChatHistoryAdapter) this.target;
                Dialog dialog = this.dialog;
                String str = (String) this.argument;
                Objects.requireNonNull(chatHistoryAdapter);
                ((TemplateDeleteDialog) dialog).dismiss();
                // Each delete opens its own helper and closes it after the delete, before the list
                // is reloaded.
                chatHistoryAdapter.historyDatabase = new DatabaseHelper(chatHistoryAdapter.context
                );
                SQLiteDatabase database = chatHistoryAdapter.historyDatabase.getWritableDatabase();
                Objects.requireNonNull(chatHistoryAdapter.historyDatabase);
                // Removes the row whose chat_id matches the id captured when the dialog was built.
                database.delete("chatConversationHistoryTable", "chat_id LIKE ?", new String[]{String.valueOf(str)});
                Log.d("TAG", "Single Row Data Deleted");
                // The reload casts listener to ChatFragment, so this adapter must be given that
                // fragment as its listener.
                chatHistoryAdapter.historyDatabase.close();
                ((ChatFragment) chatHistoryAdapter.listener).loadChatHistory();
                return;
            case 1:
                TemplateAdapter templateAdapter = (TemplateAdapter) this.target;
                Dialog dialog2 = this.dialog;
                String str2 = (String) this.argument;
                Objects.requireNonNull(templateAdapter);
                ((TemplateDeleteDialog) dialog2).dismiss();
                templateAdapter.historyDatabase = new DatabaseHelper(templateAdapter.context
                );
                SQLiteDatabase database2 = templateAdapter.historyDatabase.getWritableDatabase();
                // Template rows are removed through the helper's own method instead of a direct
                // delete call.
                templateAdapter.historyDatabase.deleteTemplateRow(str2, database2);
                templateAdapter.historyDatabase.close();
                ((TemplateFragment) templateAdapter.listener).loadTemplates();
                return;
            case 2:
                GeneratedLinksAdapter generatedLinkAdapter = (GeneratedLinksAdapter) this.target;
                Dialog dialog3 = this.dialog;
                String str3 = (String) this.argument;
                Objects.requireNonNull(generatedLinkAdapter);
                ((TemplateDeleteDialog) dialog3).dismiss();
                generatedLinkAdapter.historyDatabase = new DatabaseHelper(generatedLinkAdapter.context
                );
                SQLiteDatabase database3 = generatedLinkAdapter.historyDatabase.getWritableDatabase();
                Objects.requireNonNull(generatedLinkAdapter.historyDatabase);
                // Follows the same pattern as chats, keyed on link_id. The reload casts listener
                // to GenerateLinkFragment.
                database3.delete("generatedLinksHistoryTable", "link_id LIKE ?", new String[]{String.valueOf(str3)});
                Log.d("TAG", "Single Row Data Deleted");
                generatedLinkAdapter.historyDatabase.close();
                ((GenerateLinkFragment) generatedLinkAdapter.listener).reloadHistory();
                return;
            case 3:
                Activity activity = (CheckAppLockActivity) this.target;
                Dialog dialog4 = this.dialog;
                Context action = (Context) this.argument;
                int i = CheckAppLockActivity.REQUEST_CODE;
                Objects.requireNonNull(activity);
                ((TemplateDeleteDialog) dialog4).dismiss();
                // The two flags are passed through as they are. After the reset the activity is
                // recreated, so it starts again from the reset data.
                AppUtils.resetAppData(action, true, false);
                activity.recreate();
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                TemplateDeleteDialog templateDeleteDialog = (TemplateDeleteDialog) this.dialog;
                Context context = (Context) this.argument;
                int i2 = SettingsFragment.DEFAULT_VALUE;
                Objects.requireNonNull(settingsFragment);
                templateDeleteDialog.dismiss();
                // Resets with both flags false. onResume() is called directly so the settings
                // screen refreshes without a lifecycle change.
                AppUtils.resetAppData(context, false, false);
                settingsFragment.onResume();
                return;
        }
    }
}
