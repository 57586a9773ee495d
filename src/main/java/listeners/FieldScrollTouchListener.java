/*
 * The listener compares view ids, so one instance may be set on several views and acts only for
 * the one whose id is fieldId.
 */
package listeners;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets one multi-line field scroll inside a scrolling parent: while the finger is on the field
 * the parent may not intercept the touch; lifting it hands interception back.
 */
public class FieldScrollTouchListener implements View.OnTouchListener {
    public final int fieldId;

    public FieldScrollTouchListener(int fieldId) {
        this.fieldId = fieldId;
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event) {
        if (v.getId() == fieldId) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_MASK drops the pointer index bits that getAction can carry, leaving only the
            // action code.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                // The disallow above runs first on every event, so this line undoes it only for
                // the final lift.
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves the event to the view itself, so typing and selection still work.
        return false;
    }
}
