/*
 * Sets the window background to the given color, shows the dialog, and only then applies the
 * requested width and height to its window.
 */
package app.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import app.ui2.TemplateDeleteDialog;

public final class DialogWindowHelper {
    public static void showWithBackground(int color, Window window, TemplateDeleteDialog dialog, int width, int height) {
        window.setBackgroundDrawable(new ColorDrawable(color));
        dialog.show();
        dialog.getWindow().setLayout(width, height);
    }
}
