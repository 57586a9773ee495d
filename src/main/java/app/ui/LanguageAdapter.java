/*
 * Shows the selectable app languages as RecyclerView cards, one for each LanguageItem in the list
 * passed to the constructor. Binding renders the item's HTML text fields, sets the selected and
 * not-selected icons from the item's selected value, and gives each card a ClickHandler with
 * action 0. That handler later reads this adapter's context, which is set only once
 * onCreateViewHolder has run.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.whatsus.R;

import app.models.LanguageItem;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * The list reference is stored as given, so getItemCount always reads its current size.
     */
    public ArrayList<LanguageItem> languages;

    /**
     * Holds the row's views, each looked up once by id when the row is inflated.
     */
    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public ImageView notSelectedIcon;
        public TextView description;
        public TextView locale;
        public ImageView selectedIcon;
        public LinearLayout selectionLayout;
        public TextView selectionMessage;
        public TextView title;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            this.locale = (TextView) itemView.findViewById(R.id.tvAppLanguageLocale);
            this.title = (TextView) itemView.findViewById(R.id.tvAppLanguageTitle);
            this.description = (TextView) itemView.findViewById(R.id.tvAppLanguageDescription);
            this.selectionMessage = (TextView) itemView.findViewById(R.id.tvAppLanguageSelectionMessage);
            this.selectedIcon = (ImageView) itemView.findViewById(R.id.iVSelected);
            this.notSelectedIcon = (ImageView) itemView.findViewById(R.id.iVNotSelected);
            this.card = (CardView) itemView.findViewById(R.id.cVAppLanguages);
            this.selectionLayout = (LinearLayout) itemView.findViewById(R.id.llSelectionMessage);
        }
    }

    public LanguageAdapter(ArrayList<LanguageItem> languages) {
        this.languages = languages;
    }

    @Override
    public int getItemCount() {
        return this.languages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if the list is reordered.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView never reuses a
        // holder from one position at another.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LanguageViewHolder holder = (LanguageViewHolder) viewHolder;
        LanguageItem langItem = (LanguageItem) this.languages.get(position);
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 24 and later the fromHtml overload that takes flags is used, and older releases
        // use the one-argument form. The same choice is made for each of the four text fields.
        holder.title.setText(sdkInt >= Build.VERSION_CODES.N ? Html.fromHtml(langItem.title, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(langItem.title));
        holder.description.setText(sdkInt >= Build.VERSION_CODES.N ? Html.fromHtml(langItem.description, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(langItem.description));
        holder.locale.setText(sdkInt >= Build.VERSION_CODES.N ? Html.fromHtml(langItem.locale, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(langItem.locale));
        holder.selectionMessage.setText(sdkInt >= Build.VERSION_CODES.N ? Html.fromHtml(langItem.selectionMessage, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(langItem.selectionMessage));

        // Visibility 8 is View.GONE and 0 is View.VISIBLE. A null or empty selected value hides
        // both icons and leaves selectionLayout as it was inflated.
        if (langItem.selected == null || langItem.selected.isEmpty()) {
            holder.selectedIcon.setVisibility(8);
            holder.notSelectedIcon.setVisibility(8);
        } else {
            // Example: selected "1" with locale "fr" shows the selected icon and the selection
            // message, while locale "en" keeps the message hidden.
            if (langItem.selected.equals("1")) {
                if (langItem.locale.equals("en")) {
                    holder.selectionLayout.setVisibility(8);
                } else {
                    holder.selectionLayout.setVisibility(0);
                }
                holder.selectedIcon.setVisibility(0);
                holder.notSelectedIcon.setVisibility(8);
            } else {
                // Any value other than "0" or "1" hides both icons, as an empty value does.
                if (langItem.selected.equals("0")) {
                    holder.selectedIcon.setVisibility(8);
                    holder.notSelectedIcon.setVisibility(0);
                } else {
                    holder.selectedIcon.setVisibility(8);
                    holder.notSelectedIcon.setVisibility(8);
                }
                holder.selectionLayout.setVisibility(8);
            }
        }
        holder.card.setOnClickListener(new ClickHandler(this, langItem));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Captured from the parent at inflation, so ClickHandler can show toasts and reach the
        // activity through it.
        this.context = parent.getContext();
        return new LanguageViewHolder(LayoutInflater.from(this.context).inflate(R.layout.select_app_language_type_list_row_item_layout, parent, false));
    }
}
