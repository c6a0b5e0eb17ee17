/*
 * Records premium entitlements in the premium table, one row per key such as VIP, FAKE_ACC or
 * NO_ADS. Each row holds a start day and an end day as strings. getPremiumByName returns the row
 * for a key, addPremium inserts a new key or extends an existing one, and deletePremiumByKey
 * removes one. Like the other selection classes, it is a lazily created singleton with one
 * SQLCipher handle, opened through DBHelper before each call.
 */
package com.ralvotix.quicknote.activities.vault.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ralvotix.quicknote.activities.vault.models.PremiumUser;
import com.ralvotix.quicknote.activities.vault.utils.TimeUtils;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.Date;

public class PremiumUserSelection {

    private String TAG = PremiumUserSelection.class.getCanonicalName();
    SQLiteDatabase sqLiteDatabase = DBHelper.getInstance().getWritableDatabase(DBHelper.DB_PASSWORD);
    private static PremiumUserSelection instance = null;

    public String VIP = "vip";
    public String FAKE_ACC = "fake_acc";
    public String NO_ADS = "no_ads";

    private PremiumUserSelection() {
    }

    public static PremiumUserSelection getInstance() {
        if (instance == null) {
            instance = new PremiumUserSelection();
        }
        return instance;
    }

    /**
     * There is no try here, so errors reach the caller. The cursor comes back rewound to its first
     * row.
     */
    public Cursor getPremiumByName(String prefs_name) {

        DBHelper.getInstance().openDatabase(sqLiteDatabase);

        String selectQuery = "select * from premium where premium_key = ?";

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
    }

    public String getStringPref(Cursor cursor) {

        if (cursor != null) {
            if (cursor.getCount() > 0) {

                String name = cursor.getString(cursor.getColumnIndexOrThrow("prefs_value"));

                return name;
            }
        }
        return "";
    }

    /**
     * A null user or key does nothing. A new key is inserted as given. For an existing key, the
     * stored row is read into a PremiumUser, and both end days are parsed with
     * TimeUtils.time_format so they can be compared.
     */
    public void addPremium(PremiumUser user) {

        DBHelper.getInstance().openDatabase(sqLiteDatabase);


        if (user != null) {
            if (user.premium_user_key != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select * from premium where premium_key = ?", new String[]{user.premium_user_key});

                ContentValues values = new ContentValues();
                values.put("premium_key", user.premium_user_key);
                values.put("premium_start_day", user.premium_start_day);
                values.put("premium_end_day", user.premium_end_day);

                if (cursor != null && cursor.getCount() > 0) {

                    cursor.moveToFirst();
                    PremiumUser u = new PremiumUser(cursor);

                    // When the stored end is the same as or later than the new one, the row stays
                    // as it is, start day included. Only a strictly later new end replaces the
                    // whole row.
                    Date new_end = TimeUtils.stringToDate(user.premium_end_day, TimeUtils.time_format);
                    Date old_end = TimeUtils.stringToDate(u.premium_end_day, TimeUtils.time_format);

                    // only extend, never shorten, an existing premium period
                    if (new_end.after(old_end)) {
                        sqLiteDatabase.update("premium", values, "premium_key=?", new String[]{user.premium_user_key});
                    }

                    Log.d(TAG, ": Updated note");

                } else {
                    sqLiteDatabase.insert("premium", "", values);

                    Log.d(TAG, ": Insert new note");
                }

            }
        }
    }

    /**
     * The key is bound as a parameter, and an unknown key deletes nothing.
     */
    public void deletePremiumByKey(String key) {
        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.execSQL("DELETE FROM  premium where premium_key = ?", new Object[]{key});
    }


}
