/*
 * Shows chat history rows in a RecyclerView. onCreateViewHolder inflates a row and records the
 * parent's context in a shared field, and onBindViewHolder fills in the number, date-time and
 * message of the item at that position. Each row's card gets a ClickHandler, and its remove icon
 * gets an ActionClickListener of type 1, which asks for confirmation and then hands off to
 * DeleteConfirmClickListener. That delete path stores a helper in historyDatabase and reads
 * context and listener from this adapter, so listener must be a ChatFragment before a delete is
 * confirmed.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.whatsus.R;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;

import app.ui2.AppUtils;
import callbacks.ChatHistoryHelper;
import callbacks.ChatHistoryListener;
import database.DatabaseHelper;
import model.ChatHistoryItem;

public class ChatHistoryAdapter extends RecyclerView.Adapter {
    public ChatHistoryHelper helper;
    public DatabaseHelper historyDatabase;
    public ChatHistoryListener listener;
    public ArrayList<ChatHistoryItem> items;
    public Context context;

    public ChatHistoryAdapter(ArrayList<ChatHistoryItem> chatHistoryItems) {
        this.items = chatHistoryItems;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Set on every inflate; binding and the click listeners read it, and RecyclerView always
        // creates a holder before binding one.
        this.context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.chats_conversation_history_list_row_item_layout, parent, false);
        return new ChatHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatHistoryViewHolder viewHolder = (ChatHistoryViewHolder) holder;
        ChatHistoryItem history = this.items.get(position);
        if (Build.VERSION.SDK_INT >= 24) {
            viewHolder.mobileNumberText.setText(Html.fromHtml(history.mobileNumber, Html.FROM_HTML_MODE_COMPACT));
            // The date-time line joins formatDate(date), the localized "at" text and
            // formatTime(time) with single spaces before HTML parsing.
            viewHolder.dateTimeText.setText(Html.fromHtml(AppUtils.formatDate(history.date) + " " + this.context.getString(R.string.date_time_at_text) + " " + AppUtils.formatTime(history.time), Html.FROM_HTML_MODE_COMPACT));
            viewHolder.messageText.setText(Html.fromHtml(history.message, Html.FROM_HTML_MODE_COMPACT));
        } else {
            viewHolder.mobileNumberText.setText(Html.fromHtml(history.mobileNumber));
            viewHolder.dateTimeText.setText(Html.fromHtml(AppUtils.formatDate(history.date) + " " + this.context.getString(R.string.date_time_at_text) + " " + AppUtils.formatTime(history.time)));
            viewHolder.messageText.setText(Html.fromHtml(history.message));
        }
        // Keeps only digits and '+', so "+44 20-7946 0000" becomes "+442079460000"; a null
        // mobileNumber throws here.
        viewHolder.countryCodePicker.setFullNumber(history.mobileNumber.replaceAll("[^0-9+]", ""));
        viewHolder.card.setOnClickListener(new ClickHandler(this, history));
        viewHolder.removeButton.setOnClickListener(new ActionClickListener(this, history));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when rows are added or removed.
        return position;
    }

    public class ChatHistoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView removeButton;
        public TextView mobileNumberText;
        public TextView dateTimeText;
        public CardView card;
        public TextView messageText;
        public CountryCodePicker countryCodePicker;

        public ChatHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            mobileNumberText = itemView.findViewById(R.id.tvChatMobileNumber);
            dateTimeText = itemView.findViewById(R.id.tvChatDateTime);
            messageText = itemView.findViewById(R.id.tvChatMessage);
            card = itemView.findViewById(R.id.cVChatConversationHistory);
            countryCodePicker = itemView.findViewById(R.id.ccpRecentChatConversationHistory);
            removeButton = itemView.findViewById(R.id.ivRemoveChatConversationHistory);
        }
    }
}
