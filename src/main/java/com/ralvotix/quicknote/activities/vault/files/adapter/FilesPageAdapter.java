/*
 * Supplies the two pages of the files vault pager. Position 0 builds a new AllFilesListFragment,
 * and any other position builds a new FilesFoldersListFragment; getCount fixes the total at two.
 * BEHAVIOR_SET_USER_VISIBLE_HINT keeps setUserVisibleHint calls coming, which AllFilesListFragment
 * needs to listen for events only while its page is shown.
 */
package com.ralvotix.quicknote.activities.vault.files.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralvotix.quicknote.activities.vault.files.fragment.AllFilesListFragment;
import com.ralvotix.quicknote.activities.vault.files.fragment.FilesFoldersListFragment;

/**
 * Pages of the files vault: all files (0) and albums (1), with the user-visible-hint behaviour
 * the fragments rely on.
 */
public class FilesPageAdapter extends FragmentPagerAdapter {

    public FilesPageAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call creates a fresh fragment; the pager calls it only for pages it has not yet
        // added.
        if (position == 0) {
            return AllFilesListFragment.newInstance();
        }
        return FilesFoldersListFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
