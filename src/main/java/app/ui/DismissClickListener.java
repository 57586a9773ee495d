/*
 * Closes a confirmation dialog when its cancel button is clicked. Every type value, 0 to 6 or any
 * other, runs the same dismiss call. The numbers passed by callers, such as 0 and 5 from
 * ActionClickListener and 1 from TemplateClickListener, therefore change nothing about the result.
 */
package app.ui;

import android.view.View;

import app.ui2.TemplateDeleteDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final int type;
    public final TemplateDeleteDialog dialog;

    public DismissClickListener(TemplateDeleteDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                this.dialog.dismiss();
                return;
            case 1:
                this.dialog.dismiss();
                return;
            case 2:
                this.dialog.dismiss();
                return;
            case 3:
                this.dialog.dismiss();
                return;
            case 4:
                this.dialog.dismiss();
                return;
            case 5:
                this.dialog.dismiss();
                return;
            case 6:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
