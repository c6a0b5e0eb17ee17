/*
 * Lists the files of one folder, given as a FolderModel through the constructor, in a RecyclerView
 * laid out by the saved file-layout preference. Every build queries files by the folder's id and
 * type inside a callback passed to BaseActivity.setupStickyAdapter. That callback hands the cursor
 * to setupCursorAdapter, which either binds a new adapter or shows the empty state. EventBus is
 * registered from onStart to onStop; setup, move, delete and reload events rebuild the list, and a
 * long click switches the adapter into edit mode. Stopping clears the selection flag of every
 * file.
 */
package com.ralvotix.quicknote.activities.vault.files.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.base.BaseFragment;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.files.FilesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.files.adapter.FilesCursorRecyclerAdapter;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilesFromFolderFragment extends BaseFragment {
    RecyclerView recyclerview;
    /**
     * Null until a non-empty cursor has been bound, so each handler checks it first.
     */
    private FilesCursorRecyclerAdapter files_cursor__recycler_adapter;
    private String TAG = FilesFromFolderFragment.class.getCanonicalName();
    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null. Every
     * query path reads folder_id and folder_type from it.
     */
    private FolderModel folder_model;


    public FilesFromFolderFragment() {
    }

    public FilesFromFolderFragment(FolderModel folder_model) {
        this.folder_model = folder_model;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_files_from_folder, container, false);
        findViews(rootView);
        setHasOptionsMenu(true);
        // Keeps this instance, and with it folder_model, across activity recreation on
        // configuration changes.
        setRetainInstance(true);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findViews(View rootView) {
        recyclerview = rootView.findViewById(R.id.recyclerview);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Stores the menu items on the host activity and performs the first build through
     * setupStickyAdapter. No create-folder item is stored here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);
        ((BaseActivity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((BaseActivity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((BaseActivity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((BaseActivity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), () -> {
            Cursor files_cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            setupCursorAdapter(files_cursor);
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // In edit mode, home only leaves edit mode; otherwise it clears file selections
                // and returns to the files activity through goBack.
                if (files_cursor__recycler_adapter != null && files_cursor__recycler_adapter.isEditable) refreshAdapter();
                else goBack();
                break;
            case R.id.item_grid:
                // The preference is written first because setupStickyAdapter and
                // setupCursorAdapter both read it back through get_File_Layout.
                SharedPref.set_File_Layout(SharedPref.GRID_LAYOUT);
                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), () -> {
                    Cursor files_cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                    setupCursorAdapter(files_cursor);
                }, getActivity());
                break;
            case R.id.item_list:
                SharedPref.set_File_Layout(SharedPref.LIST_LAYOUT);
                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), () -> {
                    Cursor files_cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                    setupCursorAdapter(files_cursor);
                }, getActivity());
                break;
            case R.id.item_select:
                ((BaseActivity) getActivity()).selectAllInCursorByFragment(this, folder_model.folder_id);
                break;
            case R.id.item_edit:

                ((BaseActivity) getActivity()).editItemInCursor(null);
                if (files_cursor__recycler_adapter != null) files_cursor__recycler_adapter.setEditable(true);
                break;
            default:

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the selection flag of all files, not just this folder's, then starts
     * FilesFragmentsActivity with "back" set to true. FLAG_ACTIVITY_CLEAR_TOP means that if that
     * activity is already in the task, the activities above it are finished rather than a new copy
     * being stacked.
     */
    public void goBack() {
        FilesSelection.getInstance().selecteUnselectAllFiles(0);
        Intent intent = new Intent(getContext(), FilesFragmentsActivity.class);
        intent.putExtra("back", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        BaseUtils.getInstance().swipeBackBetweenActivities(getActivity());

    }

    /**
     * For a folder with 0 files, the cursor is closed here because no adapter will own it, the
     * empty view is shown, and files_cursor__recycler_adapter keeps its previous value. Otherwise
     * a new adapter wraps the cursor and is attached. Exceptions are only logged.
     */
    public void setupCursorAdapter(Cursor cursor) {
        try {
            if (cursor.getCount() == 0) {
                cursor.close();
                ((BaseActivity) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }
            files_cursor__recycler_adapter = new FilesCursorRecyclerAdapter(getActivity(), SharedPref.get_File_Layout(), cursor, folder_model.folder_id)
                    ;
            // animateRemove reports the removal finished at once and returns false, so removed
            // rows disappear without a remove animation.
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });


            // checkLayout runs before the layout manager is read from the host's mLayoutManager
            // field.
            checkLayout(SharedPref.get_File_Layout(), null);
            recyclerview.setLayoutManager(((BaseActivity) getActivity()).mLayoutManager);
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });

            recyclerview.setAdapter(files_cursor__recycler_adapter);
            ((BaseActivity) getActivity()).showRecycleView(recyclerview);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }


    }


    @Override
    public void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }


    /**
     * Stops the adapter's bus use, clears every file's selection flag and unregisters, undoing
     * what onStart set up.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (files_cursor__recycler_adapter != null) {
            files_cursor__recycler_adapter.stopRecyclerEventBus();

        }
        FilesSelection.getInstance().selecteUnselectAllFiles(0);
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);

    }


    /**
     * After the interstitial step, the list is rebuilt through setupStickyAdapter, and then the
     * host's option menu is set up again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {
        AdManagerIronSource.getInstance(getActivity()).showInterstitial(()  -> {
            ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), () -> {
                Cursor files_cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(files_cursor);

            }, getActivity());
            ((BaseActivity) getActivity()).setupOptionMenu();

        }, FirebaseEventConstants.UNHIDE_FILE_ID, FirebaseEventConstants.UNHIDE_FILE);

    }

    /**
     * Refreshes only after the interstitial step tagged with the moved-files ids. Exceptions from
     * the refresh are swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles movedFiles) {
        AdManagerIronSource.getInstance(getActivity()).showInterstitial(()  -> {
            try{
                refreshAdapter();
            }catch (Exception e ){}

        }, FirebaseEventConstants.MOVED_FILES_ID, FirebaseEventConstants.MOVED_FILES);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles) {
        refreshAdapter();
    }

    /**
     * Enters edit mode on the host. With an adapter present, it checks the selected files of this
     * folder's type against a fresh cursor of this folder. Unlike the folder list, this cursor is
     * not bound to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {
        ((BaseActivity) getActivity()).editItemInCursor(null);
        if (files_cursor__recycler_adapter != null) {
            Cursor files_cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            ((BaseActivity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type), files_cursor, false);
            files_cursor__recycler_adapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter) {
        refreshAdapter();

    }


    /**
     * Does nothing without an adapter, so an empty folder stays empty until a setup event arrives.
     * Otherwise, inside the onBackPressedInCursor callback (passed false), it leaves edit mode,
     * clears the selection for this folder's type and id, and binds a fresh cursor through a new
     * adapter.
     */
    public void refreshAdapter() {
        ((BaseActivity) getActivity()).onBackPressedInCursor(() -> {
            if (files_cursor__recycler_adapter != null) {
                files_cursor__recycler_adapter.setEditable(false);
                FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
                Cursor files_cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(files_cursor);

            }
        }, false, SharedPref.FILES_TYPE);
    }

}
