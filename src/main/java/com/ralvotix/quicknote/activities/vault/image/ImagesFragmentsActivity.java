/*
 * Hosts a two-tab pager for pictures, with tab 0 listing all image files and tab 1 listing image
 * albums, and keeps the TabLayout and ViewPager in step with each other. Every pager scroll resets
 * the toolbar button, hides both bottom sheets and rebinds the inherited BaseActivity views to the
 * visible tab; for tab 0 it first looks up the image folder named "IMAGES". The event bus is
 * registered in onStart and unregistered in onStop, so moved-file and create-folder events are
 * handled only while the screen is visible. Touches outside the folder panel close it, the back
 * key goes to setBackRecoverData, and camera permission and capture results add the new photo and
 * post an adapter rebuild.
 */
package com.ralvotix.quicknote.activities.vault.image;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.image.adapter.ImagesPageAdapter;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.AnimationUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;
import com.ralvotix.quicknote.activities.vault.utils.MovingFiles;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TitleToolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImagesFragmentsActivity extends BaseActivity {

    //___________GLOBALE_FIELDS__________________________________________________________________//

    private String TAG = ImagesFragmentsActivity.class.getCanonicalName();


    /**
     * Looked up in findViews and passed to setHeaderInfo on every onStart, so findViews must have
     * run in onCreate before the first onStart.
     */
    TitleToolbar toolbar;

    private ImagesPageAdapter mSectionsPagerAdapter;
    /**
     * Assigned only in setupFragments, so it is null until onCreate has run.
     */
    public ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkIfScreenshotProhibed();
        setContentView(R.layout.activity_images_videos_audio_files_fragments);

        // Must run before setupFragments, which uses tabLayout to attach both listeners; the
        // reverse order would hit a null tabLayout.
        findViews();

        setupFragments();

    }



    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        // The tab indicator takes the user's theme colour from SharedPref, not a fixed resource
        // colour.
        tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());
    }

    //__Setting_UP_THE_2_FRAGMENT_IMAGES_AND_ALBUMS_USING_TABVIEWPAGER___________________________//
    public void setupFragments() {

        mSectionsPagerAdapter = new ImagesPageAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // These two listeners link the views both ways: swiping the pager moves the tab indicator,
        // and tapping a tab changes the pager page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // onPageScrolled fires many times during one swipe, so the folder query and
                // rebinding repeat on each callback. Position is the leftmost visible page, so
                // dragging from Albums back toward Images already runs the case 0 branch.
                try {

                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetFiles(false, true);
                    showBottomSheetFolder(false, true);

                    switch (position) {
                        case 0:
                            // Stays null when the cursor is null or holds no "IMAGES" folder of
                            // image type, and findFilesViews then receives null.
                            FolderModel folderModel = null;
                            Cursor folderCursor = FoldersSelection.getInstance().searchFolder("IMAGES", SharedPref.IMAGE_TYPE);
                            if (folderCursor != null && folderCursor.getCount() > 0) {
                                folderModel = new FolderModel(folderCursor);
                            }
                            if (folderCursor != null) {
                                // The cursor is closed here, right after FolderModel is built from
                                // its current row.
                                folderCursor.close();
                            }
                            findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), folderModel);
                            break;
                        case 1:
                            findFoldersViews(getWindow().getDecorView().findViewById(android.R.id.content));
                            break;
                    }

                } catch (Exception e) {
                    // Any failure is only logged, so the views keep whatever the previous scroll
                    // bound.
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


        // A true "back" extra opens the screen on the Albums tab. A null tab from getTabAt throws
        // here and is silently ignored.
        if (getIntent().getBooleanExtra("back", false)) {
            try {
                tabLayout.getTabAt(1).select();
            } catch (Exception e) {
            }
        }
        try {
            // Labels are set after setup; as above, a missing tab is ignored.
            tabLayout.getTabAt(0).setText(R.string.images);
            tabLayout.getTabAt(1).setText(getString(R.string.albums));
        } catch (Exception e) {
        }
    }


    //___________Registering_EVENT_BUSES__________________________________________________________//
    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check keeps onStart from registering the same activity twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setHeaderInfo(toolbar, null, getString(R.string.pictures), false);
        banner_container = findViewById(R.id.banner_container);
        // The banner is added again on every onStart, after the container is looked up.
        AdManagerIronSource.getInstance(this).addBaner(banner_container, this);
        // The folder panel is hidden each time the screen starts. The field is null until
        // something has assigned it.
        if (fragment_folder_constr != null) {
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }
    }

    //___________Unregistering_EVENT_BUSES__________________________________________________________//
    @Override
    protected void onStop() {
        super.onStop();
        // After this, bus events posted while the screen is stopped are not delivered to this
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.e("TAG", "onStop: ");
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


    //__________CATCH_EVENT_BUS_MESSAGE____________________________________________________________//
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles msg) {

        FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.MOVED_FILES_ID, FirebaseEventConstants.MOVED_FILES);
        // The Runnable goes to showInterstitial, which decides when it runs. Inside it,
        // onBackPressedInCursor gets a callback that restores the banner, slides the folder panel
        // down and hides the files sheet. Any exception from that chain is swallowed.
        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdManagerIronSource.getInstance(ImagesFragmentsActivity.this).addBaner(banner_container, ImagesFragmentsActivity.this);
                            AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false, false);
                        }
                    },false,SharedPref.IMAGE_TYPE);
                } catch (Exception e) {
                }

            }
        }, FirebaseEventConstants.MOVED_FILES_ID, FirebaseEventConstants.MOVED_FILES);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder msg) {
        // Creating a folder hides the selection menu item.
        showMenuItemSelect(false);
    }

    //____Closing the folder panel when the touch lands outside of it______________________________//
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (fragment_folder_constr != null) {
            if (fragment_folder_constr.getVisibility() == View.VISIBLE) {

                // Compares the raw touch point with the panel's visible rectangle. For example, a
                // touch at (50, 100) outside a panel rect of (0, 800)-(1080, 1920) slides the
                // panel down. Returning true then keeps that touch from reaching any other view.
                Rect outRect = new Rect();
                fragment_folder_constr.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {

                    AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                    return true;
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    //____Handling_the_Back_button_Event____________________________________________________________//
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and super is not called, so setBackRecoverData alone decides
        // what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == SharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE) {

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // The camera folder is created before the camera is launched.
                MovingFiles.getInstance().createCameraFolder(SharedPref.IMAGE_TYPE);
                MovingFiles.getInstance().launch_image_camera(this);

            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
            // Returns after handling the camera code, so no other request code reaches this
            // branch.
            return;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

           // A cancelled capture is ignored, and the intent data is not read. Name, encrypted name
           // and file all come from the MovingFiles fields set at launch. The type argument is 1,
           // and length() is in bytes, or 0 if the file is absent. The lists are then rebuilt.
           if (requestCode == SharedPref.CAMERA_REQUEST && resultCode == RESULT_OK) {

               MovingFiles.getInstance().addFileFromCamera(
                       SharedPref.IMAGE_TYPE, LockConstants.IMAGE_EXPORT_PATH, LockConstants.CREATED_IMAGE_PATH,
                       MovingFiles.getInstance().imageFileName,
                       MovingFiles.getInstance().encrypted_imageFileName,
                       "image/jpeg",
                       MovingFiles.getInstance().image_file.length());
               // The rebuild is posted only after addFileFromCamera returns, so the new photo is
               // already added when listeners rebuild.
               EventBus.getDefault().post(new Events.SetupUdapter());

           }

    }
}
