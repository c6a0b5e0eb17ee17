/*
 * Lets the user pick images from one device folder and hide them into a chosen vault folder. The
 * folder path, the folder name and the target FolderModel arrive as intent extras. Creating the
 * options menu stores the menu items and then starts the first load, so the load path has those
 * items to toggle. Loading runs GetImagesFromFolder, which calls back into onFilesLoaded to fill a
 * fresh AddFilesRecyclerAdapter. EventBus is registered between onStart and onStop, and its events
 * either change the target folder or, after hiding, move on to the folder's contents screen.
 */
package com.ralvotix.quicknote.activities.vault.image.add;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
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
import com.ralvotix.quicknote.activities.vault.getfiles.GetImagesFromFolder;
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
import com.ralvotix.quicknote.activities.vault.utils.TitleToolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddImageFromFolderActivity extends BaseActivity implements FilesLoadedListener{

    private String TAG = AddImageFromFolderActivity.class.getCanonicalName();
    AddFilesRecyclerAdapter add_files_recycler_adapter;
    private String folderPath;
    private String folder_name;
    RecyclerView recyclerview;
    TextView selectedfolderName;
    TitleToolbar toolbar;
    /**
     * Vault folder the selected images are hidden into. It starts as the folder_model extra and is
     * replaced whenever a CreateFolder event arrives.
     */
    private FolderModel hide_folder_model;
    /**
     * When true, onFilesLoaded reverses the order the loader returned. Each tap on the sort item
     * flips this flag and reloads the folder.
     */
    private boolean sortByDateDec = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image_video_audio);
        context = this;
        folderPath = getIntent().getStringExtra("folder_path");
        folder_name = getIntent().getStringExtra("folder_name");
        hide_folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");
        findViews();
        setHeaderInfo(toolbar, folder_name, getString(R.string.add_image), true);
    }

    private void findViews(){
        btn_Hide = findViewById(R.id.btn_hide);
        btn_Hide.setEnabled(false);
        recyclerview = findViewById(R.id.recyclerview);
        selectedfolderName = findViewById(R.id.folder_name);
        fragment_folder_constr = findViewById(R.id.fragment_folder_constr);
        selected_folder_constr = findViewById(R.id.selected_folder_constr);
        selected_folder_constr.setOnClickListener(new CustomOnClickListener(this, hide_folder_model));
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // initAdapter runs here rather than in onCreate because onFilesLoaded sets the visibility
        // of menuItemGridSort and menuItemListSort, which are only assigned in this method.
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);
        initAdapter();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Grid, list and sort taps each build a new adapter and rerun the whole folder scan
        // instead of rearranging the current items. The layout choice is saved in SharedPref,
        // which initAdapter and onFilesLoaded read back.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
            break;
            case R.id.item_select:
                selectAllButtonClicked((ArrayList) add_files_recycler_adapter.all_files_models);
            break;
            case R.id.item_grid:
                SharedPref.set_Image_Layout(SharedPref.GRID_LAYOUT);
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_list:
                SharedPref.set_Image_Layout(SharedPref.LIST_LAYOUT);
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_sort_by_date:
                sortByDateDec = !sortByDateDec;
                initAdapter();
                menuItemSortClicked();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseUtils.getInstance().swipeFromTopBetweenActivities(this);
    }

    public void hideClick(View view){
       hide_Images();
    }

    /**
     * Does nothing until initAdapter has created an adapter. The selected paths come from the
     * adapter's models and go to MovingFiles together with the target folder and a message
     * resource for the case where nothing is selected.
     */
    public void hide_Images(){
        if(add_files_recycler_adapter!=null) {
            FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.HIDE_IMG_ID, FirebaseEventConstants.HIDE_IMG);
            List<String> selected_file_paths = MovingFiles.getInstance().getSelectedFilesToHide((ArrayList) add_files_recycler_adapter.all_files_models);
            MovingFiles.getInstance().hideFile(selected_file_paths, hide_folder_model, this, getString(R.string.please_select_at_least_one_image));
        }
    }

    /**
     * Unregistering here pairs with the registration in onStart. Both check isRegistered first,
     * because EventBus rejects registering the same subscriber twice.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(add_files_recycler_adapter!=null){
            add_files_recycler_adapter.stopRecyclerEventBus();
        }
    }

    /**
     * Each start hides the folder picker panel and adds the banner into banner_container again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        banner_container = findViewById(R.id.banner_container);
        if(fragment_folder_constr!=null) {
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }
        AdManagerIronSource.getInstance(this).addBaner(banner_container, this);
        if(!EventBus.getDefault().isRegistered(this)) {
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

    /**
     * Runs after hiding finishes, once the interstitial ad's callback fires. The folder row is
     * read again by type and name, so the next screen gets a FolderModel built from the database's
     * current record rather than the launch extra. Any failure there is only logged, and the
     * activity stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allFilesHidedEvent(Events.AllFilesHided event) {
        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable(){
            @Override
            public void run() {
                try{
                    Cursor cursor = FoldersSelection.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);
                    FolderModel hide_folder_model_new = new FolderModel(cursor);
                    Intent hide_select_files_screen = new Intent(AddImageFromFolderActivity.this, ImagesVideosAudiosFilesFromFolderActivity.class);
                    hide_select_files_screen.putExtra("folder_model", hide_folder_model_new);
                    startActivity(hide_select_files_screen);
                    BaseUtils.getInstance().swipeFromTopBetweenActivities(AddImageFromFolderActivity.this);
                    finish();
                }catch(Exception ex){
                    Log.d(TAG, ex.toString());
                }
            }
        }, FirebaseEventConstants.HIDE_IMG_ID, FirebaseEventConstants.HIDE_IMG);
    }

    /**
     * Switches the hide target to the newly created folder, shows its name and slides the folder
     * panel away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder event) {
        hide_folder_model = event.getFolder();
        selectedfolderName.setText(hide_folder_model.folder_name);
        AnimationUtils.getInstance().slideDown(fragment_folder_constr);
    }

    /**
     * Example: with the grid layout stored, the grid item is hidden and the list item shown, so
     * the menu offers only the other layout. An empty or null result shows the empty view and
     * disables the select item and the folder panel, but still shows the target folder's name.
     */
    @Override
    public void onFilesLoaded(ArrayList<AllFilesModel> arrayFilesModel) {

        if (arrayFilesModel != null && arrayFilesModel.size()  > 0) {
        if(SharedPref.get_Image_Layout()==SharedPref.GRID_LAYOUT){
            menuItemGridSort.setVisible(false);
            menuItemListSort.setVisible(true);
        }else{
            menuItemGridSort.setVisible(true);
            menuItemListSort.setVisible(false);
        }

        // The reversal happens in place on the list the loader passed in, before the adapter
        // receives it.
        if (sortByDateDec) {
            Collections.reverse(arrayFilesModel);
        }

        selectedfolderName.setText(hide_folder_model.folder_name);
        enableSelectedFolderConstr(true);
        showMenuItemSelect(true);
        add_files_recycler_adapter.addItems(arrayFilesModel);
        showRecycleView(recyclerview);
        }
        else{
            showNoFiles(recyclerview, this);
            showMenuItemSelect(false);
            enableSelectedFolderConstr(false);
            selectedfolderName.setText(hide_folder_model.folder_name);
        }
    }

    /**
     * Each call starts a new load: it shows a progress dialog, puts a fresh adapter in place of
     * the old one, and runs the scan on GetImagesFromFolder with this activity as the listener.
     */
    public void initAdapter(){
        BaseUtils.getInstance().showProgressDialog(this);
        recyclerview.setLayoutManager(mLayoutManager);
        // Removals are reported finished at once, so removed rows vanish without an animation.
        recyclerview.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateRemove(final RecyclerView.ViewHolder viewHolder) {
                dispatchRemoveFinished(viewHolder);
                return false;
            }
        });
        add_files_recycler_adapter = new AddFilesRecyclerAdapter(this);
        // Uses three columns in grid mode and one column otherwise. This replaces the
        // mLayoutManager set above.
        if(SharedPref.get_Image_Layout()==SharedPref.GRID_LAYOUT) {
            recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        }else{
            recyclerview.setLayoutManager(new LinearLayoutManager(this));
        }
        recyclerview.setAdapter(add_files_recycler_adapter);
        GetImagesFromFolder listFilesForFolder = new GetImagesFromFolder();
        listFilesForFolder.files_loaded_listener = this;
        listFilesForFolder.execute(folderPath);
    }

    /**
     * While the folder panel is visible, a touch outside its on-screen bounds slides the panel
     * down and is consumed, so that tap does not also reach the views beneath it. Touches inside
     * the panel, or any touch while the panel is hidden, are dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(fragment_folder_constr!=null) {
            if (fragment_folder_constr.getVisibility()==View.VISIBLE) {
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

    /**
     * Any non-null result is handled the same way, whatever its request code or result code. Only
     * the read and write grant bits present on the returned intent are persisted, and the URI is
     * then saved in SharedPref.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultData != null) {
            Uri uri = resultData.getData();
            int takeFlags = resultData.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(uri, takeFlags);
            SharedPref.setSharedPreferenceUri(uri);
        }
    }
}
