/*
 * Shows the recycle bin as four swipeable tabs (images, videos, audio, files), with the tab strip
 * and the pager kept in step in both directions. Each scroll of the pager clears the selection,
 * hides the trash bottom sheet and rebinds the trash views to the stored folder for that page's
 * type through setupView. The activity is subscribed to EventBus only between onStart and onStop.
 * Reload and restore events fold the folder panel back and reset the bottom sheet through
 * onBackPressedInCursor. A touch outside the visible panel closes it, and the back key is handed
 * to setBackRecoverData.
 */
package com.ralvotix.quicknote.activities.vault.trash;

import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.trash.adapter.TrashPageAdapter;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.AnimationUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TitleToolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrashFragmentsActivity extends BaseActivity {
    private TrashPageAdapter mSectionsPagerAdapter;
    public ViewPager mViewPager;
    TitleToolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkIfScreenshotProhibed();
        setContentView(R.layout.activity_trash_images_videos_audio_files_fragments);
        findViews();
        // The toolbar is given the recycle bin title; the null and false arguments are passed
        // through to setHeaderInfo as they are.
        setHeaderInfo(toolbar,null,getString(R.string.recycler_bin),false);


        // Must run after findViews, because setupFragments wires both listeners to the tabLayout
        // found there.
        setupFragments();
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        // The tab indicator takes the user's theme color, read once when the views are looked up.
        tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());
    }
    public void setupFragments() {
        mSectionsPagerAdapter = new TrashPageAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // These two listeners form the two-way link: a swipe moves the tab indicator, and a tab
        // tap moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires on every frame of a drag, not once per page. While a drag
                // goes from page 1 toward page 2, position stays 1 and the video setup repeats
                // until page 2 settles at offset 0. Each frame also resets the toolbar icon, hides
                // the bottom sheet and passes 0 to clear the selection, the same value that marks
                // an unselected file in the adapter.
                setup_Toolbar_Btn(R.drawable.ic_back);
                showBottomSheetTrash(false);
                FilesSelection.getInstance().selecteUnselectAllFiles(0);
                // A position above 3 matches no case, so no view is set up for it.
                switch (position) {
                    case 0:
                        setupView("IMAGES", SharedPref.IMAGE_TYPE);
                        break;
                    case 1:
                        setupView("VIDEOS", SharedPref.VIDEO_TYPE);
                        break;
                    case 2:
                        setupView("AUDIOS", SharedPref.AUDIO_TYPE);
                        break;
                    case 3:
                        setupView("FILES", SharedPref.FILES_TYPE);
                        break;
                }


            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws if a subscriber registers twice, so registration happens only when the
        // activity is not already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The banner container is looked up again on each start and a banner is added to it.
        banner_container = findViewById(R.id.banner_container);
        AdManagerIronSource.getInstance(this).addBaner(banner_container, this);

        // The folder panel starts hidden on every start. The null check covers the case where the
        // panel has not been found.
        if (fragment_folder_constr != null) {
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        // From here until the next onStart, ReloadAdapter and MovedFiles events are not delivered
        // to this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.e("TAG", "onStop: ");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad manager is told to pause and to destroy here; onResume only resumes it.
        AdManagerIronSource.getInstance(this).onPause();
        AdManagerIronSource.getInstance(this).onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManagerIronSource.getInstance(this).onResume();
    }


    //    ---------------------------------  EventBus ------------------------------------------------------------------------------------------------------------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter adapter) {
        // A reload request folds the cursor view back. Once that is done, the banner is re-added,
        // the folder panel slides down and the bottom sheet is hidden. The false and 5 arguments
        // go through to onBackPressedInCursor unchanged.
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                AdManagerIronSource.getInstance(TrashFragmentsActivity.this).addBaner(banner_container, TrashFragmentsActivity.this);
                AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                showBottomSheetTrash(false);
            }
        }, false, 5);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles files) {
        // The restore is logged first. The same fold-back as in reloadAdapterEvent then runs as
        // the interstitial's completion callback.
        FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.RESTORED_FILES_ID, FirebaseEventConstants.RESTORED_FILES);
        AdManagerIronSource.getInstance(TrashFragmentsActivity.this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdManagerIronSource.getInstance(TrashFragmentsActivity.this).addBaner(banner_container, TrashFragmentsActivity.this);
                            AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetTrash(false);
                        }
                    }, false, 5);

                } catch (Exception ignored) {

                }
            }
        }, FirebaseEventConstants.RESTORED_FILES_ID, FirebaseEventConstants.RESTORED_FILES);

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // While the folder panel is visible, every touch event that lands outside its on-screen
        // bounds slides the panel down. That includes down, move and up events. The event is
        // consumed, so the tap never reaches the views underneath.
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);

            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }

        }
        return super.dispatchTouchEvent(event);
    }

    public void setupView(String folder, int type) {

        FolderModel model = null;
        Cursor folderCursor = FoldersSelection.getInstance().searchFolder(folder, type);
        // The model stays null when no folder matches the name and type. The cursor is closed in
        // either case before the views are built.
        if (folderCursor != null && folderCursor.getCount() > 0) {
            model = new FolderModel(folderCursor);
        }
        if (folderCursor != null) folderCursor.close();

        // The content frame is the root of the whole laid-out activity, so findTrashFilesViews can
        // reach every view in it. The model passed along may be null.
        View root = getWindow().getDecorView().findViewById(android.R.id.content);
        findTrashFilesViews(root, model);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and handled by setBackRecoverData, so the default handling that
        // finishes the activity never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
