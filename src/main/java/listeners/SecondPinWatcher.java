package listeners;

import com.lorverio.whatsus.views.activities.CheckAppLockActivity;

import app.ui.support.PinFieldWatcher;

/**
 * PIN field 2 of the lock screen: once it holds its digit, focus moves on to field 3.
 */
public class SecondPinWatcher extends PinFieldWatcher {
    /**
     * Hands PinFieldWatcher a step that focuses pinField3; the field is read when the step runs,
     * not when the watcher is built.
     */
    public SecondPinWatcher(CheckAppLockActivity activity) {
        super(() -> activity.pinField3.requestFocus());
    }
}
