/*
 * Lets the user pick audio files from one device folder and hide them into a vault folder. The
 * source path, the target folder model and the target folder's name arrive as Intent extras. Files
 * are loaded only after the options menu exists: initAdapter builds a fresh
 * AddFilesRecyclerAdapter and runs GetAudiosFromFolder on folderPath. The loader reports back
 * through onFilesLoaded, which toggles menu items and fills the adapter. The hide button hands the
 * checked paths to MovingFiles. An AllFilesHided event, received only while registered between
 * onStart and onStop, leads to the target folder's screen; a CreateFolder event changes the
 * target.
 */
package com.ralvotix.quicknote.activities.vault.audios.add;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.AddFilesRecyclerAdapter;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.base.ImagesVideosAudiosFilesFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.getfiles.GetAudiosFromFolder;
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

public class AddAudioFromFolderActivity extends BaseActivity implements FilesLoadedListener {
    private String folderPath, folder_name;
    private FolderModel hide_folder_model;
    private String TAG = AddAudioFromFolderActivity.class.getCanonicalName();
    /**
     * Flipped by the sort menu item; when true, onFilesLoaded reverses the list in place,
     * inverting whatever order the loader returned.
     */
    private boolean sortByDateDec = false;

    AddFilesRecyclerAdapter add_files_recycler_adapter;
    RecyclerView recyclerview;
    TextView selectedfolderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image_video_audio);
        context = this;

        // Source folder on the device that gets scanned; the vault target is folder_model, which
        // createFolderEvent can later replace.
        folderPath = getIntent().getStringExtra("folder_path");
        hide_folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");
        folder_name = getIntent().getStringExtra("folder_name");
        findViews();

        setHeaderInfo(this.toolbar, folder_name, getString(R.string.add_audio), true);
    }

    private void findViews() {
        btn_Hide = findViewById(R.id.btn_hide);
        // Starts disabled; this class never enables it itself.
        btn_Hide.setEnabled(false);
        recyclerview = findViewById(R.id.recyclerview);
        selectedfolderName = findViewById(R.id.folder_name);
        fragment_folder_constr = findViewById(R.id.fragment_folder_constr);
        selected_folder_constr = findViewById(R.id.selected_folder_constr);
        // The listener receives the target model as it is at this point, not any later replacement
        // from createFolderEvent.
        selected_folder_constr.setOnClickListener(new CustomOnClickListener(AddAudioFromFolderActivity.this, hide_folder_model));
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);
        // The load starts here rather than in onCreate because onFilesLoaded calls setVisible on
        // menuItemGridSort and menuItemListSort, which are only assigned just above.
        initAdapter();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.item_grid:
                // Each layout or sort choice saves or flips the setting, then rebuilds the adapter
                // and rescans the folder, so current checkmarks are lost.
                SharedPref.set_Audio_Layout(SharedPref.GRID_LAYOUT);
                initAdapter();
                menuItemSortClicked();
                break;

            case R.id.item_list:
                SharedPref.set_Audio_Layout(SharedPref.LIST_LAYOUT);
                initAdapter();
                menuItemSortClicked();
                break;

            case R.id.item_select:
                // Passes the adapter's live list; hide_Audios later reads the selection back from
                // that same list.
                selectAllButtonClicked((ArrayList) add_files_recycler_adapter.all_files_models);
                break;

            case R.id.item_sort_by_date:
                sortByDateDec = !sortByDateDec;
                initAdapter();
                menuItemSortClicked();
                break;

            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Handled items still fall through to super, including home after onBackPressed has run.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseUtils.getInstance().swipeFromTopBetweenActivities(AddAudioFromFolderActivity.this);
    }

    public void hideClick(View view) {
        hide_Audios();
    }

    /**
     * Does nothing until initAdapter has run once. The analytics event is logged before any
     * selection check, so it is recorded even when nothing is checked and only the "select at
     * least one" string is passed on.
     */
    public void hide_Audios() {
        if (add_files_recycler_adapter != null) {

            FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.HIDE_AUDIO_ID, FirebaseEventConstants.HIDE_AUDIO);

            List<String> filesToHide = MovingFiles.getInstance().getSelectedFilesToHide((ArrayList) add_files_recycler_adapter.all_files_models);
            MovingFiles.getInstance().hideFile(filesToHide, hide_folder_model, AddAudioFromFolderActivity.this, getString(R.string.please_select_at_least_one_file));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After this, AllFilesHided events posted while the activity is stopped are not received.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        if (add_files_recycler_adapter != null)
            add_files_recycler_adapter.stopRecyclerEventBus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        banner_container = findViewById(R.id.banner_container);
        // A banner is added on every onStart, not only the first.
        AdManagerIronSource.getInstance(AddAudioFromFolderActivity.this).addBaner(banner_container, AddAudioFromFolderActivity.this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The folder picker panel is hidden each time the activity becomes visible again.
        if (fragment_folder_constr != null)
            fragment_folder_constr.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManagerIronSource.getInstance(AddAudioFromFolderActivity.this).onPause();
        // The ad manager gets both its pause and its destroy call on every pause; onResume only
        // calls its resume.
        AdManagerIronSource.getInstance(AddAudioFromFolderActivity.this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManagerIronSource.getInstance(AddAudioFromFolderActivity.this).onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allFilesHidedEvent(Events.AllFilesHided event) {
        // Navigation is handed to showInterstitial as a Runnable together with the hide-audio
        // analytics ids.
        AdManagerIronSource.getInstance(AddAudioFromFolderActivity.this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    // Re-reads the target folder's row by type and name so the next screen gets a
                    // FolderModel built from current database data. Any exception is only logged,
                    // leaving this activity open; if the FolderModel constructor throws, the
                    // cursor is not closed.
                    Cursor cursor_folder = FoldersSelection.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);
                    FolderModel folder_model = new FolderModel(cursor_folder);
                    cursor_folder.close();
                    Intent intent = new Intent(AddAudioFromFolderActivity.this, ImagesVideosAudiosFilesFromFolderActivity.class);
                    intent.putExtra("folder_model", folder_model);
                    startActivity(intent);
                    BaseUtils.getInstance().swipeFromTopBetweenActivities(AddAudioFromFolderActivity.this);
                    finish();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, FirebaseEventConstants.HIDE_AUDIO_ID, FirebaseEventConstants.HIDE_AUDIO);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder event) {
        // Later hides go into this new folder; the label is updated and the picker panel slides
        // away.
        hide_folder_model = event.getFolder();
        selectedfolderName.setText(hide_folder_model.folder_name);
        AnimationUtils.getInstance().slideDown(fragment_folder_constr);
    }


    @Override
    public void onFilesLoaded(ArrayList<AllFilesModel> all_files_models) {
        // A null or empty result takes the empty-state branch, which hides select-all and disables
        // the folder bar.
        if (all_files_models != null && all_files_models.size() > 0) {
            // Shows only the option for the layout not in use: in grid mode the list item is
            // visible and the grid item is hidden.
            if (SharedPref.get_Audio_Layout() == SharedPref.GRID_LAYOUT) {
                menuItemGridSort.setVisible(false);
                menuItemListSort.setVisible(true);
            } else {
                menuItemGridSort.setVisible(true);
                menuItemListSort.setVisible(false);
            }

            if (sortByDateDec) {
                Collections.reverse(all_files_models);
            }

            selectedfolderName.setText(hide_folder_model.folder_name);
            // The folder bar is enabled only when there are files to hide.
            enableSelectedFolderConstr(true);
            showMenuItemSelect(true);
            add_files_recycler_adapter.addItems(all_files_models);
            showRecycleView(recyclerview);
        } else {
            showNoFiles(recyclerview, this);
            showMenuItemSelectAll(false);
            enableSelectedFolderConstr(false);
            selectedfolderName.setText(hide_folder_model.folder_name);
        }
    }

    public void initAdapter() {
        // A progress dialog is shown on every reload.
        BaseUtils.getInstance().showProgressDialog(this);
        // A brand-new adapter each time, so previous checked states are dropped.
        add_files_recycler_adapter = new AddFilesRecyclerAdapter(this);
        // Grid layout uses three columns; any other saved value falls back to a vertical list.
        if (SharedPref.get_Audio_Layout() == SharedPref.GRID_LAYOUT)
            recyclerview.setLayoutManager(new GridLayoutManager(AddAudioFromFolderActivity.this, 3));
        else
            recyclerview.setLayoutManager(new LinearLayoutManager(AddAudioFromFolderActivity.this));

        recyclerview.setAdapter(add_files_recycler_adapter);

        GetAudiosFromFolder getAudiosFromFolder = new GetAudiosFromFolder();
        getAudiosFromFolder.files_loaded_listener = this;
        getAudiosFromFolder.execute(folderPath);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // While the folder picker panel is visible, a touch anywhere outside it closes the panel
        // and is consumed by returning true, so the views underneath never see it.
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect dialogBounds = new Rect();
            // Global visible rect and raw touch coordinates are both in screen space, so the
            // contains test compares like with like.
            fragment_folder_constr.getGlobalVisibleRect(dialogBounds);
            if (!dialogBounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }

        }
        return super.dispatchTouchEvent(event);
    }
}
