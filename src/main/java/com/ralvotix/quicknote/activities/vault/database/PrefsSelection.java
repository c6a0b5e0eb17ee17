/*
 * Stores string preferences as name and value rows in prefs_table, which has no account column.
 * getPrefByName returns a cursor on the row matching a name, and getStringPref reads the value
 * from it. AddPrefs writes a value by updating the existing row for that name, or inserting one.
 */
package com.ralvotix.quicknote.activities.vault.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

public class PrefsSelection {

    private String TAG = PrefsSelection.class.getCanonicalName();

    SQLiteDatabase sqLiteDatabase = DBHelper.getInstance().getWritableDatabase(DBHelper.DB_PASSWORD);
    private static PrefsSelection instance = null;

    private PrefsSelection() {
    }

    public static PrefsSelection getInstance() {
        if (instance == null) {
            instance = new PrefsSelection();
        }
        return instance;
    }

    /**
     * Returns the matching rows rewound to the first one, or null if the query throws.
     */
    public Cursor getPrefByName(String prefs_name) {

        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            String selectQuery = "select * from prefs_table where prefs_name = ?";

            Log.d("selection", selectQuery);
            Cursor result = sqLiteDatabase.rawQuery(selectQuery, new String[]{prefs_name});
            if (result.moveToFirst()) {
                while (result.moveToNext()) {
                    for (int i = 0; i < result.getColumnCount(); i++) {
                        result.getCount();
                    }
                }
            }

            result.moveToFirst();
            return result;
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Expects a cursor on its first row, as getPrefByName leaves it. A null or empty cursor yields
     * an empty string, so a missing pref and a stored empty value look the same to callers.
     */
    public String getStringPref(Cursor cursor) {

        if (cursor != null) {
            if (cursor.getCount() > 0) {

                return cursor.getString(cursor.getColumnIndexOrThrow("prefs_value"));
            }
        }
        return "";
    }

    /**
     * The value is trimmed before it is stored, so value must not be null. With a null name the
     * lookup is skipped and a new row is always inserted.
     */
    public void AddPrefs(String prefs_name, String value) {

        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        Cursor cursor = null;

        if (prefs_name != null) {
            // Uses its own query instead of getPrefByName, so errors here are not caught.
            cursor = sqLiteDatabase.rawQuery("select * from prefs_table where prefs_name = ?", new String[]{prefs_name});
        }

        ContentValues values = new ContentValues();
        values.put("prefs_name", prefs_name);
        values.put("prefs_value", value.trim());

        if (cursor != null) {
            if (cursor.getCount() > 0) {

                sqLiteDatabase.update("prefs_table", values, "prefs_name=?", new String[]{prefs_name});

                Log.d(TAG, ": Updated note");

            } else {
                sqLiteDatabase.insert("prefs_table", "", values);

                Log.d(TAG, ": Insert new note");
            }
        } else {
            sqLiteDatabase.insert("prefs_table", "", values);

            Log.d(TAG, ": Insert new note");
        }

    }


}
