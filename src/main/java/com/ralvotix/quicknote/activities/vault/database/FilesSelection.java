/*
 * Reads and changes the vault_files_table rows of the signed-in vault account through one shared
 * encrypted database handle, and returns query results as cursors already moved to their first
 * row. Most read methods build a SELECT, or get one from a private builder chosen by the file
 * type's stored sort setting, run it, and return null if anything throws. The write methods update
 * the file_selected flag, the delete_date "trash" marker, folder fields, or remove rows. Many of
 * them then post an EventBus event, some after a 200 ms delay, so screens reload. Grouped views
 * take two calls: getSessionsGroupedBy lists the group labels with counts, and getFilesBySession
 * takes one label back to list that group's rows.
 */
package com.ralvotix.quicknote.activities.vault.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.util.Log;

import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TimeUtils;

import java.util.Calendar;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily created singleton. Every query is scoped to SharedPref.CURRENT_ACCOUNT as it reads at
 * call time, except selecteUnselectAllFiles and deleteFilesData, which touch the whole table.
 */
public class FilesSelection {
    /**
     * Created on the first getInstance call and then reused, so every caller shares the same
     * database handle below.
     */
    private static FilesSelection instance = null;
    /**
     * Sentinel written to and compared with delete_date. A row whose delete_date equals this value
     * is treated as live, and any other value marks it as deleted, holding the time written by
     * markFileDeletedByName or markFilesDeleted.
     */
    public String defaultDeleteDate = "";
    /**
     * Log tag used by every catch block in this class. The query text itself is logged under the
     * separate tag "selection".
     */
    public String TAG = FilesSelection.class.getCanonicalName();
    /**
     * Opened once, when the singleton is built, with DBHelper.DB_PASSWORD. Every method below
     * passes it to openDatabase before it runs SQL on it.
     */
    SQLiteDatabase sqLiteDatabase = DBHelper.getInstance().getWritableDatabase(DBHelper.DB_PASSWORD);


    private FilesSelection() {
    }

    /**
     * The first call builds the instance, and with it the database handle in the field
     * initializer. Later calls return that same object.
     */
    public static FilesSelection getInstance() {
        if (instance == null) {
            instance = new FilesSelection();
        }
        return instance;
    }


