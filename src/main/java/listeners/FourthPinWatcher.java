/*
 * Hands PinFieldWatcher a step that calls the lock screen's checkPin, looked up through the
 * activity each time the step runs.
 */
package listeners;

import com.lorverio.whatsus.views.activities.CheckAppLockActivity;

import app.ui.support.PinFieldWatcher;

/**
 * The last PIN field of the lock screen: once it holds its digit the whole PIN is checked.
 */
public class FourthPinWatcher extends PinFieldWatcher {
    public FourthPinWatcher(CheckAppLockActivity activity) {
        super(() -> activity.checkPin());
    }
}
