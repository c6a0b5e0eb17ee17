/*
 * Hosts a two-tab pager for audio: tab 0 shows the files of the folder found by the name AUDIOS
 * and the audio type, and tab 1 shows folders. Each pager scroll callback resets the toolbar
 * button, hides both bottom sheets and rebinds the views of the current page through the inherited
 * helpers. While started, it listens on EventBus: a moved-files event shows an interstitial and
 * then leaves the cursor view, and a created-folder event clears menu selection. Touches outside a
 * visible folder panel slide it down, and back is routed to setBackRecoverData.
 */
package com.ralvotix.quicknote.activities.vault.audios;

import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.audios.adapter.AudioPageAdapter;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.AnimationUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TitleToolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudiosFragmentsActivity extends BaseActivity {

    private AudioPageAdapter mSectionsPagerAdapter;

    public ViewPager mViewPager;

    private String TAG = AudiosFragmentsActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_videos_audio_files_fragments);
        findViews();
        setupFragments();
    }

    /**
     * Sets the inherited toolbar and tabLayout fields; setupFragments uses tabLayout, so this must
     * run first.
     */
    public void findViews(){
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());
    }

    public void setupFragments(){
        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        mSectionsPagerAdapter = new AudioPageAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // These two listeners keep the tabs and the pages in step in both directions.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // onPageScrolled fires on every scroll frame, not only once a page settles, so the folder
        // lookup and the view rebinding repeat while swiping.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetFiles(false,true);
                    showBottomSheetFolder(false, true);

                    switch (position){
                        case 0:{
                            FolderModel folderModel = null;
                            // folderModel stays null when the cursor is null or empty; the cursor
                            // is closed as soon as it has been read.
                            Cursor cr = FoldersSelection.getInstance().searchFolder("AUDIOS", SharedPref.AUDIO_TYPE);
                            if(cr != null){
                                if(cr.getCount() > 0){
                                    folderModel = new FolderModel(cr);
                                }
                                cr.close();

                            }

                            findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), folderModel);
                            break;
                        }
                        case 1:{
                            // The folders tab needs no database lookup here; it only rebinds the
                            // folder views.
                            findFoldersViews(getWindow().getDecorView().findViewById(android.R.id.content));
                            break;
                        }
                    }
                }catch (Exception e){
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

        // Open the albums tab when requested by the "back" extra

        if(getIntent().getBooleanExtra("back", false)){
            try {
                tabLayout.getTabAt(1).select();
            }catch (Exception e){}
        }

        try {
            // Tab captions are set in code after the adapter is attached; a missing tab is
            // ignored.
            tabLayout.getTabAt(0).setText(R.string.audios);
            tabLayout.getTabAt(1).setText(getString(R.string.albums));

        }catch (Exception e){}
    }

    @Override
    protected void onStart() {
        super.onStart();

        //Register the EventBus
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        super.setHeaderInfo(toolbar, null, getString(R.string.music), false);
        // The header and the banner are set up again on each start, and the folder panel is hidden
        // so it does not show again on return.
        banner_container = findViewById(R.id.banner_container);
        AdManagerIronSource.getInstance(this).addBaner(banner_container, this);

        if(fragment_folder_constr != null){
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        //Unregister the EventBus
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        Log.e("TAG", "onStop: " );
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

    /**
     * Called when files have been moved
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles movedFiles){
        // The same event id and name are passed again to the interstitial call below.
        FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.MOVED_FILES_ID, FirebaseEventConstants.MOVED_FILES);
        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    // After the ad, this leaves the cursor view for the audio type. Its callback
                    // then reattaches the banner, slides the folder panel down and hides the files
                    // bottom sheet; any exception is ignored.
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdManagerIronSource.getInstance(AudiosFragmentsActivity.this).addBaner(banner_container, AudiosFragmentsActivity.this);
                            AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false, false);
                        }
                    }, false, SharedPref.AUDIO_TYPE);
                }catch (Exception e){}
            }
        }, FirebaseEventConstants.MOVED_FILES_ID, FirebaseEventConstants.MOVED_FILES);
    }

    /**
     * Called when a folder has been created
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder createFolder){

        showMenuItemSelect(false);


    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the folder panel is visible, a touch outside its on-screen bounds slides the panel
        // down and is consumed, so it never reaches the views beneath. Raw screen coordinates are
        // used to match getGlobalVisibleRect.
        if(fragment_folder_constr != null){
            if(fragment_folder_constr.getVisibility() == View.VISIBLE){
                Rect r = new Rect();
                fragment_folder_constr.getGlobalVisibleRect(r);
                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();
                if (!r.contains(rawX, rawY)) {
                    AnimationUtils.getInstance().slideDown(fragment_folder_constr);

                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

       // setBackRecoverData handles the back key fully; returning true skips the default back
       // handling.
       if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
