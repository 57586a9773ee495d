/*
 * Confirm handler for the clear-templates dialog. It closes the dialog, wipes the
 * created-templates table through the fragment's own helper and database fields, closes the
 * helper, then has the fragment reload its list.
 */
package app.chat;

import android.util.Log;
import android.view.View;

import app.ui2.TemplateDeleteDialog;
import database.DatabaseHelper;

public class ClearTemplatesClickListener implements View.OnClickListener {

    public final TemplateFragment fragment;
    public final TemplateDeleteDialog dialog;

    public ClearTemplatesClickListener(TemplateFragment fragment, TemplateDeleteDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        fragment.dbHelper = new DatabaseHelper(fragment.context);
        fragment.database = fragment.dbHelper.getWritableDatabase();
        // A null where clause with null arguments deletes every row of the table.
        fragment.database.delete("createdTemplatesHistoryTable", null, null);
        Log.d("TAG", "All Data Deleted");
        fragment.dbHelper.close();
        fragment.loadTemplates();
    }
}
