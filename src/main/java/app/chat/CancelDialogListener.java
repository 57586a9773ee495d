/*
 * Dismisses the given delete dialog when its negative button is pressed; the fragment passed to
 * the constructor is not kept.
 */
package app.chat;

import android.view.View;

import app.ui2.TemplateDeleteDialog;

public class CancelDialogListener implements View.OnClickListener {
    public final TemplateDeleteDialog dialog;

    public CancelDialogListener(ChatFragment fragment, TemplateDeleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
