package app.ui.support;

import android.view.View;

import app.ui2.TemplateDeleteDialog;
import com.lorverio.whatsus.views.activities.EditTemplateActivity;
import database.DatabaseHelper;

public class SaveTemplateClickListener implements View.OnClickListener {
    public final EditTemplateActivity activity;
    public final TemplateDeleteDialog dialog;
    public final String templateId;

    public SaveTemplateClickListener(EditTemplateActivity activity, TemplateDeleteDialog dialog, String templateId) {
        this.activity = activity;
        this.dialog = dialog;
        this.templateId = templateId;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the delete, so it is gone even if the delete throws.
        dialog.dismiss();

        // A fresh helper is opened for each delete and closed right afterwards. The fields on the
        // activity are replaced every time.
        activity.dbHelper = new DatabaseHelper(activity);
        activity.database = activity.dbHelper.getWritableDatabase();
        activity.dbHelper.deleteTemplateRow(templateId, activity.database);
        activity.dbHelper.close();

        // Leaves the editor only after the template is deleted by its id.
        activity.onBackPressed();
    }
}
