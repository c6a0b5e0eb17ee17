/*
 * Holds one vault file record, built either from explicit values or from the current row of a
 * database cursor. The cursor constructor looks up each column by name with getColumnIndexOrThrow,
 * so a query missing any listed column throws IllegalArgumentException. The extra column holds
 * JSON text, and the strings in its uniqueArrays array become the extra list.
 */
package com.ralvotix.quicknote.activities.vault.models;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllFilesCursorModel {
    public String mime_type;
    public String path;
    public String folder_id;
    public String folder_name;
    public String encrypted_name;
    public String ori_Path;
    public String display_name;
    public long size;
    public String created_date;
    public String modify_date;
    public int file_type;
    public int vault_uid;
    public String add_date;
    public String delete_date;
    public int file_selected;
    /**
     * Null when the extra text does not parse as a JSON object. Empty when the text parses but has
     * no uniqueArrays array.
     */
    public ArrayList<String> extra;

    /**
     * Copies every argument into its field as given, with no checks. The extra list is stored by
     * reference, so later changes to the caller's list show here.
     */
    public AllFilesCursorModel(int vault_uid, int file_type, String ori_Path, String didsplay_name, String path, String encrypted_name, String folder_id, String folder_name, String mime_type, long size, String created_date, String modify_date, String add_date, String delete_date, int file_selected, ArrayList<String> extra) {
        this.vault_uid = vault_uid;
        this.file_type = file_type;
        this.ori_Path = ori_Path;
        this.display_name = didsplay_name;
        this.path = path;
        this.encrypted_name = encrypted_name;
        this.folder_id = folder_id;
        this.folder_name = folder_name;
        this.mime_type = mime_type;
        this.size = size;
        this.created_date = created_date;
        this.modify_date = modify_date;
        this.add_date = add_date;
        this.delete_date = delete_date;
        this.file_selected = file_selected;
        this.extra = extra;
    }

    /**
     * Reads only the row the cursor already points at and never moves it. The caller must position
     * the cursor on a valid row first.
     */
    public AllFilesCursorModel(Cursor cursor) {
        this.vault_uid = cursor.getInt(cursor.getColumnIndexOrThrow("vault_uid"));
        this.file_type = cursor.getInt(cursor.getColumnIndexOrThrow("file_type"));
        this.ori_Path = cursor.getString(cursor.getColumnIndexOrThrow("ori_path"));
        this.display_name = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
        this.encrypted_name = cursor.getString(cursor.getColumnIndexOrThrow("encrypted_name"));
        this.folder_id = cursor.getString(cursor.getColumnIndexOrThrow("folder_id"));
        this.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        this.folder_name = cursor.getString(cursor.getColumnIndexOrThrow("folder_name"));
        this.mime_type = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        this.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
        this.created_date = cursor.getString(cursor.getColumnIndexOrThrow("created_date"));
        this.modify_date = cursor.getString(cursor.getColumnIndexOrThrow("modify_date"));
        this.add_date = cursor.getString(cursor.getColumnIndexOrThrow("add_date"));
        this.delete_date = cursor.getString(cursor.getColumnIndexOrThrow("delete_date"));
        this.file_selected = cursor.getInt(cursor.getColumnIndexOrThrow("file_selected"));

        // Stays null if the extra text fails to parse; the exception is only printed, and extra is
        // then left null rather than set to an empty list.
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("extra")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<String> all = new ArrayList<>();

        if (jsonObject != null) {
            // optJSONArray gives null when the key is absent or is not an array, and the loop
            // guard then adds nothing. Example: extra text {"uniqueArrays":["a","b"]} yields extra
            // = [a, b].
            final JSONArray categoryValues = jsonObject.optJSONArray("uniqueArrays");

            for (int i = 0; categoryValues != null && i < categoryValues.length(); i++) {
                try {
                    // An element that fails to read is printed and skipped, so the list can end up
                    // shorter than the JSON array.
                    all.add(categoryValues.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            this.extra = all;
        }
    }
}
