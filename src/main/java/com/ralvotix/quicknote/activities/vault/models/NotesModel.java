/*
 * Holds one note: its id, title and content, creation and update times as longs, and a selected
 * flag. It is built from explicit values or from the current cursor row.
 */
package com.ralvotix.quicknote.activities.vault.models;

import android.database.Cursor;

public class NotesModel {
    public long note_Creation_Date;
    public long note_Update_Date;
    public String note_Title;
    public String note_Content;
    public String note_ID;
    public int note_Selected;

    public NotesModel(String note_ID, String note_Title, String note_Content, long note_Creation_Date, long note_Update_Date, int note_Selected) {
        this.note_Title = note_Title;
        this.note_Content = note_Content;
        this.note_Creation_Date = note_Creation_Date;
        this.note_Update_Date = note_Update_Date;
        this.note_ID = note_ID;
        this.note_Selected = note_Selected;
    }

    /**
     * The update time comes from the note_updated_date column, whose name differs from the
     * field's. Every listed column must be in the query, or getColumnIndexOrThrow throws.
     */
    public NotesModel(Cursor cursor) {
        this.note_ID = cursor.getString(cursor.getColumnIndexOrThrow("note_id"));
        this.note_Title = cursor.getString(cursor.getColumnIndexOrThrow("note_title"));
        this.note_Content = cursor.getString(cursor.getColumnIndexOrThrow("note_content"));
        this.note_Creation_Date = cursor.getLong(cursor.getColumnIndexOrThrow("note_creation_date"));
        this.note_Update_Date = cursor.getLong(cursor.getColumnIndexOrThrow("note_updated_date"));
        this.note_Selected = cursor.getInt(cursor.getColumnIndexOrThrow("note_selected"));
    }
}
