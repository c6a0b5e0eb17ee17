/*
 * Lets the user browse external storage from its root, check documents on the current folder's
 * page, and hide them into a target album. loadFolder starts GetFilesFromFolder with this activity
 * as listener. onFilesLoaded then builds names: the sorted visible sub-folders, followed by the
 * loader's document names. Clicks and getPickedFiles turn each entry back into a file as
 * currentPath plus names[position]. hideClick hands the picked paths to MovingFiles, and the
 * AllFilesHided event then opens the target album and closes the picker. Back climbs one folder at
 * a time and closes the screen at rootPath.
 */
package com.ralvotix.quicknote.activities.vault.files;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;


import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.base.ImagesVideosAudiosFilesFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.getfiles.GetFilesFromFolder;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Browses the device's folders from external storage. Each page lists the sub-folders and the
 * documents (GetFilesFromFolder) of one folder; a folder opens, a document is picked. The picked
 * documents are hidden into "folder_model" (or the type-4 folder named "hiden_folder_name").
 */
public class AddFilesActivity extends BaseActivity implements FilesLoadedListener {
    private String TAG = AddFilesActivity.class.getCanonicalName();
    /**
     * The target album comes from the "folder_model" extra, or else from a FILES_TYPE folder named
     * by "hiden_folder_name". CreateFolder events replace it, and it can stay null.
     */
    private FolderModel hide_folder_model;
    /**
     * rootPath is fixed in onCreate; currentPath is set as soon as loadFolder starts, before its
     * results arrive.
     */
    private String rootPath, currentPath;
    /**
     * Index-aligned with the list rows; it stays empty until the first load finishes.
     */
    private String[] names = new String[0];

