/*
 * Shows the image, video or audio folders selected by the "folders_type" extra, and handles the
 * storage-access result used to reach removable storage. onCreate reads the extras and binds the
 * views. onStart calls init, which builds a FoldersAdapter and starts the matching folder loader;
 * the loader reports back through onFoldersLoaded, which fills the adapter or shows the empty
 * state. Because init runs from onStart, every return to the activity builds a new adapter and
 * loads the folders again. The EventBus registration made in onStart is undone in onStop.
 */
package com.ralvotix.quicknote.activities.vault.folders;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.dialog.SDCardPermissioDialog;
import com.ralvotix.quicknote.activities.vault.getfiles.GetAllAudioFolders;
import com.ralvotix.quicknote.activities.vault.getfiles.GetAllImagesFolders;
import com.ralvotix.quicknote.activities.vault.getfiles.GetAllVideoFolders;
import com.ralvotix.quicknote.activities.vault.listeners.FoldersLoadedListener;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TitleToolbar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FoldersActivity extends BaseActivity implements FoldersLoadedListener {
    RecyclerView recyclerview;
    FoldersAdapter foldersAdapter;
    TitleToolbar toolbar;

    /**
     * Taken unchanged from the launching intent and handed to the adapter, which passes it on as
     * the "folder_model" extra of the next screen.
     */
    FolderModel folder_model;

    /**
     * Defaults to 0 when the extra is absent. If it matches none of the image, video or audio
     * types, init sets no adapter and starts no loader.
     */
    int folders_type;
    private String TAG = FoldersActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folders);

        folders_type = getIntent().getIntExtra("folders_type", 0);
        folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");

        findViews();
        setHeaderInfo(toolbar,null, getString(R.string.folders),false);
    }

    private void findViews() {
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
    }

    /**
     * Shows a progress dialog, then creates a new adapter and loader for the current type. Each
     * loader gets this activity as its listener before execute, so its result arrives in
     * onFoldersLoaded.
     */
    private void init() {
        BaseUtils.getInstance().showProgressDialog(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        if (folders_type == SharedPref.IMAGE_TYPE) {
            foldersAdapter = new FoldersAdapter(this, SharedPref.IMAGE_TYPE, folder_model);
            recyclerview.setAdapter(foldersAdapter);
            GetAllImagesFolders getallimagesfolders = new GetAllImagesFolders();
            getallimagesfolders.all_folders_loaded_listener = this;
            getallimagesfolders.execute(FoldersActivity.this);
        } else if (folders_type == SharedPref.VIDEO_TYPE) {
            foldersAdapter = new FoldersAdapter(this, SharedPref.VIDEO_TYPE, folder_model);
            recyclerview.setAdapter(foldersAdapter);
            GetAllVideoFolders getallvideofolders = new GetAllVideoFolders();
            getallvideofolders.all_folders_loaded_listener = this;
            getallvideofolders.execute(FoldersActivity.this);
        } else if (folders_type == SharedPref.AUDIO_TYPE) {
            foldersAdapter = new FoldersAdapter(this, SharedPref.AUDIO_TYPE, folder_model);
            recyclerview.setAdapter(foldersAdapter);
            GetAllAudioFolders getallaudiofolders = new GetAllAudioFolders();
            getallaudiofolders.all_folders_loaded_listener = this;
            getallaudiofolders.execute(FoldersActivity.this);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same path as back, so it gets the same transition.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The top-swipe transition runs right after the default back handling finishes the
        // activity.
        BaseUtils.getInstance().swipeFromTopBetweenActivities(FoldersActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is sent through onBackPressed so it also gets the transition.
        // Returning true stops the default key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackPressed();
            return true;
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
    protected void onPause() {
        super.onPause();
        AdManagerIronSource.getInstance(FoldersActivity.this).onPause();
        AdManagerIronSource.getInstance(FoldersActivity.this).onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // init is called here rather than in onCreate, so the folder list is rebuilt each time the
        // activity becomes visible again.
        init();

        banner_container = findViewById(R.id.banner_container);
        AdManagerIronSource.getInstance(FoldersActivity.this).addBaner(banner_container,FoldersActivity.this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onFoldersLoaded(ArrayList<FolderModel> folder_models) {

        // A null or empty result shows the no-files state instead of the list.
        if (folder_models != null && folder_models.size() > 0) {
            foldersAdapter.addItems(folder_models);
            showRecycleView(recyclerview);
        } else {
            showNoFiles(recyclerview, FoldersActivity.this);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the document tree the user picked in the storage-access flow.
        if (requestCode == SharedPref.SDCARD_PERMISSION) {
            try {
                Uri treeUri = data.getData();
                int takeFlags = data.getFlags();
                // Keeps only the read and write grant bits from the returned flags, because those
                // are the bits that takePersistableUriPermission accepts.
                takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                // The URI is stored only when it is the root of a non-primary external storage
                // volume. Any other pick reopens the permission dialog, this time passing 1.
                if (checkIfSDCardRoot(treeUri)) {
                    SharedPref.setSharedPreferenceUri(treeUri);
                    Toast.makeText(FoldersActivity.this, R.string.permission_granted,
                            Toast.LENGTH_LONG).show();
                } else {
                    DialogFragment newFragment =
                            SDCardPermissioDialog.newInstance(R.layout.dialog_sdcard_permission, 1, FoldersActivity.this);
                    newFragment.show(getSupportFragmentManager(), "dialogWarning");

                }
            } catch (Exception e) {
                // Any exception while taking or checking the permission ends in a toast and a
                // debug log, and no URI is stored.
                Toast.makeText(FoldersActivity.this, getString(R.string.something_went_wrong),
                        Toast.LENGTH_LONG).show();
                Log.d(TAG, e.toString());
            }

        }

    }

    /**
     * True only for an ExternalStorageProvider tree whose document id is a volume root and does
     * not belong to the primary volume.
     */
    private static boolean checkIfSDCardRoot(Uri uri) {
        return isExternalStorageDocument(uri)
                && isRootUri(uri)
                && !isInternalStorage(uri);
    }

    private static boolean isRootUri(Uri uri) {
        String docId = DocumentsContract.getTreeDocumentId(uri);
        // A tree document id has the form volume:path, so a root id ends right after the colon.
        // For example, "primary:" is a root and "primary:Download" is not.
        return docId.endsWith(":");
    }

    public static boolean isInternalStorage(Uri uri) {
        // Checks for "primary" anywhere in the tree document id, which is how
        // ExternalStorageProvider names the built-in shared storage volume.
        return isExternalStorageDocument(uri)
                && DocumentsContract.getTreeDocumentId(uri).contains("primary");
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
}
