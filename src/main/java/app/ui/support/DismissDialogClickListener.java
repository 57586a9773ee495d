/*
 * Closes the template delete dialog on click and does nothing else, so the template stays in
 * place.
 */
package app.ui.support;

import android.view.View;

import app.ui2.TemplateDeleteDialog;
import com.lorverio.whatsus.views.activities.EditTemplateActivity;

public class DismissDialogClickListener implements View.OnClickListener {

    public final TemplateDeleteDialog dialog;

    public DismissDialogClickListener(EditTemplateActivity activity, TemplateDeleteDialog dialog) {
        this.dialog = dialog;

    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
