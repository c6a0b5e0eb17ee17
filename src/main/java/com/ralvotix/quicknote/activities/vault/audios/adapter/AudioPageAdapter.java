package com.ralvotix.quicknote.activities.vault.audios.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralvotix.quicknote.activities.vault.audios.fragment.AllAudiosListFragment;
import com.ralvotix.quicknote.activities.vault.audios.fragment.AudioFoldersListFragment;

/**
 * Pages of the audio vault: all audios (0) and albums (1). The fragments register on EventBus in
 * setUserVisibleHint, so the pager keeps the user-visible-hint behaviour.
 */
public class AudioPageAdapter extends FragmentPagerAdapter {

    public AudioPageAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return AllAudiosListFragment.newInstance();
        }
        return AudioFoldersListFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
