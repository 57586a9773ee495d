package app.ui.support;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.lorverio.whatsus.views.activities.SetPinLockActivity;

/**
 * Backspace on an empty PIN field of the set-up screen moves focus back to the field before it.
 * index is the field's place, 0 for the first through 3 for the last.
 */
public class PinKeyListener implements View.OnKeyListener {
    public final SetPinLockActivity activity;
    public final int index;

    public PinKeyListener(SetPinLockActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        TextInputEditText[] fields = {activity.pin1Input, activity.pin2Input, activity.pin3Input, activity.pin4Input};
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && index > 0 && fields[index].getText().length() == 0) {
            fields[index - 1].requestFocus();
        }
        return false;
    }
}
