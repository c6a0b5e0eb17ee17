/*
 * Lists the videos in the folder given by the launching intent in a grid or list, and lets the
 * user select some and hide them into a vault folder held in hide_folder_model. onCreate reads the
 * intent extras. onCreateOptionsMenu binds the menu items and calls initAdapter, which builds a
 * fresh adapter and starts GetVideosFromFolder. The loader reports back through onFilesLoaded,
 * which fills the adapter and switches the menu items. After the hide finishes, an AllFilesHided
 * event shows an interstitial, then opens the folder's content screen and finishes this activity.
 * EventBus delivery is active only between onStart and onStop.
 */
package com.ralvotix.quicknote.activities.vault.video.add;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.AddFilesRecyclerAdapter;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.base.ImagesVideosAudiosFilesFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.getfiles.GetVideosFromFolder;
import com.ralvotix.quicknote.activities.vault.listeners.FilesLoadedListener;
import com.ralvotix.quicknote.activities.vault.models.AllFilesModel;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.AnimationUtils;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.CustomOnClickListener;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.MovingFiles;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddVideoFromFolderActivity extends BaseActivity implements FilesLoadedListener {

    RecyclerView recyclerview;
    TextView selectedfolderName;

    AllFilesModel all_files_model;
    private String folderPath;
    AddFilesRecyclerAdapter add_files_recycler_adapter;
    /**
     * Target vault folder for hidden videos. It is read from the intent, replaced by
     * createFolderEvent, and read by hide_Videos and by the folder label in onFilesLoaded.
     */
    private FolderModel hide_folder_model;
    private String folder_name;
    /**
     * Toggled by the sort-by-date menu item. When true, onFilesLoaded reverses the loaded list;
     * otherwise the list keeps the loader's order.
     */
    private boolean sortByDateDec = false;
    private String TAG = AddVideoFromFolderActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image_video_audio);

        // Get data
        folderPath = getIntent().getStringExtra("folder_path");
        // The extra is cast directly to FolderModel, so the launching intent must put a
        // FolderModel under "folder_model".
        hide_folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");
        folder_name = getIntent().getStringExtra("folder_name");
        // Runs after the extras are read because it hands hide_folder_model to the folder panel's
        // click listener.
        findViews();

        setHeaderInfo(toolbar, folder_name, getString(R.string.add_video), true);
    }

    private void findViews() {
        btn_Hide = findViewById(R.id.btn_hide);
        // The hide button starts disabled.
        btn_Hide.setEnabled(false);
        recyclerview = findViewById(R.id.recyclerview);
        selectedfolderName = findViewById(R.id.folder_name);
        fragment_folder_constr = findViewById(R.id.fragment_folder_constr);
        selected_folder_constr = findViewById(R.id.selected_folder_constr);
        selected_folder_constr.setOnClickListener(new CustomOnClickListener(this, hide_folder_model));
        toolbar = findViewById(R.id.toolbar);
    }

    //region toolbar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image_menu, menu);
        // These fields live in BaseActivity. onFilesLoaded shows or hides the grid and list items,
        // so they must be assigned before initAdapter starts a load.
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);
        // Loading starts here rather than in onCreate, so the menu items already exist when the
        // loader's callback arrives.
        initAdapter();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.item_select:
                // Select-all works on the list held by the current adapter, so it only covers the
                // files from the latest load.
                selectAllButtonClicked((ArrayList) add_files_recycler_adapter.all_files_models);
                break;
            case R.id.item_grid:
                SharedPref.set_Video_Layout(SharedPref.GRID_LAYOUT);
                // Each layout or sort change builds a new adapter and reloads the folder, rather
                // than rearranging the existing list. Any current selection is lost.
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_list:
                SharedPref.set_Video_Layout(SharedPref.LIST_LAYOUT);
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_sort_by_date:
                // The first press sets true and the next load shows the list reversed. A second
                // press sets false and restores the loader's order.
                sortByDateDec = !sortByDateDec;
                initAdapter();
                menuItemSortClicked();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //endregion

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
    }

    public void hideClick(View view) {
        hide_Videos();
    }

    /**
     * Does nothing until initAdapter has created an adapter. Otherwise it collects the selected
     * paths and passes them, the target folder and the empty-selection message to MovingFiles.
     */
    public void hide_Videos() {
        if (add_files_recycler_adapter != null) {
            // The analytics event is logged on every press, before the selection is checked.
            FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.HIDE_VIDEO_ID, FirebaseEventConstants.HIDE_VIDEO);
            List<String> selected_file_paths
                    = MovingFiles.getInstance().getSelectedFilesToHide((ArrayList) add_files_recycler_adapter.all_files_models);
            MovingFiles.getInstance().hideFile(selected_file_paths, hide_folder_model, AddVideoFromFolderActivity.this, getString(R.string.please_select_at_least_one_file));
        }
    }

    //region lifecycle

    @Override
    protected void onStop() {
        super.onStop();
        // Both register and unregister are guarded by isRegistered, because EventBus throws when a
        // subscriber is registered twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (add_files_recycler_adapter != null) {
            // The adapter has its own EventBus subscription, which is stopped together with this
            // one.
            add_files_recycler_adapter.stopRecyclerEventBus();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        banner_container = findViewById(R.id.banner_container);
        AdManagerIronSource.getInstance(this).addBaner(banner_container, this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (fragment_folder_constr != null) {
            // The folder picker panel starts hidden each time the activity becomes visible.
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }
    }

    //endregion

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

    //region events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allFilesHidedEvent(Events.AllFilesHided event) {
        // The Runnable passed to the ad manager re-reads the target folder's row by type and name,
        // so the next screen gets current data. Any exception there, for example a missing row, is
        // only logged and this activity stays open.
        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    Cursor hide_folder_cursor
                            = FoldersSelection.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);
                    FolderModel folder_model = new FolderModel(hide_folder_cursor);
                    Intent intent = new Intent(AddVideoFromFolderActivity.this, ImagesVideosAudiosFilesFromFolderActivity.class);
                    intent.putExtra("folder_model", folder_model);
                    startActivity(intent);
                    BaseUtils.getInstance().swipeFromTopBetweenActivities(AddVideoFromFolderActivity.this);
                    finish();
                } catch (Exception ex) {
                    Log.d(TAG, ex.toString());
                }
            }
        }, FirebaseEventConstants.HIDE_VIDEO_ID, FirebaseEventConstants.HIDE_VIDEO);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder event) {
        // A folder created from the picker becomes the new target. The label is updated and the
        // picker panel slides away.
        hide_folder_model = event.getFolder();
        selectedfolderName.setText(hide_folder_model.folder_name);
        AnimationUtils.getInstance().slideDown(fragment_folder_constr);
    }

    @Override
    public void onFilesLoaded(ArrayList<AllFilesModel> all_files_models) {
        // A null or empty result shows the empty view and hides select-all. In both branches the
        // label shows the target folder's name.
        if (all_files_models != null && all_files_models.size() > 0) {
            if (SharedPref.get_Video_Layout() == SharedPref.GRID_LAYOUT) {
                menuItemGridSort.setVisible(false);
                menuItemListSort.setVisible(true);
            } else {
                menuItemGridSort.setVisible(true);
                menuItemListSort.setVisible(false);
            }
            if (sortByDateDec) {
                // The list is reversed in place. For example, a loaded [a, b, c] is shown as [c,
                // b, a].
                Collections.reverse(all_files_models);
            }
            selectedfolderName.setText(hide_folder_model.folder_name);
            enableSelectedFolderConstr(true);
            showMenuItemSelect(true);
            add_files_recycler_adapter.addItems(all_files_models);
            showRecycleView(recyclerview);
        } else {
            showNoFiles(recyclerview, this);
            showMenuItemSelect(false);
            enableSelectedFolderConstr(false);
            selectedfolderName.setText(hide_folder_model.folder_name);
        }
    }

    /**
     * Each call shows a progress dialog, replaces the adapter and starts a new background load.
     * The grid layout uses three columns.
     */
    public void initAdapter() {
        BaseUtils.getInstance().showProgressDialog(this);
        add_files_recycler_adapter = new AddFilesRecyclerAdapter(this);
        // Removal skips the animation: animateRemove reports the removal finished at once and
        // returns false.
        recyclerview.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                dispatchRemoveFinished(holder);
                return false;
            }
        });
        if (SharedPref.get_Video_Layout() == SharedPref.GRID_LAYOUT) {
            recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            recyclerview.setLayoutManager(new LinearLayoutManager(this));
        }
        recyclerview.setAdapter(add_files_recycler_adapter);
        GetVideosFromFolder gatherVideos = new GetVideosFromFolder();
        gatherVideos.files_loaded_listener = this;
        // The load runs asynchronously and its result arrives in onFilesLoaded.
        gatherVideos.execute(new String[]{folderPath});
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While the folder panel is visible, a touch outside its visible bounds slides it down.
        // Returning true consumes that touch so it does not reach the views beneath. Touches
        // inside the panel, or any touch when it is hidden, pass through normally.
        if (fragment_folder_constr != null) {
            if (fragment_folder_constr.getVisibility() == View.VISIBLE) {
                Rect outRect = new Rect();
                fragment_folder_constr.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                    return true;
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    //endregion
}
