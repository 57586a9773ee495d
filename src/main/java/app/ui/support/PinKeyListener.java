/*
 * Lets backspace walk back through the PIN fields. Each field gets its own listener holding the
 * four fields in order and that field's index, so the field before it is fields[index - 1].
 */
package app.ui.support;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lorverio.whatsus.views.activities.SetPinLockActivity;

/**
 * Backspace on an empty PIN field moves focus back to the field before it. index is the field's
 * place among the four fields, 0 for the first through 3 for the last.
 */
public class PinKeyListener implements View.OnKeyListener {
    public final EditText[] fields;
    public final int index;

    public PinKeyListener(EditText[] fields, int index) {
        this.fields = fields;
        this.index = index;
    }

    /** A PIN field of the set-up screen. */
    public PinKeyListener(SetPinLockActivity activity, int index) {
        this(new EditText[]{activity.pin1Input, activity.pin2Input, activity.pin3Input, activity.pin4Input}, index);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Acts only on key down, so one press moves once; the first field has nowhere to go, and a
        // field that still holds a digit lets backspace delete it instead.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && index > 0 && fields[index].getText().length() == 0) {
            fields[index - 1].requestFocus();
        }
        // false leaves the key to the field's own handling, such as deleting its digit.
        return false;
    }
}
