/*
 * Opens one Room database file, video_database, holding the Video table, built lazily once and
 * shared by every caller.
 */
package com.ralvotix.quicknote.activities.vault.video.player.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The player's store of watched positions. It is reached as AppDatabase.Companion.getDatabase and
 * is queried on the main thread.
 */
@Database(entities = {Video.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract VideoDao videoDao();

    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * volatile, so a thread that sees it non-null outside the lock also sees a fully built
         * database.
         */
        private static volatile AppDatabase INSTANCE;

        private Companion() {
        }

        public AppDatabase getDatabase(Context context) {
            // Double-checked locking: the outer check skips the lock once built; the inner one
            // stops two threads that both saw null from building two instances.
            if (INSTANCE == null) {
                synchronized (AppDatabase.class) {
                    if (INSTANCE == null) {
                        // The application context is kept, not the caller's, so the shared
                        // instance does not hold an activity alive.
                        INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "video_database")
                                .allowMainThreadQueries()
                                .build();
                    }
                }
            }
            return INSTANCE;
        }
    }
}