    ListView listView;
    TextView selectedfolderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_files);
        context = this;

        hide_folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");
        // The name lookup runs only when no model extra was given; a cursor with no rows leaves
        // the target null.
        if (hide_folder_model == null && getIntent().getStringExtra("hiden_folder_name") != null) {
            Cursor cursor = FoldersSelection.getInstance().getFolderByNameAndType(SharedPref.FILES_TYPE, getIntent().getStringExtra("hiden_folder_name"));
            if (cursor != null && cursor.getCount() > 0) {
                hide_folder_model = new FolderModel(cursor);
            }
        }
        // Browsing starts here, and goBack closes the screen when it gets back here.
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Must follow the target lookup, because findViews shows the target's name and hands the
        // target to the folder-panel listener.
        findViews();
        setHeaderInfo(this.toolbar, null, getString(R.string.files), false);
        loadFolder(rootPath);
    }

    private void findViews() {
        btn_Hide = findViewById(R.id.btn_hide);
        // Stays disabled until at least one document on the page is checked.
        btn_Hide.setEnabled(false);
        listView = findViewById(R.id.list_files);
        // In multiple-choice mode every tapped row toggles its check, folders included;
        // getPickedFiles keeps only files.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, currentPath "/storage/emulated/0" and names[position] "Docs" give
                // "/storage/emulated/0/Docs".
                File file = new File(currentPath, names[position]);
                if (file.isDirectory()) {
                    // Opening a folder replaces the page; onFilesLoaded then clears all checks.
                    loadFolder(file.getAbsolutePath());
                } else {
                    enableHideButton(!getPickedFiles().isEmpty());
                }
            }
        });
        selectedfolderName = findViewById(R.id.folder_name);
        if (hide_folder_model != null) {
            selectedfolderName.setText(hide_folder_model.folder_name);
        }
        fragment_folder_constr = findViewById(R.id.fragment_folder_constr);
        selected_folder_constr = findViewById(R.id.selected_folder_constr);
        selected_folder_constr.setOnClickListener(new CustomOnClickListener(AddFilesActivity.this, hide_folder_model));
        toolbar = findViewById(R.id.toolbar);
    }

    /**
     * Lists the folder at path: its sub-folders come first, then its documents once the loader
     * hands them to onFilesLoaded.
     */
    public void loadFolder(String path) {
        currentPath = path;
        // The progress dialog stays up until onFilesLoaded hides it.
        BaseUtils.getInstance().showProgressDialog(this);
        GetFilesFromFolder getFilesFromFolder = new GetFilesFromFolder();
        // Set before execute so the loader can call back into onFilesLoaded.
        getFilesFromFolder.files_loaded_listener = this;
        getFilesFromFolder.execute(path);
    }

    @Override
    public void onFilesLoaded(ArrayList<AllFilesModel> allFiles) {
        List<String> entries = new ArrayList<>();
        // listFiles returns null when the folder can't be read; the page then lists only the
        // loader's documents.
        File[] children = new File(currentPath).listFiles();
        if (children != null) {
            for (File child : children) {
                // Hidden directories are left out, and plain files here are skipped because the
                // loader supplies the documents.
                if (child.isDirectory() && !child.isHidden()) {
                    entries.add(child.getName());
                }
            }
        }
        String[] folders = entries.toArray(new String[0]);
        // Case-insensitive, so "music", "Alarms", "DCIM" become "Alarms", "DCIM", "music".
        Arrays.sort(folders, String.CASE_INSENSITIVE_ORDER);
        entries = new ArrayList<>(Arrays.asList(folders));
        if (allFiles != null) {
            for (AllFilesModel model : allFiles) {
                // Only the name is kept; getPickedFiles and clicks rebuild the path from
                // currentPath.
                entries.add(new File(model.file_Path).getName());
            }
        }
        names = entries.toArray(new String[0]);
        // Cleared because the old checked positions would otherwise point at the new page's
        // entries.
        listView.clearChoices();
        listView.setAdapter(new ListSingleOnly(this, names, currentPath));
        enableHideButton(false);
        // No subtitle at the root; elsewhere the subtitle is the folder's own name.
        getSupportActionBar().setSubtitle(currentPath.equals(rootPath) ? null : new File(currentPath).getName());
        BaseUtils.getInstance().hideProgressDialog();
    }

    /**
     * Paths of the documents checked on the current page.
     */
    public List<String> getPickedFiles() {
        List<String> picked = new ArrayList<>();
        // Positions never checked read as false from the sparse array.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < names.length; i++) {
            File file = new File(currentPath, names[i]);
            // Checked folder rows are dropped here by isFile.
            if (checked.get(i) && file.isFile()) {
                picked.add(file.getAbsolutePath());
            }
        }
        return picked;
    }

    public void hideClick(View view) {
        FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.HIDE_FILE_ID, FirebaseEventConstants.HIDE_FILE);
        // An empty pick list is passed on too, together with the message for that case.
        MovingFiles.getInstance().hideFile(getPickedFiles(), hide_folder_model, AddFilesActivity.this, getString(R.string.please_select_at_least_one_file));
    }

    /**
     * Goes up one folder, or leaves the screen at the storage root.
     */
    public void goBack() {
        // For example, "/storage/emulated/0/Docs" goes up to "/storage/emulated/0", and the root
        // itself finishes the screen.
        if (currentPath != null && !currentPath.equals(rootPath)) {
            loadFolder(new File(currentPath).getParent());
        } else {
            finish();
            BaseUtils.getInstance().swipeFromTopBetweenActivities(AddFilesActivity.this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button and the hardware back key both go through goBack, so they climb
        // folders the same way.
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        banner_container = findViewById(R.id.banner_container);
        AdManagerIronSource.getInstance(AddFilesActivity.this).addBaner(banner_container, AddFilesActivity.this);
        // Registered only from start to stop, so events posted while the screen is stopped are not
        // received.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The folders panel starts hidden each time the screen starts.
        if (fragment_folder_constr != null)
            fragment_folder_constr.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManagerIronSource.getInstance(AddFilesActivity.this).onPause();
        AdManagerIronSource.getInstance(AddFilesActivity.this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManagerIronSource.getInstance(AddFilesActivity.this).onResume();
    }

    /**
     * Hiding has finished: the target album opens and this picker closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allFilesHidedEvent(Events.AllFilesHided event) {
        // The album opens inside the interstitial's callback, not when the event arrives.
        AdManagerIronSource.getInstance(AddFilesActivity.this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    // Re-reads the target by type and name, so the opened album comes from its
                    // database row after the hide. Any exception, including a null target, is only
                    // logged and the picker stays open.
                    Cursor cursor_folder = FoldersSelection.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);
                    FolderModel folder_model = new FolderModel(cursor_folder);
                    cursor_folder.close();
                    Intent intent = new Intent(AddFilesActivity.this, ImagesVideosAudiosFilesFromFolderActivity.class);
                    intent.putExtra("folder_model", folder_model);
                    startActivity(intent);
                    BaseUtils.getInstance().swipeFromTopBetweenActivities(AddFilesActivity.this);
                    finish();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, FirebaseEventConstants.HIDE_FILE_ID, FirebaseEventConstants.HIDE_FILE);
    }

    /**
     * The album picked (or created) in the folders panel becomes the target of the next hide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder event) {
        // The event's folder becomes the target, its name is shown, and the panel slides away.
        hide_folder_model = event.getFolder();
        selectedfolderName.setText(hide_folder_model.folder_name);
        AnimationUtils.getInstance().slideDown(fragment_folder_constr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the panel is open, a touch outside its bounds closes it and is consumed, so the
        // list underneath does not get it.
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect dialogBounds = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(dialogBounds);
            // Raw coordinates and the global visible rect are both in screen space, so they can be
            // compared directly.
            if (!dialogBounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
