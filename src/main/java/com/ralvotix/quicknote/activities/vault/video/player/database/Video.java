package com.ralvotix.quicknote.activities.vault.video.player.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A video of the player's playlist and the position watched in it, in milliseconds. The URL
 * (the file path) is the key.
 */
@Entity(tableName = "videos")
public class Video {

    @PrimaryKey
    @NonNull
    private String videoUrl;

    private Long watchedLength;

    public Video(@NonNull String videoUrl, Long watchedLength) {
        this.videoUrl = videoUrl;
        this.watchedLength = watchedLength;
    }

    @NonNull
    public String getVideoUrl() {
        return videoUrl;
    }

    public Long getWatchedLength() {
        return watchedLength;
    }

    public void setWatchedLength(long watchedLength) {
        this.watchedLength = watchedLength;
    }
}
