package app.ui;

import android.view.Window;

import app.ui2.TemplateDeleteDialog;

public final class DialogSetup {
    /**
     * Prepares a dialog and returns its window for styling. The dialog is dismissed first, and its
     * negative button gets negativeText and a DismissClickListener of dismissType.
     */
    public static Window setupDialog(TemplateDeleteDialog dialog, int dismissType, String negativeText, boolean isCancelable, boolean isCanceledOnTouchOutside) {
        // Create a click listener for the dismiss button
        DismissClickListener dismissClickListener = new DismissClickListener(dialog, dismissType);
        dialog.dismiss();
        // Set the negative button's text and listener
        dialog.negativeText = negativeText;
        dialog.negativeListener = dismissClickListener;
        // Set whether the dialog is cancelable
        dialog.setCancelable(isCancelable);
        // Set whether the dialog is canceled on touch outside
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        // Get the window of the dialog
        Window window = dialog.getWindow();
        return window;
    }
}
