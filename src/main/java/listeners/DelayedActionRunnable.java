/*
 * Serves as the lock screen's success step: run starts MainActivity from the lock activity and
 * then finishes it.
 */
package listeners;

import android.content.Intent;

import com.lorverio.whatsus.views.activities.CheckAppLockActivity;
import com.lorverio.whatsus.views.activities.MainActivity;

/**
 * Runs once the lock screen is unlocked: opens the main screen and finishes the lock screen, so
 * Back from the main screen does not return to it.
 */
public class DelayedActionRunnable implements Runnable {
    public final CheckAppLockActivity activity;

    public DelayedActionRunnable(CheckAppLockActivity activity, long delay) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The start comes before finish, while the lock activity is still alive to launch the
        // intent.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
