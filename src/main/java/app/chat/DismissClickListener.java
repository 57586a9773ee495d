/*
 * Negative-button handler that only closes the dialog it was given; the fragment argument is
 * accepted but not kept.
 */
package app.chat;

import android.view.View;

import app.ui2.TemplateDeleteDialog;

public class DismissClickListener implements View.OnClickListener {

    public final TemplateDeleteDialog dialog;

    public DismissClickListener(TemplateFragment fragment, TemplateDeleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
