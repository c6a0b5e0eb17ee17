/*
 * Serializable folder record with two separate sets of fields. One set is the path, the file path
 * and the file count. The other is the database row's id, type, timestamps and selected flag. Each
 * constructor fills only its own set and leaves the other fields null or 0, so a reader must know
 * which constructor made the object.
 */
package com.ralvotix.quicknote.activities.vault.models;

import android.database.Cursor;

import java.io.Serializable;

public class FolderModel implements Serializable {
    public String folder_file_path;

    public String folder_id;
    public String folder_name;
    public int folder_type;
    public String folder_path;
    public String folder_created;
    public String folder_updated;
    public int folder_selected;
    public int files_quantity;

    public FolderModel() {
    }

    /**
     * Leaves folder_id, folder_type, both timestamps and folder_selected unset.
     */
    public FolderModel(String folder_path, String folder_name, String folder_file_path, int files_quantity) {
        this.folder_path = folder_path;
        this.folder_name = folder_name;
        this.folder_file_path = folder_file_path;
        this.files_quantity = files_quantity;
    }

    public FolderModel(String folder_id, String folder_name, int folder_type, String folder_created, String folder_updated, int folder_selected) {

        this.folder_id = folder_id;
        this.folder_name = folder_name;
        this.folder_type = folder_type;
        this.folder_created = folder_created;
        this.folder_updated = folder_updated;
        this.folder_selected = folder_selected;
    }

    /**
     * Reads the six database columns from the current row. folder_path, folder_file_path and
     * files_quantity stay null or 0.
     */
    public FolderModel(Cursor cursor) {
        this.folder_id = cursor.getString(cursor.getColumnIndexOrThrow("folder_id"));
        this.folder_name = cursor.getString(cursor.getColumnIndexOrThrow("folder_name"));
        this.folder_type = cursor.getInt(cursor.getColumnIndexOrThrow("folder_type"));
        this.folder_created = cursor.getString(cursor.getColumnIndexOrThrow("folder_created"));
        this.folder_updated = cursor.getString(cursor.getColumnIndexOrThrow("folder_updated"));
        this.folder_selected = cursor.getInt(cursor.getColumnIndexOrThrow("folder_selected"));
    }
}
