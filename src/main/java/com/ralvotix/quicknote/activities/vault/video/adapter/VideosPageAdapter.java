package com.ralvotix.quicknote.activities.vault.video.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralvotix.quicknote.activities.vault.video.fragment.AllVideosListFragment;
import com.ralvotix.quicknote.activities.vault.video.fragment.VideosFoldersListFragment;

/**
 * The two tabs of the videos screen: page 0 lists all videos, page 1 the albums. The
 * one-argument super constructor keeps the setUserVisibleHint calls the fragments rely on.
 */
public class VideosPageAdapter extends FragmentPagerAdapter {

    public VideosPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return AllVideosListFragment.newInstance();
        }
        return VideosFoldersListFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
