/*
 * Serves as the click listener for both of WhatsAppLauncher's dialogs; each click just dismisses
 * the dialog given at construction.
 */
package app.ui2;

import android.app.Dialog;
import android.view.View;

/**
 * Closes one of WhatsAppLauncher's dialogs: type 0 is the chooser's close icon, type 1 the button
 * of the not-installed dialog. Both only dismiss.
 */
public final class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(Dialog dialog, int type) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
