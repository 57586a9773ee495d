/*
 * Lets the user enter a phone number, checks it against the selected country, builds a chat link
 * from the full number and keeps a history of generated links in a SQLite table. onCreateView
 * wires every button to this fragment's onClick, which branches on the view id. A successful
 * generate writes exactly one row for that number, replacing any earlier row for it, and then
 * reloads the history list from the table, newest first. The shared dbHelper and database fields
 * are reopened at the start of each write or reload and closed at its end.
 */
package app.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.whatsus.R;
import com.hbb20.CountryCodePicker;

import app.ui.ActionClickListener;
import app.ui.DialogWindowHelper;
import app.ui.GeneratedLinksAdapter;
import app.ui2.AppUtils;
import app.ui2.PhoneInputFilter;
import app.ui2.SpacingItemDecoration;
import app.ui2.TemplateDeleteDialog;
import database.DatabaseHelper;
import listener.GeneratedLinkListener;
import model.GeneratedLinkItem;

import java.util.ArrayList;

public class GenerateLinkFragment extends Fragment implements View.OnClickListener, GeneratedLinkListener {

    /**
     * Zero serves two purposes: it is the first argument to showWithBackground, and it is the size
     * threshold that decides whether the history list or the empty-history text is shown.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Taken from the inflated root view in onCreateView, so it is null until the view has been
     * created.
     */
    public Context context;

    public View rootView;

    /**
     * The input form and the result panel are toggled as a pair: resetForm shows the form and
     * hides the result, and a successful generate does the opposite.
     */
    public LinearLayout generateLayout;
    public LinearLayout generatedLayout;

    public CountryCodePicker countryCodePicker;

    public EditText mobileNumberInput;

    public TextView generatedLinkText;
    /**
     * Holds an empty string after resetForm; the share and copy actions treat null or empty as
     * "nothing generated yet".
     */
    public String generatedLink;

