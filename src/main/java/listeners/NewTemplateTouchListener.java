/*
 * Binds FieldScrollTouchListener to etNewTemplateMessage on the add template screen; touches on
 * any other view leave the parent's interception alone.
 */
package listeners;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.AddNewTemplateActivity;

/**
 * Lets the new template message field scroll inside a scrolling parent, as TemplateTouchListener
 * does on the edit screen. The activity passed to the constructor is not kept.
 */
public class NewTemplateTouchListener extends FieldScrollTouchListener {
    public NewTemplateTouchListener(AddNewTemplateActivity activity) {
        super(R.id.etNewTemplateMessage);
    }
}
