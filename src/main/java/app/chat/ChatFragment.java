/*
 * Drives the new-chat screen: the user enters a number checked against a country picker, and the
 * screen then either opens the chat directly or passes the number to a message screen. Debounced
 * edits to the number field go to CallbackDispatcher, which updates the picker when the text
 * starts with "+". A number stored in preferences fills the field once, when the view is created.
 * loadChatHistory reads the saved chats from SQLite into chatItems, newest first, and runs on
 * every resume and after all chats are deleted. Clearing the history goes through a dialog whose
 * buttons are DeleteAllChatsListener and CancelDialogListener.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import database.DatabaseHelper;
import callbacks.ChatHistoryHelper;
import callbacks.ChatHistoryListener;
import listeners.ChatSaveListener;
import listeners.HistoryUpdateListener;
import model.ChatHistoryItem;
import app.prefs.PreferenceStore;
import app.ui.ChatHistoryAdapter;
import app.ui.DialogWindowHelper;
import app.ui2.PhoneInputFilter;
import app.ui2.SpacingItemDecoration;
import app.ui2.TemplateDeleteDialog;
import app.ui2.WhatsAppLauncher;
import app.state.AppStateCleaner;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.WhatsUs;
import com.lorverio.whatsus.views.activities.ChatsMessageActivity;
import com.hbb20.CountryCodePicker;
import com.jakewharton.rxbinding3.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ChatFragment extends Fragment implements View.OnClickListener, ChatSaveListener,HistoryUpdateListener, ChatHistoryHelper, ChatHistoryListener {
    public View rootView;
    public Context context;
    public CountryCodePicker countryCodePicker;
    public SwitchCompat includeMessageSwitch;
    public WhatsAppLauncher numberSender;
    public DatabaseHelper chatDbHelper;
    public SQLiteDatabase chatDatabase;
    public RecyclerView chatHistoryRecycler;
    public EditText phoneNumberInput;
    public Button openInWhatsAppButton;
    public TextView noChatsText;

    /**
     * The adapter holds this same list object, so loadChatHistory refills it in place and calls
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    public ArrayList<ChatHistoryItem> chatItems = new ArrayList<>();
    public ChatHistoryAdapter chatAdapter=new ChatHistoryAdapter(chatItems);

    public String pendingCountryName, pendingFormattedNumber, pendingOpenInWhatsAppNumber, pendingHasMessage;
    public String pendingChatId, pendingCountryCode, pendingMessage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        context = rootView.getContext();
        numberSender = new WhatsAppLauncher(context);


        // The launcher receives this fragment through two fields, once as a fragment and once as a
        // listener.
        numberSender.chatFragment = this;
        numberSender.conversationAdapter = this;

        countryCodePicker = rootView.findViewById(R.id.ccpNewChat);
        countryCodePicker.setAutoDetectedCountry(true);
        countryCodePicker.setCountryAutoDetectionPref(CountryCodePicker.AutoDetectionPref.SIM_NETWORK_LOCALE);

        Typeface face = Typeface.createFromAsset(requireActivity().getAssets(), "poppins_medium.ttf");
        countryCodePicker.setTypeFace(face);

        ImageView iVCountryFlag = rootView.findViewById(R.id.iVCountryFlag);
        TextView tvCountryCode = rootView.findViewById(R.id.tvCountryCode);

        phoneNumberInput = rootView.findViewById(R.id.etMobileNumberChat);

        // Links the field to the picker, so that isValidFullNumber and getFullNumber in onClick
        // read what the user typed.
        countryCodePicker.registerCarrierNumberEditText(phoneNumberInput);
        // Replaces any filters the layout set with the single PhoneInputFilter.
        phoneNumberInput.setFilters(new InputFilter[]{PhoneInputFilter.INSTANCE});

        LinearLayout includeMessageLinearLayout = rootView.findViewById(R.id.llIncludeMessage);
        includeMessageLinearLayout.setOnClickListener(this);
        includeMessageSwitch = rootView.findViewById(R.id.swIncludeMessage);

        openInWhatsAppButton = rootView.findViewById(R.id.btnOpenInWhatsApp);
        openInWhatsAppButton.setOnClickListener(this);

        TextView clearAll = rootView.findViewById(R.id.tvClearChatsHistory);
        clearAll.setOnClickListener(this);

        chatHistoryRecycler = rootView.findViewById(R.id.rVChatConversationHistory);
        noChatsText = rootView.findViewById(R.id.tvNoChatsRecordFound);


        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(requireActivity(), R.dimen.item_offset);
        chatHistoryRecycler.addItemDecoration(spacingItemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
        chatHistoryRecycler.setLayoutManager(linearLayoutManager);
        chatHistoryRecycler.setAdapter(chatAdapter);

        // Taps on the switch itself, and the setChecked calls from the row click in onClick, both
        // reach this listener.
        includeMessageSwitch.setOnCheckedChangeListener(new IncludeMessageCheckedListener(this));

        // Text changes of the number field, debounced by 300 ms and delivered on the main thread.
        EditText textSource = this.phoneNumberInput;
        // Only the last text change in each 300 ms quiet period reaches the consumer.
        // Values arrive at CallbackDispatcher.accept with kind 0.
        CallbackDispatcher textChangeConsumer = new CallbackDispatcher(this);
        TextChangeErrorConsumer errorConsumer = TextChangeErrorConsumer.INSTANCE;
        // debounce delivers on a background scheduler, so observeOn moves values to the main
        // thread before accept touches views.
        RxTextView.textChanges(textSource).debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(textChangeConsumer, errorConsumer);


        try {
            // The default value doubles as a marker meaning no number was stored.
            String retrieveData = PreferenceStore.getString(
                    WhatsUs.getAppContext(),
                    "handle_send_data_intent_telephone_number",
                    "com.example.whatsus.telephone"
            );
            if (!"com.example.whatsus.telephone".equals(retrieveData)) {
                // A stored " +1 (555) 010-9999" becomes "+15550109999" before it is checked as a
                // global phone number; the second replaceAll on the next line changes nothing.
                retrieveData = retrieveData.replaceAll("[^0-9+]", "");
                if (PhoneNumberUtils.isGlobalPhoneNumber(retrieveData)) {
                    phoneNumberInput.setText(retrieveData.replaceAll("[^0-9+]", ""));
                } else {
                    Toast.makeText(requireActivity(), getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
            // AppStateCleaner.clear runs whether or not reading and parsing succeeded.
            AppStateCleaner.clear();
        } catch (Exception e) {
            AppStateCleaner.clear();
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up chats saved while another screen was in front.
        loadChatHistory();

    }

    @Override
    public void onClick(View v) {
        // Only the open button's branch can set this, and only after both checks pass.
        boolean isValid = false;
        switch (v.getId()) {
            case R.id.tvClearChatsHistory:
                // With no history the click does nothing; the dialog is built only when there are
                // items to delete.
                if(chatItems.size()>0) {
                    TemplateDeleteDialog dialogClearAll = new TemplateDeleteDialog(context);

                    dialogClearAll.title = context.getString(R.string.remove_all_chats_dialog_title_text);
                    dialogClearAll.message = context.getString(R.string.remove_all_chats_dialog_message_text);
                    dialogClearAll.setPositiveButton(context.getString(R.string.remove_all_chats_dialog_positive_button_text), new DeleteAllChatsListener(this, dialogClearAll));
                    dialogClearAll.setNegativeButton(context.getString(R.string.remove_all_chats_dialog_negative_button_text), new CancelDialogListener(this, dialogClearAll));
                    dialogClearAll.setCancelable(true);
                    dialogClearAll.setCanceledOnTouchOutside(true);

                    DialogWindowHelper.showWithBackground(0, dialogClearAll.getWindow(), dialogClearAll, -1, -2);
                }
                break;
            case R.id.llIncludeMessage:
                // Clicking the row flips the switch; IncludeMessageCheckedListener then reacts as
                // it would to a direct tap.
                if (includeMessageSwitch.isChecked()) {
                    includeMessageSwitch.setChecked(false);
                } else {
                    includeMessageSwitch.setChecked(true);
                }
                break;
            case R.id.btnOpenInWhatsApp:
                // An empty field is reported before an invalid number, so each click shows only
                // one of the two errors.
                if (phoneNumberInput.getText().toString().trim() == null || phoneNumberInput.getText().toString().trim().equals("") || phoneNumberInput.getText().toString().trim().isEmpty()) {
                    phoneNumberInput.setError(getString(R.string.fragment_chats_empty_mobile_number_validation_text));
                } else if (!countryCodePicker.isValidFullNumber()) {
                    phoneNumberInput.setError(getString(R.string.fragment_chats_mobile_number_validation_text));
                } else {
                    phoneNumberInput.setError(null);
                    isValid = true;
                }
            // The open-button case has no break and continues into default, which only breaks.
            default:
                break;
        }
        if (isValid) {
            String selectedCountryName = countryCodePicker.getSelectedCountryName();
            String selectedCountryCodeWithPlus = countryCodePicker.getSelectedCountryCodeWithPlus();
            String selectedFullFormattedNumber = countryCodePicker.getFormattedFullNumber();
            String fullNumber = countryCodePicker.getFullNumber();
            // With the switch on, the picker's values go as extras to ChatsMessageActivity; with
            // it off, numberSender.openChatInWhatsApp gets an empty message and the source tag
            // "ChatFragment".
            if (includeMessageSwitch.isChecked()) {
                Intent intent = new Intent(getActivity(), ChatsMessageActivity.class);
                intent.putExtra("selectedCountryCodeWithPlus", selectedCountryCodeWithPlus);
                intent.putExtra("selectedFullFormattedNumber", selectedFullFormattedNumber);
                intent.putExtra("selectedCountryName", selectedCountryName);
                intent.putExtra("openInWhatsAppNumber", fullNumber);
                startActivity(intent);
            } else {
                numberSender.openChatInWhatsApp(fullNumber, "", "ChatFragment");
            }
        }
    }




    /**
     * Opens a new helper and a readable database on each call, and reads columns 0 to 8 by
     * position, so the table's column order must match the ChatHistoryItem constructor's
     * arguments.
     */
    public final void loadChatHistory() {
        chatDbHelper=new DatabaseHelper(getActivity());
        chatDatabase=chatDbHelper.getReadableDatabase();
        // Rows are sorted by chat_date, then by chat_time, both descending, so the newest chat
        // comes first.
        Cursor cursor = chatDatabase.rawQuery("select * from chatConversationHistoryTable Order By chat_date DESC,chat_time DESC", null);
        // Clearing before the refill keeps rows from an earlier call from being duplicated.
        chatItems.clear();
        // An empty result makes moveToFirst return false, so the list stays empty and the
        // empty-state text is shown.
        if (cursor.moveToFirst()) {
            do {
                String chatId = cursor.getString(0);
                String countryCode = cursor.getString(1);
                String countryName = cursor.getString(2);
                String formattedNumber = cursor.getString(3);
                String hasMessage = cursor.getString(4);
                String message = cursor.getString(5);
                String chatDate = cursor.getString(6);
                String chatTime = cursor.getString(7);
                String openInWhatsAppNumber = cursor.getString(8);

                ChatHistoryItem currentItem = new ChatHistoryItem(chatId, countryCode, countryName, formattedNumber, hasMessage, message, chatDate, chatTime, openInWhatsAppNumber);
                chatItems.add(currentItem);
            } while (cursor.moveToNext());
        }
        // Each item copies its column values into strings, so the cursor and helper can be closed
        // before the list is displayed.
        cursor.close();
        chatDbHelper.close();
        if (chatItems.size() > 0) {
            chatAdapter.notifyDataSetChanged();
            // The adapter is rebound and its helper and listener are set only when there are
            // items; with none, the list is hidden instead.
            chatHistoryRecycler.setAdapter(chatAdapter);
            chatAdapter.helper = this;
            chatAdapter.listener = this;
            chatHistoryRecycler.setVisibility(View.VISIBLE);
            noChatsText.setVisibility(View.GONE);
        } else {
            chatHistoryRecycler.setVisibility(View.GONE);
            noChatsText.setVisibility(View.VISIBLE);
        }
    }

}
