/*
 * Room access to the videos table: one position row written, all rows read.
 */
package com.ralvotix.quicknote.activities.vault.video.player.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface VideoDao {

    /**
     * REPLACE makes a second insert with the same URL an overwrite.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(Video video);

    @Query("SELECT * FROM videos ORDER BY rowid")
    List<Video> getVideos();
}