    /**
     * The adapter is built once over this list instance, and reloadHistory clears and refills the
     * same list, so notifyDataSetChanged is enough for the adapter to pick up new rows.
     */
    public ArrayList<GeneratedLinkItem> historyItems = new ArrayList<>();
    public GeneratedLinksAdapter historyAdapter = new GeneratedLinksAdapter(historyItems);
    public RecyclerView historyRecycler;
    public TextView noHistoryText;
    /**
     * Both fields are reassigned on every generate and every reload, and the helper is closed
     * before each of those methods returns.
     */
    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_link, container, false);
        context = rootView.getContext();

        generateLayout = rootView.findViewById(R.id.llGenerateLink);
        generatedLayout = rootView.findViewById(R.id.llGeneratedLink);

        countryCodePicker = rootView.findViewById(R.id.ccpGenerateLink);
        // The picker preselects a country by auto detection from the SIM, network and locale
        // sources named in the preference enum.
        countryCodePicker.setAutoDetectedCountry(true);
        countryCodePicker.setCountryAutoDetectionPref(CountryCodePicker.AutoDetectionPref.SIM_NETWORK_LOCALE);
        Typeface tf = Typeface.createFromAsset(requireActivity().getAssets(), "poppins_medium.ttf");
        countryCodePicker.setTypeFace(tf);

        mobileNumberInput = rootView.findViewById(R.id.etMobileNumberLink);
        // The filter limits what can be typed, and registering the field with the picker lets
        // isValidFullNumber and getFullNumber read the number straight from it.
        mobileNumberInput.setFilters(new InputFilter[] { PhoneInputFilter.INSTANCE });
        countryCodePicker.registerCarrierNumberEditText(mobileNumberInput);

        Button generateWhatsAppLinkBtn = rootView.findViewById(R.id.btnGenerateWhatsAppLink);
        generateWhatsAppLinkBtn.setOnClickListener(this);

        generatedLinkText = rootView.findViewById(R.id.tvGeneratedTextLink);

        TextView shareLinkBtn = rootView.findViewById(R.id.tvShareLink);
        shareLinkBtn.setOnClickListener(this);

        TextView copyLinkBtn = rootView.findViewById(R.id.tvCopyLink);
        copyLinkBtn.setOnClickListener(this);

        Button generateNewLinkBtn = rootView.findViewById(R.id.btnGenerateNewLink);
        generateNewLinkBtn.setOnClickListener(this);

        TextView clearLinksHistoryBtn = rootView.findViewById(R.id.tvClearLinksHistory);
        clearLinksHistoryBtn.setOnClickListener(this);

        historyRecycler = rootView.findViewById(R.id.rVRecentlyGeneratedHistory);

        SpacingItemDecoration decoration = new SpacingItemDecoration(requireActivity(), R.dimen.item_offset);
        historyRecycler.addItemDecoration(decoration);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false);
        historyRecycler.setLayoutManager(linearLayoutManager);
        historyRecycler.setAdapter(historyAdapter);

        noHistoryText = rootView.findViewById(R.id.tvNoRecentlyGeneratedLinkFound);

        // Starts in input mode with an empty field and no current link.
        resetForm();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The history is reloaded each time the fragment resumes, including the first time it is
        // shown, so rows changed elsewhere appear on return.
        reloadHistory();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGenerateWhatsAppLink: {

                // isValid stays false unless the text is non-blank and the picker accepts the full
                // number. The two outcomes show different errors: one for an empty field and one
                // for a badly formed number.
                boolean isValid = false;

                // The text is trimmed first, so input made only of spaces counts as empty and gets
                // the empty-number error.
                if (mobileNumberInput.getText().toString().trim() != null && !mobileNumberInput.getText().toString().trim().equals("") && !mobileNumberInput.getText().toString().trim().isEmpty()) {
                    // The number is accepted and any old error cleared only when isValidFullNumber() returns true;
                    // otherwise the format error is shown.
                    if (countryCodePicker.isValidFullNumber()) {
                        isValid = true;
                        mobileNumberInput.setError(null);
                    }
                    else mobileNumberInput.setError(getString(R.string.fragment_links_mobile_number_validation_text));
                }
                else mobileNumberInput.setError(getString(R.string.fragment_links_empty_mobile_number_validation_text));

                if (isValid) {
                    generatedLayout.setVisibility(View.VISIBLE);
                    generateLayout.setVisibility(View.GONE);
                    // getFullNumber returns the country code followed by the carrier number with
                    // no plus sign. For example, code 91 with number 98765 43210 gives
                    // 919876543210, which is appended to the link prefix.
                    generatedLink = "https://wa.me/" + countryCodePicker.getFullNumber();
                    generatedLinkText.setText(generatedLink);

                    dbHelper = new DatabaseHelper(context);
                    database = dbHelper.getWritableDatabase();

                    // Get Current Date and Time
                    final String date = AppUtils.currentDate();
                    // These strings are stored in link_date and link_time, and reloadHistory sorts
                    // by those two columns, so their format decides the order of the history list.
                    final String time = AppUtils.currentTime();
                    Log.e("DateTime", date + " At " + time);

                    // Get The Details
                    final String countryName = countryCodePicker.getSelectedCountryName();
                    final String countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
                    final String formattedMobileNumber = countryCodePicker.getFormattedFullNumber();
                    final String mobileNumber = countryCodePicker.getFullNumber();

                    // Check Mobile Number already Exist or not
                    final Cursor cursor = database.rawQuery("select " + "link_open_in_whatsapp_number" + " from " + "generatedLinksHistoryTable" + " where " + "link_open_in_whatsapp_number" + " = ?", new String[]{String.valueOf(mobileNumber)});
                    if (cursor.getCount() == 0) {
                        // If it no value insert value
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("link_country_code", countryCode);
                        contentValues.put("link_country_name", countryName);
                        contentValues.put("link_formatted_number", formattedMobileNumber);
                        // This screen never attaches a message, so the flag is stored as "0" and
                        // the message column gets a "-" placeholder.
                        contentValues.put("link_has_message", "0");
                        contentValues.put("link_message", "-");
                        contentValues.put("generated_link", generatedLink);
                        contentValues.put("link_date", date);
                        contentValues.put("link_time", time);
                        contentValues.put("link_open_in_whatsapp_number", mobileNumber);
                        database.insert("generatedLinksHistoryTable", null, contentValues);
                    } else {
                        // If it return true first delete the data which match and insert new
                        // Delete data
                        database.delete("generatedLinksHistoryTable", "link_open_in_whatsapp_number LIKE ?",
                                new String[]{String.valueOf(mobileNumber)});
                        Log.d("TAG", "Data Already Added...Data Deleted");


                        // Insert data
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("link_country_code", countryCode);
                        contentValues.put("link_country_name", countryName);
                        contentValues.put("link_formatted_number", formattedMobileNumber);
                        contentValues.put("link_has_message", "0");
                        contentValues.put("link_message", "-");
                        contentValues.put("generated_link", generatedLink);
                        contentValues.put("link_date", date);
                        contentValues.put("link_time", time);
                        contentValues.put("link_open_in_whatsapp_number", mobileNumber);
                        database.insert("generatedLinksHistoryTable", null, contentValues);
                    }
                    Log.d("TAG", "Data inserted");
                    // The cursor is closed only after both branches have written, and the helper
                    // is closed before reloadHistory opens a fresh one of its own.
                    cursor.close();
                    dbHelper.close();

                    reloadHistory();
                }
                break;
            }
            case R.id.tvShareLink: {
                // A link exists only after a successful generate. After resetForm the field holds
                // "", so sharing falls through to the generic error toast.
                if (generatedLink != null && !generatedLink.isEmpty() && !generatedLink.equals("")) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    // A text MIME type lets any app that accepts plain text appear in the chooser,
                    // and the shared text is the localized message, a space, then the link.
                    sendIntent.setType("text/*");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.fragment_links_share_link_message_text) + " " + generatedLink);
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.fragment_links_share_link_title_text)));
                    break;
                }
                Toast.makeText(context, getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.tvCopyLink: {
                if (generatedLink != null && !generatedLink.isEmpty() && !generatedLink.equals("")) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The trimmed link is what goes to the clipboard, and the success toast
                    // appears only on this path.
                    ClipData clip = ClipData.newPlainText("label", generatedLink.trim());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, getString(R.string.fragment_links_copy_link_success_message_text), Toast.LENGTH_SHORT).show();
                    break;
                }
                Toast.makeText(context, getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                break;
            }
            // Returns to input mode and clears the field and the current link, leaving the saved
            // history untouched.
            case R.id.btnGenerateNewLink: {
                resetForm();
                break;
            }
            case R.id.tvClearLinksHistory: {
                // The dialog opens only when the history has items. With an empty list this is the
                // last case, so the tap does nothing and shows no message.
                if (historyItems.size() > 0) {
                    final TemplateDeleteDialog dialog = new TemplateDeleteDialog(context);
                    dialog.title = context.getString(R.string.remove_all_links_dialog_title_text);
                    dialog.message = context.getString(R.string.remove_all_links_dialog_message_text);
                    // Confirm hands this fragment and the dialog to ActionClickListener; the
                    // negative button goes to DismissDialogListener.
                    dialog.setPositiveButton(context.getString(R.string.remove_all_links_dialog_positive_button_text), new ActionClickListener(this, dialog));
                    dialog.setNegativeButton(context.getString(R.string.remove_all_links_dialog_negative_button_text), new DismissDialogListener(this, dialog));
                    // The dialog can also be closed with the back button or by tapping outside it,
                    // and neither of these triggers the confirm action.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    // Shown at full screen width and wrapped height.
                    DialogWindowHelper.showWithBackground(DEFAULT_VALUE, dialog.getWindow(), dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    break;
                }
            }
        }
    }

    /**
     * Puts the screen back in input mode. Clearing the field also clears what the registered
     * picker reads as the carrier number.
     */
    public final void resetForm() {
        generateLayout.setVisibility(View.VISIBLE);
        generatedLayout.setVisibility(View.GONE);
        generatedLink = "";
        generatedLinkText.setText("");
        mobileNumberInput.setText("");
    }

    public final void reloadHistory() {

        // Uses getActivity() rather than the stored context, so this needs the fragment to be
        // attached to an activity when it runs.
        dbHelper = new DatabaseHelper(getActivity());
        database = dbHelper.getReadableDatabase();

        // Newest first: rows are sorted by link_date descending, and rows with the same date by
        // link_time descending.
        Cursor cursor = database.rawQuery("select * from " + "generatedLinksHistoryTable" + " Order By " + "link_date" + " DESC,"+"link_time"+" DESC", null);

        // The list is cleared before refilling, so repeated reloads do not pile up duplicate rows.
        historyItems.clear();

        if (cursor.moveToFirst()) {
            do {
                // Columns are read by position, so the table's column order must match the
                // constructor's parameter order. Column index 8 supplies both of the last two
                // arguments.
                final GeneratedLinkItem generatedLinkItem = new GeneratedLinkItem(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(8)
                );
                historyItems.add(generatedLinkItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();

        // With at least one item the list is shown and the no-history text hidden. The adapter is
        // re-attached and its listener set to this fragment, so item actions come back through
        // GeneratedLinkListener.
        if (historyItems.size() > DEFAULT_VALUE) {
            historyAdapter.notifyDataSetChanged();
            historyRecycler.setAdapter(historyAdapter);
            historyAdapter.listener = this;
            if (historyItems.size() > DEFAULT_VALUE) {
                historyRecycler.setVisibility(View.VISIBLE);
                noHistoryText.setVisibility(View.GONE);
            } else {
                historyRecycler.setVisibility(View.GONE);
                noHistoryText.setVisibility(View.VISIBLE);
            }
        } else {
            historyRecycler.setVisibility(View.GONE);
            noHistoryText.setVisibility(View.VISIBLE);
        }

        // Set History List
        historyAdapter.notifyDataSetChanged();
        historyRecycler.setAdapter(historyAdapter);
        historyAdapter.listener = this;
        if (historyItems.size() > DEFAULT_VALUE) {
            historyRecycler.setVisibility(View.VISIBLE);
            noHistoryText.setVisibility(View.GONE);
        } else {
            historyRecycler.setVisibility(View.GONE);
            noHistoryText.setVisibility(View.VISIBLE);
        }
    }
}
