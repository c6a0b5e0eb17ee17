/*
 * Opens and manages a SQLCipher-encrypted SQLite database in a hidden folder on external storage,
 * through one lazily created shared instance. Creating and upgrading the database run the same
 * CREATE TABLE IF NOT EXISTS statements, one per table named in FeedContractor. Each add method
 * queries for an existing row by a key column, builds ContentValues from a model, then updates the
 * match or inserts a new row, stamping it with SharedPref.CURRENT_ACCOUNT as the owning account.
 * The table methods open the database by passing DB_PASSWORD to getReadableDatabase or
 * getWritableDatabase. A separate path copies a database file into the encrypted file with
 * sqlcipher_export and then opens the result.
 */
package com.ralvotix.quicknote.activities.vault.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.database.FeedContractor.Browser;
import com.ralvotix.quicknote.activities.vault.database.FeedContractor.Contacts;
import com.ralvotix.quicknote.activities.vault.database.FeedContractor.Folders;
import com.ralvotix.quicknote.activities.vault.database.FeedContractor.GameWheel;
import com.ralvotix.quicknote.activities.vault.database.FeedContractor.Notes;
import com.ralvotix.quicknote.activities.vault.database.FeedContractor.PremiumUser;
import com.ralvotix.quicknote.activities.vault.database.FeedContractor.Prefs;
import com.ralvotix.quicknote.activities.vault.database.FeedContractor.VaultFiles;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.models.BrowserModel;
import com.ralvotix.quicknote.activities.vault.models.ContactsModel;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.models.NotesModel;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Static and never assigned in this class; encryptDataBase hands it to
     * SQLiteDatabase.loadLibs, so a caller must set it before that method runs.
     */
    public static Context context;
    /**
     * Raising this number makes the helper call onUpgrade the next time an older database file is
     * opened.
     */
    private static final int DATABASE_VERSION = 27;
    private static final String DATABASE_NEW_NAME = "quicknotevault.db";
    private static final String KEY_ID = "_id";
    // Encryption key of the vault database
    static final String DB_PASSWORD = "YOUR_DB_PASSWORD";
    /**
     * Log tag for the messages the add methods write.
     */
    public static String TAG = DBHelper.class.getCanonicalName();

    /**
     * Built once at class load from the external storage root; the string already ends with a
     * separator, so appending the file name directly, as deleteDB does, gives the file's full
     * path.
     */
    public static final String DATABASE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + ".hiddennotevault" + File.separator + "DB" + File.separator;

    /**
     * The single shared helper, created on the first getInstance call.
     */
    private static DBHelper instance = null;

    /**
     * Synchronized so that two threads calling at the same time cannot each build a helper; the
     * helper is constructed from the object returned by Main_App.getInstance().
     */
    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper(Main_App.getInstance());
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance. The full file path is passed as the
     * database name, and loadLibs loads the SQLCipher native libraries, which have to be in place
     * before any database is opened.
     */
    private DBHelper(Context aContext) {
        super(aContext, DATABASE_PATH + File.separator + DATABASE_NEW_NAME, null,  DATABASE_VERSION);
        SQLiteDatabase.loadLibs(aContext);
    }


    /**
     * The tables have no foreign keys between them, so the order of these calls does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        //CREATE TABLES
        CreateBrowserTable(database);
        CreateContactsTable(database);
        CreateNotesTable(database);
        CreateFilesTable(database);
        CreateFoldersTable(database);
        CreatePrefsTable(database);
        CreateGameWheelTable(database);
        CreatePremiumUserTable(database);


    }


    /**
     * Reusing onCreate works because every statement uses IF NOT EXISTS: a table missing from the
     * older file is created, while a table already present keeps its columns and rows. For
     * example, a file lacking only the premium table gains that table and nothing else changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldversion, int newversion) {
        onCreate(database);
    }

    /**
     * The date default is formatted once, when this statement string is built, and goes into the
     * schema as a literal, so every row inserted without a date receives that table-creation time
     * rather than its own insert time.
     */
    public void CreateGameWheelTable(SQLiteDatabase db){

        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + GameWheel.GAME_WHEEL_TABLE_NAME + " ("
                + GameWheel._ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + "," + GameWheel.GAME_WHEEL_NAME + " TEXT"
                + "," + GameWheel.GAME_WHEEL_DATE + " TEXT DEFAULT '" + TimeUtils.getFormattedTimestamp(Main_App.getInstance(), Calendar.getInstance().getTimeInMillis()) + "'"
                + "," + GameWheel.GAME_WHEEL_VALUE + " INTEGER DEFAULT 0"
                + ")";

        db.execSQL(CREATE_TABLE);
    }

    /**
     * None of the three text columns has a default, so any value left out of an insert is stored
     * as NULL.
     */
    public void CreatePremiumUserTable(SQLiteDatabase db){
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + PremiumUser.PREMIUM_TABLE_NAME + " ("
                + PremiumUser._ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + "," + PremiumUser.PREMIUM_KEY + " TEXT"
                + "," + PremiumUser.PREMIUM_START_DAY + " TEXT"
                + "," + PremiumUser.PREMIUM_END_DAY + " TEXT"
                + ")";

        db.execSQL(CREATE_TABLE);
    }


    /**
     * Names are not declared unique; AddContact keeps a name unique within each account by
     * checking in code before it writes.
     */
    public void CreateContactsTable(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + Contacts.CONTACT_TABLE_NAME + " ("


                + Contacts._ID + " INTEGER PRIMARY KEY AUTOINCREMENT"

                + "," + Contacts.CONTACT_NAME + " TEXT"
                + "," + Contacts.CONTACT_NUMBER + " TEXT"
                + "," + Contacts.CONTACTS_VAULT_UID + " INTEGER"
                + "," + Contacts.CONTACT_SELECTED + " INTEGER"

                + ")";

        db.execSQL(CREATE_TABLE);
    }

    /**
     * Plain name and value text pairs; nothing in the schema limits a name to one row.
     */
    public void CreatePrefsTable(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + Prefs.PREFS_TABLE_NAME + " ("


                + Prefs._ID + " INTEGER PRIMARY KEY AUTOINCREMENT"

                + "," + Prefs.PREFS_NAME + " TEXT"
                + "," + Prefs.PREFS_VALUE + " TEXT"

                + ")";

        db.execSQL(CREATE_TABLE);
    }

    /**
     * addBrowserBookmark treats the URL together with the account uid as the key of a row.
     */
    public void CreateBrowserTable(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + Browser.BROWSER_TABLE_NAME + " ("


                + Browser._ID + " INTEGER PRIMARY KEY AUTOINCREMENT"

                + "," + Browser.BROWSER_LINK_NAME + " TEXT"
                + "," + Browser.BROWSER_LINK_URL + " TEXT"
                + "," + Browser.BROWSER_LINK_SELECTED + " INTEGER"
                + "," + Browser.BROWSER_VAULT_UID + " INTEGER"
                + "," + Browser.BROWSER_LINK_CREATED + " INTEGER"

                + ")";

        db.execSQL(CREATE_TABLE);
    }

    /**
     * note_id is a TEXT key kept apart from the autoincrement _id, and addNote finds existing rows
     * by note_id alone.
     */
    public void CreateNotesTable(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + Notes.NOTE_TABLE_NAME + " ("


                + Notes._ID + " INTEGER PRIMARY KEY AUTOINCREMENT"

                + "," + Notes.NOTE_ID + " TEXT"
                + "," + Notes.NOTE_TITLE + " TEXT"
                + "," + Notes.NOTE_CONTENT + " TEXT"
                + "," + Notes.NOTE_CREATION_DATE + " INTEGER"
                + "," + Notes.NOTE_UPDATED_DATE + " INTEGER"
                + "," + Notes.NOTE_VAULT_UID + " INTEGER"
                + "," + Notes.NOTE_SELECTED + " INTEGER"

                + ")";

        db.execSQL(CREATE_TABLE);
    }

    /**
     * Unlike the note dates, the created and updated values are stored as TEXT.
     */
    public void CreateFoldersTable(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + Folders.FOLDER_TABLE_NAME + " ("


                + Folders._ID + " INTEGER PRIMARY KEY AUTOINCREMENT"

                + "," + Folders.FOLDER_ID + " TEXT"
                + "," + Folders.FOLDER_NAME + " TEXT"
                + "," + Folders.FOLDER_FILE_TYPE + " INTEGER"
                + "," + Folders.FOLDER_CREATED + " TEXT"
                + "," + Folders.FOLDER_UPDATED + " TEXT"
                + "," + Folders.FOLDER_VAULT_UID + " INTEGER"
                + "," + Folders.FOLDER_SELECTED + " INTEGER"

                + ")";

        db.execSQL(CREATE_TABLE);
    }

    /**
     * encrypted_name acts as the lookup key in addNewFile, and extra holds the JSON text that
     * method builds.
     */
    public void CreateFilesTable(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + VaultFiles.VAULT_TABLE_NAME + " ("


                + VaultFiles._ID + " INTEGER PRIMARY KEY AUTOINCREMENT"

                + "," + VaultFiles.VAULT_UID + " INTEGER"
                + "," + VaultFiles.VAULT_FILE_TYPE + " TEXT"
                + "," + VaultFiles.VAULT_ORI_PATH + " TEXT"
                + "," + VaultFiles.VAULT_DISPLAY_NAME + " TEXT"
                + "," + VaultFiles.VAULT_PATH + " TEXT"
                + "," + VaultFiles.VAULT_ENCRYPTED_NAME + " TEXT"
                + "," + VaultFiles.VAULT_FOLDER_ID + " INTEGER"
                + "," + VaultFiles.VAULT_FOLDER_NAME + " TEXT"
                + "," + VaultFiles.VAULT_FOLDER_PATH + " TEXT"
                + "," + VaultFiles.VAULT_MIME_TYPE + " TEXT"
                + "," + VaultFiles.VAULT_SIZE + " INTEGER"
                + "," + VaultFiles.VAULT_CREATED_DATE + " TEXT"
                + "," + VaultFiles.VAULT_MODIFY_DATE + " TEXT"
                + "," + VaultFiles.VAULT_ADD_DATE + " TEXT"
                + "," + VaultFiles.VAULT_DELETE_DATE + " TEXT"
                + "," + VaultFiles.VAULT_FILE_SELECTED + " INTEGER"
                + "," + VaultFiles.VAULT_EXTRA + " TEXT"

                + ")";

        db.execSQL(CREATE_TABLE);
    }

    /**
     * Adds a contact for the current account, or edits the one named oldName; a null oldName means
     * a new contact. Duplicate names are refused with a toast instead of being written.
     */
    public void AddContact(ContactsModel aModel, Context context, String oldName) {

        // A contact without a name returns before any database work.
        if (aModel.contact_Name == null) {
            return;
        }
        Cursor check = null;
        Cursor oldContact = null;

        SQLiteDatabase db = getWritableDatabase(DB_PASSWORD);
        String stringQuery = "select * from " + Contacts.CONTACT_TABLE_NAME
                + " where " + Contacts.CONTACT_NAME + " =? and " + Contacts.CONTACTS_VAULT_UID + " =?";

        // check finds any contact in the current account that already uses the new name.
        check = db.rawQuery(stringQuery, new String[]{aModel.contact_Name, String.valueOf(SharedPref.CURRENT_ACCOUNT)});

        // oldContact holds the row being edited, found under its previous name in the same
        // account.
        if (oldName != null) {
            SQLiteDatabase dbOld = getWritableDatabase(DB_PASSWORD);

            String stringOldQuery = "select * from " + Contacts.CONTACT_TABLE_NAME
                    + " where " + Contacts.CONTACT_NAME + " =? and " + Contacts.CONTACTS_VAULT_UID + " =?";
            oldContact = dbOld.rawQuery(stringOldQuery, new String[]{oldName, String.valueOf(SharedPref.CURRENT_ACCOUNT)});
        }

        ContentValues content = new ContentValues();
        content.put(Contacts.CONTACT_NAME, aModel.contact_Name);
        content.put(Contacts.CONTACT_NUMBER, aModel.contact_Number);
        content.put(Contacts.CONTACT_SELECTED, 0);
        content.put(Contacts.CONTACTS_VAULT_UID, SharedPref.CURRENT_ACCOUNT);

        // Example: editing "Ann" to "Bob" while "Bob" exists shows the toast; editing "Ann" to
        // "Ann" with a new number matches check, but the name equals oldName, so the update
        // proceeds.
        if (oldContact != null && oldContact.getCount() > 0) {
            if (check != null && check.getCount() > 0 && !aModel.contact_Name.equals(oldName)) {
                //old info exist but the new contact also exist
                Toast.makeText(context, context.getString(R.string.you_have_contact_with_name) + aModel.contact_Name, Toast.LENGTH_LONG).show();
                Log.d(TAG, ": Contact already exist");
            } else {
                // The where clause matches on the old name, so a rename rewrites the name column
                // of that row.
                getWritableDatabase(DB_PASSWORD).update(Contacts.CONTACT_TABLE_NAME, content,
                        Contacts.CONTACT_NAME + "=? and " + Contacts.CONTACTS_VAULT_UID + "=?",
                        new String[]{oldName, String.valueOf(SharedPref.CURRENT_ACCOUNT)});
                Log.d(TAG, ": Updated contact");
                Toast.makeText(context, "Contact " + aModel.contact_Name + " was edited", Toast.LENGTH_LONG).show();
            }
        } else {
            // Also reached when oldName was given but no row carries it, so the edit behaves like
            // adding a new contact.
            if (check != null && check.getCount() > 0) {
                //old info not exist but the new contact already exist
                Toast.makeText(context, "You already have contact with name: " + aModel.contact_Name, Toast.LENGTH_LONG).show();
                Log.d(TAG, ": Contact already exist");
            } else {
                //old info not exist but the new contact not exist so we can insert new
                getWritableDatabase(DB_PASSWORD).insert(Contacts.CONTACT_TABLE_NAME, "", content);
                Log.d(TAG, ": Insert new contact");
            }
        }
        // Both cursors are closed on every path through the branches above.
        if (check != null) check.close();
        if (oldContact != null) oldContact.close();
    }


    /**
     * Inserts a file record, or updates the one with the same encrypted_name, for the current
     * account.
     */
    public void addNewFile(AllFilesCursorModel aModel) {

        // Wraps the model's extra text under a single key; for example, an extra of ["a","b"] is
        // stored as {"uniqueArrays":["a","b"]}. If parsing throws, the trace is printed and the
        // empty object is stored as {}.
        JSONObject object = new JSONObject();
        JSONArray array;
        try {
            array = new JSONArray(aModel.extra);
            object.put("uniqueArrays", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String finalString = object.toString();

        Cursor oldFile = null;

        if (aModel != null) {
            SQLiteDatabase dbOld = getReadableDatabase(DB_PASSWORD);
            // The match uses encrypted_name alone, with no account condition.
            String stringQuery = "select * from " + VaultFiles.VAULT_TABLE_NAME
                    + " where " + VaultFiles.VAULT_TABLE_NAME + "." + VaultFiles.VAULT_ENCRYPTED_NAME + " =?";
            oldFile = dbOld.rawQuery(stringQuery, new String[]{String.valueOf(aModel.encrypted_name)});
        }

        // The folder path column is not filled here, so it stays NULL on insert and keeps its old
        // value on update.
        ContentValues content = new ContentValues();
        content.put(VaultFiles.VAULT_UID, SharedPref.CURRENT_ACCOUNT);
        content.put(VaultFiles.VAULT_FILE_TYPE, aModel.file_type);
        content.put(VaultFiles.VAULT_ORI_PATH, aModel.ori_Path);
        content.put(VaultFiles.VAULT_DISPLAY_NAME, aModel.display_name);
        content.put(VaultFiles.VAULT_PATH, aModel.path);
        content.put(VaultFiles.VAULT_ENCRYPTED_NAME, aModel.encrypted_name);
        content.put(VaultFiles.VAULT_FOLDER_ID, aModel.folder_id);
        content.put(VaultFiles.VAULT_FOLDER_NAME, aModel.folder_name);
        content.put(VaultFiles.VAULT_MIME_TYPE, aModel.mime_type);
        content.put(VaultFiles.VAULT_SIZE, aModel.size);
        content.put(VaultFiles.VAULT_CREATED_DATE, aModel.created_date);
        content.put(VaultFiles.VAULT_MODIFY_DATE, aModel.modify_date);
        content.put(VaultFiles.VAULT_ADD_DATE, aModel.add_date);
        content.put(VaultFiles.VAULT_DELETE_DATE, aModel.delete_date);
        content.put(VaultFiles.VAULT_FILE_SELECTED, aModel.file_selected);
        content.put(VaultFiles.VAULT_EXTRA, finalString);

        // The update uses the same encrypted_name key as the lookup, so it rewrites the row that
        // was found.
        if (oldFile != null && oldFile.getCount() > 0) {
            getWritableDatabase(DB_PASSWORD).update(VaultFiles.VAULT_TABLE_NAME, content,
                    VaultFiles.VAULT_ENCRYPTED_NAME + "=?",
                    new String[]{aModel.encrypted_name});
            Log.d(TAG, ": Updated file");
        } else {
            getWritableDatabase(DB_PASSWORD).insert(VaultFiles.VAULT_TABLE_NAME, "", content);
            Log.d(TAG, ": Insert new file");
        }
        if (oldFile != null) oldFile.close();
    }

    /**
     * Inserts or updates a folder; the lookup needs both the folder type and folder_id to match.
     */
    public void addFolder(FolderModel aModel) {
        Cursor oldFolder = null;

        if (aModel != null) {
            SQLiteDatabase dbOld = getReadableDatabase(DB_PASSWORD);
            String stringQuery = "select * from " + Folders.FOLDER_TABLE_NAME + " where " + Folders.FOLDER_FILE_TYPE + " =?"
                    + " and " + Folders.FOLDER_TABLE_NAME + "." + Folders.FOLDER_ID + " =?";
            oldFolder = dbOld.rawQuery(stringQuery,
                    new String[]{String.valueOf(aModel.folder_type), String.valueOf(aModel.folder_id)});
        }

        ContentValues content = new ContentValues();
        content.put(Folders.FOLDER_ID, aModel.folder_id);
        content.put(Folders.FOLDER_NAME, aModel.folder_name);
        content.put(Folders.FOLDER_FILE_TYPE, aModel.folder_type);
        content.put(Folders.FOLDER_CREATED, aModel.folder_created);
        content.put(Folders.FOLDER_UPDATED, aModel.folder_updated);
        content.put(Folders.FOLDER_SELECTED, aModel.folder_selected);
        content.put(Folders.FOLDER_VAULT_UID, SharedPref.CURRENT_ACCOUNT);

        // The update's where clause uses folder_id only, so every row sharing that id, whatever
        // its type, receives these values.
        if (oldFolder != null && oldFolder.getCount() > 0) {
            getWritableDatabase(DB_PASSWORD).update(Folders.FOLDER_TABLE_NAME, content,
                    Folders.FOLDER_ID + "=?", new String[]{aModel.folder_id});
            Log.d(TAG, ": Updated folder link");
        } else {
            getWritableDatabase(DB_PASSWORD).insert(Folders.FOLDER_TABLE_NAME, "", content);
            Log.d(TAG, ": Insert new folder link");
        }
    }

    /**
     * Keyed on URL and account, so the same URL can have one bookmark row in each account.
     */
    public void addBrowserBookmark(BrowserModel aModel) {
        Cursor oldBookmark = null;

        if (aModel != null) {
            SQLiteDatabase dbOld = getReadableDatabase(DB_PASSWORD);
            String stringQuery = "select * from " + Browser.BROWSER_TABLE_NAME
                    + " where " + Browser.BROWSER_LINK_URL + " =? and " + Browser.BROWSER_VAULT_UID + " =?";
            oldBookmark = dbOld.rawQuery(stringQuery, new String[]{String.valueOf(aModel.browser_link_Url), String.valueOf(SharedPref.CURRENT_ACCOUNT)});
        }

        ContentValues content = new ContentValues();
        content.put(Browser.BROWSER_LINK_NAME, aModel.browser_link_Name);
        content.put(Browser.BROWSER_LINK_URL, aModel.browser_link_Url);
        content.put(Browser.BROWSER_LINK_CREATED, aModel.browser_link_Created);
        content.put(Browser.BROWSER_LINK_SELECTED, aModel.browser_link_Selected);
        content.put(Browser.BROWSER_VAULT_UID, SharedPref.CURRENT_ACCOUNT);

        if (oldBookmark != null && oldBookmark.getCount() > 0) {
            getWritableDatabase(DB_PASSWORD).update(Browser.BROWSER_TABLE_NAME, content,
                    Browser.BROWSER_LINK_URL + "=? and " + Browser.BROWSER_VAULT_UID + "=?", new String[]{aModel.browser_link_Url, String.valueOf(SharedPref.CURRENT_ACCOUNT)});
            Log.d(TAG, ": Updated browser link");
        } else {
            getWritableDatabase(DB_PASSWORD).insert(Browser.BROWSER_TABLE_NAME, "", content);
            Log.d(TAG, ": Insert new browser link");
        }

    }

    /**
     * Keyed on note_id alone; an update also rewrites note_vault_uid with the current account.
     */
    public void addNote(NotesModel aModel) {

        Cursor oldNote = null;

        if (aModel != null) {
            SQLiteDatabase dbOld = getReadableDatabase(DB_PASSWORD);
            String stringQuery = "select * from " + Notes.NOTE_TABLE_NAME
                    + " where " + Notes.NOTE_ID + " =?";
            oldNote = dbOld.rawQuery(stringQuery, new String[]{String.valueOf(aModel.note_ID)});
        }

        ContentValues content = new ContentValues();
        content.put(Notes.NOTE_TITLE, aModel.note_Title);
        content.put(Notes.NOTE_CONTENT, aModel.note_Content);
        content.put(Notes.NOTE_CREATION_DATE, aModel.note_Creation_Date);
        content.put(Notes.NOTE_UPDATED_DATE, aModel.note_Update_Date);
        content.put(Notes.NOTE_SELECTED, aModel.note_Selected);
        content.put(Notes.NOTE_ID, aModel.note_ID);
        content.put(Notes.NOTE_VAULT_UID, SharedPref.CURRENT_ACCOUNT);

        if (oldNote != null && oldNote.getCount() > 0) {
            getWritableDatabase(DB_PASSWORD).update(Notes.NOTE_TABLE_NAME, content,
                    Notes.NOTE_ID + "=?", new String[]{aModel.note_ID});
            Log.d(TAG, ": Updated note");
        } else {
            getWritableDatabase(DB_PASSWORD).insert(Notes.NOTE_TABLE_NAME, "", content);
            Log.d(TAG, ": Insert new note");
        }

    }


    /**
     * Passes the full file path, with no extra separator, to Context.deleteDatabase.
     */
    public void deleteDB(Context ctx) {

        ctx.deleteDatabase(DATABASE_PATH + DATABASE_NEW_NAME);
    }


    /**
     * sqlite_master lists the schema objects, and tbl_name names the table each belongs to, so any
     * row returned means the table exists.
     */
    public boolean doesTableExist(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[]{String.valueOf(tableName)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Copies the database file at the vault root into DATABASE_PATH, encrypted with aNewKey, and
     * then opens the copy with DB_PASSWORD.
     */
    public void encryptDataBase(String aNewKey) throws IOException {
        SQLiteDatabase.loadLibs(context);
        File originalFile = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".hiddennotevault" + File.separator + "quicknotevault.db");
        File newFile = new File(DATABASE_PATH);
        File newDbFile = new File(newFile.getAbsolutePath() + File.separator + "quicknotevault.db");
        // mkdir creates only the last directory of the path; if a parent is missing it returns
        // false and the attach below has no folder to write into.
        if (!newFile.exists()) {
            newFile.mkdir();
        }
        SQLiteDatabase existingDB = SQLiteDatabase.openOrCreateDatabase(originalFile.getAbsolutePath(), "", null);
        // ATTACH creates the target file if it is absent and keys it with aNewKey; the key and
        // path are spliced into the SQL text.
        existingDB.rawExecSQL("ATTACH DATABASE '" + newDbFile.getPath() + "' AS encrypted KEY '" + aNewKey + "';");
        // sqlcipher_export copies the schema and every row from the open database into the
        // attached one.
        existingDB.rawExecSQL("SELECT sqlcipher_export('encrypted');");
        // Detaching before close finishes the attached file and releases it.
        existingDB.rawExecSQL("DETACH DATABASE encrypted;");
        existingDB.close();
        // Opening with DB_PASSWORD afterwards lines up with this copy only when aNewKey was
        // DB_PASSWORD, as in createdatabase.
        opendatabase();
    }

    /**
     * Reports only whether the file exists, not whether it can be opened or decrypted.
     */
    private boolean checkdatabase() {
        boolean checkdb = false;
        try {
            String myPath = DATABASE_PATH + File.separator + DATABASE_NEW_NAME;
            File dbfile = new File(myPath);
            checkdb = dbfile.exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
        return checkdb;
    }

    /**
     * Any IOException is rethrown as an Error, which ordinary catch blocks for Exception do not
     * catch.
     */
    public void createdatabase() throws IOException {
        try {
            encryptDataBase(DB_PASSWORD);
        } catch (IOException e) {
            throw new Error("Error copying database");
        }
    }

    /**
     * Marks the file writable for its owner, then opens it read-write with DB_PASSWORD; if opening
     * fails, the exception reaches the caller.
     */
    public void opendatabase() throws SQLException {
        File mNeedNewFile = new File(DATABASE_PATH + File.separator + DATABASE_NEW_NAME);
        mNeedNewFile.setWritable(true);
        String myPath = mNeedNewFile.getAbsolutePath();
        SQLiteDatabase.openDatabase(myPath, DB_PASSWORD, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Same opening steps as opendatabase, run only when the given handle is already closed.
     */
    public void openDatabase(SQLiteDatabase mMainDB) {

        if (!mMainDB.isOpen()) {
            File mNeedNewFile = new File(DATABASE_PATH + File.separator + DATABASE_NEW_NAME);
            mNeedNewFile.setWritable(true);
            String myPath = mNeedNewFile.getAbsolutePath();
            SQLiteDatabase.openDatabase(myPath, DB_PASSWORD, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    /**
     * When the handle is closed, asks the shared helper for a readable database; the reference
     * passed in is not replaced, so the caller has to fetch the returned database itself.
     */
    public void openReadDatabase(SQLiteDatabase mMainDB){

        if (!mMainDB.isOpen()) {

            DBHelper.getInstance().getReadableDatabase(DB_PASSWORD);
        }
    }
}
