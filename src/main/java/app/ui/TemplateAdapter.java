/*
 * Binds the saved template list. onCreateViewHolder sets the list's context and a WhatsAppLauncher
 * for it, which binds and the row handlers then use; each bind fills a row from its
 * CreatedTemplate and wires send, edit and delete to handlers made for that template. A confirmed
 * delete works through historyDatabase and listener to remove the row and reload the list.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.whatsus.R;

import java.util.ArrayList;

import app.listener.TemplateHistoryListener;
import app.ui2.AppUtils;
import app.ui2.WhatsAppLauncher;
import database.DatabaseHelper;
import model.CreatedTemplate;

/**
 * Lists saved templates. A row's send button goes to ActionClickListener type 2, its edit button
 * to TemplateClickListener type 1 and its delete button to TemplateClickListener type 0, which asks
 * before deleting.
 */
public class TemplateAdapter extends RecyclerView.Adapter {
    /**
     * Replaced with a fresh helper on each confirmed delete.
     */
    public DatabaseHelper historyDatabase;
    /**
     * Set by TemplateFragment on every load; DeleteConfirmClickListener reloads it after a delete.
     */
    public TemplateHistoryListener listener;
    /**
     * The caller's list itself, read by position on each bind and for the count.
     */
    public ArrayList<CreatedTemplate> items;
    /**
     * Set in onCreateViewHolder from the list's context, so both are null until a row has been
     * created. The launcher sends a template through ActionClickListener type 2.
     */
    public Context context;
    public WhatsAppLauncher whatsAppLauncher;

    public TemplateAdapter(ArrayList<CreatedTemplate> templates) {
        this.items = templates;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        // A fresh launcher each time a row is created; the last one made is the one send handlers
        // reach.
        this.whatsAppLauncher = new WhatsAppLauncher(context);
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.created_templates_list_row_item_layout, parent, false);
        return new TemplateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
        CreatedTemplate template = this.items.get(position);
        viewHolder.messageText.setText(template.message);
        // The date, the localized "at" text, then the time, each separated by one space.
        viewHolder.dateTimeText.setText(AppUtils.formatDate(template.date) + " " + this.context.getString(R.string.date_time_at_text) + " " + AppUtils.formatTime(template.time));
        // Made anew on every bind, so a recycled row's buttons act on the template it now shows.
        viewHolder.sendButton.setOnClickListener(new ActionClickListener(this, template));
        // Edit and delete share one listener class; the last argument, 1 or 0, picks the action.
        viewHolder.editButton.setOnClickListener(new TemplateClickListener(this, template, 1));
        viewHolder.deleteButton.setOnClickListener(new TemplateClickListener(this, template, 0));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        public TextView messageText;
        public TextView dateTimeText;
        public ImageView sendButton;
        public ImageView editButton;
        public ImageView deleteButton;

        /**
         * Views are found once per row, so binds only set text and listeners.
         */
        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.tvTemplateMessage);
            dateTimeText = itemView.findViewById(R.id.tvTemplateDateTime);
            sendButton = itemView.findViewById(R.id.ivSendTemplate);
            editButton = itemView.findViewById(R.id.ivEditTemplate);
            deleteButton = itemView.findViewById(R.id.ivDeleteTemplate);
        }
    }
}
