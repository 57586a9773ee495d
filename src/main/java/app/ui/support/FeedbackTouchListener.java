/*
 * Keeps the feedback message field in charge of its own scrolling while a finger is on it; the one
 * shared instance serves every view it is attached to.
 */
package app.ui.support;

import android.view.MotionEvent;
import android.view.View;

import com.lorverio.whatsus.R;

public final class FeedbackTouchListener implements View.OnTouchListener {

    /**
     * Holds no state, so a single instance can be shared.
     */
    public static final FeedbackTouchListener instance = new FeedbackTouchListener();

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Let the feedback field scroll without the parent intercepting the touch.
        if (v.getId() == R.id.etFeedbackMessage) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_MASK strips the pointer index bits before the comparison; on ACTION_UP the
            // parent may intercept again.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }
}
