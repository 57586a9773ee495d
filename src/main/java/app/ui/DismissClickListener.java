package app.ui;

import android.app.Dialog;
import android.view.View;

import app.chat.SettingsFragment;
import app.ui2.TemplateDeleteDialog;
import com.lorverio.whatsus.views.activities.CheckAppLockActivity;
import com.lorverio.whatsus.views.activities.MainActivity;
import com.lorverio.whatsus.views.activities.SelectAppLockTypeActivity;
import com.lorverio.whatsus.views.activities.WhatsAppWebActivity;

/**
 * Handles the negative button. Every type, including unknown ones, only dismisses the dialog. The
 * callers here use 0 for chat history, 1 for templates and 5 for lock type selection.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final int type;
    public final TemplateDeleteDialog dialog;

    public DismissClickListener(TemplateDeleteDialog dialog, int i) {
        this.type = i;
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
                Dialog dialog = this.dialog;
                int i = CheckAppLockActivity.REQUEST_CODE;
                dialog.dismiss();
                return;
            case 4:
                Dialog dialog2 = this.dialog;
                int i2 = MainActivity.DEFAULT_STATUS;
                dialog2.dismiss();
                return;
            case 5:
                Dialog dialog3 = this.dialog;
                int i3 = SelectAppLockTypeActivity.defaultLockType;
                dialog3.dismiss();
                return;
            case 6:
                Dialog dialog4 = this.dialog;
                String[] strArr = WhatsAppWebActivity.MEDIA_PERMISSIONS;
                dialog4.dismiss();
                return;
            default:
                Dialog dialog5 = this.dialog;
                int i4 = SettingsFragment.DEFAULT_VALUE;
                dialog5.dismiss();
                return;
        }
    }
}
