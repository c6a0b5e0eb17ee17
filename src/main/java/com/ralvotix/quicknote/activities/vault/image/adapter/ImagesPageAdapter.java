package com.ralvotix.quicknote.activities.vault.image.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralvotix.quicknote.activities.vault.image.fragment.AllImagesListFragment;
import com.ralvotix.quicknote.activities.vault.image.fragment.ImagesFoldersListFragment;

/**
 * The two tabs of the pictures screen: page 0 lists all images, page 1 the albums. The
 * one-argument super constructor keeps the setUserVisibleHint calls the fragments rely on.
 */
public class ImagesPageAdapter extends FragmentPagerAdapter {

    public ImagesPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return AllImagesListFragment.newInstance();
        }
        return ImagesFoldersListFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
