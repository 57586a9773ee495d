package listeners;

import android.view.MotionEvent;
import android.view.View;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.AddNewTemplateActivity;

/**
 * Lets the new template message field scroll inside a scrolling parent, as TemplateTouchListener
 * does on the edit screen. The activity passed to the constructor is not kept.
 */
public class NewTemplateTouchListener implements View.OnTouchListener {

    public NewTemplateTouchListener(AddNewTemplateActivity activity) {
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event) {
        if (v.getId() == R.id.etNewTemplateMessage) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Only ACTION_UP hands interception back to the parent.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }
}
