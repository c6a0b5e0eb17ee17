/*
 * Holds one stored value with its name and date, built from explicit values or from the current
 * cursor row.
 */
package com.ralvotix.quicknote.activities.vault.models;

import android.database.Cursor;

public class GameWheelModel {
    public String game_wheel_prefs_name;
    public String game_wheel_date;
    public int game_wheel_value;

    public GameWheelModel(String game_wheel_prefs_name,String game_wheel_date, int game_wheel_value) {
        this.game_wheel_prefs_name = game_wheel_prefs_name;
        this.game_wheel_date = game_wheel_date;
        this.game_wheel_value = game_wheel_value;
    }

    /**
     * Columns are read by name, so their order in the query doesn't matter, but any missing column
     * throws.
     */
    public GameWheelModel(Cursor cursor) {
        this.game_wheel_prefs_name = cursor.getString(cursor.getColumnIndexOrThrow("game_wheel_prefs_name"));
        this.game_wheel_value = cursor.getInt(cursor.getColumnIndexOrThrow("game_wheel_value"));
        this.game_wheel_date = cursor.getString(cursor.getColumnIndexOrThrow("game_wheel_date"));
    }
}
