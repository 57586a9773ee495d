/*
 * Handles a tap on one row of the chooser: it closes the dialog, then hands the message to
 * WhatsAppLauncher, choosing the target by option and the kind of launch by mode.
 */
package app.ui2;

import android.app.Dialog;
import android.view.View;

/**
 * One row of the chooser dialog. option picks the target: 0 WhatsApp, 1 WhatsApp Business, 2
 * WhatsApp Web. Mode "0" opens a conversation with the launcher's number; any other mode shares
 * the message alone. The dialog closes before the target opens.
 */
public final class ChooserOptionListener implements View.OnClickListener {
    public final WhatsAppLauncher launcher;
    public final Dialog dialog;
    public final String mode;
    public final String message;
    public final int option;

    public ChooserOptionListener(WhatsAppLauncher launcher, Dialog dialog, String mode, String message, int option) {
        this.launcher = launcher;
        this.dialog = dialog;
        this.mode = mode;
        this.message = message;
        this.option = option;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        dialog.dismiss();
        switch (this.option) {
            case 0:
                open("com.whatsapp");
                return;
            case 1:
                open("com.whatsapp.w4b");
                return;
            // Any option besides 0 and 1 lands here, and the web target gets both the message and
            // the mode.
            default:
                launcher.openWebWhatsApp(message, mode);
                return;
        }
    }

    private void open(String packageName) {
        // Modes compare as strings, so option 0 with mode "1" shares the message to the first
        // package instead of opening a conversation.
        if (mode.equals("0")) {
            launcher.openConversation(packageName, message);
        } else {
            launcher.shareTextViaIntent(packageName, message);
        }
    }
}
