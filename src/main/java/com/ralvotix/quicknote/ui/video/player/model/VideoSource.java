package com.ralvotix.quicknote.ui.video.player.model;

import java.io.Serializable;
import java.util.List;

/**
 * A playlist for PlayerActivity: the videos in order and the index to start from. It travels in
 * an Intent extra, so it and its entries are Serializable.
 */
public class VideoSource implements Serializable {

    private final List<SingleVideo> videos;
    private final int selectedSourceIndex;

    public VideoSource(List<SingleVideo> videos, int selectedSourceIndex) {
        this.videos = videos;
        this.selectedSourceIndex = selectedSourceIndex;
    }

    public List<SingleVideo> getVideos() {
        return videos;
    }

    public int getSelectedSourceIndex() {
        return selectedSourceIndex;
    }

    /**
     * One video: its file path and the position already watched, in milliseconds.
     */
    public static class SingleVideo implements Serializable {
        private final String url;
        private long watchedLength;

        public SingleVideo(String url, long watchedLength) {
            this.url = url;
            this.watchedLength = watchedLength;
        }

        public String getUrl() {
            return url;
        }

        public long getWatchedLength() {
            return watchedLength;
        }

        public void setWatchedLength(long watchedLength) {
            this.watchedLength = watchedLength;
        }
    }
}
