/*
 * Keeps the spin-wheel game's counters as named rows in game_wheel_table, each with an integer
 * value and a date string. getValueByName looks a row up by name. getGameValue and getGameDate
 * then read the first row of that cursor, falling back to 0 and null. AddGameValue inserts or
 * updates a row by name, while the three update methods only rewrite the value of an existing row
 * for a fixed key. Rows are not tied to a vault account.
 */
package com.ralvotix.quicknote.activities.vault.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

public class GameWheelSelection {


    private String TAG = GameWheelSelection.class.getCanonicalName();
    SQLiteDatabase sqLiteDatabase = DBHelper.getInstance().getWritableDatabase(DBHelper.DB_PASSWORD);
    private static GameWheelSelection instance = null;


    /**
     * These are the row names used as game_wheel_prefs_name keys. Only the first three have their
     * own updaters, so GAME_LEVEL and BLOCK_DAILY_COINS are written through AddGameValue.
     */
    public String SPINS_FOR_TODAY = "spins_for_today";
    public String TOTAL_COINS = "total_coins";
    public String DAYS_CHECKED = "days_checked";
    public String GAME_LEVEL = "game_level";
    public String BLOCK_DAILY_COINS = "block_daily_coins";

    private GameWheelSelection() {
    }

    public static GameWheelSelection getInstance() {
        if (instance == null) {
            instance = new GameWheelSelection();
        }
        return instance;
    }

    /**
     * There is no try here, so a database error reaches the caller. The cursor comes back at its
     * first row; AddGameValue closes the one it gets.
     */
    public Cursor getValueByName(String prefs_name) {

        DBHelper.getInstance().openDatabase(sqLiteDatabase);

        String selectQuery = "select * from game_wheel_table where game_wheel_prefs_name = ?";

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

    /**
     * Relies on the cursor already sitting on its first row, as getValueByName leaves it. A return
     * of 0 covers both a missing row and a stored 0.
     */
    public int getGameValue(Cursor cursor) {

        if (cursor != null) {
            if (cursor.getCount() > 0) {

                int value = cursor.getInt(cursor.getColumnIndexOrThrow("game_wheel_value"));

                return value;
            }
        }
        return 0;
    }

    public String getGameDate(Cursor cursor) {

        if (cursor != null) {
            if (cursor.getCount() > 0) {

                String value = cursor.getString(cursor.getColumnIndexOrThrow("game_wheel_date"));

                return value;
            }
        }
        return null;
    }


    /**
     * Updates the row when one with this name exists and inserts otherwise. A null name skips the
     * lookup and always inserts, so repeated calls with null add more rows.
     */
    public void AddGameValue(String prefs_name, int value, String date_for_spins) {

        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        Cursor cursor = null;
        if (prefs_name != null) {

            cursor = getValueByName(prefs_name);
        }

        ContentValues values = new ContentValues();
        values.put("game_wheel_prefs_name", prefs_name);
        values.put("game_wheel_value", value);
        values.put("game_wheel_date", date_for_spins);


        if (cursor != null) {
            if (cursor.getCount() > 0) {

                sqLiteDatabase.update("game_wheel_table", values, "game_wheel_prefs_name=?", new String[]{prefs_name});

                Log.d(TAG, ": Updated note");

            } else {
                sqLiteDatabase.insert("game_wheel_table", "", values);

                Log.d(TAG, ": Insert new note");
            }
        } else {
            sqLiteDatabase.insert("game_wheel_table", "", values);

            Log.d(TAG, ": Insert new note");
        }
        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * An UPDATE with no matching row changes nothing, so the row must first be created with
     * AddGameValue for these updaters to have any effect. The date column is left as it was.
     */
    public void updateSpins(int value) {

        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.execSQL("UPDATE  game_wheel_table SET game_wheel_value = '" + value + "' where game_wheel_prefs_name = '" + SPINS_FOR_TODAY + "'");
    }

    public void updateCoins(int value) {

        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.execSQL("UPDATE  game_wheel_table SET game_wheel_value = '" + value + "' where game_wheel_prefs_name = '" + TOTAL_COINS + "'");
    }

    public void updateDaysChecked(int value) {

        DBHelper.getInstance().openDatabase(sqLiteDatabase);
        sqLiteDatabase.execSQL("UPDATE  game_wheel_table SET game_wheel_value = '" + value + "' where game_wheel_prefs_name = '" + DAYS_CHECKED + "'");
    }


}
