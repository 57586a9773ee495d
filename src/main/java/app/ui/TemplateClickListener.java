/*
 * Handles two actions on a saved template row, chosen by the type given at construction. Type 0
 * checks the template id and opens a delete confirmation whose positive button is
 * DeleteConfirmClickListener type 1, which removes the template and reloads TemplateFragment. Any
 * other type checks that id, message, date and time are all present, then starts
 * EditTemplateActivity with them as extras. Both paths show the same generic error toast when a
 * required field is missing.
 */
package app.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Toast;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.EditTemplateActivity;

import java.util.Objects;

import app.ui2.TemplateDeleteDialog;
import model.CreatedTemplate;

public final class TemplateClickListener implements View.OnClickListener {
    public final TemplateAdapter adapter;
    public final CreatedTemplate template;

    /**
     * 0 means delete; every other value means edit.
     */
    public final int type;

    public TemplateClickListener(TemplateAdapter adapter, CreatedTemplate template, int type) {
        this.type = type;
        this.adapter = adapter;
        this.template = template;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                TemplateAdapter templateAdapter = this.adapter;
                CreatedTemplate template = this.template;
                Objects.requireNonNull(templateAdapter);
                // The id is the delete key, so a null or empty id stops here before any dialog is
                // built.
                if (template.templateId == null || template.templateId.isEmpty() || template.templateId.equals("")) {
                    Toast.makeText(templateAdapter.context, templateAdapter.context.getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                String str = template.templateId;
                TemplateDeleteDialog showDialog = new TemplateDeleteDialog(templateAdapter.context
                );
                showDialog.title = templateAdapter.context.getString(R.string.remove_created_template_by_id_dialog_title_text);
                showDialog.message = templateAdapter.context.getString(R.string.remove_created_template_by_id_dialog_message_text);
                showDialog.setPositiveButton(templateAdapter.context.getString(R.string.remove_created_template_by_id_dialog_positive_button_text), new DeleteConfirmClickListener(templateAdapter, showDialog, str));
                // Cancel is a plain dismiss; type 1 behaves like every other DismissClickListener
                // type.
                showDialog.setNegativeButton(templateAdapter.context.getString(R.string.remove_created_template_by_id_dialog_negative_button_text), new DismissClickListener(showDialog, 1));
                showDialog.setCancelable(true);
                showDialog.setCanceledOnTouchOutside(true);
                // Transparent background, then a full-width, wrap-height window sized after
                // show(), the same steps ActionClickListener uses.
                showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                showDialog.show();
                showDialog.getWindow().setLayout(-1, -2);
                return;
            default:
                TemplateAdapter templateAdapter2 = this.adapter;
                CreatedTemplate template2 = this.template;
                Objects.requireNonNull(templateAdapter2);
                // Editing needs all four fields; if any one is null or empty, for example a blank
                // time, only the toast is shown and nothing is opened.
                if (template2.templateId == null || template2.templateId.isEmpty() || template2.templateId.equals("") || template2.message == null || template2.message.isEmpty() || template2.message.equals("") || template2.date == null || template2.date.isEmpty() || template2.date.equals("") || template2.time == null || template2.time.isEmpty() || template2.time.equals("")) {
                    Toast.makeText(templateAdapter2.context, templateAdapter2.context.getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(templateAdapter2.context, EditTemplateActivity.class);
                // The receiving screen must read these exact key strings to get the template's id,
                // message, date and time.
                intent.putExtra("CreatedTemplateID", template2.templateId);
                intent.putExtra("CreatedTemplateMessage", template2.message);
                intent.putExtra("CreatedTemplateDate", template2.date);
                intent.putExtra("CreatedTemplateTime", template2.time);
                templateAdapter2.context.startActivity(intent);
                return;
        }
    }
}
