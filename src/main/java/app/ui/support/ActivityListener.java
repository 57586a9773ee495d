/*
 * Serves MainActivity in two roles, chosen at construction by kind. As the success callback of an
 * update-info request it starts a flexible update flow through the activity's appUpdateManager,
 * with the activity as host; as the bottom navigation listener it hands a new fragment for the
 * chosen tab to MainActivity.replaceFragment.
 */
package app.ui.support;

import android.content.IntentSender;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.MainActivity;

import app.chat.ChatFragment;
import app.chat.GenerateLinkFragment;
import app.chat.SettingsFragment;
import app.chat.TemplateFragment;

/**
 * Two listeners of the main screen, picked by kind: 0 receives the in-app update info and starts a
 * flexible update when one is available, 1 swaps the tab's fragment when a bottom-navigation item
 * is selected.
 */
public final class ActivityListener implements OnSuccessListener<AppUpdateInfo>, NavigationBarView.OnItemSelectedListener {
    public final MainActivity activity;
    public final int kind;

    public ActivityListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        // Kind 0. Request code 1 comes back to MainActivity.onActivityResult.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, 1);
            } catch (IntentSender.SendIntentException e) {
                // A failure to start the flow is only logged; the app goes on running the
                // installed version.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Kind 1: each item shows its own fragment in the frame container.
        int id = item.getItemId();
        if (id == R.id.navigation_chat) {
            // A new fragment on every selection, so returning to a tab rebuilds it instead of
            // restoring the earlier one.
            activity.replaceFragment(new ChatFragment());
        } else if (id == R.id.navigation_template) {
            activity.replaceFragment(new TemplateFragment());
        } else if (id == R.id.navigation_links) {
            activity.replaceFragment(new GenerateLinkFragment());
        } else if (id == R.id.navigation_settings) {
            activity.replaceFragment(new SettingsFragment());
        } else {
            // Returning false tells the bar not to show an unknown item as selected; the four tabs
            // return true.
            return false;
        }
        return true;
    }
}
