/*
 * An SQLiteOpenHelper for whatsus.db at schema version 1. onCreate builds the three history tables
 * when the file is first created, and the row helpers act on a database handle that the caller
 * opens and passes in. Every column except the autoincrement id is text, so flags, dates and times
 * are stored as strings.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's history database: chats, templates and generated links. The tables are the ones
 * AppUtils.resetAppData recreates.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "whatsus.db";

    public DatabaseHelper(Context context) {
        // The null factory selects the default cursor factory; with version 1, onCreate runs only
        // for a new database file.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table chatConversationHistoryTable(chat_id INTEGER PRIMARY KEY AUTOINCREMENT,chat_country_code text,chat_country_name text,chat_formatted_number text,chat_has_message text,chat_message text,chat_date text,chat_time text,chat_open_in_whatsapp_number text);");
        db.execSQL("create table createdTemplatesHistoryTable(created_template_id INTEGER PRIMARY KEY AUTOINCREMENT,created_template_message text,created_template_date text,created_template_time text);");
        db.execSQL("create table generatedLinksHistoryTable(link_id INTEGER PRIMARY KEY AUTOINCREMENT,link_country_code text,link_country_name text,link_formatted_number text,link_has_message text,link_message text,generated_link text,link_date text,link_time text,link_open_in_whatsapp_number text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertChat(String countryCode, String countryName, String formattedNumber, String hasMessage, String message, String date, String time, String openInWhatsAppNumber, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("chat_country_code", countryCode);
        values.put("chat_country_name", countryName);
        values.put("chat_formatted_number", formattedNumber);
        values.put("chat_has_message", hasMessage);
        values.put("chat_message", message);
        values.put("chat_date", date);
        values.put("chat_time", time);
        values.put("chat_open_in_whatsapp_number", openInWhatsAppNumber);
        // One row per number, as the links history keeps: the new chat replaces an older one.
        db.delete("chatConversationHistoryTable", "chat_open_in_whatsapp_number=?", new String[]{openInWhatsAppNumber});
        // Deleting first gives the replacement row a new, higher chat_id, since AUTOINCREMENT
        // never reuses ids. If no older row matches, the delete removes nothing and the insert
        // simply adds a row.
        db.insert("chatConversationHistoryTable", null, values);
    }

    public void deleteTemplateRow(String templateId, SQLiteDatabase db) {
        // The id arrives as text and is bound as a parameter; an id with no matching row deletes
        // nothing.
        db.delete("createdTemplatesHistoryTable", "created_template_id=?", new String[]{templateId});
    }
}
