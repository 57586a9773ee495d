/*
 * Dismisses the given delete dialog when its button is pressed; the GenerateLinkFragment passed to
 * the constructor is not kept.
 */
package app.chat;

import android.view.View;

import app.ui2.TemplateDeleteDialog;

public class DismissDialogListener implements View.OnClickListener {
    public final TemplateDeleteDialog dialog;

    public DismissDialogListener(GenerateLinkFragment fragment, TemplateDeleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
