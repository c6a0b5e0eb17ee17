package com.ralvotix.quicknote.activities.vault.trash.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralvotix.quicknote.activities.vault.trash.fragment.DeletedFilesListFragment;

/**
 * Four trash pages; page p lists the deleted files of type p + 1 (images, videos, audios, files).
 * The fragments register on EventBus in setUserVisibleHint, so the pager keeps that behaviour.
 */
public class TrashPageAdapter extends FragmentPagerAdapter {

    public TrashPageAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @Override
    public Fragment getItem(int position) {
        return new DeletedFilesListFragment(position + 1);
    }

    @Override
    public int getCount() {
        return 4;
    }
}
