/*
 * Holds the table and column names used by DBHelper's CREATE statements and queries, with one
 * nested class per table. Each nested class implements BaseColumns, which supplies _ID, the column
 * name "_id" that DBHelper declares as the autoincrement primary key of every table. A renamed
 * constant changes the schema DBHelper builds and the names its queries use, so an existing
 * database file would no longer match them.
 */
package com.ralvotix.quicknote.activities.vault.database;

import android.provider.BaseColumns;

public final class FeedContractor {
    public FeedContractor(){}

    /**
     * Contact rows; the vault uid column holds the owning account, which DBHelper fills from
     * SharedPref.CURRENT_ACCOUNT.
     */
    public static abstract class Contacts implements BaseColumns {
        public static final String CONTACT_TABLE_NAME = "contacts";
        public static final String CONTACT_NAME = "contact_name";
        public static final String CONTACT_NUMBER = "contact_number";
        public static final String CONTACTS_VAULT_UID = "contact_vault_uid";
        public static final String CONTACT_SELECTED = "contact_selected";
    }

    /**
     * Free-form name and value settings; there is no account column, so these rows are shared by
     * all accounts.
     */
    public static abstract class Prefs implements BaseColumns {
        public static final String PREFS_TABLE_NAME = "prefs_table";
        public static final String PREFS_NAME = "prefs_name";
        public static final String PREFS_VALUE = "prefs_value";
    }

    /**
     * Bookmark rows; DBHelper matches on the URL together with the vault uid.
     */
    public static abstract class Browser implements BaseColumns {
        public static final String BROWSER_TABLE_NAME = "browser_bookmarks";
        public static final String BROWSER_LINK_NAME = "browser_link_name";
        public static final String BROWSER_LINK_URL = "browser_link_url";
        public static final String BROWSER_LINK_SELECTED = "browser_link_selected";
        public static final String BROWSER_VAULT_UID = "browser_vault_uid";
        public static final String BROWSER_LINK_CREATED = "browser_link_created";
    }

    /**
     * Note rows; note_id is the key DBHelper uses to decide between insert and update, separate
     * from _id.
     */
    public static abstract class Notes implements BaseColumns {
        public static final String NOTE_TABLE_NAME = "notes_table";
        public static final String NOTE_ID = "note_id";
        public static final String NOTE_TITLE = "note_title";
        public static final String NOTE_CONTENT = "note_content";
        public static final String NOTE_CREATION_DATE = "note_creation_date";
        public static final String NOTE_UPDATED_DATE = "note_updated_date";
        public static final String NOTE_VAULT_UID = "note_vault_uid";
        public static final String NOTE_SELECTED = "note_selected";
    }

    /**
     * File rows. VAULT_FOLDER_ID and VAULT_FOLDER_NAME carry the same strings as FOLDER_ID and
     * FOLDER_NAME in Folders, so a query joining the two tables has to qualify those columns with
     * the table name.
     */
    public static abstract class VaultFiles implements BaseColumns {

        public static final String VAULT_TABLE_NAME = "vault_files_table";
        public static final String VAULT_UID = "vault_uid";
        public static final String VAULT_FILE_TYPE = "file_type";
        public static final String VAULT_ORI_PATH = "ori_path";
        public static final String VAULT_DISPLAY_NAME = "display_name";
        public static final String VAULT_PATH = "path";
        public static final String VAULT_ENCRYPTED_NAME = "encrypted_name";
        public static final String VAULT_FOLDER_ID = "folder_id";
        public static final String VAULT_FOLDER_NAME = "folder_name";
        public static final String VAULT_FOLDER_PATH = "folder_path";
        public static final String VAULT_MIME_TYPE = "mime_type";
        public static final String VAULT_SIZE = "size";
        public static final String VAULT_CREATED_DATE = "created_date";
        public static final String VAULT_MODIFY_DATE = "modify_date";
        public static final String VAULT_ADD_DATE = "add_date";
        public static final String VAULT_DELETE_DATE = "delete_date";
        public static final String VAULT_FILE_SELECTED = "file_selected";
        public static final String VAULT_EXTRA = "extra";

        /**
         * These two names are not among the columns CreateFilesTable declares.
         */
        public static final String COUNT = "count";
        public static final String GROUP_A = "group_a";
    }
    /**
     * Folder rows; DBHelper looks a folder up by its type together with its folder_id.
     */
    public static abstract class Folders implements BaseColumns {
        public static final String FOLDER_TABLE_NAME = "folders_table";
        public static final String FOLDER_ID = "folder_id";
        public static final String FOLDER_NAME = "folder_name";
        public static final String FOLDER_FILE_TYPE = "folder_type";
        public static final String FOLDER_CREATED = "folder_created";
        public static final String FOLDER_UPDATED = "folder_updated";
        public static final String FOLDER_VAULT_UID = "folder_vault_uid";
        public static final String FOLDER_SELECTED = "folder_selected";
    }

    /**
     * Rows with a name, a date and an integer value; DBHelper gives the value a default of 0 and
     * the date a default fixed when the table is created.
     */
    public static abstract class GameWheel implements BaseColumns {
        public static final String GAME_WHEEL_TABLE_NAME = "game_wheel_table";
        public static final String GAME_WHEEL_NAME = "game_wheel_prefs_name";
        public static final String GAME_WHEEL_DATE = "game_wheel_date";
        public static final String GAME_WHEEL_VALUE = "game_wheel_value";
    }

    /**
     * Rows holding a key with start and end days, all stored as text.
     */
    public static abstract class PremiumUser implements BaseColumns {
        public static final String PREMIUM_TABLE_NAME = "premium";
        public static final String PREMIUM_KEY = "premium_key";
        public static final String PREMIUM_START_DAY = "premium_start_day";
        public static final String PREMIUM_END_DAY = "premium_end_day";
    }
}
