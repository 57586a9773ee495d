/*
 * Hands PinFieldWatcher a step that focuses pinField2; the lambda reads that field when it runs,
 * not when the watcher is built.
 */
package listeners;

import com.lorverio.whatsus.views.activities.CheckAppLockActivity;

import app.ui.support.PinFieldWatcher;

/**
 * PIN field 1 of the lock screen: once it holds its digit, focus moves on to field 2.
 */
public class FirstPinWatcher extends PinFieldWatcher {
    public FirstPinWatcher(CheckAppLockActivity activity) {
        super(() -> activity.pinField2.requestFocus());
    }
}
