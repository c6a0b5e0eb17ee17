/*
 * Shows a two-page tabbed pager of files: a files page at index 0 and an albums page at index 1.
 * The TabLayout and ViewPager are linked both ways, so a swipe moves the tab indicator and a tab
 * tap moves the pager. During every scroll step the toolbar and both bottom sheets are reset, and
 * the view lookup for the current page runs again; page 0 first reads the FILES folder from the
 * database. The event bus is subscribed only between onStart and onStop. A moved-files event logs
 * an analytics event, shows an interstitial, then closes the folder panel.
 */
package com.ralvotix.quicknote.activities.vault.files;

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
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.files.adapter.FilesPageAdapter;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.AnimationUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TitleToolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilesFragmentsActivity extends BaseActivity {


    public ViewPager mViewPager;
    private FilesPageAdapter mSectionsPagerAdapter;
    TitleToolbar toolbar ;
    private String TAG = FilesFragmentsActivity.class.getCanonicalName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkIfScreenshotProhibed();
        setContentView(R.layout.activity_images_videos_audio_files_fragments);
        // findViews must run before setupFragments, because setupFragments wires listeners onto
        // the tabLayout that findViews assigns.
        findViews();
        setupFragments();
    }



    public void findViews(){

        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        // The tab underline takes the stored theme colour.
        tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());
    }

    public void setupFragments(){
        mSectionsPagerAdapter = new FilesPageAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // These two listeners keep the pager and the tabs in step in both directions; without
        // either one, tabs and pages could show different positions.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Moves only the indicator to index 1 with no offset; this call alone does not change the
        // pager page.
        tabLayout.setScrollPosition(1,0f,false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // onPageScrolled fires many times during one swipe, so this reset and view lookup
                // repeat on each step; any exception is only logged.
                try {
                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetFiles(false, true);
                    showBottomSheetFolder(false, true);

                    if (position == 0) {

                        // The files page needs the FILES folder row. A model is built only when
                        // the cursor has at least one row, so a null cursor or an empty result
                        // passes null on to findFilesViews.
                        Cursor allFolders = FoldersSelection.getInstance().searchFolder("FILES", SharedPref.FILES_TYPE);

                        FolderModel get_Selected_Folder = null;

                        if (allFolders != null && allFolders.getCount() > 0) {
                            get_Selected_Folder = new FolderModel(allFolders);
                        }
                        // The cursor is closed right after the model is built and is not used
                        // again in this method.
                        if (allFolders != null) allFolders.close();
                        findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), get_Selected_Folder);

                    } else if (position == 1) {
                        findFoldersViews(getWindow().getDecorView().findViewById(android.R.id.content));
                    }
                } catch (Exception e){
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

        // The "back" extra is set by FilesFromFolderActivity.goBack; selecting tab 1 moves the
        // pager to the albums page through the tab listener. A missing tab is ignored.
        if(getIntent().getBooleanExtra("back", false)) {
            try {
                tabLayout.getTabAt(1).select();
            } catch (Exception e) {

            }
        }

        try {

            // Tab titles are set after the adapter is attached, so both tabs already exist; any
            // failure leaves the adapter's titles in place.
            tabLayout.getTabAt(0).setText(R.string.filess);
            tabLayout.getTabAt(1).setText(getString(R.string.albums));

        } catch (Exception e){

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The guard prevents a second registration, which EventBus rejects with an exception; the
        // unregister in onStop pairs with this.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        setHeaderInfo(toolbar,null,getString(R.string.files), false);
        // The banner container is looked up again and a banner is added on every start.
        banner_container = findViewById(R.id.banner_container);
        AdManagerIronSource.getInstance(this).
                addBaner(banner_container, this);
        // The folder panel starts each visible period hidden, if it has been created.
        if(fragment_folder_constr != null){
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        Log.e("TAG", "onStop: " );

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Every pause both pauses and destroys the ad manager's state; onResume only resumes it.
        AdManagerIronSource.getInstance(this).onPause();
        AdManagerIronSource.getInstance(this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManagerIronSource.getInstance(this).onResume();

    }

    /**
     * The callback given to showInterstitial goes back one step in the FILES cursor. Its own
     * callback re-adds the banner, slides the folder panel down and hides the files sheet.
     * Exceptions inside are swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles movedFiles){
        FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.MOVED_FILES_ID, FirebaseEventConstants.MOVED_FILES);
        AdManagerIronSource.getInstance(this).
                showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onBackPressedInCursor(new Runnable() {
                                @Override
                                public void run() {
                                    AdManagerIronSource.getInstance(FilesFragmentsActivity.this).
                                            addBaner(banner_container, FilesFragmentsActivity.this);
                                    AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                                    showBottomSheetFiles(false, false);
                                }
                            }, false, SharedPref.FILES_TYPE);
                        } catch (Exception e){

                        }

                    }
                }, FirebaseEventConstants.MOVED_FILES_ID, FirebaseEventConstants.MOVED_FILES);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder newFolderEvent){
        // Creating a folder hides the select menu item.
        showMenuItemSelect(false);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This applies only while the folder panel is visible. Raw coordinates are used because
        // getGlobalVisibleRect gives screen-relative bounds. For example, with the panel spanning
        // y 1200 to 1920, a touch at y 300 slides the panel down and is consumed, so the views
        // under it never receive the touch.
        if(fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handed to setBackRecoverData and consumed, so the default back handling does not
        // run here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
