/*
 * Watches install progress from the Play update flow and, once an update has been downloaded,
 * offers a restart through a snackbar on the MainActivity given at construction.
 */
package app.ui.support;

import android.util.Log;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.MainActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

public final class AppUpdateStateListener implements InstallStateUpdatedListener {

    public final MainActivity activity;

    @Override
    public final void onStateUpdate(InstallState state) {
        MainActivity target = this.activity;

        // Only DOWNLOADED shows the prompt. Every other status just logs, so this listener can fire
        // many times while downloading.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // LENGTH_INDEFINITE keeps the snackbar on screen until the user acts on it or it is
            // dismissed; its action hands the activity to RestartAppListener.
            Snackbar snackbar =
                    Snackbar.make(
                            target.findViewById(android.R.id.content),
                            target.getString(R.string.in_app_update_completed_title_text),
                            Snackbar.LENGTH_INDEFINITE
                    )
                            .setAction(
                                    target.getString(R.string.in_app_update_completed_action_text),
                                    new RestartAppListener(target)
                            )
                            .setActionTextColor(target.getResources().getColor(R.color.colorWhite));
            snackbar.show();
        } else {
            // Any status other than DOWNLOADED, failures included, is only logged at error level
            // under the tag UPDATE.
            Log.e("UPDATE", "Not downloaded yet");
        }
    }

    public AppUpdateStateListener(MainActivity activity) {
        this.activity = activity;
    }
}
