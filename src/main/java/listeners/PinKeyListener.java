/*
 * Passes the lock screen's four PIN fields, in order, to the support PinKeyListener along with
 * this field's index.
 */
package listeners;

import android.widget.EditText;

import com.lorverio.whatsus.views.activities.CheckAppLockActivity;

/**
 * Backspace on an empty PIN field of the lock screen moves focus back to the field before it.
 * index is the field's place, 0 for the first through 3 for the last.
 */
public class PinKeyListener extends app.ui.support.PinKeyListener {
    public PinKeyListener(CheckAppLockActivity activity, int index) {
        // The array takes the field references at construction, so all four fields must already be
        // set when this listener is built.
        super(new EditText[]{activity.pinField1, activity.pinField2, activity.pinField3, activity.pinField4}, index);
    }
}
