/*
 * Reads and changes rows of the contacts table in the encrypted database for the vault account in
 * SharedPref.CURRENT_ACCOUNT. A single lazily created instance holds a writable handle opened with
 * DBHelper.DB_PASSWORD, and each method reopens it through DBHelper.openDatabase before use. Query
 * methods hand back a cursor on its first row, or null on a caught exception, and closing it falls
 * to the caller. Contacts are flagged through contact_selected, one at a time or all at once, and
 * deleteAllSelectedContact removes the flagged rows of the current account.
 */
package com.ralvotix.quicknote.activities.vault.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class ContactsSelection {

    private static ContactsSelection instance;
    /**
     * Fetched once in the constructor and reused for every query and update.
     */
    SQLiteDatabase sqLiteDatabase;
    private String TAG = ContactsSelection.class.getCanonicalName();

    private ContactsSelection() {
        sqLiteDatabase = DBHelper.getInstance().getWritableDatabase(DBHelper.DB_PASSWORD);
    }

    /**
     * Builds the instance on the first call and returns the same one from then on.
     */
    public static ContactsSelection getInstance() {
        if (instance == null) {
            instance = new ContactsSelection();
        }
        return instance;
    }

    public Cursor getAllSelectedContacts() {
        String SELECT_QUERY = "";
        Cursor cursor = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Restricts the result to flagged contacts (value 1) of the current account.
            SELECT_QUERY = "select * from contacts where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and contacts.contact_selected ='" +  "1" + "'";
            Log.d("selection", SELECT_QUERY);
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, null);
            if (cursor.moveToFirst()){
                while (cursor.moveToNext()) {
                    for (int i=0; i < cursor.getColumnCount(); i++)
                    {

                        cursor.getCount();
                    }
                }
            }
            // Rewinds after the pass so the caller begins at the first contact, or gets an empty
            // cursor when none are flagged.
            cursor.moveToFirst();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }

        return cursor;
    }

    public Cursor getContactsSortedByName() {
        String SELECT_QUERY = "";
        Cursor cursor = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Only the NAME_ASC preference sorts ascending; every other sorting value gives a
            // descending name order.
            if (SharedPref.get_Contacts_Sorting() == SharedPref.NAME_ASC) {
                SELECT_QUERY = "select * from contacts where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'   ORDER by contacts.contact_name ASC";
            } else {
                SELECT_QUERY = "select * from contacts where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'  ORDER by contacts.contact_name DESC";
            }
            Log.d("selection", SELECT_QUERY);
            cursor = sqLiteDatabase.rawQuery(SELECT_QUERY, null);
            if (cursor.moveToFirst()){
                while (cursor.moveToNext()) {
                    for (int i=0; i < cursor.getColumnCount(); i++)
                    {

                        cursor.getCount();
                    }
                }
            }
            // Returns the cursor positioned on the first contact.
            cursor.moveToFirst();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
        return cursor;
    }

    public void selectUnselectContact(String name, int selected) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Updates only the current account's contacts whose name equals the bound argument, so
            // duplicate names within that account all change together.
            sqLiteDatabase.execSQL("UPDATE  contacts SET contact_selected = '" + selected + "' " +
                    "where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" + " and contact_name = ?", new Object[]{name});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void selectedUnselectAllContact(int selected) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Flags or unflags every contact of the current account in one statement.
            sqLiteDatabase.execSQL("UPDATE  contacts SET contact_selected = '" + selected + "' " +
                    "where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" );
            // The Handler takes the calling thread's Looper, so the caller must be on a Looper
            // thread; if not, the exception is logged after the update has already run, and no
            // event is posted.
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

    public void deleteAllSelectedContact() {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Deletes only the current account's contacts whose selection flag is 1.
            sqLiteDatabase.execSQL("DELETE FROM  contacts where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and contact_selected = 1");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public Cursor searchContact(String contactName) {
        String SEARCH_QUERY = "";
        Cursor cursor = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // With a null name no query runs and the method returns null.
            if (contactName != null) {
                // Search results follow the same sort preference as getContactsSortedByName, so
                // switching the preference reorders both lists alike.
                if (SharedPref.get_Contacts_Sorting() == SharedPref.NAME_ASC) {
                    SEARCH_QUERY = "SELECT * FROM contacts" +
                            " where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                            " and contacts.contact_name like ?" +
                            " ORDER by contacts.contact_name ASC";
                } else {
                    SEARCH_QUERY = "SELECT * FROM contacts" +
                            " where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'" +
                            " and contacts.contact_name like ?" +
                            " ORDER by contacts.contact_name DESC";
                }
                Log.d("selection", SEARCH_QUERY);
                // The trimmed name is wrapped in wildcards, so " ann " becomes "%ann%" and matches
                // names such as "Joanna"; SQLite LIKE ignores ASCII case.
                cursor = sqLiteDatabase.rawQuery(SEARCH_QUERY, new String[]{"%" + contactName.trim() + "%"});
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
     * Clears the table for every account and lets any exception reach the caller.
     */
    public void deleteContactsData(){
        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.delete("contacts", null, null);
    }

}
