/*
 * Shows the saved message templates from the local SQLite table createdTemplatesHistoryTable in a
 * RecyclerView, or an empty-state label when there are none. onCreateView inflates the layout,
 * wires the add and clear buttons to onClick and attaches the adapter. onResume then calls
 * loadTemplates, which re-queries the table, refills the templates list and switches which of the
 * two views is visible. Because the list is reloaded on every resume, returning from
 * AddNewTemplateActivity shows the new entry, and the clear button opens a confirmation dialog
 * only when the list is non-empty.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.AddNewTemplateActivity;

import database.DatabaseHelper;
import app.listener.TemplateHistoryListener;
import model.CreatedTemplate;
import app.ui.DialogWindowHelper;
import app.ui.TemplateAdapter;
import app.ui2.SpacingItemDecoration;
import app.ui2.TemplateDeleteDialog;

import java.util.ArrayList;

public class TemplateFragment extends Fragment implements View.OnClickListener, TemplateHistoryListener {
    public View rootView;
    public Context context;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public ArrayList<CreatedTemplate> templates;
    public TemplateAdapter adapter;
    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    /**
     * The list and its adapter are created once per fragment instance. Later loads clear and
     * refill this same list object instead of replacing it, so the reference passed to the adapter
     * here stays the one being updated.
     */
    public TemplateFragment() {
        templates = new ArrayList<>();
        adapter = new TemplateAdapter(templates);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is taken from the inflated view, so it is null until this method runs. onClick
        // needs it, and loadTemplates needs the views found here; onResume comes after
        // onCreateView in the fragment lifecycle.
        rootView = inflater.inflate(R.layout.fragment_template, container, false);
        context = rootView.getContext();

        ImageView iVAddNewTemplate = rootView.findViewById(R.id.iVAddNewTemplate);
        iVAddNewTemplate.setOnClickListener(this);

        TextView tVClearTemplatesHistory = rootView.findViewById(R.id.tvClearTemplatesHistory);
        tVClearTemplatesHistory.setOnClickListener(this);

        recyclerView = rootView.findViewById(R.id.rVTemplateConversationHistory);
        emptyView = rootView.findViewById(R.id.tvNoTemplatesRecordFound);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTemplates();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iVAddNewTemplate:
                Intent intent = new Intent(getActivity(), AddNewTemplateActivity.class);
                startActivity(intent);
                break;
            case R.id.tvClearTemplatesHistory:
                // With no templates loaded, the tap does nothing, so no dialog asks to clear an
                // empty history.
                if (templates.size() > 0) {
                    TemplateDeleteDialog dialog = new TemplateDeleteDialog(context);
                    dialog.message = context.getString(R.string.remove_all_created_template_dialog_message_text);
                    dialog.title = context.getString(R.string.remove_all_created_template_dialog_title_text);
                    dialog.setPositiveButton(context.getString(R.string.remove_all_created_template_dialog_positive_button_text), new ClearTemplatesClickListener(this, dialog));
                    dialog.setNegativeButton(context.getString(R.string.remove_all_created_template_dialog_negative_button_text), new DismissClickListener(this, dialog));
                    // A back press or a tap outside the dialog also cancels it, besides the
                    // negative button.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    Window window = dialog.getWindow();
                    DialogWindowHelper.showWithBackground(0, window, dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                break;
        }
    }

    /**
     * Must run after onCreateView, since it writes to recyclerView and emptyView. It opens a fresh
     * helper on each call and closes the cursor and the helper before touching the views.
     */
    public final void loadTemplates() {
        dbHelper = new DatabaseHelper(getActivity());
        database = dbHelper.getReadableDatabase();
        String[] columnsToReturn = {"created_template_id", "created_template_message", "created_template_date", "created_template_time"};
        String sortBy = "created_template_id DESC";
        // No selection, grouping or having clauses are given, so every row is read. Sorting by id
        // descending puts the highest id first, e.g. ids 1, 2, 3 load as 3, 2, 1. The cursor
        // columns keep the order of columnsToReturn, which is why indices 0 to 3 below map to id,
        // message, date and time.
        Cursor cursor = database.query("createdTemplatesHistoryTable", columnsToReturn, null, null, null, null, sortBy);
        templates.clear();
        // moveToFirst is false for an empty table, so the list stays cleared and the empty label
        // is shown below.
        if (cursor.moveToFirst()) {
            do {
                String templateId = cursor.getString(0);
                String templateMessage = cursor.getString(1);
                String templateDate = cursor.getString(2);
                String templateTime = cursor.getString(3);
                CreatedTemplate template = new CreatedTemplate(
                        templateId,
                        templateMessage,
                        templateDate,
                        templateTime
                );
                templates.add(template);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        adapter.listener = this;

        if (templates.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
