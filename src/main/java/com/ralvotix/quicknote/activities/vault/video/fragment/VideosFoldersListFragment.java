/*
 * Shows the video-type hidden folders in a RecyclerView built from a database cursor, and keeps
 * that list in step with EventBus events. The list is first built from onCreateOptionsMenu, which
 * hands the menu items to the activity and then calls setupAdapter. Later events mostly give a
 * fresh cursor to the existing adapter instead of building a new one. Bus registration follows
 * page visibility and resume/pause, and both pause and hiding the page clear the video folder
 * selection flags. Edit mode is held by the adapter, and the steps that leave it run through the
 * activity's onBackPressedInCursor.
 */
package com.ralvotix.quicknote.activities.vault.video.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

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

public class VideosFoldersListFragment extends BaseFragment {

    /**
     * Log tag for the exceptions that setupAdapter, setUserVisibleHint and onPause catch and only
     * log.
     */
    String TAG = VideosFoldersListFragment.class.getCanonicalName();

    RecyclerView recyclerview;

    /**
     * Null until setupAdapter meets a non-empty cursor, and replaced by each later non-empty
     * build. The event handlers check for null, so events that arrive before the first folder
     * exists change nothing here, except createdFolderEvent, which builds the list.
     */
    HiddenFoldersCursorAdapter foldersAdapter;

    public static Fragment newInstance() {
        return new VideosFoldersListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);

        findViews(view);

        // Required because onCreateOptionsMenu is where the list is first loaded; without the
        // options menu, setupAdapter would never run on first display.
        setHasOptionsMenu(true);

