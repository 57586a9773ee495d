/*
 * Exercises GenerateLinkFragment under Robolectric through static helpers: open() hosts the
 * fragment with its picker fixed to the US, generate() types a number and presses generate, and
 * the results are read from the fragment's two layouts, the generated-links table, the host's
 * started intents, the clipboard and the latest toast or dialog. The helpers keep no state of
 * their own; everything a test checks lives in the fragment, the table or the shadows.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.whatsus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The links tab: make, share, copy, and the history rows. */
@RunWith(RobolectricTestRunner.class)
public class GenerateLinkFragmentTest {
    /**
     * Expected link for the US number 2015550123: the calling code and national number joined with
     * no plus or separators.
     */
    static final String LINK = "https://wa.me/12015550123";

    /**
     * The country is fixed after the commit so every generated link takes the US code whatever the
     * test locale is.
     */
    static GenerateLinkFragment open() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GenerateLinkFragment fragment = new GenerateLinkFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.countryCodePicker.setCountryForNameCode("US");
        return fragment;
    }

    /**
     * Generation happens inside the click, so callers assert straight after without idling the
     * looper.
     */
    static void generate(GenerateLinkFragment fragment, String number) {
        fragment.mobileNumberInput.setText(number);
        fragment.rootView.findViewById(R.id.btnGenerateWhatsAppLink).performClick();
    }

    /**
     * Counts rows through a new helper, independent of what the adapter holds.
     */
    static int rows(Context context) {
        return new database.DatabaseHelper(context).getReadableDatabase()
                .rawQuery("select * from generatedLinksHistoryTable", null).getCount();
    }

    /**
     * Forces a layout at a fixed size because RecyclerView only creates holders during layout; an
     * unlaid position would give null here.
     */
    static View row(GenerateLinkFragment fragment, int position) {
        RecyclerView list = fragment.historyRecycler;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String sharedText(GenerateLinkFragment fragment) {
        Intent chooser = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/*", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Asserts a dialog is up, presses its positive button, then idles so the deletion's list
     * update is applied.
     */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnDialogPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void validNumberShowsItsLinkAndKeepsOneRowPerNumber() {
        GenerateLinkFragment fragment = open();
        assertEquals(View.VISIBLE, fragment.noHistoryText.getVisibility());

        // A valid number swaps the input layout for the result layout and adds a history row whose
        // time line contains " at ".
        generate(fragment, "2015550123");
        assertEquals(View.GONE, fragment.generateLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.generatedLayout.getVisibility());
        assertEquals(LINK, fragment.generatedLinkText.getText().toString());
        View first = row(fragment, 0);
        assertEquals(LINK, ((TextView) first.findViewById(R.id.tvLinkGeneratedLink)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tvLinkDateTime)).getText().toString().contains(" at "));

        // Generate-new returns to the input layout with an empty field; generating the same number
        // again keeps one row, so history holds one entry per number.
        fragment.rootView.findViewById(R.id.btnGenerateNewLink).performClick();
        assertEquals(View.VISIBLE, fragment.generateLayout.getVisibility());
        assertEquals("", fragment.mobileNumberInput.getText().toString());
        generate(fragment, "2015550123");
        assertEquals(1, rows(fragment.context));
        assertEquals(1, fragment.historyAdapter.getItemCount());
    }

    @Test
    public void emptyAndInvalidNumbersShowTheirErrorsAndSaveNothing() {
        GenerateLinkFragment fragment = open();
        // Blank input gets the empty error and "12" the invalid error; the input layout stays up
        // and nothing is saved.
        generate(fragment, "  ");
        assertEquals(fragment.getString(R.string.fragment_links_empty_mobile_number_validation_text), fragment.mobileNumberInput.getError().toString());
        generate(fragment, "12");
        assertEquals(fragment.getString(R.string.fragment_links_mobile_number_validation_text), fragment.mobileNumberInput.getError().toString());
        assertEquals(View.VISIBLE, fragment.generateLayout.getVisibility());
        assertEquals(0, rows(fragment.context));
    }

    @Test
    public void shareAndCopyNeedALinkThenCarryIt() {
        GenerateLinkFragment fragment = open();
        // Before any link exists, share starts nothing and shows the generic error toast.
        fragment.rootView.findViewById(R.id.tvShareLink).performClick();
        assertNull(shadowOf(fragment.requireActivity()).getNextStartedActivity());
        assertEquals(fragment.getString(R.string.common_something_went_wrong), ShadowToast.getTextOfLatestToast());

        generate(fragment, "2015550123");
        fragment.rootView.findViewById(R.id.tvShareLink).performClick();
        // The shared text is the share message, one space, then the link.
        assertEquals(fragment.getString(R.string.fragment_links_share_link_message_text) + " " + LINK, sharedText(fragment));

        // Copy puts the bare link on the clipboard and confirms with a toast.
        fragment.rootView.findViewById(R.id.tvCopyLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) fragment.context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(fragment.getString(R.string.fragment_links_copy_link_success_message_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyRowsShareRemoveAndClearAll() {
        GenerateLinkFragment fragment = open();
        generate(fragment, "2015550123");
        generate(fragment, "2015550124");
        assertEquals(2, fragment.historyAdapter.getItemCount());

        // Row 0's link is kept before removal so the test can check that the other link is what
        // remains.
        String link = fragment.historyItems.get(0).link;
        row(fragment, 0).findViewById(R.id.ivShareGeneratedLink).performClick();
        assertTrue(sharedText(fragment).endsWith(" " + link));

        row(fragment, 0).findViewById(R.id.ivRemoveGeneratedLink).performClick();
        confirm();
        assertEquals(1, rows(fragment.context));
        assertEquals(1, fragment.historyAdapter.getItemCount());
        assertTrue(!fragment.historyItems.get(0).link.equals(link));

        // Clear-all asks first, then empties the table and hides the list behind the no-history
        // text.
        fragment.rootView.findViewById(R.id.tvClearLinksHistory).performClick();
        confirm();
        assertEquals(0, rows(fragment.context));
        assertEquals(View.GONE, fragment.historyRecycler.getVisibility());
        assertEquals(View.VISIBLE, fragment.noHistoryText.getVisibility());
    }
}
