/*
 * Turns each finished pattern on the set-up screen into a string of dot ids, stores it on the
 * activity and switches the screen so the user can submit.
 */
package app.ui.support;

import android.view.View;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.lorverio.whatsus.views.activities.SetPatternLockActivity;

import java.util.List;

/**
 * Takes a drawn pattern on the set-up screen: its dot ids in order (e.g. "0148") become the
 * activity's pattern, and the submit button is shown.
 */
public class PatternLockListener implements PatternLockViewListener {
    public final SetPatternLockActivity activity;

    public PatternLockListener(SetPatternLockActivity activity) {
        this.activity = activity;
    }

    /** The dot ids of a drawn pattern, in order, e.g. "0148": the stored form of a pattern. */
    public static String idsOf(List<PatternLockView.Dot> pattern) {
        StringBuilder drawn = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            // Ids are joined with no separator in drawing order, so dots 2, 4, 6 give "246".
            drawn.append(dot.getId());
        }
        return drawn.toString();
    }

    @Override
    public void onComplete(List<PatternLockView.Dot> pattern) {
        // Each finished drawing replaces the pattern from the one before.
        activity.pattern = idsOf(pattern);
        // A full pattern now exists, so the all-fields-required note is hidden.
        activity.allFieldsRequiredText.setVisibility(View.GONE);
        activity.submitButton.setVisibility(View.VISIBLE);
    }
}
