/*
 * Lists the contents of one hidden folder, whose path and name arrive as intent extras, and
 * receives the loaded list back through FilesLoadedListener. Menu actions store a grid or list
 * layout in SharedPref and rebuild the adapter via setupStickyAdapter, passing this activity as
 * the listener. onFilesLoaded then chooses between showing the list and the empty state. Back
 * returns to FilesFragmentsActivity on its albums tab. The event bus is registered only between
 * onStart and onStop; a SetupUdapter event rebuilds the adapter after an interstitial.
 */
package com.ralvotix.quicknote.activities.vault.files;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.listeners.FilesLoadedListener;
import com.ralvotix.quicknote.activities.vault.models.AllFilesModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.MovingFiles;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TitleToolbar;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilesFromFolderActivity extends BaseActivity implements FilesLoadedListener {
    String TAG = "TAG";
    TitleToolbar toolbar;
    RecyclerView recyclerview;
    /**
     * Both values come from the launching intent and are forwarded unchanged to AddFilesActivity
     * and the toolbar header; they are null if the extras were not sent.
     */
    private String hiden_folder_path, hiden_folder_name;
    /**
     * When true, onFilesLoaded reverses the loaded list. It starts false on each creation.
     */
    private boolean sortByDateDec = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_video_audio_file);
        hiden_folder_path = getIntent().getStringExtra("hiden_folder_path");
        hiden_folder_name = getIntent().getStringExtra("hiden_folder_name");
        findViews();
    }


    private void findViews() {
        fabAdd = findViewById(R.id.fab_add);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The add screen receives the same folder path and name, so it adds into this
                // folder.
                Intent intent = new Intent(FilesFromFolderActivity.this, AddFilesActivity.class);
                intent.putExtra("hiden_folder_path", hiden_folder_path);
                intent.putExtra("hiden_folder_name", hiden_folder_name);
                startActivity(intent);
                BaseUtils.getInstance().swipeFromBottomBetweenActivities(FilesFromFolderActivity.this);

            }
        });

        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);

        // onFilesLoaded toggles menuItemGridSort and menuItemListSort, so it relies on these being
        // assigned here first.
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemEdit = menu.findItem(R.id.item_edit);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.item_delete:

                MovingFiles.getInstance().showDeleteAlertDialog(false, this, null);

                break;

            // The layout is saved first and then read back, so the rebuilt adapter uses the stored
            // value.
            case R.id.item_grid:
                SharedPref.set_File_Layout(SharedPref.GRID_LAYOUT);
                setupStickyAdapter(SharedPref.get_File_Layout(),new Runnable() {
                    @Override
                    public void run() {

                    }
                }, this);
                break;

            case R.id.item_list:
                SharedPref.set_File_Layout(SharedPref.LIST_LAYOUT);
                setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
                    @Override
                    public void run() {

                    }
                }, this);
                break;

            case R.id.item_sort_by_date:

                // The sort flag flips inside the callback passed to setupStickyAdapter, not before
                // the call.
                setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        sortByDateDec = !sortByDateDec;

                    }
                }, this);
                break;
        }
        // The superclass result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }


    /**
     * The "back" extra makes FilesFragmentsActivity select its albums tab. CLEAR_TOP reuses an
     * existing instance in the task and clears the activities above it, then this screen finishes.
     */
    public void goBack() {
        Intent intent = new Intent(FilesFromFolderActivity.this, FilesFragmentsActivity.class);
        intent.putExtra("back",true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        BaseUtils.getInstance().swipeBackBetweenActivities(FilesFromFolderActivity.this);
        finish();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Navigation is done by goBack; returning false still stops the superclass from
            // handling the key.
            goBack();
            return false;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The folder name from the intent is shown in the header, with the files label.
        setHeaderInfo(toolbar, hiden_folder_name, getString(R.string.files), false);

        banner_container = findViewById(R.id.banner_container);
        AdManagerIronSource.getInstance(this).
                addBaner(banner_container, this);

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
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
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter){
        // The adapter is rebuilt, and the menu refreshed, only inside the interstitial callback.
        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
                    @Override
                    public void run() {

                    }
                }, FilesFromFolderActivity.this);
                setupOptionMenu();
            }
        }, FirebaseEventConstants.UNHIDE_FILE_ID, FirebaseEventConstants.UNHIDE_FILE);
    }


    @Override
    public void onFilesLoaded(ArrayList<AllFilesModel> allFiles) {
        // For a non-empty list, the menu offers the opposite layout: with GRID stored, grid is
        // hidden and list is shown. A reversal of [a, b, c] gives [c, b, a] in place. A null or
        // empty list shows the no-files state instead.
        if(allFiles!=null && allFiles.size()>0) {
            if (SharedPref.get_File_Layout() == SharedPref.GRID_LAYOUT) {
                menuItemGridSort.setVisible(false);
                menuItemListSort.setVisible(true);
            } else {
                menuItemGridSort.setVisible(true);
                menuItemListSort.setVisible(false);
            }
            if(sortByDateDec) {
                Collections.reverse(allFiles);
            }
            showRecycleView(recyclerview);
        } else {
            showNoFiles(recyclerview, this);
        }

    }
}
