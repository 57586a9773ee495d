/*
 * Lets both welcome buttons share one listener; a click hands control to
 * WelcomeActivity.openNextScreen, which chooses the next screen.
 */
package app.ui.support;

import android.view.View;

import com.lorverio.whatsus.views.activities.WelcomeActivity;

/**
 * Skip (kind 0) and Finish (kind 1) of the welcome slides: both leave the slides for the screen
 * that the stored lock type picks.
 */
public class WelcomeClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public WelcomeClickListener(WelcomeActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openNextScreen();
    }
}
