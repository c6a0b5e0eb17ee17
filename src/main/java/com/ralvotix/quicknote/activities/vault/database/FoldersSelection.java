/*
 * Reads and changes rows of folders_table for the vault account held in
 * SharedPref.CURRENT_ACCOUNT, and hands query results back as cursors rewound to their first row.
 * A single lazily created instance keeps one writable SQLCipher handle from DBHelper. Each method
 * that touches the database passes that handle to DBHelper's openDatabase first. Selection is a
 * folder_selected flag of 1 or 0: the select methods set it, getAllSelectedFolders reads it, and
 * deleteAllSelectedFolders removes flagged rows. Two of the writers post EventBus events 200 ms
 * after their change so that listening screens refresh.
 */
package com.ralvotix.quicknote.activities.vault.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class FoldersSelection {


    public String TAG = FoldersSelection.class.getCanonicalName();

    /**
     * This handle is taken once, when the singleton is built with DBHelper.DB_PASSWORD, so every
     * query in this class goes through it.
     */
    SQLiteDatabase sqLiteDatabase = DBHelper.getInstance().getWritableDatabase(DBHelper.DB_PASSWORD);
    private static FoldersSelection instance = null;

    private FoldersSelection() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static FoldersSelection getInstance() {
        if (instance == null) {
            instance = new FoldersSelection();
        }
        return instance;
    }

    /**
     * Returns flagged folders of every type for the current account, or null if the query throws.
     * A query with no matches still returns a cursor, just one with no rows.
     */
    public Cursor getAllSelectedFolders() {

        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            String selectQuery = "select * from folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_selected ='1'";
            Log.d("selection", selectQuery);
            Cursor result = sqLiteDatabase.rawQuery(selectQuery, null);
            if (result.moveToFirst()) {
                while (result.moveToNext()) {
                    for (int i = 0; i < result.getColumnCount(); i++) {
                        result.getCount();
                    }
                }
            }

            // Rewinds so the caller can read the first row without moving the cursor. On an empty
            // result moveToFirst returns false and the cursor points at no row.
            result.moveToFirst();
            return result;
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
        return null;
    }


    /**
     * Picks the stored sort code for the given media type and builds the query through
     * getSelection. Any type other than image, video or audio uses the files sorting. For example,
     * a video sort code of 6 gives a query limited to the video folder_type and ordered by
     * folder_name DESC.
     */
    public Cursor getFoldersSortedBy(int folderType) {

        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = null;

            if (folderType == SharedPref.IMAGE_TYPE) {

                selectQuery = getSelection(SharedPref.get_Image_folders_Sorting(), folderType);

            } else if (folderType == SharedPref.VIDEO_TYPE) {

                selectQuery = getSelection(SharedPref.get_Video_folders_Sorting(), folderType);

            } else if (folderType == SharedPref.AUDIO_TYPE) {

                selectQuery = getSelection(SharedPref.get_Audio_folders_Sorting(), folderType);

            } else {

                selectQuery = getSelection(SharedPref.get_Fildes_folders_Sorting(), folderType);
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
     * Sets the flag on one folder, matched by trimmed id and type within the current account. A
     * null folder_id throws inside the try and is only logged.
     */
    public void selectUnselectFolderById(int selected, FolderModel folderModel) {

        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  folders_table SET folder_selected = '" + selected + "'where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_id = ? and folder_type = ?", new Object[]{folderModel.folder_id.trim(), String.valueOf(folderModel.folder_type)});
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
    }

    /**
     * Flags or unflags every folder of one type in the current account. The four default folders
     * named in the query are excluded, so they keep whatever flag they already had.
     */
    public void selecteUnselectAllFoldersByType(int folderType, int selected) {

        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  folders_table SET folder_selected = '" + selected + "'where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + folderType + "'and folder_name is not 'Default images' and folder_name is not 'Default videos' and folder_name is not 'Default audios' and folder_name is not 'Default files'");

            // The Handler is bound to the calling thread's Looper, so this method must run on a
            // thread that has one. NotifyDataChanged is posted 200 ms after the update.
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
     * Works like the per-type variant but across all types. It posts no event, so callers must
     * refresh their own views.
     */
    public void selecteUnselectAllFolders(int selected) {

        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  folders_table SET folder_selected = '" + selected + "' where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" + " and folder_name is not 'Default images' and folder_name is not 'Default videos' and folder_name is not 'Default audios' and folder_name is not 'Default files'");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Removes every flagged folder of the current account. Unlike the other writers it has no try,
     * so a database error, or a calling thread without a Looper, reaches the caller.
     */
    public void deleteAllSelectedFolders() {

        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.execSQL("DELETE FROM  folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_selected = 1");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Events.ReloadAdapter());
            }
        }, 200);
    }

    /**
     * Matches folder names that contain the trimmed text anywhere, newest first. For example, '
     * trip ' becomes the pattern %trip%, which matches 'My trip'. A null name returns null without
     * running any query.
     */
    public Cursor searchFolder(String folder_name, int type) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            if (folder_name != null) {

                String selectQuery = "SELECT * FROM folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folders_table.folder_name like ? and folder_type = '" + type + "'ORDER by folders_table.folder_created DESC";

                Log.d("selection", selectQuery);
                Cursor result = sqLiteDatabase.rawQuery(selectQuery, new String[]{"%" + folder_name.trim() + "%"});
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
     * Deletes one folder by trimmed id and type within the current account. Errors are logged, not
     * thrown.
     */
    public void deleteFolder(FolderModel folderModel) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("delete from folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_id = ? and folder_type = ?", new Object[]{folderModel.folder_id.trim(), String.valueOf(folderModel.folder_type)});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Looks for an exact name match within one type. String.valueOf turns a null name into the
     * text 'null', so that case searches for a folder with that literal name instead of failing.
     */
    public Cursor getFolderByNameAndType(int folder_type, String name) {
        try {

            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + folder_type + "'and folder_name = ?";

            Log.d("selection", selectQuery);
            Cursor result = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(name)});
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
     * Clears the whole table for all accounts, not only the current one. Errors propagate to the
     * caller.
     */
    public void deleteFoldersData() {
        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.delete("folders_table", null, null);
    }

    // sort codes: 3/4 by creation date ASC/DESC, 5/6 by name ASC/DESC
    public String getSelection(int sortBy, int folderType) {

        // Any code other than these four yields null.
        switch (sortBy) {

            case SharedPref.CREATED_ASC:

                return "select * from folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + folderType + "' ORDER by folder_created ASC";

            case SharedPref.CREATED_DESC:
                return "select * from folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + folderType + "' ORDER by folder_created DESC";

            case SharedPref.NAME_ASC:
                return "select * from folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + folderType + "' ORDER by folder_name ASC";

            case SharedPref.NAME_DESC:
                return "select * from folders_table where folder_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_type = '" + folderType + "' ORDER by folder_name DESC";
        }

        return null;
    }

}
