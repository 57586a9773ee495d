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

import java.util.ArrayList;

import model.AppLockType;

/**
 * Lists the app lock types. A click on a row goes to ActionClickListener type 0.
 */
public class AppLockTypeAdapter extends RecyclerView.Adapter {
    public ArrayList<AppLockType> items;
    /**
     * This is set from the parent in onCreateViewHolder, so it is null until the first row is
     * created. The click handlers read it.
     */
    public Context context;

    public AppLockTypeAdapter(ArrayList<AppLockType> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Set the context from the parent's context
        this.context = parent.getContext();
        // Inflate the view layout for each item in the list
        View view = LayoutInflater.from(context).inflate(R.layout.select_app_lock_type_list_row_item_layout, parent, false);
        return new AppLockTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppLockTypeViewHolder viewHolder = (AppLockTypeViewHolder) holder;
        AppLockType model = this.items.get(position);
        // Set the HTML content for name and description texts
        if (Build.VERSION.SDK_INT >= 24) {
            viewHolder.nameText.setText(Html.fromHtml(model.name, Html.FROM_HTML_MODE_COMPACT));
            viewHolder.descriptionText.setText(Html.fromHtml(model.description, Html.FROM_HTML_MODE_COMPACT));
        } else {
            viewHolder.nameText.setText(Html.fromHtml(model.name));
            viewHolder.descriptionText.setText(Html.fromHtml(model.description));
        }
        // Only "1" and "0" show an icon. Null, empty or any other value hides both.
        if (model.selected != null && !model.selected.isEmpty()) {
            if (model.selected.equals("1")) {
                // App lock type is selected, show selected icon and hide not selected icon
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                viewHolder.notSelectedIcon.setVisibility(View.GONE);
            } else if (model.selected.equals("0")) {
                // App lock type is not selected, show not selected icon and hide selected icon
                viewHolder.selectedIcon.setVisibility(View.GONE);
                viewHolder.notSelectedIcon.setVisibility(View.VISIBLE);
            } else {
                // App lock type is neither selected nor not selected, hide both icons
                viewHolder.selectedIcon.setVisibility(View.GONE);
                viewHolder.notSelectedIcon.setVisibility(View.GONE);
            }
        } else {
            // App lock type is neither selected nor not selected, hide both icons
            viewHolder.selectedIcon.setVisibility(View.GONE);
            viewHolder.notSelectedIcon.setVisibility(View.GONE);
        }
        // Set the image resource for the icon image view
        viewHolder.iconImage.setImageResource(model.iconRes);
        // Set a click listener for the card view
        viewHolder.card.setOnClickListener(new ActionClickListener(this, model));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returning the position gives every row its own view type, so a holder is never reused for
     * another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The id equals the position, so ids shift when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class AppLockTypeViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectedIcon;
        public ImageView notSelectedIcon;
        public ImageView iconImage;
        public CardView card;
        public TextView nameText;
        public TextView descriptionText;

        public AppLockTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            // Find and assign views by their IDs
            nameText = itemView.findViewById(R.id.tvAppLockTypeName);
            descriptionText = itemView.findViewById(R.id.tvAppLockTypeDescription);
            card = itemView.findViewById(R.id.cVAppLockTypes);
            iconImage = itemView.findViewById(R.id.iVAppLockTypeImage);
            selectedIcon = itemView.findViewById(R.id.iVSelected);
            notSelectedIcon = itemView.findViewById(R.id.iVNotSelected);
        }
    }
}
