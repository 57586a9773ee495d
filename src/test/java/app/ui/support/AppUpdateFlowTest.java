/*
 * Drives MainActivity's in-app update flow against FakeAppUpdateManager. With no update there is
 * no confirmation dialog, and an available update shows one. Once the accepted download completes,
 * a snackbar action appears, and clicking it brings up the install screen. The main looper is
 * idled after each step so that posted listener callbacks run before the checks.
 */
package app.ui.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.lorverio.whatsus.views.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateFlowTest {
    private static final int SNACKBAR_ACTION = com.google.android.material.R.id.snackbar_action;

    @Test
    public void availableUpdateDownloadsThenRestartCompletesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FakeAppUpdateManager manager = new FakeAppUpdateManager(activity);
        // The listeners below receive the activity, so its manager field is pointed at the fake
        // first.
        activity.appUpdateManager = manager;
        manager.registerListener(new AppUpdateStateListener(activity));

        manager.setUpdateNotAvailable();
        manager.getAppUpdateInfo().addOnSuccessListener(new ActivityListener(activity, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isConfirmationDialogVisible());

        // Version code 999 is offered as available, which makes the success listener open the
        // confirmation dialog.
        manager.setUpdateAvailable(999);
        manager.getAppUpdateInfo().addOnSuccessListener(new ActivityListener(activity, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isConfirmationDialogVisible());

        manager.userAcceptsUpdate();
        manager.downloadStarts();
        shadowOf(Looper.getMainLooper()).idle();
        // While the download is still running, no snackbar action exists yet.
        assertNull(activity.findViewById(SNACKBAR_ACTION));
        manager.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idle();
        // The completed download posted a snackbar whose action starts the install.
        activity.findViewById(SNACKBAR_ACTION).performClick();
        assertTrue(manager.isInstallSplashScreenVisible());
    }
}
