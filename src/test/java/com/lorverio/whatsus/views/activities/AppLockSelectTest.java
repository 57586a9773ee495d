/*
 * Tests `SelectAppLockTypeActivity`: which row is marked as the stored lock type, what clicking
 * each row does, and clearing the lock through "no lock". The biometric row is driven by the
 * `ShadowBiometricManager` answer and is checked again on resume. `row` lays out the list so each
 * test can reach a row's views. The last test relies on `AppLockUnlockTest.nextStart` to see where
 * a fresh start leads once the lock is gone.
 */
package com.lorverio.whatsus.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.whatsus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.lock.SyncManager;

/** Choosing the lock type, and "no lock". */
@RunWith(RobolectricTestRunner.class)
public class AppLockSelectTest {

    /**
     * `RecyclerView` creates and binds view holders only during layout. Without this measure and
     * layout, `findViewHolderForAdapterPosition` returns null and the `itemView` call throws. Only
     * rows that fit in 480×800 get a holder.
     */
    static View row(SelectAppLockTypeActivity activity, int position) {
        RecyclerView list = activity.lockTypesView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listMarksTheStoredTypeAndOpensTheOthers() {
        // Stores type "1" with a PIN, so row 1 is expected to carry the selected mark.
        SyncManager.saveAppLock("1", "1234");
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        // With biometrics unavailable, the list holds four entries: none, PIN, pattern and
        // password.
        biometrics.setCanAuthenticate(false);
        ActivityController<SelectAppLockTypeActivity> controller = Robolectric.buildActivity(SelectAppLockTypeActivity.class).setup();
        SelectAppLockTypeActivity activity = controller.get();
        // Without biometrics: none, PIN, pattern, password; with them, biometrics after a resume.
        assertEquals(4, activity.lockTypes.size());
        biometrics.setCanAuthenticate(true);
        // Pause and resume make the activity check biometrics again. The fifth entry, at index 4,
        // then has type id "4".
        controller.pause().resume();
        assertEquals("4", activity.lockTypes.get(4).typeId);
        View pinRow = row(activity, 1);
        assertEquals(View.VISIBLE, pinRow.findViewById(R.id.iVSelected).getVisibility());
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.iVSelected).getVisibility());

        // Clicking the already stored type starts nothing.
        pinRow.findViewById(R.id.cVAppLockTypes).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Row 3 leads to the password setup screen.
        row(activity, 3).findViewById(R.id.cVAppLockTypes).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPasswordLockActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noLockAsksThenClearsTheLock() {
        SyncManager.saveAppLock("3", "secret123");
        SelectAppLockTypeActivity activity = Robolectric.setupActivity(SelectAppLockTypeActivity.class);
        row(activity, 0).findViewById(R.id.cVAppLockTypes).performClick();
        // The "no lock" row only clears the lock after its dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
        assertEquals("0", SyncManager.getLockType());
        assertEquals(activity.getString(R.string.select_no_app_lock_success_toast_message_text), ShadowToast.getTextOfLatestToast());
        // With the lock gone, a fresh start past the welcome slides goes straight to
        // `MainActivity`.
        assertEquals(MainActivity.class.getName(), AppLockUnlockTest.nextStart().getComponent().getClassName());
    }
}
