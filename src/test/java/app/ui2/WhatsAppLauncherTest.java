/*
 * Checks the chooser dialog that WhatsAppLauncher shows in share mode, with the business option
 * hidden. Picking WhatsApp closes the dialog and starts a view intent for the WhatsApp package,
 * with the text URL-encoded into a send link. Picking web instead opens WhatsAppWebActivity, with
 * the same link as its url extra.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.WhatsAppWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppLauncherTest {

    @Test
    public void chooserInShareModeSharesTheTextThroughTheChosenTarget() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WhatsAppLauncher launcher = new WhatsAppLauncher(activity);

        // The same arguments are used both times, so both targets must receive the same link.
        launcher.showChooserDialog("hi there", "1", true, false, true);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, chooser.findViewById(R.id.llChooseOptionWhatsAppBusiness).getVisibility());
        chooser.findViewById(R.id.llChooseOptionWhatsApp).performClick();
        assertFalse(chooser.isShowing());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The space in the text is encoded as a plus sign.
        assertEquals("https://api.whatsapp.com/send?text=hi+there", share.getDataString());

        // A fresh dialog is shown, and getLatestDialog returns that one rather than the closed
        // dialog.
        launcher.showChooserDialog("hi there", "1", true, false, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.llChooseOptionWebWhatsApp).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WhatsAppWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://api.whatsapp.com/send?text=hi+there", web.getStringExtra("url"));
    }
}
