/*
 * Receives a VideoSource through the launching Intent, plays one entry at a time in the VideoView,
 * and writes positions keyed by video URL through AppDatabase and VideoDao. The index field ties
 * the callbacks together: play sets it, and the completion listener and onPause use it to pick the
 * URL to store. Completion stores 0; otherwise a position is stored only when the screen is
 * finishing.
 */
package com.ralvotix.quicknote.activities.vault.video.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.video.player.database.AppDatabase;
import com.ralvotix.quicknote.activities.vault.video.player.database.Video;
import com.ralvotix.quicknote.ui.video.player.model.VideoSource;

/**
 * Plays the "videoSource" playlist with the platform's video view, from its selected index and
 * the position stored for that video, going on to the next video at the end. The position
 * reached is stored when the screen closes.
 */
public class PlayerActivity extends BaseActivity {

    VideoView videoView;
    VideoSource videoSource;
    /**
     * Entry of videoSource now playing; only play sets it.
     */
    int index;
    /**
     * Set when the last video's completion closes the screen, so onPause does not overwrite the
     * stored 0 with the end position.
     */
    boolean ended = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        videoSource = (VideoSource) getIntent().getSerializableExtra("videoSource");
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The finished video starts over next time; the list goes on or the screen closes.
                videoSource.getVideos().get(index).setWatchedLength(0);
                storeWatchedLength(0);
                if (index + 1 < videoSource.getVideos().size()) {
                    play(index + 1);
                } else {
                    ended = true;
                    finish();
                }
            }
        });

        // A missing extra or an empty list closes the screen before play runs, so play never
        // indexes an empty list; onPause repeats this check.
        if (videoSource == null || videoSource.getVideos().isEmpty()) {
            finish();
            return;
        }
        // The selected index must lie within the list, as play indexes it directly.
        play(videoSource.getSelectedSourceIndex());
    }

    private void play(int position) {
        index = position;
        VideoSource.SingleVideo video = videoSource.getVideos().get(index);
        videoView.setVideoPath(video.getUrl());
        // The resume point comes from the SingleVideo in the Intent, not from the database; the
        // long milliseconds are cast to int for seekTo.
        videoView.seekTo((int) video.getWatchedLength());
        videoView.start();
    }

    private void storeWatchedLength(long length) {
        // A new row keyed by the URL; the DAO's REPLACE rule makes it overwrite any earlier
        // position stored for that video.
        Video video = new Video(videoSource.getVideos().get(index).getUrl(), 0L);
        video.setWatchedLength(length);
        AppDatabase.Companion.getDatabase(this).videoDao().insertOrUpdate(video);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoSource != null && !videoSource.getVideos().isEmpty() && videoView.isPlaying()) {
            videoView.pause();
        }
        // Only a real exit stores the position; a pause while the screen stays alive writes
        // nothing. Example: closing 42 seconds into a video stores 42000 for its URL.
        if (isFinishing() && !ended && videoSource != null && !videoSource.getVideos().isEmpty()) {
            storeWatchedLength(videoView.getCurrentPosition());
        }
    }
}
