package listeners;

import com.lorverio.whatsus.views.activities.CheckAppLockActivity;

import app.ui.support.PinFieldWatcher;

/**
 * PIN field 3 of the lock screen: once it holds its digit, focus moves on to field 4.
 */
public class ThirdPinWatcher extends PinFieldWatcher {
    /**
     * Hands PinFieldWatcher a step that focuses pinField4; the field is read when the step runs,
     * not when the watcher is built.
     */
    public ThirdPinWatcher(CheckAppLockActivity activity) {
        super(() -> activity.pinField4.requestFocus());
    }
}