        return view;
    }

    private void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    /**
     * Runs a fresh query on every call and builds a new adapter for a non-empty result, so calling
     * it again is how a changed list or grid layout takes effect. Any exception, including a null
     * activity during the casts, is only logged.
     */
    private void setupAdapter() {

        try {

            BaseUtils.getInstance().showProgressDialog(getActivity());

            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.VIDEO_TYPE);

            // With zero rows the empty state is shown and foldersAdapter keeps whatever value it
            // already had; no adapter is created.
            if (cursor.getCount() == 0) {
                ((BaseActivity) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {
                ((BaseActivity) getActivity()).showCreateFolderButton(true);

                // The saved folder layout preference is applied through checkLayout before the
                // adapter is attached, so a list/grid choice takes effect on this rebuild.
                checkLayout(SharedPref.get_Folder_Layout(), recyclerview);

                foldersAdapter = new HiddenFoldersCursorAdapter(getActivity(), cursor, null, this,
                        null, null);
                recyclerview.setAdapter(foldersAdapter);

                ((BaseActivity) getActivity()).showRecycleView(recyclerview);

            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * A visible page listens on the bus. A hidden page stops listening, stops the adapter's own
     * bus listener and resets every video folder selection flag to 0, so a selection does not
     * remain once the page is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {

            if (isVisibleToUser) {

                // The isRegistered checks are needed because EventBus throws if a subscriber
                // registers twice, and onResume also registers this fragment.
                if (!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);

            } else {

                if (EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().unregister(this);

                if (foldersAdapter != null)
                    foldersAdapter.stopRecyclerEventBus();

                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.VIDEO_TYPE, 0);

            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * The rebuild runs inside the interstitial callback, so the back icon and the new list appear
     * only after the ad manager runs the Runnable. Exceptions there are swallowed without logging.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {
        AdManagerIronSource.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    ((BaseActivity) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
                    setupAdapter();
                } catch (Exception e) {
                }
            }
        }, FirebaseEventConstants.UNHIDE_VIDEO_ID, FirebaseEventConstants.UNHIDE_VIDEO);
    }

    /**
     * Swaps the cursor on the existing adapter instead of building a new one, so the layout and
     * edit state stay as they are. Without an adapter yet the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {

        if (foldersAdapter != null) {
            Cursor newFoldersCursor =
                    FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.VIDEO_TYPE);
            foldersAdapter.addFoldersCursor(newFoldersCursor);
        }

    }

    /**
     * Selections are cleared before the new query, so the cursor handed to the adapter reads rows
     * whose flags are already reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {

        ((BaseActivity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.VIDEO_TYPE, 0);
                if (foldersAdapter != null) {
                    Cursor newFoldersCursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.VIDEO_TYPE);
                    foldersAdapter.addFoldersCursor(newFoldersCursor);
                }
            }
        }, true, SharedPref.VIDEO_TYPE);

    }

    /**
     * Performs the same cursor swap as reloadAdapterEvent and leaves edit mode and selection flags
     * untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged event) {
        if (foldersAdapter != null) {
            Cursor newFoldersCursor =
                    FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.VIDEO_TYPE);
            foldersAdapter.addFoldersCursor(newFoldersCursor);
        }
    }

    /**
     * A newly created folder also ends edit mode before the list is reloaded. The first folder of
     * an empty list builds the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(Events.CreateFolder event) {

        ((BaseActivity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.VIDEO_TYPE, 0);
                if (foldersAdapter == null) {
                    setupAdapter();
                    return;
                }
                Cursor newFoldersCursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.VIDEO_TYPE);
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(newFoldersCursor);
            }
        }, true, SharedPref.VIDEO_TYPE);

    }

    /**
     * Enters edit mode, re-queries, and lets the activity compare the selected folders with the
     * full cursor before the adapter gets that same cursor. The folder page passes true here,
     * while the files page passes false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {

        ((BaseActivity) getActivity()).editItemInCursor(this);
        if (foldersAdapter != null) {
            foldersAdapter.setEditable(true);
            Cursor cursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.VIDEO_TYPE);
            ((BaseActivity) getActivity()).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
            foldersAdapter.addFoldersCursor(cursor);
        }

    }

    /**
     * The menu items are stored on the activity so its shared code can show or hide them. Because
     * the list is built here, each recreation of the options menu also rebuilds the adapter.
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
     * Leaves edit mode through the activity. Only when an adapter exists does it clear the edit
     * flag and the selections and then fully rebuild with setupAdapter rather than swapping the
     * cursor.
     */
    public void refreshAdapter() {
        ((BaseActivity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(false);
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.VIDEO_TYPE, 0);
                    setupAdapter();
                }
            }
        }, true, SharedPref.VIDEO_TYPE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Home first leaves edit mode when it is on. Only outside edit mode does it use
                // the activity's back handling.
                if (foldersAdapter != null && foldersAdapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((BaseActivity) getActivity()).setBackRecoverData(getActivity());
                }

                break;

            case R.id.item_select:
                ((BaseActivity) getActivity()).selectAllInCursorByFragment(this, null);
                break;

            case R.id.item_create_folder:
                ((BaseActivity) getActivity()).showAddFolderAlert(SharedPref.VIDEO_TYPE, null, false);
                break;

            case R.id.item_edit:
                ((BaseActivity) getActivity()).editItemInCursor(this);
                if (foldersAdapter != null)
                    foldersAdapter.setEditable(true);
                break;

            case R.id.item_list:
                // The choice is saved before the rebuild because setupAdapter reads the layout
                // back from SharedPref.
                SharedPref.set_Folder_Layout(SharedPref.LIST_LAYOUT);
                setupAdapter();
                break;

            case R.id.item_grid:
                SharedPref.set_Folder_Layout(SharedPref.GRID_LAYOUT);
                setupAdapter();
                break;
        }

        // The superclass result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does the same cleanup as a page becoming hidden. A failure while clearing selections is
     * logged, and unregistering still follows.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (foldersAdapter != null)
            foldersAdapter.stopRecyclerEventBus();
        try {
            FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.VIDEO_TYPE, 0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

    }

    /**
     * Registers again on resume, so events also reach a page that has not reported visibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

}
