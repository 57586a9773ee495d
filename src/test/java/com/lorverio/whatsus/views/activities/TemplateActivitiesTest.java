/*
 * Exercises the screens that add and edit templates against the table
 * createdTemplatesHistoryTable. storedId seeds a row through DatabaseHelper and returns its id as
 * a string. edit starts the edit screen with that id and the old text as extras. Each test then
 * queries the table to see what the screen saved or deleted. The row counts assume the table
 * starts empty in each test.
 */
package com.lorverio.whatsus.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.lorverio.whatsus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import database.DatabaseHelper;

/** The add and edit screens of the templates tab. */
@RunWith(RobolectricTestRunner.class)
public class TemplateActivitiesTest {
    final Context context = RuntimeEnvironment.getApplication();

    SQLiteDatabase db() {
        // Every call builds a new helper and opens the writable database, so reads always see what
        // the activity has already written.
        return new DatabaseHelper(context).getWritableDatabase();
    }

    String storedId() {
        ContentValues values = new ContentValues();
        values.put("created_template_message", "old text");
        values.put("created_template_date", "01/02/2024");
        values.put("created_template_time", "10:00:00 AM");
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, which would then be
        // passed on as "-1".
        return String.valueOf(db().insert("createdTemplatesHistoryTable", null, values));
    }

    EditTemplateActivity edit(String id) {
        Intent intent = new Intent(context, EditTemplateActivity.class);
        // A null id leaves out the CreatedTemplateID extra, which drives the screen's no-id path.
        // The old message is always supplied.
        if (id != null) {
            intent.putExtra("CreatedTemplateID", id);
        }
        intent.putExtra("CreatedTemplateMessage", "old text");
        return Robolectric.buildActivity(EditTemplateActivity.class, intent).setup().get();
    }

    @Test
    public void blankNewTemplateIsRefusedWithTheError() {
        AddNewTemplateActivity activity = Robolectric.buildActivity(AddNewTemplateActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.etNewTemplateMessage);
        field.setText("   ");
        activity.findViewById(R.id.tvSaveNewTemplate).performClick();

        assertEquals(activity.getString(R.string.create_new_template_message_empty_message_validation_text), field.getError().toString());
        assertFalse(activity.isFinishing());
        assertEquals(0, db().rawQuery("select * from createdTemplatesHistoryTable", null).getCount());
    }

    @Test
    public void editSavesTheNewTextAndDateOnlyWhenNotBlank() {
        String id = storedId();
        EditTemplateActivity activity = edit(id);
        EditText field = activity.findViewById(R.id.etTemplateMessage);
        assertEquals("old text", field.getText().toString());

        // A single space is rejected just like an empty field, and the row is left untouched.
        field.setText(" ");
        activity.findViewById(R.id.tvSaveTemplate).performClick();
        assertEquals(activity.getString(R.string.edit_template_message_empty_message_validation_text), field.getError().toString());
        assertFalse(activity.isFinishing());

        // " new text " is stored trimmed as "new text". The date column is rewritten at save time,
        // so it no longer equals the seeded "01/02/2024".
        field.setText(" new text ");
        activity.findViewById(R.id.tvSaveTemplate).performClick();
        Cursor row = db().rawQuery("select created_template_message, created_template_date from createdTemplatesHistoryTable where created_template_id = ?", new String[]{id});
        assertTrue(row.moveToFirst());
        assertEquals("new text", row.getString(0));
        assertFalse("01/02/2024".equals(row.getString(1)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteOnTheEditScreenAsksThenDeletesAndCloses() {
        // A second row is seeded to prove the delete removes only the row whose id matches,
        // leaving exactly one.
        String id = storedId();
        storedId();
        EditTemplateActivity activity = edit(id);
        activity.findViewById(R.id.tvDeleteMessageTemplate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
        // Idling lets the deletion and the finish run if the screen posts them after the dialog
        // click.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, db().rawQuery("select * from createdTemplatesHistoryTable where created_template_id = ?", new String[]{id}).getCount());
        assertEquals(1, db().rawQuery("select * from createdTemplatesHistoryTable", null).getCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteWithoutAnIdShowsTheErrorAndNoDialog() {
        EditTemplateActivity activity = edit(null);
        activity.findViewById(R.id.tvDeleteMessageTemplate).performClick();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.common_something_went_wrong), ShadowToast.getTextOfLatestToast());
    }
}
