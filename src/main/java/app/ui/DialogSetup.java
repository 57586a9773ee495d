package app.ui;

import android.view.Window;

import app.ui2.TemplateDeleteDialog;

public final class DialogSetup {
    /**
     * Prepares a dialog and returns its window for styling. The dialog is dismissed first, its
     * title is stored as the tag, and its dismiss listener is built from buttonId.
     */
    public static Window setupDialog(TemplateDeleteDialog dialog, int buttonId, String title, boolean isCancelable, boolean isCanceledOnTouchOutside) {
        // Create a click listener for the dismiss button
        DismissClickListener dismissClickListener = new DismissClickListener(dialog, buttonId);
        dialog.dismiss();
        // Set the tag of the dialog
        dialog.tag = title;
        // Set the dismiss listener of the dialog
        dialog.dismissListener = dismissClickListener;
        // Set whether the dialog is cancelable
        dialog.setCancelable(isCancelable);
        // Set whether the dialog is canceled on touch outside
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        // Get the window of the dialog
        Window window = dialog.getWindow();
        return window;
    }
}
