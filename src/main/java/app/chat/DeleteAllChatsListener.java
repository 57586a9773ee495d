/*
 * Confirms the clear-all dialog: it dismisses the dialog, deletes every row of the chat history
 * table, and reloads the fragment's list so the empty state appears.
 */
package app.chat;

import android.util.Log;
import android.view.View;

import database.DatabaseHelper;
import app.ui2.TemplateDeleteDialog;

public class DeleteAllChatsListener implements View.OnClickListener {
    public final ChatFragment fragment;
    public final TemplateDeleteDialog dialog;

    public DeleteAllChatsListener(ChatFragment fragment, TemplateDeleteDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The fragment's helper and database fields are replaced here, and loadChatHistory
        // replaces them again when it runs.
        fragment.chatDbHelper = new DatabaseHelper(fragment.context);
        fragment.chatDatabase = fragment.chatDbHelper.getWritableDatabase();
        fragment.chatDatabase.delete("chatConversationHistoryTable", null, null);
        Log.d("TAG", "All Data Deleted");
        fragment.chatDbHelper.close();
        fragment.loadChatHistory();
    }
}