    /**
     * Returns the selected rows of one file type for the current account, whether they are live or
     * deleted, because delete_date is not checked. Returns null if the query throws.
     */
    public Cursor getAllSelectedFilesByType(int fileType) {
        Cursor mCursor = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // fileType is an int and CURRENT_ACCOUNT is app state, so the filter is built by
            // concatenation. For fileType 2 the query ends with "file_type = '2' and
            // vault_files_table.file_selected ='1'".
            String selection = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                    + "' and file_type = '" + fileType
                    + "' and vault_files_table.file_selected ='1'";
            Log.d("selection", selection);
            mCursor = sqLiteDatabase.rawQuery(selection, null);
            // Steps through every row and discards the getCount results. On an empty result
            // moveToFirst returns false and the loop is skipped.
            if (mCursor.moveToFirst()) {
                do {
                    for (int index = 0; index < mCursor.getColumnCount(); index++) {
                        mCursor.getCount();
                    }
                } while (mCursor.moveToNext());
            }
            // Rewinds so the caller starts reading at the first row. The caller owns the cursor
            // and must close it.
            mCursor.moveToFirst();
            return mCursor;
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
            return null;
        }
    }

    /**
     * Like getAllSelectedFilesByType but across all file types of the current account, again
     * including deleted rows. Returns null on any exception.
     */
    public Cursor getAllSelectedFiles() {
        Cursor mCursor = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // Only the account and the selection flag filter here. Folder and delete state are
            // ignored.
            String selection = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT
                    + "' and file_selected ='1'";
            Log.d("selection", selection);
            mCursor = sqLiteDatabase.rawQuery(selection, null);
            if (mCursor.moveToFirst()) {
                do {
                    for (int index = 0; index < mCursor.getColumnCount(); index++) {
                        mCursor.getCount();
                    }
                } while (mCursor.moveToNext());
            }
            mCursor.moveToFirst();
            return mCursor;
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
            return null;
        }
    }

    /**
     * Looks up rows by encrypted_name for the current account. A null name throws on trim inside
     * the try, so the method returns null instead of crashing.
     */
    public Cursor getFilesByName(String encryptedName) {
        Cursor mCursor = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            String selection = "select * from vault_files_table where " +
                    "vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                    " and encrypted_name = ?";
            Log.d("selection", selection);
            // The name is trimmed and passed as a bound argument. Leading or trailing spaces in
            // the stored value would then stop it from matching.
            mCursor = sqLiteDatabase.rawQuery(selection, new String[]{encryptedName.trim()});
            if (mCursor.moveToFirst()) {
                do {
                    for (int index = 0; index < mCursor.getColumnCount(); index++) {
                        mCursor.getCount();
                    }
                } while (mCursor.moveToNext());
            }
            mCursor.moveToFirst();
            return mCursor;
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
            return null;
        }
    }

    /**
     * Returns one row per group, with columns group_a and count, for the live files of a type,
     * optionally in one folder. The grouping follows that type's saved sort setting: by day, by
     * first letter or by size bucket. Each group_a value is what getFilesBySession expects as its
     * session argument.
     */
    public Cursor getSessionsGroupedBy(String folderID, int fileType) {
        Cursor mCursor = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String selection = null;
            // The four SharedPref type constants each choose their own sort preference. Any other
            // fileType leaves selection null.
            if (fileType == SharedPref.IMAGE_TYPE)
                selection = getSecsionSelectionByGroup(SharedPref.get_Image_Sorting(), folderID, fileType);
            else if (fileType == SharedPref.VIDEO_TYPE)
                selection = getSecsionSelectionByGroup(SharedPref.get_Video_Sorting(), folderID, fileType);
            else if (fileType == SharedPref.AUDIO_TYPE)
                selection = getSecsionSelectionByGroup(SharedPref.get_Audio_Sorting(), folderID, fileType);
            else if (fileType == SharedPref.FILES_TYPE)
                selection = getSecsionSelectionByGroup(SharedPref.get_File_Sorting(), folderID, fileType);
            // Log.d throws when given a null message, so an unknown fileType or sort value ends in
            // the catch below and the method returns null.
            Log.d("selection", selection);
            mCursor = sqLiteDatabase.rawQuery(selection, null);
            if (mCursor.moveToFirst()) {
                do {
                    for (int index = 0; index < mCursor.getColumnCount(); index++) {
                        mCursor.getCount();
                    }
                } while (mCursor.moveToNext());
            }
            mCursor.moveToFirst();
            return mCursor;
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
            return null;
        }
    }

    /**
     * Second step of the grouped view. It lists the rows of the one group that
     * getSessionsGroupedBy labelled session, using the same sort preference so that the label's
     * meaning, whether a date, a letter or a size bucket, matches. A null session throws in the
     * builder's switch and the outer catch returns null.
     */
    public Cursor getFilesBySession(String session, int fileType, String folderID) {
        Cursor c = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            String selection = null;
            // Same dispatch on file type as getSessionsGroupedBy. If the two methods read
            // different preferences, a label would be matched against the wrong column.
            if (fileType == SharedPref.IMAGE_TYPE)
                selection = getFilesSelectionBySession(SharedPref.get_Image_Sorting(), folderID, session, fileType);
            else if (fileType == SharedPref.VIDEO_TYPE)
                selection = getFilesSelectionBySession(SharedPref.get_Video_Sorting(), folderID, session, fileType);
            else if (fileType == SharedPref.AUDIO_TYPE)
                selection = getFilesSelectionBySession(SharedPref.get_Audio_Sorting(), folderID, session, fileType);
            else if (fileType == SharedPref.FILES_TYPE)
                selection = getFilesSelectionBySession(SharedPref.get_File_Sorting(), folderID, session, fileType);
            Log.d("selection", selection);
            try {
                // A failure inside this inner try closes the cursor it may have opened. Control
                // then falls through to the final return null without logging anything.
                c = sqLiteDatabase.rawQuery(selection, null);

                if (c.moveToFirst()) {
                    do {
                        for (int index = 0; index < c.getColumnCount(); index++) {
                            c.getCount();
                        }
                    } while (c.moveToNext());
                }
                c.moveToFirst();
                return c;
            } catch (Exception e) {
                if (c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
        // Reached only after the inner catch has run.
        return null;
    }

    /**
     * Returns the deleted rows of a type for the current account, in the order of the
     * deleted-files sort preference. A sort value with no case in the builder leaves the query
     * null, and the method is expected to end in its catch.
     */
    public Cursor getDeletedFilesByType(int fileType) {
        Cursor mCursor = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // Deleted rows are kept apart only by a delete_date that differs from
            // defaultDeleteDate. Folder and selection are not considered here.
            String selection = getFilesSelectionByDeleteDate(SharedPref.get_Deleted_Files_Sorting(), fileType);
            mCursor = sqLiteDatabase.rawQuery(selection, null);
            if (mCursor.moveToFirst()) {
                do {
                    for (int index = 0; index < mCursor.getColumnCount(); index++) {
                        mCursor.getCount();
                    }
                } while (mCursor.moveToNext());
            }
            mCursor.moveToFirst();
            return mCursor;
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
            return null;
        }
    }

    /**
     * Returns the current account's rows whose delete_date is more than 30 days before today.
     * deleteOldFiles applies the same condition when it removes them.
     */
    public Cursor getOldDeletedFiles() {
        Cursor mCursor = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // date('now') is today's UTC date at midnight, so the difference can be fractional.
            // For a row deleted 31 days ago at 18:00 the difference is 30.25, which is greater
            // than 30, so the row is returned. For a row deleted 30 days ago at 18:00 it is 29.25,
            // so the row is kept. A delete_date that julianday cannot parse gives NULL, and the
            // comparison is then never true.
            String selection = "select * from vault_files_table  where " +
                    "vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                    " and (julianday(date('now')) - julianday(delete_date)) > 30";
            mCursor = sqLiteDatabase.rawQuery(selection, null);
            if (mCursor.moveToFirst()) {
                do {
                    for (int index = 0; index < mCursor.getColumnCount(); index++) {
                        mCursor.getCount();
                    }
                } while (mCursor.moveToNext());
            }
            mCursor.moveToFirst();
            return mCursor;
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
            return null;
        }
    }

    /**
     * Main list query. It returns the live rows of a type, from one folder or, when folderID is
     * null, from all folders, sorted by the type's saved sort preference.
     */
    public Cursor getFilesByFileIdOrFolderType(String folderID, int fileType) {
        Cursor mCursor = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String selection = null;
            // Any fileType outside the four constants leaves selection null when it reaches
            // rawQuery.
            if (fileType == SharedPref.IMAGE_TYPE)
                selection = getFilesSelectionByFileIdOrFolderType(SharedPref.get_Image_Sorting(), folderID, fileType);
            else if (fileType == SharedPref.VIDEO_TYPE)
                selection = getFilesSelectionByFileIdOrFolderType(SharedPref.get_Video_Sorting(), folderID, fileType);
            else if (fileType == SharedPref.AUDIO_TYPE)
                selection = getFilesSelectionByFileIdOrFolderType(SharedPref.get_Audio_Sorting(), folderID, fileType);
            else if (fileType == SharedPref.FILES_TYPE)
                selection = getFilesSelectionByFileIdOrFolderType(SharedPref.get_File_Sorting(), folderID, fileType);

            // No selection log here, unlike the grouped queries.
            mCursor = sqLiteDatabase.rawQuery(selection, null);
            if (mCursor.moveToFirst()) {
                do {
                    for (int index = 0; index < mCursor.getColumnCount(); index++) {
                        mCursor.getCount();
                    }
                } while (mCursor.moveToNext());
            }
            mCursor.moveToFirst();
            return mCursor;
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
            return null;
        }
    }


    /**
     * Sets file_selected to state for rows with this encrypted name in the current account. It
     * posts no event, so the caller has to refresh its own view.
     */
    public void selectUnselectFile(int state, String encryptedName) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // state is written inside quotes, as '1' or '0'. The read queries compare with both
            // '1' and 1.
            String selection = "UPDATE  vault_files_table " +
                    " SET  file_selected = '" + state + "' " +
                    "where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                    " and encrypted_name = ?";
            sqLiteDatabase.execSQL(selection, new Object[]{encryptedName});
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
        }
    }

    /**
     * Sets file_selected on every live row of a type, limited to one folder when folderID is not
     * null. Deleted rows are left out because delete_date must equal defaultDeleteDate.
     */
    public void selecteUnselectAllFilesByTypeAndFolder(int fileType, int state, String folderID) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // A null folderID means all folders. It is not treated as a match on folder_id IS
            // NULL.
            if (folderID == null) {
                String selection = "UPDATE  vault_files_table " +
                        " SET  file_selected = '" + state + "' " +
                        "where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and file_type = '" + fileType + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'";
                sqLiteDatabase.execSQL(selection);
            } else {
                String selection = "UPDATE  vault_files_table " +
                        " SET  file_selected = '" + state + "' " +
                        "where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and file_type = '" + fileType + "'" +
                        " and folder_id = ?" +
                        " and delete_date = '" + defaultDeleteDate + "'";
                sqLiteDatabase.execSQL(selection, new Object[]{folderID});
            }

            // new Handler() binds to the calling thread's Looper, and it throws on a thread that
            // has none. That would happen after the update has already run, and the catch would
            // only log it. NotifyDataChanged is posted 200 ms later on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new Events.NotifyDataChanged());
                }
            }, 200);
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
        }
    }

    /**
     * The trash-screen counterpart of selecteUnselectAllFilesByTypeAndFolder. It sets
     * file_selected only on deleted rows of the type.
     */
    public void selecteUnselectAllDeletedFilesByType(int fileType, int state) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // The <> test picks exactly the rows that the live-file queries leave out.
            String selection = "UPDATE  vault_files_table " +
                    " SET  file_selected = '" + state + "' " +
                    "where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                    " and file_type = '" + fileType + "'" +
                    " and delete_date <> '" + defaultDeleteDate + "'";
            sqLiteDatabase.execSQL(selection);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new Events.NotifyDataChanged());
                }
            }, 200);
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
        }
    }

    /**
     * Sets file_selected on every row in the table, with no account, type or delete filter.
     * Selections held by other accounts change as well.
     */
    public void selecteUnselectAllFiles(int state) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String selection = "UPDATE  vault_files_table " +
                    " SET  file_selected = '" + state + "'";
            sqLiteDatabase.execSQL(selection);

            // Same delayed NotifyDataChanged as the other bulk selection methods, so views reload
            // about 200 ms after the update.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new Events.NotifyDataChanged());
                }
            }, 200);
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
        }
    }

    /**
     * Moves the selected rows of this type to the folder, and they leave the selection. Writing
     * defaultDeleteDate into delete_date also restores selected rows that were deleted. A null
     * folder_id or folderName throws on trim before the update, and the exception is only logged.
     */
    public void moveFilesToFolder(int fileType, String folder_id, String folderName) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            // the folder name is user text, so it is bound instead of concatenated
            String selection = "UPDATE  vault_files_table " +
                    " SET  folder_id = ?, " +
                    "delete_date = '" + defaultDeleteDate + "', " +
                    "file_selected = '0', " +
                    "folder_name = ?" +
                    " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' " +
                    "and file_selected = 1 and file_type = '" + fileType + "'";
            sqLiteDatabase.execSQL(selection, new Object[]{folder_id.trim(), folderName.trim()});

            // MovedFiles, not NotifyDataChanged, is the event listeners get after a move, posted
            // 200 ms after the update on the calling thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new Events.MovedFiles());
                }
            }, 200);
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
        }
    }

    /**
     * Permanently removes the selected rows of a type in one folder. There is no try block here,
     * so a database error or a missing Looper reaches the caller. A null folderId binds NULL, and
     * "folder_id = NULL" matches no row.
     */
    public void deleteAllSelectedFilesByFolderId(int fileType, String folderId) {

        DBHelper.getInstance().openDatabase(sqLiteDatabase);

        String selection = "DELETE FROM  vault_files_table" +
                " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                " and folder_id = ?" +
                " and file_type = '" + fileType + "' and file_selected = 1";
        // Live and deleted rows both qualify, since delete_date is not checked.
        sqLiteDatabase.execSQL(selection, new Object[]{folderId});


        // ReloadAdapter is posted only if the delete did not throw, 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Events.ReloadAdapter());
            }
        }, 200);

    }

    /**
     * Permanently removes every selected row of a type in the current account, across all folders,
     * whether live or in the trash.
     */
    public void deleteAllSelectedFiles(int fileType) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            String selection = "DELETE FROM  vault_files_table" +
                    " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                    " and file_type = '" + fileType + "' and file_selected = 1";
            sqLiteDatabase.execSQL(selection);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new Events.ReloadAdapter());
                }
            }, 200);

        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
        }
    }

    /**
     * Permanently removes the rows with this encrypted name and type. No event follows, so callers
     * refresh the list themselves.
     */
    public void deleFileByName(String name, int fileType) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            String selection = "DELETE FROM  vault_files_table" +
                    " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                    " and encrypted_name = ?" +
                    " and file_type = '" + fileType + "'";
            sqLiteDatabase.execSQL(selection, new Object[]{name});
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
        }
    }

    /**
     * Moves one file to the trash by writing the current time into its delete_date, formatted with
     * TimeUtils.time_format. It stays in the table until deleteOldFiles or a delete method removes
     * it.
     */
    public void markFileDeletedByName(String encryptedName, int fileType) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // The timestamp is computed once per call and trimmed. For getOldDeletedFiles to age
            // it, julianday must be able to read that format.
            String selection = "UPDATE  vault_files_table " +
                    " SET  delete_date = '" + TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format).trim() + "' " +
                    "where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                    " and file_type = '" + fileType + "'" +
                    " and encrypted_name = ?";
            sqLiteDatabase.execSQL(selection, new Object[]{encryptedName});
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
        }
    }

    /**
     * Marks files deleted with the current time. With a folderId it marks every row of that type
     * in the folder, selected or not. With null it marks only the selected rows of the type, in
     * any folder. Either way DeleteSelectedFiles is posted at once.
     */
    public void markFilesDeleted(String folderId, int fileType) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String selection = null;
            Object[] bindArgs = new Object[0];
            // The folder id is bound after trimming. A folder id stored with surrounding spaces
            // would not match.
            if (folderId != null) {
                selection = "UPDATE  vault_files_table " +
                        " SET  delete_date = '" + TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format).trim() + "' " +
                        "where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and file_type = '" + fileType + "'" +
                        " and folder_id = ?";
                bindArgs = new Object[]{folderId.trim()};
            } else {
                // This branch has no placeholder, so the empty bindArgs array created above is
                // passed unchanged.
                selection = "UPDATE  vault_files_table " +
                        " SET  delete_date = '" + TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format).trim() + "' " +
                        "where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and file_type = '" + fileType + "'" +
                        " and file_selected = '1'";
            }

            // The same execSQL form serves both branches because bindArgs always matches the
            // number of ? in the chosen statement: one or none.
            sqLiteDatabase.execSQL(selection, bindArgs);

            // Posted synchronously on the calling thread, unlike the delayed Handler posts used
            // elsewhere in this class.
            EventBus.getDefault().post(new Events.DeleteSelectedFiles());

        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
        }
    }

    /**
     * Permanently removes the current account's rows deleted more than 30 days ago. It uses the
     * same day arithmetic as getOldDeletedFiles, so within the same day both calls address the
     * same rows.
     */
    public void deleteOldFiles() {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);

            String deleteOldFiles = "delete from vault_files_table " +
                    "where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                    " and (julianday(date('now')) - julianday(delete_date)) > 30";
            sqLiteDatabase.execSQL(deleteOldFiles);
        } catch (Exception exception) {
            Log.d(TAG, exception.toString());
        }
    }

    /**
     * Searches display names of the current account, newest added first, across every type and
     * folder and including deleted rows. A null text returns null. Other failures are not caught
     * and reach the caller.
     */
    public Cursor searchFile(String text) {
        Cursor cursor = null;
        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        // An empty text after trimming becomes "%%", which matches every row with a non-null
        // display_name.
        if (text != null) {
            // the search text is user input, so it is bound instead of concatenated
            String selection = "SELECT * FROM vault_files_table" +
                    " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                    " and vault_files_table.display_name like ?" +
                    " ORDER by vault_files_table.add_date DESC";
            Log.d("selection", selection);
            // For the text " rep " the bound pattern is "%rep%", which matches "Report.pdf".
            // SQLite LIKE ignores ASCII case by default, and any % or _ typed by the user acts as
            // a wildcard.
            cursor = sqLiteDatabase.rawQuery(selection, new String[]{"%" + text.trim() + "%"});

            if (cursor.moveToFirst()) {
                do {
                    for (int index = 0; index < cursor.getColumnCount(); index++) {
                        cursor.getCount();
                    }
                } while (cursor.moveToNext());
            }
            cursor.moveToFirst();
            return cursor;
        } else {
            return null;
        }
    }

    /**
     * Deletes every row of vault_files_table for all accounts, with no event and no exception
     * handling.
     */
    public void deleteFilesData() {
        DBHelper.getInstance().openDatabase(sqLiteDatabase);

        sqLiteDatabase.delete("vault_files_table", null, null);
    }

    //querying
    private String getFilesSelectionByFileIdOrFolderType(int sorting, String folder_id, int fileType) {
        // Builds the SELECT for getFilesByFileIdOrFolderType. There are eight cases, covering
        // added date, created date, name and size, each ascending or descending. Each case has a
        // branch for all folders and one for a single folder. Any other sort value, such as the
        // deleted-date orders, returns null.
        String selection = null;
        switch (sorting) {
            case SharedPref.ADDED_ASC: //order by add_date ASC
                // sqlEscapeString wraps folder_id in single quotes and doubles any quote inside
                // it, so "a'b" becomes 'a''b'. A null folder_id takes the first branch and never
                // reaches the escaping.
                selection = folder_id == null ? "select * from vault_files_table" +
                        " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " and file_type = '" + fileType + "' order by add_date ASC" :
                        "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and file_type = '" + fileType + "'" +
                                "and folder_id = " + DatabaseUtils.sqlEscapeString(folder_id) + " order by add_date ASC";
                break;
            case SharedPref.ADDED_DESC: //order by add_date DESC
                selection = folder_id == null ? "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " and file_type = '" + fileType + "' order by add_date DESC" :
                        "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and file_type = '" + fileType + "'" +
                                "and folder_id = " + DatabaseUtils.sqlEscapeString(folder_id) + " order by add_date DESC";
                break;
            case SharedPref.CREATED_ASC://order by created_date ASC
                selection = folder_id == null ? "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " and file_type = '" + fileType + "' order by created_date ASC" :
                        "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and file_type = '" + fileType + "'" +
                                "and folder_id = " + DatabaseUtils.sqlEscapeString(folder_id) + " order by created_date ASC";
                break;
            case SharedPref.CREATED_DESC://order by created_date DESC
                selection = folder_id == null ? "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " and file_type = '" + fileType + "' order by created_date DESC" :
                        "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and file_type = '" + fileType + "'" +
                                "and folder_id = " + DatabaseUtils.sqlEscapeString(folder_id) + " order by created_date DESC";
                break;

            case SharedPref.NAME_ASC:// order by name a-z
                selection = folder_id == null ? "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " and file_type = '" + fileType + "' order by display_name ASC" :
                        "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and file_type = '" + fileType + "'" +
                                "and folder_id = " + DatabaseUtils.sqlEscapeString(folder_id) + " order by display_name ASC";
                break;
            case SharedPref.NAME_DESC://order by name z-a
                selection = folder_id == null ? "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " and file_type = '" + fileType + "' order by display_name DESC" :
                        "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and file_type = '" + fileType + "'" +
                                "and folder_id = " + DatabaseUtils.sqlEscapeString(folder_id) + " order by display_name DESC";
                break;

            case SharedPref.FILE_SIZE_ASC:// order by size ASC
                selection = folder_id == null ? "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " and file_type = '" + fileType + "' order by size ASC" :
                        "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and file_type = '" + fileType + "'" +
                                "and folder_id = " + DatabaseUtils.sqlEscapeString(folder_id) + " order by size ASC";
                break;

            case SharedPref.FILE_SIZE_DESC:// order by size DESC
                selection = folder_id == null ? "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " and file_type = '" + fileType + "' order by size DESC" :
                        "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and file_type = '" + fileType + "'" +
                                "and folder_id = " + DatabaseUtils.sqlEscapeString(folder_id) + " order by size DESC";
                break;
        }
        return selection;
    }

    /**
     * Builds the trash-list SELECT for getDeletedFilesByType. Only six sort values have a case:
     * name, size and deleted date, each both ways. The added and created orders return null here.
     */
    private String getFilesSelectionByDeleteDate(int sorting, int fileType) {
        String selection = null;
        // Each case keeps the same filter and changes only the ORDER BY column and direction.
        switch (sorting) {
            case SharedPref.NAME_ASC:// order by name a-z
                selection = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date <> '" + defaultDeleteDate + "'" +
                        " and file_type = '" + fileType + "' order by display_name ASC";
                break;
            case SharedPref.NAME_DESC://order by name z-a
                selection = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date <> '" + defaultDeleteDate + "'" +
                        " and file_type = '" + fileType + "' order by display_name DESC";
                break;

            case SharedPref.FILE_SIZE_ASC:// order by size ASC
                selection = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date <> '" + defaultDeleteDate + "'" +
                        " and file_type = '" + fileType + "' order by size ASC";
                break;

            case SharedPref.FILE_SIZE_DESC:// order by size DESC
                selection = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date <> '" + defaultDeleteDate + "'" +
                        " and file_type = '" + fileType + "' order by size DESC";
                break;

            // delete_date is sorted as text, so this is chronological only if
            // TimeUtils.time_format writes its fields from largest to smallest.
            case SharedPref.DELETED_DATE_ASC: //order by delete_date ASC
                selection = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date <> '" + defaultDeleteDate + "'" +
                        " and file_type = '" + fileType + "' order by delete_date ASC";
                break;
            case SharedPref.DELETED_DATE_DESC: //order by delete_date DESC
                selection = "select * from vault_files_table  where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date <> '" + defaultDeleteDate + "'" +
                        " and file_type = '" + fileType + "' order by delete_date DESC";
                break;
        }
        return selection;
    }

    /**
     * Builds the row query for one group produced by getSecsionSelectionByGroup. type is the sort
     * preference, and session is the group's label: a day from date(), a first character, or one
     * of the four size bucket labels. For the date and name orders, the label is compared with a
     * computed group_a column. For the size orders, the label picks byte bounds.
     */
    private String getFilesSelectionBySession(int type, String folder_id, String session, int fileType) {
        String selection = null;
        String minSize = "", maxSize = "";
        int sessionNo = -1;
        // Only the four size labels map to a bucket number. Any other label, such as a date or a
        // letter, leaves sessionNo at -1, and the bounds are used only by the size cases. A null
        // session throws here.
        switch (session) {
            case "0-1mb":
                sessionNo = 0;
                break;
            case "1-10mb":
                sessionNo = 1;

                break;
            case "10-100mb":
                sessionNo = 2;

                break;
            case "100mb>":
                sessionNo = 3;
                break;

        }


        // These bounds repeat the arithmetic in the size-bucket SQL of getSecsionSelectionByGroup,
        // so that a bucket's count matches the rows listed for it.
        switch (sessionNo) {
            case 0:
                minSize = "0";
                maxSize = "1048576";//1024 * 1024 = 1mb
                break;
            case 1:
                minSize = "1048576";//1024 * 1024 = 1mb
                maxSize = "10485760";//10 * 1024 * 1024 = 10mb
                break;
            case 2:
                minSize = "10485760";//10 * 1024 * 1024 = 10mb
                maxSize = "104857600";//100 * 1024 * 1024 = 100mb
                break;
            case 3:
                minSize = "104857600";//100 * 1024 * 1024 = 100mb
                // The last bucket stops at 1048576000000 bytes. A larger file appears in no
                // bucket.
                maxSize = "1048576000000";// 1000000 * 1024 * 1024 = 1000000mb
                break;
        }
        // The label is trimmed and quoted, so a date label becomes '2020-01-31', with quotes
        // included, before it is compared with group_a.
        String sessionValue = DatabaseUtils.sqlEscapeString(session.trim());
        switch (type) {
            case SharedPref.ADDED_ASC:// group by add_date ASC
                // The inner query adds group_a, the calendar day of add_date, to every column. The
                // outer WHERE then keeps the account's live rows of this type whose day equals the
                // label. With a folder, folder_id is trimmed before escaping, unlike the name and
                // size cases below.
                selection = folder_id == null ?
                        "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date ASC)" +
                                " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and group_a = " + sessionValue :
                        "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date ASC)" +
                                " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folder_id.trim()) +
                                " and group_a = " + sessionValue;
                break;
            case SharedPref.ADDED_DESC:// group by add_date DESC
                selection = folder_id == null ? "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date DESC)" +
                        " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and file_type = '" + fileType + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " and group_a = " + sessionValue :
                        "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date DESC)" +
                                " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folder_id.trim()) +
                                " and group_a = " + sessionValue;
                break;
            case SharedPref.CREATED_ASC: // group by created_date ASC
                selection = folder_id == null ? "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date ASC)" +
                        " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and file_type = '" + fileType + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " and group_a = " + sessionValue :
                        "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date ASC)" +
                                " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folder_id.trim()) +
                                " and group_a = " + sessionValue;
                break;
            case SharedPref.CREATED_DESC: // group by created_date DESC
                selection = folder_id == null ? "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date DESC)" +
                        " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and file_type = '" + fileType + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " and group_a = " + sessionValue :
                        "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date DESC)" +
                                " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folder_id.trim()) +
                                " and group_a = " + sessionValue;
                break;
            // group_a is the first character of display_name, so for the label "R", "Report.pdf"
            // matches but "report.pdf" does not, because substr and = compare case-sensitively.
            case SharedPref.NAME_ASC: // group by name a-z
                selection = folder_id == null ? "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table order by display_name ASC)" +
                        " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and file_type = '" + fileType + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " and group_a = " + sessionValue :
                        "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table " +
                                " where folder_id = " + DatabaseUtils.sqlEscapeString(folder_id) +
                                " order by display_name ASC)" +
                                " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and group_a = " + sessionValue;
                break;
            case SharedPref.NAME_DESC:// group by name z-a
                selection = folder_id == null ? "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table order by display_name DESC)" +
                        " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and file_type = '" + fileType + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " and group_a = " + sessionValue :
                        "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table " +
                                " where folder_id = " + DatabaseUtils.sqlEscapeString(folder_id) +
                                " order by display_name DESC)" +
                                " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and group_a = " + sessionValue;
                break;

            // The session label is ignored here. BETWEEN includes both ends, so in the 1-10mb
            // bucket a size of exactly 1048576 or 10485760 bytes is listed, just as it is in the
            // neighbouring bucket.
            case SharedPref.FILE_SIZE_ASC: // group by size ASC
                selection = folder_id == null ? "SELECT * from vault_files_table" +
                        " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date = '" + defaultDeleteDate + "' " +
                        " and file_type = '" + fileType + "' " +
                        "and size BETWEEN '" + minSize + "' and '" + maxSize + "' " +
                        " ORDER by size ASC" :
                        "SELECT * from vault_files_table" +
                                " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folder_id) +
                                " and delete_date = '" + defaultDeleteDate + "' " +
                                " and file_type = '" + fileType + "' " +
                                "and size BETWEEN '" + minSize + "' and '" + maxSize + "' " +
                                " ORDER by size ASC";
                break;
            case SharedPref.FILE_SIZE_DESC: // group by size DESC
                selection = folder_id == null ? "SELECT * from vault_files_table" +
                        " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and delete_date = '" + defaultDeleteDate + "' " +
                        " and file_type = '" + fileType + "' " +
                        "and size BETWEEN '" + minSize + "' and '" + maxSize + "' " +
                        " ORDER by size DESC" :
                        "SELECT * from vault_files_table" +
                                " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folder_id) +
                                " and delete_date = '" + defaultDeleteDate + "' " +
                                " and file_type = '" + fileType + "' " +
                                "and size BETWEEN '" + minSize + "' and '" + maxSize + "' " +
                                " ORDER by size DESC";
                break;

        }
        return selection;
    }

    /**
     * Builds the group list for getSessionsGroupedBy. Each result row has group_a, the label, and
     * count, the number of live rows of the type in that group, optionally in one folder. The size
     * orders produce fixed bucket labels instead of data-derived ones. Any sort value without a
     * case returns null.
     */
    private String getSecsionSelectionByGroup(int type, String folderID, int fileType) {
        String selection = null;

        switch (type) {
            case SharedPref.ADDED_ASC:
                // group_a is already a day, so date(group_a) groups by that same day.
                // count(add_date) skips rows whose add_date is NULL.
                selection = folderID == null ? "select date(add_date) as group_a, count(add_date) as count from "
                        + "vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and file_type = '" + fileType + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " group by date(group_a)  ORDER by group_a ASC" :
                        "select date(add_date) as group_a, count(add_date) as count " +
                                "from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folderID) +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and file_type = '" + fileType + "'" +
                                " group by date(group_a)  ORDER by group_a ASC";
                break;
            case SharedPref.ADDED_DESC:
                selection = folderID == null ? "select date(add_date) as group_a, count(add_date) as count from "
                        + "vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and file_type = '" + fileType + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " group by date(group_a)  ORDER by group_a DESC" :
                        "select date(add_date) as group_a, count(add_date) as count " +
                                "from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folderID) +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and file_type = '" + fileType + "'" +
                                " group by date(group_a)  ORDER by group_a DESC";
                break;
            case SharedPref.CREATED_ASC:
                selection = folderID == null ? "select date(created_date) as group_a, count(created_date) as count from "
                        + "vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and file_type = '" + fileType + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " group by date(group_a)  ORDER by group_a ASC" :
                        "select date(created_date) as group_a, count(created_date) as count " +
                                "from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folderID) +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " group by date(group_a)  ORDER by group_a ASC";
                break;
            case SharedPref.CREATED_DESC:
                selection = folderID == null ? "select date(created_date) as group_a, count(created_date) as count from "
                        + "vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and file_type = '" + fileType + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " group by date(group_a)  ORDER by group_a DESC" :
                        "select date(created_date) as group_a, count(created_date) as count " +
                                "from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folderID) +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " group by date(group_a)  ORDER by group_a DESC";
                break;
            // One group for each distinct first character of display_name. Upper and lower case
            // form separate groups, and ORDER BY sorts them as text.
            case SharedPref.NAME_ASC:
                selection = folderID == null ? "select substr(display_name,1,1) as group_a, count(display_name) as count from "
                        + "vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and file_type = '" + fileType + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " group by substr(display_name,1,1) ORDER by group_a ASC" :
                        "select substr(display_name,1,1) as group_a, count(display_name) as count " +
                                "from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folderID) +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " group by substr(display_name,1,1) ORDER by group_a ASC";
                break;
            case SharedPref.NAME_DESC:
                selection = folderID == null ? "select substr(display_name,1,1) as group_a, count(display_name) as count from "
                        + "vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and file_type = '" + fileType + "'" +
                        " and delete_date = '" + defaultDeleteDate + "'" +
                        " group by substr(display_name,1,1) ORDER by group_a DESC" :
                        "select substr(display_name,1,1) as group_a, count(display_name) as count " +
                                "from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folderID) +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " group by substr(display_name,1,1) ORDER by group_a DESC";
                break;
            // Four one-row SELECTs, one per size bucket, are joined with UNION. The outer WHERE
            // then drops buckets whose count is 0. A double-quoted token that names no column is
            // read by SQLite as a string literal, so each label comes out as text.
            case SharedPref.FILE_SIZE_ASC:
                // Sorted as text, the labels happen to follow their sizes. "1-10mb" comes before
                // "10-100mb" because '-' sorts before '0', and "10-100mb" comes before "100mb>"
                // for the same reason.
                selection = folderID == null ?
                        "select * from" +
                                " (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and size BETWEEN 0 and 1024*1024 " +
                                "\nUNION " +
                                "\nSELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and size BETWEEN 1024*1024 and 10*1024*1024" +
                                "\nUNION " +
                                "\nSELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and size BETWEEN 10*1024*1024 and 100*1024*1024" +
                                "\nUNION " +
                                "\nSELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and  size BETWEEN 100*1024*1024 and 1000000*1024*1024 " +
                                "order by group_a ASC) where count <> 0"

                        :
                        "select * from " +
                                "(SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folderID) + " " +
                                " and size BETWEEN 0 and 1024*1024 " +
                                "\nUNION " +
                                "\nSELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folderID) +
                                " and size BETWEEN 1024*1024 and 10*1024*1024" +
                                "\nUNION " +
                                "\nSELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folderID) +
                                " and size BETWEEN 10*1024*1024 and 100*1024*1024" +
                                "\nUNION " +
                                "\nSELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folderID) +
                                " and size BETWEEN 100*1024*1024 and 1000000*1024*1024 " +
                                "order by group_a ASC) where count <> 0";
                break;
            case SharedPref.FILE_SIZE_DESC:
                // The same four buckets as FILE_SIZE_ASC. Only the final ORDER BY direction
                // differs, so the labels run from "100mb>" down to "0-1mb".
                selection = folderID == null ?
                        "select * from " +
                                "(SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and size BETWEEN 0 and 1024*1024 " +
                                "\nUNION " +
                                "\nSELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and  size BETWEEN 1024*1024 and 10*1024*1024" +
                                "\nUNION " +
                                "\nSELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and size BETWEEN 10*1024*1024 and 100*1024*1024" +
                                "\nUNION " +
                                "\nSELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and  size BETWEEN 100*1024*1024 and 1000000*1024*1024 " +
                                "order by group_a DESC) where count <> 0" :
                        "select * from " +
                                "(SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folderID) + " " +
                                " and size BETWEEN 0 and 1024*1024 " +
                                "\nUNION " +
                                "\nSELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' " +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folderID) +
                                " and size BETWEEN 1024*1024 and 10*1024*1024" +
                                "\nUNION " +
                                "\nSELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folderID) +
                                " and size BETWEEN 10*1024*1024 and 100*1024*1024" +
                                "\nUNION " +
                                "\nSELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table"
                                + " where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                                " and file_type = '" + fileType + "'" +
                                " and delete_date = '" + defaultDeleteDate + "'" +
                                " and folder_id = " + DatabaseUtils.sqlEscapeString(folderID) +
                                " and size BETWEEN 100*1024*1024 and 1000000*1024*1024 " +
                                "order by group_a DESC) where count <> 0";
                break;
        }
        return selection;
    }

}
