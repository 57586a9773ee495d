/*
 * Shows a toast in appContext whose text is the string resId, resolved through context.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

public final class Toasts {
    public static void showToast(Context context, int resId, Context appContext, int duration) {
        Toast.makeText(appContext, context.getString(resId), duration).show();
    }
}
