/*
 * Runs the confirmed action of a yes/no dialog. Each constructor records a type code, the owner,
 * the dialog and either a row id or a Context, and onClick switches on the code. Codes 0 to 2
 * delete one row (chat history, template or generated link) through a fresh DatabaseHelper stored
 * on the adapter, close it, and reload the list through the adapter's listener. Codes 3 and 4
 * reset app data and refresh the current screen. Every branch dismisses the dialog before doing
 * its work.
 */
package app.ui;

import android.app.Activity;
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

public final class DeleteConfirmClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    /**
     * A row id String for types 0 to 2 and a Context for types 3 and 4; onClick casts it according
     * to type.
     */
    public final Object argument;
    public final TemplateDeleteDialog dialog;

    public DeleteConfirmClickListener(ChatHistoryAdapter adapter, TemplateDeleteDialog dialog, String rowId) {
        this.type = 0;
        this.target = adapter;
        this.dialog = dialog;
        this.argument = rowId;
    }

    public DeleteConfirmClickListener(TemplateAdapter adapter, TemplateDeleteDialog dialog, String rowId) {
        this.type = 1;
        this.target = adapter;
        this.dialog = dialog;
        this.argument = rowId;
    }

    public DeleteConfirmClickListener(GeneratedLinksAdapter adapter, TemplateDeleteDialog dialog, String rowId) {
        this.type = 2;
        this.target = adapter;
        this.dialog = dialog;
        this.argument = rowId;
    }

    public DeleteConfirmClickListener(CheckAppLockActivity checkActivity, TemplateDeleteDialog dialog, Context context) {
        this.type = 3;
        this.target = checkActivity;
        this.dialog = dialog;
        this.argument = context;
    }

    public DeleteConfirmClickListener(SettingsFragment fragment, TemplateDeleteDialog dialog, Context context) {
        this.type = 4;
        this.target = fragment;
        this.dialog = dialog;
        this.argument = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ChatHistoryAdapter chatHistoryAdapter = (ChatHistoryAdapter) this.target;
                String chatId = (String) this.argument;
                Objects.requireNonNull(chatHistoryAdapter);
                this.dialog.dismiss();
                // The helper is kept on the adapter and closed after the delete, so the database
                // is not left open between clicks.
                chatHistoryAdapter.historyDatabase = new DatabaseHelper(chatHistoryAdapter.context
                );
                SQLiteDatabase database = chatHistoryAdapter.historyDatabase.getWritableDatabase();
                Objects.requireNonNull(chatHistoryAdapter.historyDatabase);
                // When the id holds no % or _, LIKE matches the row whose chat_id equals it.
                database.delete("chatConversationHistoryTable", "chat_id LIKE ?", new String[]{String.valueOf(chatId)});
                Log.d("TAG", "Single Row Data Deleted");
                // Closed before the reload; the listener must be a ChatFragment, or the cast below
                // throws ClassCastException.
                chatHistoryAdapter.historyDatabase.close();
                ((ChatFragment) chatHistoryAdapter.listener).loadChatHistory();
                return;
            case 1:
                TemplateAdapter templateAdapter = (TemplateAdapter) this.target;
                String templateId = (String) this.argument;
                Objects.requireNonNull(templateAdapter);
                this.dialog.dismiss();
                templateAdapter.historyDatabase = new DatabaseHelper(templateAdapter.context
                );
                SQLiteDatabase database2 = templateAdapter.historyDatabase.getWritableDatabase();
                // Template removal is delegated to the helper with the database just opened,
                // unlike the inline deletes in the other two branches.
                templateAdapter.historyDatabase.deleteTemplateRow(templateId, database2);
                templateAdapter.historyDatabase.close();
                ((TemplateFragment) templateAdapter.listener).loadTemplates();
                return;
            case 2:
                GeneratedLinksAdapter generatedLinkAdapter = (GeneratedLinksAdapter) this.target;
                String linkId = (String) this.argument;
                Objects.requireNonNull(generatedLinkAdapter);
                this.dialog.dismiss();
                generatedLinkAdapter.historyDatabase = new DatabaseHelper(generatedLinkAdapter.context
                );
                SQLiteDatabase database3 = generatedLinkAdapter.historyDatabase.getWritableDatabase();
                Objects.requireNonNull(generatedLinkAdapter.historyDatabase);
                database3.delete("generatedLinksHistoryTable", "link_id LIKE ?", new String[]{String.valueOf(linkId)});
                Log.d("TAG", "Single Row Data Deleted");
                // Same close-then-reload order as type 0, with the listener cast to
                // GenerateLinkFragment instead.
                generatedLinkAdapter.historyDatabase.close();
                ((GenerateLinkFragment) generatedLinkAdapter.listener).reloadHistory();
                return;
            case 3:
                Activity activity = (CheckAppLockActivity) this.target;
                Context action = (Context) this.argument;
                Objects.requireNonNull(activity);
                this.dialog.dismiss();
                // resetAppData gets the stored Context with true as its first flag, where the
                // settings branch passes false; recreate() then rebuilds the lock check screen.
                AppUtils.resetAppData(action, true, false);
                activity.recreate();
                return;
            // Type 4, and any code not handled above.
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                Context context = (Context) this.argument;
                Objects.requireNonNull(settingsFragment);
                this.dialog.dismiss();
                AppUtils.resetAppData(context, false, false);
                // onResume is called directly so the settings fragment reruns its resume code
                // right after the reset.
                settingsFragment.onResume();
                return;
        }
    }
}
