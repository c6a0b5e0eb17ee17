/*
 * Base fragment for the vault screens, with helpers that add an ad banner and switch a
 * RecyclerView between a two-column grid and a list while updating the host's menu.
 */
package com.ralvotix.quicknote.activities.vault.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

public class BaseFragment extends Fragment {
    public Toolbar toolbar;
    LinearLayout banner_container;

    private String TAG = BaseFragment.class.getCanonicalName();


    /**
     * banner_container must be assigned before this is called; the banner view is added to it
     * first and then loaded.
     */
    public void addBaner(Activity activity) {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View newbanner = AdManagerIronSource.getInstance(activity).createBanner();
        banner_container.addView(newbanner, layoutParams);

        AdManagerIronSource.getInstance(activity).loadBanner();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * A grid gets two columns, and the menu then offers only the switch to list, or the reverse.
     * The host activity must be a BaseActivity, and a null RecyclerView still updates the menu.
     */
    public void checkLayout(int temp_layout, RecyclerView mRecycler) {
        if (temp_layout == SharedPref.GRID_LAYOUT) {
            if (mRecycler != null) {
                mRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
            }
            ((BaseActivity) getActivity()).showMeniItemGrid(false);
            ((BaseActivity) getActivity()).showMenuItemList(true);
        } else {
            if (mRecycler != null) {
                mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            }

            ((BaseActivity) getActivity()).showMeniItemGrid(true);
            ((BaseActivity) getActivity()).showMenuItemList(false);
        }
    }

}
