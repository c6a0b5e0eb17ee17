/*
 * Serializable holder for a contact's name, number and selected flag, built from values or from
 * the current cursor row.
 */
package com.ralvotix.quicknote.activities.vault.models;

import android.database.Cursor;

import java.io.Serializable;

public class ContactsModel implements Serializable {
    public String contact_Name;
    public String contact_Number;
    public int selected;

    public ContactsModel() {
    }

    public ContactsModel(String contact_Name, String contact_Number) {
        this.contact_Name = contact_Name;
        this.contact_Number = contact_Number;
    }

    /**
     * The selected flag comes from the contact_selected column. The two-argument constructor
     * leaves it at 0.
     */
    public ContactsModel(Cursor cursor) {
        this.contact_Name = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
        this.contact_Number = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
        this.selected = cursor.getInt(cursor.getColumnIndexOrThrow("contact_selected"));
    }
}
