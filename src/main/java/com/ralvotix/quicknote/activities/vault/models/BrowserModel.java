/*
 * Holds a saved browser link: its name, its URL, a creation time as a long, and a selected flag as
 * an int. It can be built empty, from explicit values, or from the current row of a database
 * cursor.
 */
package com.ralvotix.quicknote.activities.vault.models;

import android.database.Cursor;

public class BrowserModel {
    public String browser_link_Name;
    public String browser_link_Url;
    public long browser_link_Created;
    public int browser_link_Selected;

    public BrowserModel() {
    }

    public BrowserModel(String browser_link_Name, String browser_link_Url, long browser_link_Created, int browser_link_Selected) {
        this.browser_link_Name = browser_link_Name;
        this.browser_link_Url = browser_link_Url;
        this.browser_link_Created = browser_link_Created;
        this.browser_link_Selected = browser_link_Selected;
    }

    /**
     * Reads the cursor's current row by column name, so column order in the query doesn't matter.
     * getColumnIndexOrThrow throws if any of the four columns is missing.
     */
    public BrowserModel(Cursor cursor) {
        this.browser_link_Name = cursor.getString(cursor.getColumnIndexOrThrow("browser_link_name"));
        this.browser_link_Url = cursor.getString(cursor.getColumnIndexOrThrow("browser_link_url"));
        this.browser_link_Created = cursor.getLong(cursor.getColumnIndexOrThrow("browser_link_created"));
        this.browser_link_Selected = cursor.getInt(cursor.getColumnIndexOrThrow("browser_link_selected"));
    }
}
