/*
 * Lets the template message field keep its own scrolling while touched; every other view is passed
 * through unchanged.
 */
package app.ui.support;

import android.view.MotionEvent;
import android.view.View;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.EditTemplateActivity;

public class TemplateTouchListener implements View.OnTouchListener {


    public TemplateTouchListener(EditTemplateActivity activity) {
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event) {
        // Let the message field scroll without the parent intercepting the touch.
        if (v.getId() == R.id.etTemplateMessage) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // The parent may intercept again once the finger lifts, as in FeedbackTouchListener.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the field's own handling still runs.
        return false;
    }
}
