/*
 * Runs the videos screen. A ViewPager fed by VideosPageAdapter is linked both ways with the tab
 * layout. On every scroll callback it resets the toolbar and bottom sheets, then rebinds either
 * the VIDEOS folder's file views (page 0) or the folder views (page 1). It listens on EventBus
 * only between onStart and onStop. There, MovedFiles leads through an interstitial to closing the
 * folder panel, and CreateFolder turns off item selection. Camera permission results and camera
 * results go to MovingFiles, which creates the camera folder, launches recording and stores the
 * recorded video.
 */
package com.ralvotix.quicknote.activities.vault.video;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.AnimationUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;
import com.ralvotix.quicknote.activities.vault.utils.MovingFiles;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TitleToolbar;
import com.ralvotix.quicknote.activities.vault.video.adapter.VideosPageAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts two tabs in one ViewPager: page 0 is videos and page 1 is albums, the twin of
 * ImagesFragmentsActivity for type 2.
 */
public class VideosFragmentsActivity extends BaseActivity {

    private String TAG = VideosFragmentsActivity.class.getCanonicalName();

    TitleToolbar toolbar;

    private VideosPageAdapter mSectionsPagerAdapter;
    public ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkIfScreenshotProhibed();
        setContentView(R.layout.activity_images_videos_audio_files_fragments);

        findViews();

        setupFragments();
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        // The selected-tab indicator takes the user's theme colour each time the screen is
        // created.
        tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());
    }

    public void setupFragments() {

        mSectionsPagerAdapter = new VideosPageAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Two listeners link pager and tabs both ways: swiping moves the indicator, and tapping a
        // tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // onPageScrolled fires many times per swipe. position is the left-most visible page, so
        // mid-swipe from 0 to 1 it still reports 0, and each call redoes the lookup and rebinding
        // below.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                try {

                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetFiles(false, true);
                    showBottomSheetFolder(false, true);

                    switch (position) {
                        case 0:
                            FolderModel folderModel = null;
                            // Looks up the folder named VIDEOS of video type. With no matching
                            // row, folderModel stays null and findFilesViews gets null.
                            Cursor folderCursor = FoldersSelection.getInstance().searchFolder("VIDEOS", SharedPref.VIDEO_TYPE);
                            if (folderCursor != null && folderCursor.getCount() > 0) {
                                folderModel = new FolderModel(folderCursor);
                            }
                            // The cursor is closed whether or not it had a row, but only after
                            // FolderModel has read it.
                            if (folderCursor != null) {
                                folderCursor.close();
                            }
                            findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), folderModel);
                            break;
                        case 1:
                            findFoldersViews(getWindow().getDecorView().findViewById(android.R.id.content));
                            break;
                    }

                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The "back" extra opens the albums tab.
        if (getIntent().getBooleanExtra("back", false)) {
            try {
                // getTabAt returns null when the tab is missing, and the empty catch swallows the
                // resulting NullPointerException.
                tabLayout.getTabAt(1).select();
            } catch (Exception e) {
            }
        }
        try {
            // Tab texts are set after the pager and tabs are linked. A missing tab is skipped
            // silently, as above.
            tabLayout.getTabAt(0).setText(R.string.videos);
            tabLayout.getTabAt(1).setText(getString(R.string.albums));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check avoids EventBus's exception for registering the same subscriber twice, since
        // onStart can run again after onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setHeaderInfo(toolbar, null, getString(R.string.videos), false);
        banner_container = findViewById(R.id.banner_container);
        // The banner is requested again on every start.
        AdManagerIronSource.getInstance(this).addBaner(banner_container, this);
        // The folder panel starts hidden each time the screen becomes visible. The field may still
        // be null before the views that set it exist.
        if (fragment_folder_constr != null) {
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop means MovedFiles and CreateFolder events are handled only while
        // the screen is visible.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManagerIronSource.getInstance(this).onPause();
        AdManagerIronSource.getInstance(this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManagerIronSource.getInstance(this).onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles msg) {

        FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.MOVED_FILES_ID, FirebaseEventConstants.MOVED_FILES);
        // The move is logged first. The rest runs in the Runnable passed to showInterstitial, so
        // closing the panel waits on the ad manager.
        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            // After the back-in-cursor step for the video type, the banner is
                            // restored, the folder panel slides away and the file bottom sheet is
                            // hidden.
                            AdManagerIronSource.getInstance(VideosFragmentsActivity.this).addBaner(banner_container, VideosFragmentsActivity.this);
                            AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false, false);
                        }
                    }, false, SharedPref.VIDEO_TYPE);
                } catch (Exception e) {
                }

            }
        }, FirebaseEventConstants.MOVED_FILES_ID, FirebaseEventConstants.MOVED_FILES);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder msg) {
        showMenuItemSelect(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (fragment_folder_constr != null) {
            if (fragment_folder_constr.getVisibility() == View.VISIBLE) {

                Rect outRect = new Rect();
                fragment_folder_constr.getGlobalVisibleRect(outRect);

                // A touch outside the visible panel closes it and is consumed. slideDown makes the
                // panel INVISIBLE at once, so only that first outside event is swallowed, and
                // later ones reach the screen.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {

                    AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                    return true;
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key always goes to setBackRecoverData. Returning true stops the default
            // handling, so the key never finishes the activity directly.
            setBackRecoverData(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == SharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE) {
            // Only the first result is checked, since this request code is used for the camera
            // permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The camera folder is created before recording starts.
                MovingFiles.getInstance().createCameraFolder(SharedPref.VIDEO_TYPE);
                MovingFiles.getInstance().launch_video_camera(this);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The recorded file and its names come from the MovingFiles fields set at launch.
        if (requestCode == SharedPref.CAMERA_VIDEO_REQUEST && resultCode == RESULT_OK) {

            // The recorded file's size is read from video_file when the result arrives, not at
            // launch.
            MovingFiles.getInstance().addFileFromCamera(
                    SharedPref.VIDEO_TYPE, LockConstants.VIDEO_EXPORT_PATH, LockConstants.CREATED_VIDEO_PATH,
                    MovingFiles.getInstance().videoFileName,
                    MovingFiles.getInstance().encrypted_VideoFileName,
                    "video/mp4",
                    MovingFiles.getInstance().video_file.length());
            // Subscribers are told to rebuild their adapters so the new video shows up.
            EventBus.getDefault().post(new Events.SetupUdapter());
        }
    }
}
