/*
 * Tests TemplateFragment under Robolectric by saving templates through the real add screen first
 * and then hosting the fragment, which loads them from the templates table as it starts. Rows are
 * bound by forcing a layout, and clicks are checked through the latest shadow dialog, the next
 * started intent or the table itself. What send does depends on which packages the shadow package
 * manager reports as installed, so those tests install packages before adding templates.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.AddNewTemplateActivity;
import com.lorverio.whatsus.views.activities.EditTemplateActivity;
import com.lorverio.whatsus.views.activities.WhatsAppWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The templates tab: list, add, delete from the row, clear all, send. */
@RunWith(RobolectricTestRunner.class)
public class TemplateFragmentTest {

    /** Saves a template through the add screen, as a user types it. */
    static AddNewTemplateActivity add(String text) {
        // setup drives the activity to resumed so its views exist; saving finishes it, which the
        // first test checks.
        AddNewTemplateActivity activity = Robolectric.buildActivity(AddNewTemplateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etNewTemplateMessage)).setText(text);
        activity.findViewById(R.id.tvSaveNewTemplate).performClick();
        return activity;
    }

    /**
     * Tests add their templates before calling this, so the list loaded as the fragment starts
     * already holds them.
     */
    static TemplateFragment open() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TemplateFragment fragment = new TemplateFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Measure and layout at a fixed size, since RecyclerView only binds holders during layout.
     */
    static View row(TemplateFragment fragment, int position) {
        RecyclerView list = fragment.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the positive button of the confirm dialog that is showing. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnDialogPositive).performClick();
        // Idle so the list update posted after the confirm is applied before the caller's checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addedTemplatesAreListedNewestFirstWithDate() {
        // Surrounding spaces are trimmed on save, so "  first  " is stored as "first".
        assertTrue(add("  first  ").isFinishing());
        add("second");
        // Listed newest first: "second" is row 0 and "first" row 1.
        TemplateFragment fragment = open();

        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
        assertEquals(2, fragment.adapter.getItemCount());
        assertEquals("second", text(row(fragment, 0), R.id.tvTemplateMessage));
        assertEquals("first", text(row(fragment, 1), R.id.tvTemplateMessage));
        assertTrue(text(row(fragment, 0), R.id.tvTemplateDateTime).contains(" at "));
    }

    @Test
    public void emptyListShowsTheEmptyTextAndClearOpensNoDialog() {
        TemplateFragment fragment = open();
        assertEquals(View.GONE, fragment.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());

        // With no templates, clear-all does not open a confirm dialog at all.
        fragment.rootView.findViewById(R.id.tvClearTemplatesHistory).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void clearAllAsksThenEmptiesTheList() {
        add("one");
        add("two");
        TemplateFragment fragment = open();

        fragment.rootView.findViewById(R.id.tvClearTemplatesHistory).performClick();
        // After confirming, the adapter, the table and the empty text all reflect zero templates.
        confirm();

        assertEquals(0, fragment.adapter.getItemCount());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertEquals(0, new database.DatabaseHelper(fragment.context).getReadableDatabase()
                .rawQuery("select * from createdTemplatesHistoryTable", null).getCount());
    }

    @Test
    public void rowDeleteAsksThenRemovesThatTemplate() {
        add("keep");
        add("drop");
        TemplateFragment fragment = open();

        // Row 0 is the newest, "drop", so deleting it leaves only "keep".
        row(fragment, 0).findViewById(R.id.ivDeleteTemplate).performClick();
        confirm();

        assertEquals(1, fragment.adapter.getItemCount());
        assertEquals("keep", text(row(fragment, 0), R.id.tvTemplateMessage));
    }

    @Test
    public void rowEditOpensTheEditScreenWithTheFourValues() {
        add("hello");
        TemplateFragment fragment = open();

        // Edit passes id, message, date and time as string extras; the id must match the listed
        // template's.
        row(fragment, 0).findViewById(R.id.ivEditTemplate).performClick();

        Intent started = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(EditTemplateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(fragment.templates.get(0).templateId, started.getStringExtra("CreatedTemplateID"));
        assertEquals("hello", started.getStringExtra("CreatedTemplateMessage"));
        assertNotNull(started.getStringExtra("CreatedTemplateDate"));
        assertNotNull(started.getStringExtra("CreatedTemplateTime"));
    }

    @Test
    public void sendWithWhatsAppOffersTheChooserWithWeb() {
        // Only plain WhatsApp is installed, so the chooser shows it and the web option and hides
        // Business.
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        add("hi there");
        TemplateFragment fragment = open();

        row(fragment, 0).findViewById(R.id.ivSendTemplate).performClick();

        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.llChooseOptionWhatsApp).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.llChooseOptionWhatsAppBusiness).getVisibility());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.llChooseOptionWebWhatsApp).getVisibility());
    }

    @Test
    public void sendWithoutWhatsAppOpensTheWebScreenWithTheEncodedText() {
        // With no app installed, send skips the chooser and opens the web screen with the message
        // URL-encoded: spaces become plus signs and the ampersand becomes %26.
        add("hi there & you");
        TemplateFragment fragment = open();

        row(fragment, 0).findViewById(R.id.ivSendTemplate).performClick();

        Intent started = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(WhatsAppWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://api.whatsapp.com/send?text=hi+there+%26+you", started.getStringExtra("url"));
    }
}
