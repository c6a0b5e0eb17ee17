/*
 * Shows the videos of one folder, given by the FolderModel passed to the constructor, in a
 * sticky-header RecyclerView that is rebuilt from a fresh cursor on each load. Loading goes
 * through the activity's setupStickyAdapter with a Runnable that queries FilesSelection by the
 * folder's id and type and passes the cursor to setupCursorAdapter. That path runs from
 * onCreateOptionsMenu, the list and grid menu items, and the setup event. The fragment listens on
 * the EventBus between onStart and onStop, and onStop also clears every file selection. Leaving
 * edit mode and reloading after a delete, a move or a reload event all go through refreshAdapter.
 */
package com.ralvotix.quicknote.activities.vault.video.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.base.BaseFragment;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.video.VideosFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.video.adapter.VideosStickyHeaderRecyclerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideosFromFolderFragment extends BaseFragment {

    /**
     * Set only by the one-argument constructor. Every query reads its folder_id and folder_type,
     * so it must be non-null before the options menu is created.
     */
    private FolderModel folder_model;

    RecyclerView recyclerview;

    /**
     * Null until a load returns rows, and replaced by a new adapter on each later non-empty load.
     */
    private VideosStickyHeaderRecyclerAdapter videos__stickyHeader_recycler_adapter;

    public VideosFromFolderFragment() {
    }

    /**
     * The folder is kept only in this field and is never written to a Bundle.
     */
    public VideosFromFolderFragment(FolderModel folder) {

        folder_model = folder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files_from_folder, container, false);

        findViews(view);

        setHasOptionsMenu(true);

        // A retained instance survives activity recreation on configuration change, which is what
        // keeps folder_model, since it is not saved anywhere else.
        setRetainInstance(true);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Unlike the folder list, no create-folder item is handed to the activity. The list is loaded
     * here once the menu exists.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);

        ((BaseActivity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((BaseActivity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((BaseActivity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((BaseActivity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
            @Override
            public void run() {

                // Reads the videos of this folder by id and type.
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, getActivity());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // In edit mode, home only leaves edit mode. Otherwise it returns to the videos
                // activity through goBack.
                if (videos__stickyHeader_recycler_adapter != null && videos__stickyHeader_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    goBack();
                }

                break;
            case R.id.item_select:
                ((BaseActivity) getActivity()).selectAllInCursorByFragment(this, folder_model.folder_id);

                break;
            case R.id.item_edit:
                ((BaseActivity) getActivity()).editItemInCursor(null);
                if (videos__stickyHeader_recycler_adapter != null)
                    videos__stickyHeader_recycler_adapter.setEditable(true);
                break;

            case R.id.item_list:
                // The layout is saved before the reload because both setupStickyAdapter and
                // setupCursorAdapter read it back from SharedPref.
                SharedPref.set_Video_Layout(SharedPref.LIST_LAYOUT);
                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
                    @Override
                    public void run() {

                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                break;

            case R.id.item_grid:
                SharedPref.set_Video_Layout(SharedPref.GRID_LAYOUT);
                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
                    @Override
                    public void run() {

                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                break;
        }

        // The superclass result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears selection flags on all files, not only this folder's, then returns to
     * VideosFragmentsActivity with the "back" extra. FLAG_ACTIVITY_CLEAR_TOP brings an existing
     * instance forward and finishes the activities above it, and a swipe transition follows.
     */
    public void goBack() {
        FilesSelection.getInstance().selecteUnselectAllFiles(0);
        Intent dataIntent = new Intent(getContext(), VideosFragmentsActivity.class);
        dataIntent.putExtra("back", true);
        dataIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(dataIntent);
        BaseUtils.getInstance().swipeBackBetweenActivities(getActivity());
    }

    /**
     * An empty cursor shows the empty state and keeps any earlier adapter. A non-empty one builds
     * a new adapter from the saved layout and this folder's id, then attaches it with the
     * activity's layout manager.
     */
    public void setupCursorAdapter(Cursor cursor) {

        if (cursor.getCount() == 0)
            ((BaseActivity) getActivity()).showNoFiles(recyclerview, getActivity());
        else {

            videos__stickyHeader_recycler_adapter = new VideosStickyHeaderRecyclerAdapter(getActivity(),
                    SharedPref.get_Video_Layout(), cursor, folder_model.folder_id);

            // Removals finish at once instead of being animated
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });

            // checkLayout is given null instead of the recycler, and the layout manager is then
            // read from the activity's mLayoutManager field.
            checkLayout(SharedPref.get_Video_Layout(), null);
            recyclerview.setLayoutManager(((BaseActivity) getActivity()).mLayoutManager);
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            recyclerview.setAdapter(videos__stickyHeader_recycler_adapter);

            ((BaseActivity) getActivity()).showRecycleView(recyclerview);
        }

    }

    /**
     * Guarded because EventBus throws when a subscriber registers twice.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    /**
     * Stops the adapter's bus listener, resets every file's selection flag to 0 and stops
     * listening, so a selection does not outlive the visible screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (videos__stickyHeader_recycler_adapter != null)
            videos__stickyHeader_recycler_adapter.stopRecyclerEventBus();
        FilesSelection.getInstance().selecteUnselectAllFiles(0);

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

    }


    /**
     * After the unhide-video interstitial calls back, this reloads the list with the saved layout
     * and asks the activity to set up the option menu again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {
        AdManagerIronSource.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {

                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
                    @Override
                    public void run() {

                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());

                ((BaseActivity) getActivity()).setupOptionMenu();

            }
        }, FirebaseEventConstants.UNHIDE_VIDEO_ID, FirebaseEventConstants.UNHIDE_VIDEO);
    }

    /**
     * The refresh waits for the moved-files interstitial callback, and any exception from it is
     * swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles event) {
        AdManagerIronSource.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshAdapter();

                } catch (Exception e) {
                }

            }
        }, FirebaseEventConstants.MOVED_FILES_ID, FirebaseEventConstants.MOVED_FILES);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {

        refreshAdapter();
    }

    /**
     * Enters edit mode and lets the activity compare the selected files of this folder's type with
     * the folder's cursor. Unlike the folder list, the fresh cursor is not handed to the adapter
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {

        ((BaseActivity) getActivity()).editItemInCursor(null);

        if (videos__stickyHeader_recycler_adapter != null) {

            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            ((BaseActivity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type), cursor, false);
            videos__stickyHeader_recycler_adapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {

        refreshAdapter();
    }

    /**
     * Passes false to onBackPressedInCursor where the folder list passes true. Nothing reloads
     * without an adapter. For example, in a folder with no videos, a ReloadAdapter event leaves
     * the empty state as it is.
     */
    public void refreshAdapter() {

        ((BaseActivity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (videos__stickyHeader_recycler_adapter != null) {
                    videos__stickyHeader_recycler_adapter.setEditable(false);
                    // Only this folder's selections of its type are cleared, unlike goBack and
                    // onStop, which clear all files.
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
                    Cursor cursorFiles = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                    setupCursorAdapter(cursorFiles);
                }
            }
        }, false, SharedPref.VIDEO_TYPE);
    }
}
