/*
 * Reads and changes rows of the browser_bookmarks table in the encrypted database, limited in most
 * queries to the vault account held in SharedPref.CURRENT_ACCOUNT. One lazily created instance
 * keeps a writable handle opened with DBHelper.DB_PASSWORD, and every method first passes that
 * handle to DBHelper.openDatabase before touching the table. The query methods return a cursor
 * rewound to its first row, or null when an exception is caught, and the caller is left to close
 * it. The browser_link_selected flag links the methods: rows are flagged singly or in bulk, and
 * deleteAllSelectedBookmarks then removes the flagged rows of the current account.
 */
package com.ralvotix.quicknote.activities.vault.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class BookmarksSelection {

    private static BookmarksSelection instance;
    public static String TAG = BookmarksSelection.class.getCanonicalName();
    /**
     * Fetched once in the constructor and shared by every method for the life of the singleton.
     */
    SQLiteDatabase sqLiteDatabase;

    private BookmarksSelection() {
        sqLiteDatabase = DBHelper.getInstance().getWritableDatabase(DBHelper.DB_PASSWORD);
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static BookmarksSelection getInstance() {
        if (instance == null) {
            instance = new BookmarksSelection();
        }
        return instance;
    }

    public Cursor getAllSelectedBrowserBookmarks() {
        String SELECT_QUERY = "";
        Cursor cursor = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Only rows flagged as selected (stored value 1) that belong to the current vault
            // account are returned.
            SELECT_QUERY = "select * from browser_bookmarks where browser_link_selected ='" +  "1" + "' and browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT +"'";
            Log.d("selection", SELECT_QUERY);
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, null);
            if (cursor.moveToFirst()){
                while (cursor.moveToNext()) {
                    for (int i=0; i < cursor.getColumnCount(); i++)
                    {

                        cursor.getCount();

                        Log.d("PostID",cursor.getString(0));
                    }
                }
            }
            // Rewinds after the logging pass so the caller starts reading at the first row; with
            // no rows the cursor is simply empty.
            cursor.moveToFirst();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            // Any failure, including a missing table, yields null rather than an empty cursor, so
            // callers must check for null.
            return null;
        }

        return cursor;
    }

    public Cursor getBrowserBookmarksSortedBy() {
        String SELECT_QUERY = "";
        Cursor cursor = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Picks the ORDER BY clause from the saved browser sorting preference; any value other
            // than CREATED_ASC, CREATED_DESC or NAME_ASC falls through to name descending.
            if (SharedPref.get_Browser_Sorting() == SharedPref.CREATED_ASC) {
                SELECT_QUERY = "select * from browser_bookmarks where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' ORDER by browser_bookmarks.browser_link_created ASC";
            } else if (SharedPref.get_Browser_Sorting() == SharedPref.CREATED_DESC) {
                SELECT_QUERY = "select * from browser_bookmarks where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'  ORDER by browser_bookmarks.browser_link_created DESC";
            } else if (SharedPref.get_Browser_Sorting() == SharedPref.NAME_ASC) {
                SELECT_QUERY = "select * from browser_bookmarks where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' ORDER by browser_link_name ASC";
            } else {
                SELECT_QUERY = "select * from browser_bookmarks where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' ORDER by browser_link_name DESC";
            }
            Log.d("selection", SELECT_QUERY);
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, null);
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        cursor.getCount();
                    }
                }
            }
            // Rewinds so the returned cursor is positioned on its first row.
            cursor.moveToFirst();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
        return cursor;
    }

    public Cursor checkBrowserBookmarks(String browserBookmarksUrl) {

        String SELECT_QUERY = "";
        Cursor cursor = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Single quotes are stripped and the result trimmed before binding, so input "  ab'c
            // " is looked up as "abc"; a null URL throws here and the method returns null.
            String url = browserBookmarksUrl.replace("'","");
            SELECT_QUERY = "select * from browser_bookmarks where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and browser_link_url = ?";
            Log.d("selection", SELECT_QUERY);
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, new String[]{url.trim()});
            // Leaves the cursor on its first match, so a count of zero tells the caller the URL is
            // not bookmarked for this account.
            cursor.moveToFirst();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }

        return cursor;
    }
    public void deleteBrowserBookmarksByUrl(String browserBookmarksUrl) {
        String SELECT_QUERY = "";
        Cursor cursor = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String url = browserBookmarksUrl.replace("'","");
            // The URL is bound as an argument while the account id is joined into the text, and
            // both must match for a row to go.
            SELECT_QUERY = "delete from browser_bookmarks where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' " +
                    " and browser_link_url = ?";
            Log.d("selection", SELECT_QUERY);
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, new String[]{url.trim()});
            // The cursor from rawQuery is read lazily, so moving it is what makes the delete run;
            // it is closed at once because no rows come back.
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
    public void selectUnselectBookmarks(String name, int selected) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            ContentValues values = new ContentValues();
            values.put("browser_link_selected", selected);

            // Matches on browser_link_name only, with no account filter, so every row with that
            // name in any vault gets the new flag.
            sqLiteDatabase.update("browser_bookmarks", values, "browser_link_name= ?", new String[]{String.valueOf(name)});

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void selectedUnselectAllBookmarks(int selected) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Sets the flag on every bookmark of the current account, for example 1 to select all
            // or 0 to clear all.
            sqLiteDatabase.execSQL("UPDATE  browser_bookmarks SET browser_link_selected = '" + selected + "' " +
                    "where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'");
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // Looper thread; otherwise the constructor throws after the update has already been
            // applied, and only the log records it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Listeners are told to refresh 200 ms after the bulk update.
                    EventBus.getDefault().post(new Events.NotifyDataChanged());
                }
            }, 200);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void deleteAllSelectedBookmarks() {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Removes only rows of the current account whose selection flag is 1, as set by the
            // two select methods above.
            sqLiteDatabase.execSQL("DELETE FROM  browser_bookmarks where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and browser_link_selected = 1");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    public Cursor searchBookmarks(String bookmarkName) {
        String SELECT_QUERY = "";
        Cursor cursor = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // A null search term skips the query and the method returns null without logging
            // anything.
            if (bookmarkName != null) {
                SELECT_QUERY = "SELECT * FROM browser_bookmarks where " +
                        " browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                        " and browser_link_name like ?" +
                        " ORDER by browser_link_created DESC";
                Log.d("selection", SELECT_QUERY);
                // The trimmed term is wrapped in wildcards, so " news " becomes "%news%" and
                // matches any name containing "news"; SQLite LIKE ignores ASCII case.
                cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, new String[]{"%" + bookmarkName.trim() + "%"});
                if (cursor.moveToFirst()){
                    while (cursor.moveToNext()) {
                        for (int i=0; i < cursor.getColumnCount(); i++)
                        {

                            cursor.getCount();

                            Log.d("PostID",cursor.getString(0));
                        }
                    }
                }
                cursor.moveToFirst();
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
        return cursor;
    }

    /**
     * Deletes every bookmark row of every account, and unlike the other methods lets exceptions
     * reach the caller.
     */
    public void deleteBookmarksData(){
        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.delete("browser_bookmarks", null, null);
    }

}
