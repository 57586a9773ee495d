/*
 * Binds the link history list. onCreateViewHolder captures the list's context, which every bind
 * and the remove dialog need, so nothing here works before the first row is created. Each bind
 * fills a row from its GeneratedLinkItem and gives its buttons handlers made for that item;
 * removal goes through confirmRemove, whose confirm handler uses this adapter's historyDatabase
 * and listener to delete and reload.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.whatsus.R;

import java.util.ArrayList;

import app.ui2.AppUtils;
import app.ui2.TemplateDeleteDialog;
import database.DatabaseHelper;
import listener.GeneratedLinkListener;
import model.GeneratedLinkItem;

/**
 * Lists generated links. A row's share button goes to ClickHandler action 2; its remove button
 * asks, then DeleteConfirmClickListener type 2 deletes the row by link_id.
 */
public class GeneratedLinksAdapter extends RecyclerView.Adapter {
    /**
     * Replaced with a fresh helper on each confirmed delete.
     */
    public DatabaseHelper historyDatabase;
    /**
     * Set by GenerateLinkFragment on every load; DeleteConfirmClickListener reloads it after a
     * delete.
     */
    public GeneratedLinkListener listener;
    /**
     * Read by position at each bind and for the count; it is the caller's list itself, not a copy,
     * so changes show once the adapter is notified.
     */
    public ArrayList<GeneratedLinkItem> items;
    /**
     * Set in onCreateViewHolder, so it is null until a row has been created.
     */
    public Context context;

    public GeneratedLinksAdapter(ArrayList<GeneratedLinkItem> generatedLinkItems) {
        this.items = generatedLinkItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(context).inflate(R.layout.generated_links_history_list_row_item_layout, parent, false);
        return new GeneratedLinkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        GeneratedLinkViewHolder viewHolder = (GeneratedLinkViewHolder) holder;
        GeneratedLinkItem linkItem = this.items.get(position);
        viewHolder.mobileNumberText.setText(linkItem.formattedNumber);
        viewHolder.linkText.setText(linkItem.link);
        // The date, the localized "at" text, then the time, each separated by one space.
        viewHolder.dateTimeText.setText(AppUtils.formatDate(linkItem.date) + " " + this.context.getString(R.string.date_time_at_text) + " " + AppUtils.formatTime(linkItem.time));
        // Handlers are made anew on every bind, so a recycled row's buttons act on the item it now
        // shows, not on one it showed before.
        viewHolder.shareButton.setOnClickListener(new ClickHandler(this, linkItem));
        viewHolder.removeButton.setOnClickListener(view -> confirmRemove(linkItem));
    }

    /**
     * Asks before deleting the row; without an id only an error is shown.
     */
    public final void confirmRemove(GeneratedLinkItem linkItem) {
        // Checked before any dialog is built, so a row with a null or empty id never offers the
        // delete.
        if (linkItem.linkId == null || linkItem.linkId.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog uses the context from onCreateViewHolder, which is set by the time a row's
        // button can be tapped.
        TemplateDeleteDialog showDialog = new TemplateDeleteDialog(context);
        showDialog.title = context.getString(R.string.remove_link_by_id_dialog_title_text);
        showDialog.message = context.getString(R.string.remove_link_by_id_dialog_message_text);
        // The confirm handler is given the adapter, the dialog to close and the id it deletes by.
        showDialog.setPositiveButton(context.getString(R.string.remove_link_by_id_dialog_positive_button_text), new DeleteConfirmClickListener(this, showDialog, linkItem.linkId));
        // The negative button only dismisses; type 2 marks the link dialog.
        showDialog.setNegativeButton(context.getString(R.string.remove_link_by_id_dialog_negative_button_text), new DismissClickListener(showDialog, 2));
        // Back and a tap outside close the dialog too, without the confirm handler running.
        showDialog.setCancelable(true);
        showDialog.setCanceledOnTouchOutside(true);
        // Shown full width and as tall as its content, on a transparent window background.
        DialogWindowHelper.showWithBackground(Color.TRANSPARENT, showDialog.getWindow(), showDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Looks each view up once, when the row is created, so binds only set text and listeners.
     */
    public class GeneratedLinkViewHolder extends RecyclerView.ViewHolder {
        public TextView mobileNumberText;
        public TextView linkText;
        public TextView dateTimeText;
        public ImageView shareButton;
        public ImageView removeButton;

        public GeneratedLinkViewHolder(@NonNull View itemView) {
            super(itemView);

            mobileNumberText = itemView.findViewById(R.id.tvLinkMobileNumber);
            linkText = itemView.findViewById(R.id.tvLinkGeneratedLink);
            dateTimeText = itemView.findViewById(R.id.tvLinkDateTime);
            shareButton = itemView.findViewById(R.id.ivShareGeneratedLink);
            removeButton = itemView.findViewById(R.id.ivRemoveGeneratedLink);
        }
    }
}
