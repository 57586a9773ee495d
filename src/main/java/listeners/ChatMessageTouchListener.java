package listeners;

import android.view.MotionEvent;
import android.view.View;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.ChatsMessageActivity;

/**
 * Lets the chat message field scroll inside a scrolling parent. The activity passed to the
 * constructor is not kept.
 */
public class ChatMessageTouchListener implements View.OnTouchListener {


    public ChatMessageTouchListener(ChatsMessageActivity activity) {
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event) {
        // Let the message field scroll without the parent intercepting the touch.
        if (v.getId() == R.id.etChatMessage) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Only ACTION_UP hands interception back to the parent.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returning false leaves the event to the view itself, so typing and selection still work.
        return false;
    }
}
