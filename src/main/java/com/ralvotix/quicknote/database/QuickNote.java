package com.ralvotix.quicknote.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the `note` table, with the nine columns that QuickNoteDao_Impl binds and reads.
 */
@Entity(tableName = "note")
public class QuickNote {
    @PrimaryKey(autoGenerate = true)
    public Integer uid;
    public String title;
    public String description;
    public String displayTimestamp;
    public Long timestamp;
    public Integer color;
    public String state;
    public boolean locked;
    public String tags;
}
