/*
 * Queries and updates notes_table rows of the current vault account, and returns cursors rewound
 * to their first row. Like the folder class, it is a lazily created singleton holding one writable
 * SQLCipher handle, passed to DBHelper's openDatabase before each use. A note_selected flag marks
 * notes for bulk actions: selectUnselectNote and selecteUnselectAllNotes set it,
 * getAllSelectedNotes reads it, and deleteAllSelectedNotes removes the flagged rows. Most methods
 * log errors, and the query methods then return null.
 */
package com.ralvotix.quicknote.activities.vault.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class NotesSelection {

    SQLiteDatabase sqLiteDatabase = DBHelper.getInstance().getWritableDatabase(DBHelper.DB_PASSWORD);
    private static NotesSelection instance = null;

    private NotesSelection() {
    }

    public static NotesSelection getInstance() {
        if (instance == null) {
            instance = new NotesSelection();
        }
        return instance;
    }

    public String TAG = NotesSelection.class.getCanonicalName();

    /**
     * Returns the flagged notes of the current account, or null if the query throws. No matches
     * gives an empty cursor.
     */
    public Cursor getAllSelectedNotes() {

        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            String selectQuery = "select * from notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and notes_table.note_selected ='1'";

            Log.d("selection", selectQuery);
            Cursor result = sqLiteDatabase.rawQuery(selectQuery, null);
            if (result.moveToFirst()) {
                while (result.moveToNext()) {
                    for (int i = 0; i < result.getColumnCount(); i++) {
                        result.getCount();
                    }
                }
            }

            // Rewinds to the first row so callers can read it directly.
            result.moveToFirst();
            return result;
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Starts from the default order, update date newest first, and swaps in another query for the
     * stored sort codes handled below. CREATED_DESC and any unknown code keep the default.
     */
    public Cursor getNotesSortedBy() {

        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            String selectQuery = "select * from notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' " + "ORDER by notes_table.note_updated_date DESC";

            // sort codes: 3 by update date ASC, 5/6 by title ASC/DESC, anything else by update date DESC
            switch (SharedPref.get_Notes_Sorting()) {
                case SharedPref.CREATED_ASC:
                    selectQuery = "select * from notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" + "  ORDER by notes_table.note_updated_date ASC";
                    break;

                case SharedPref.NAME_ASC:
                    selectQuery = "select * from notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" + "  ORDER by note_title ASC";
                    break;

                case SharedPref.NAME_DESC:
                    selectQuery = "select * from notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" + " ORDER by note_title DESC";

                    break;


            }


            Log.d("selection", selectQuery);
            Cursor result = sqLiteDatabase.rawQuery(selectQuery, null);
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
     * Flags one note by id within the current account. No event is posted, so the caller has to
     * refresh its own list.
     */
    public void selectUnselectNote(String id, int selected) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  notes_table SET note_selected = '" + selected + "' where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and note_id = ?", new Object[]{id});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Sets the flag on all notes of the account. It then posts NotifyDataChanged 200 ms later
     * through a Handler, which needs a Looper on the calling thread.
     */
    public void selecteUnselectAllNotes(int select) {

        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  notes_table SET note_selected ='" + select + "' where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new Events.NotifyDataChanged());
                }
            }, 200);
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
    }

    /**
     * Deletes only the flagged notes of the current account. Unlike the folder version, it posts
     * no event.
     */
    public void deleteAllSelectedNotes() {

        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("DELETE FROM  notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and note_selected = 1");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Runs a substring search on the title. Results are ordered by creation date, not by the
     * update date that getNotesSortedBy uses. A null title returns null without running any query.
     */
    public Cursor searchNotes(String title) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            if (title != null) {

                String selectQuery = "SELECT * FROM notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and notes_table.note_title like ? ORDER by notes_table.note_creation_date DESC";

                Log.d("selection", selectQuery);
                Cursor result = sqLiteDatabase.rawQuery(selectQuery, new String[]{"%" + title.trim() + "%"});
                if (result.moveToFirst()) {
                    while (result.moveToNext()) {
                        for (int i = 0; i < result.getColumnCount(); i++) {
                            result.getCount();
                        }
                    }
                }

                result.moveToFirst();
                return result;
            }
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Returns a cursor on the note with this id in the current account. An unknown id gives an
     * empty cursor, not null.
     */
    public Cursor selectNoteByID(String id) {

        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            String selectQuery = "select * from notes_table where note_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and note_id = ?";

            Log.d("selection", selectQuery);
            Cursor result = sqLiteDatabase.rawQuery(selectQuery, new String[]{id});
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
     * Empties notes_table for every account and lets errors propagate.
     */
    public void deleteNotesData() {
        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.delete("notes_table", null, null);
    }
}
