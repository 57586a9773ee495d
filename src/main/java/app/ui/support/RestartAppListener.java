/*
 * Serves as the snackbar's restart action: each click asks the activity's appUpdateManager to
 * complete the flexible update that has already downloaded.
 */
package app.ui.support;

import android.view.View;

import com.lorverio.whatsus.views.activities.MainActivity;

/**
 * The restart action of the "update downloaded" snackbar: installs the downloaded update, which
 * restarts the app.
 */
public final class RestartAppListener implements View.OnClickListener {
    public final MainActivity activity;

    public RestartAppListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.appUpdateManager.completeUpdate();
    }
}
