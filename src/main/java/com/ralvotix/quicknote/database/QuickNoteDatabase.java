package com.ralvotix.quicknote.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The QuickNote notes store (the notes cover). Each call of open gives a new instance over the
 * same file; close it when done.
 */
@Database(entities = {QuickNote.class}, version = 1, exportSchema = false)
public abstract class QuickNoteDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "quicknote_notes.db";

    public static QuickNoteDatabase open(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(), QuickNoteDatabase.class, DATABASE_NAME)
                .allowMainThreadQueries()
                .build();
    }

    public QuickNoteDao quickNoteDao() {
        return new QuickNoteDao_Impl(this);
    }
}
