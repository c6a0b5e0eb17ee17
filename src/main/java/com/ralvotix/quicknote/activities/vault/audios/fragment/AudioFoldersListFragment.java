/*
 * Shows the audio-type folders as a list or grid and keeps that list in step with events posted on
 * the default EventBus. setupAdapter queries FoldersSelection for a sorted folder cursor and
 * either shows the activity's empty state or builds a new HiddenFoldersCursorAdapter. The event
 * handlers and menu actions then either rebuild through setupAdapter or swap a fresh cursor into
 * the existing adapter. The adapter field stays null until a non-empty query has been seen, so
 * most handlers check it before use.
 */
package com.ralvotix.quicknote.activities.vault.audios.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * Lists the folders returned by getFoldersSortedBy(3). The default EventBus delivers events here
 * only while registered, which happens in onResume and on becoming visible. Folder selection is
 * cleared on onPause and on being hidden.
 */
public class AudioFoldersListFragment extends BaseFragment {
    /**
     * Log tag for the exceptions that setupAdapter, setUserVisibleHint and onPause catch and drop.
     */
    private String TAG = AudioFoldersListFragment.class.getCanonicalName();
    public static Fragment newInstance() {
        return new AudioFoldersListFragment();
    }

    RecyclerView recyclerview;
    /**
     * Null until setupAdapter sees a non-empty cursor; if a later query returns no rows, the
     * previous adapter is left in this field.
     */
    HiddenFoldersCursorAdapter folders_cursor_recycler_adapter;
    public AudioFoldersListFragment() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);
        findViews(view);
        // Without this call onCreateOptionsMenu never runs, and that callback is where the list is
        // first built through setupAdapter.
        setHasOptionsMenu(true);
        return view;
    }

    private void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    /**
     * Builds the list from scratch on every call, with a new cursor and a new adapter. Any
     * exception is logged and dropped, including a ClassCastException if the host activity is not
     * a BaseActivity.
     */
    private void setupAdapter() {
        try {
            BaseUtils.getInstance().showProgressDialog(getActivity());
            final Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.AUDIO_TYPE);
            if (cursor.getCount() == 0) {
                ((BaseActivity) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {
                ((BaseActivity) getActivity()).showCreateFolderButton(true);
                // Passes the stored folder layout, set by the grid and list menu items, to
                // checkLayout before the adapter is attached.
                checkLayout(SharedPref.get_Folder_Layout(), recyclerview);
                folders_cursor_recycler_adapter = new HiddenFoldersCursorAdapter(getActivity(), cursor, null, null, this, null);
                recyclerview.setAdapter(folders_cursor_recycler_adapter);
                ((BaseActivity)getActivity()).showRecycleView(recyclerview);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Registration follows the visibility hint as well as onResume and onPause. EventBus throws if
     * the same subscriber registers twice, so every register and unregister is guarded by
     * isRegistered.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }

            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                // The page can be hidden before any non-empty load, so the adapter may not exist
                // yet.
                if(folders_cursor_recycler_adapter != null)
                {
                    folders_cursor_recycler_adapter.stopRecyclerEventBus();
                }

                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.AUDIO_TYPE,0);
            }
        }
        catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }


    }


    /**
     * Shows an interstitial through AdManagerIronSource; its Runnable restores the back icon and
     * rebuilds the list. Exceptions in the Runnable are dropped, so a null getActivity() there
     * fails silently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter udapter) {
        AdManagerIronSource.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    ((BaseActivity)getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
                    setupAdapter();
                }
                catch (Exception e)
                {

                }

            }
        },FirebaseEventConstants.UNHIDE_AUDIO_ID,FirebaseEventConstants.UNHIDE_AUDIO);
    }
    /**
     * The new cursor is swapped into the existing adapter. Before setupAdapter has created one,
     * the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {

        if (folders_cursor_recycler_adapter != null) {
            final Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.AUDIO_TYPE);
            folders_cursor_recycler_adapter.addFoldersCursor(cursor);
        }
    }

    /**
     * The Runnable goes to the activity's onBackPressedInCursor with true and the audio type. It
     * clears the audio folder selection before the new cursor is queried.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        ((BaseActivity)getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.AUDIO_TYPE,0);
                if (folders_cursor_recycler_adapter != null) {
                    Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.AUDIO_TYPE);
                    folders_cursor_recycler_adapter.addFoldersCursor(cursor);
                }
            }
        },true,SharedPref.AUDIO_TYPE);

    }
    /**
     * Swaps in a fresh cursor without touching the selection or edit mode, and is ignored while no
     * adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged changed) {
        if (folders_cursor_recycler_adapter != null) {
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.AUDIO_TYPE);
            folders_cursor_recycler_adapter.addFoldersCursor(cursor);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(Events.CreateFolder event) {
        ((BaseActivity)getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.AUDIO_TYPE,0);
                // A list that was empty at setup has no adapter yet, so it is built now.
                if (folders_cursor_recycler_adapter == null) {
                    setupAdapter();
                    return;
                }
                Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.AUDIO_TYPE);
                // Leaves edit mode after a folder is created, so the reloaded list is shown in its
                // normal state.
                folders_cursor_recycler_adapter.setEditable(false);
                folders_cursor_recycler_adapter.addFoldersCursor(cursor);
            }
        },true,SharedPref.AUDIO_TYPE);

    }

    /**
     * Puts the activity, and the adapter if one exists, into edit mode. A single query serves both
     * checkIfAllSelectedInCursor, which gets the selected folders and the flag true, and the
     * adapter's new data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick click) {

        ((BaseActivity) getActivity()).editItemInCursor(this);
        if (folders_cursor_recycler_adapter != null) {
            folders_cursor_recycler_adapter.setEditable(true);
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.AUDIO_TYPE);
           ((BaseActivity)getActivity()).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
            folders_cursor_recycler_adapter.addFoldersCursor(cursor);
        }
    }

    /**
     * Hands the menu items to BaseActivity fields so the activity can toggle them. It then calls
     * setupAdapter, so the list is rebuilt each time the menu is created.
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

    /**
     * Leaves edit mode, clears the audio folder selection and rebuilds the whole list, run through
     * the activity's onBackPressedInCursor. Nothing happens while no adapter exists.
     */
    public void refreshAdapter()
    {
        ((BaseActivity)getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if(folders_cursor_recycler_adapter != null)
                {
                    folders_cursor_recycler_adapter.setEditable(false);
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.AUDIO_TYPE,0);
                    setupAdapter();
                }

            }
        },true,SharedPref.AUDIO_TYPE);

    }

    /**
     * The grid and list items store the choice before calling setupAdapter, so checkLayout reads
     * the new value. Every case returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_select:
                ((BaseActivity) getActivity()).selectAllInCursorByFragment(this,null);
                break;
            case R.id.item_edit:
                ((BaseActivity) getActivity()).editItemInCursor(this);
                if (folders_cursor_recycler_adapter != null) {
                    folders_cursor_recycler_adapter.setEditable(true);
                }
                break;
            case R.id.item_create_folder:
                ((BaseActivity) getActivity()).showAddFolderAlert(SharedPref.AUDIO_TYPE, null, false);
                break;
            case R.id.item_grid:
                SharedPref.set_Folder_Layout(SharedPref.GRID_LAYOUT);
                setupAdapter();
                break;
            case R.id.item_list:
                SharedPref.set_Folder_Layout(SharedPref.LIST_LAYOUT);
                setupAdapter();
                break;
            case android.R.id.home:
                // Home first leaves edit mode if the adapter is editable. Otherwise it hands
                // navigation to setBackRecoverData.
                if(folders_cursor_recycler_adapter != null && folders_cursor_recycler_adapter.isEditable)
                {
                    refreshAdapter();
                }
                else
                {
                    ((BaseActivity) getActivity()).setBackRecoverData(getActivity());
                }

                break;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Order on pause: the adapter's stopRecyclerEventBus runs, the selection is cleared, and
        // then this fragment unregisters, so events posted while paused are not delivered here.
        if(folders_cursor_recycler_adapter != null)
        {
            folders_cursor_recycler_adapter.stopRecyclerEventBus();
        }

        try {
            FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.AUDIO_TYPE,0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard matters because setUserVisibleHint may already have registered this fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
