/*
 * Shows the folders of the files type as a RecyclerView list or grid backed by a database cursor,
 * and keeps that list in step with EventBus events. The adapter is first built from
 * onCreateOptionsMenu and rebuilt by setupAdapter on layout changes or setup events. Reload,
 * delete, create and long-click events swap a fresh cursor into the existing adapter instead.
 * Subscription follows both page visibility and onResume/onPause, and hiding or pausing clears the
 * files-type folder selection so a selection does not outlive the page. The adapter's isEditable
 * flag holds edit mode and decides what the home button does.
 */
package com.ralvotix.quicknote.activities.vault.files.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.base.BaseFragment;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.folders.HiddenFoldersCursorAdapter;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilesFoldersListFragment extends BaseFragment {

    /**
     * Stays null until setupAdapter finds at least one folder, so every handler checks it before
     * use; an empty list at startup never creates one.
     */
    HiddenFoldersCursorAdapter foldersAdapter;
    RecyclerView recyclerview;
    private String TAG = FilesFoldersListFragment.class.getCanonicalName();

    public static Fragment newInstance() {
        return new FilesFoldersListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        return view;
    }

    private void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }


    /**
     * Queries the files-type folders and builds a brand-new adapter on every call, which is how
     * grid/list switches take effect. With zero rows it shows the empty state and returns before
     * the create-folder button, layout or adapter are touched, so foldersAdapter keeps whatever
     * value it had. Any exception, including one from the BaseActivity cast, is only logged.
     */
    private void setupAdapter() {
        try {
            BaseUtils.getInstance().showProgressDialog(getActivity());
            Cursor folders_cursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.FILES_TYPE);
            if (folders_cursor.getCount() == 0) {
                ((BaseActivity) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }
            ((BaseActivity) getActivity()).showCreateFolderButton(true);
            // The saved folder layout preference is passed to checkLayout together with
            // recyclerview before the adapter is attached.
            checkLayout(SharedPref.get_Folder_Layout(), recyclerview);
            foldersAdapter = new HiddenFoldersCursorAdapter(getActivity(), folders_cursor, null, null, null, FilesFoldersListFragment.this);
            recyclerview.setAdapter(foldersAdapter);
            ((BaseActivity) getActivity()).showRecycleView(recyclerview);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Registration follows page visibility. When hidden, the fragment unregisters and stops the
     * adapter's own bus use. It then sets the selection flag to 0 for every files-type folder, so
     * a half-made selection is dropped when the user switches away.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        try {
            if (visible) {
                if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
            } else {
                if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
                if (foldersAdapter != null) foldersAdapter.stopRecyclerEventBus();
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.FILES_TYPE, 0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /**
     * The rebuild runs only inside the callback given to showInterstitial, tagged with the
     * unhide-file event ids. Exceptions thrown in that callback are silently swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {
        AdManagerIronSource.getInstance(getActivity()).showInterstitial(() -> {
            try {
                ((BaseActivity) getActivity()).setup_Toolbar_Btn( R.drawable.ic_back);
                setupAdapter();
            } catch (Exception e) { }

        }, FirebaseEventConstants.UNHIDE_FILE_ID, FirebaseEventConstants.UNHIDE_FILE);
    }


    /**
     * Swaps a new cursor into the existing adapter instead of building a new one. Before
     * setupAdapter has created foldersAdapter, the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter) {
        if (foldersAdapter != null) {
            Cursor folders_cursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.FILES_TYPE);
            foldersAdapter.addFoldersCursor(folders_cursor);
        }
    }

    /**
     * Runs through onBackPressedInCursor with true and the files type. Inside the callback the
     * selection is cleared before the cursor is re-queried, so the new cursor holds no selected
     * rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles) {
        ((BaseActivity) getActivity()).onBackPressedInCursor(() -> {
            FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.FILES_TYPE, 0);
            if (foldersAdapter != null) {
                Cursor folders_cursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.FILES_TYPE);
                foldersAdapter.addFoldersCursor(folders_cursor);
            }
        }, true, SharedPref.FILES_TYPE);
    }


    /**
     * Same cursor swap as reloadAdapterEvent; it does nothing until an adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged notifyDataChanged) {
        if (foldersAdapter != null) {
            Cursor folders_cursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.FILES_TYPE);
            foldersAdapter.addFoldersCursor(folders_cursor);
        }
    }


    /**
     * Also leaves edit mode: the selection is reset and setEditable(false) runs before the new
     * cursor is bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(Events.CreateFolder createFolder) {
        ((BaseActivity) getActivity()).onBackPressedInCursor(() -> {
            FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.FILES_TYPE, 0);
            // A list that was empty at setup has no adapter yet, so it is built now.
            if (foldersAdapter == null) {
                setupAdapter();
                return;
            }
            Cursor folders_cursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.FILES_TYPE);
            foldersAdapter.setEditable(false);
            foldersAdapter.addFoldersCursor(folders_cursor);
        }, true, SharedPref.FILES_TYPE);
    }

    /**
     * Enters edit mode on the host first. With an adapter present, checkIfAllSelectedInCursor
     * compares the selected folders against a fresh cursor, and that same cursor is then swapped
     * into the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {
        ((BaseActivity) getActivity()).editItemInCursor(this);
        if (foldersAdapter != null) {
            foldersAdapter.setEditable(true);
            Cursor folders_cursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.FILES_TYPE);
            ((BaseActivity) getActivity()).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), folders_cursor, true);
            foldersAdapter.addFoldersCursor(folders_cursor);
        }

    }


    /**
     * Stores the menu items on the host BaseActivity so it can toggle them later, then calls
     * setupAdapter. The first list build therefore happens here, which relies on
     * setHasOptionsMenu(true) in onCreateView. A host that is not a BaseActivity makes these casts
     * throw.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);
        ((BaseActivity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((BaseActivity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((BaseActivity) getActivity()).menuCreateFolder = menu.findItem(R.id.item_create_folder);
        ((BaseActivity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((BaseActivity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        setupAdapter();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // In edit mode, home leaves edit mode through refreshAdapter; otherwise it is
                // handed to the host's setBackRecoverData.
                if (foldersAdapter != null && foldersAdapter.isEditable) refreshAdapter();
                else   ((BaseActivity) getActivity()).setBackRecoverData(getActivity());

                break;

            case R.id.item_grid:

                // The layout preference is written before setupAdapter reads it back through
                // get_Folder_Layout.
                SharedPref.set_Folder_Layout(SharedPref.GRID_LAYOUT);
                setupAdapter();
                break;

            case R.id.item_list:

                SharedPref.set_Folder_Layout(SharedPref.LIST_LAYOUT);
                setupAdapter();
                break;

            case R.id.item_select:
                ((BaseActivity) getActivity()).selectAllInCursorByFragment(this, null);
                break;

            case R.id.item_edit:
                ((BaseActivity) getActivity()).editItemInCursor(this);
                if (foldersAdapter != null) foldersAdapter.setEditable(true);
                break;
            case R.id.item_create_folder:
                ((BaseActivity) getActivity()).showAddFolderAlert(SharedPref.FILES_TYPE, null, false);
                break;
            default:

        }
        // Every case falls through to super, so its return value decides whether the item counts
        // as handled.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Does nothing when no adapter exists. Otherwise it leaves edit mode, clears the files-type
     * selection and rebuilds through setupAdapter, all inside the onBackPressedInCursor callback.
     */
    public void refreshAdapter() {
        ((BaseActivity) getActivity()).onBackPressedInCursor(() -> {
            if (foldersAdapter != null) {

                foldersAdapter.setEditable(false);
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.FILES_TYPE, 0);
                setupAdapter();
            }
        }, true, SharedPref.FILES_TYPE);
    }

    /**
     * Mirrors the hidden branch of setUserVisibleHint.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (foldersAdapter != null) {
            foldersAdapter.stopRecyclerEventBus();
        }
        try {
            // Wrapped on its own so a failure clearing the selection is logged and unregistering
            // below still runs.
            FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.FILES_TYPE, 0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The check avoids a double registration, since setUserVisibleHint may already have
        // registered this fragment.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }


}
