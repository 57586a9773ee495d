/*
 * Binds FieldScrollTouchListener to the chat screen's etChatMessage field, so only touches on that
 * view change the parent's interception.
 */
package listeners;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.ChatsMessageActivity;

/**
 * Lets the chat message field scroll inside a scrolling parent. The activity passed to the
 * constructor is not kept.
 */
public class ChatMessageTouchListener extends FieldScrollTouchListener {
    public ChatMessageTouchListener(ChatsMessageActivity activity) {
        super(R.id.etChatMessage);
    }
}
