/*
 * Shows every hidden video as a database cursor in a sticky-header adapter, with grid and list
 * layouts, select-all and an edit mode. The host activity must be a BaseActivity. It holds the
 * menu item fields and the layout manager, and it rebuilds the view through setupStickyAdapter by
 * running a Runnable that calls getAllVideos. getAllVideos queries the video rows and passes the
 * cursor to setupAdapter, which shows either the empty view or a new adapter. refreshAdapter
 * leaves edit mode, clears the video selection flags and queries again. EventBus subscription
 * follows both visibility and onStart/onStop, and the selection flags are cleared when the
 * fragment is hidden or stopped.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.base.BaseFragment;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.video.adapter.VideosStickyHeaderRecyclerAdapter;
import com.ralvotix.quicknote.activities.vault.video.player.database.AppDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllVideosListFragment extends BaseFragment {

    private static final String TAG = AllVideosListFragment.class.getName();

    View view;
    /**
     * Stays null until a non-empty cursor is shown, which is why the menu and event handlers check
     * it first.
     */
    private VideosStickyHeaderRecyclerAdapter videos_stickyHeader_recycler_adapter;

    private RecyclerView recyclerview;

    public static Fragment newInstance() {
        return new AllVideosListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "ConversationListFragment.onCreateView");

        view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        // The fragment instance is kept across configuration changes, so the adapter field
        // survives them.
        setRetainInstance(true);
        // Called only for its side effect; the returned database is not stored.
        AppDatabase.Companion.getDatabase(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    private void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    //region toolbar menu
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The cast fails unless the host is a BaseActivity. The menu items are stored in the host
        // so its shared helpers can show or hide them.
        inflater.inflate(R.menu.image_menu, menu);
        ((BaseActivity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((BaseActivity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((BaseActivity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((BaseActivity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllVideos();
            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // In edit mode the back arrow leaves edit mode and reloads. Otherwise, or before
                // any adapter exists, it hands back navigation to the activity.
                if (videos_stickyHeader_recycler_adapter != null) {
                    if (videos_stickyHeader_recycler_adapter.isEditable) {
                        refreshAdapter();
                    } else {
                        ((BaseActivity) getActivity()).setBackRecoverData(getActivity());
                    }
                } else {
                    ((BaseActivity) getActivity()).setBackRecoverData(getActivity());
                }
                break;
            case R.id.item_select:
                ((BaseActivity) getActivity()).selectAllInCursorByFragment(this, null);
                break;
            case R.id.item_grid:
                // The layout choice is saved first because setupStickyAdapter and setupAdapter
                // both read it back from SharedPref.
                SharedPref.set_Video_Layout(SharedPref.GRID_LAYOUT);
                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllVideos();
                    }
                }, getActivity());
                break;
            case R.id.item_list:
                SharedPref.set_Video_Layout(SharedPref.LIST_LAYOUT);
                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllVideos();
                    }
                }, getActivity());
                break;
            case R.id.item_edit:
                ((BaseActivity) getActivity()).editItemInCursor(this);
                if (videos_stickyHeader_recycler_adapter != null) {
                    videos_stickyHeader_recycler_adapter.setEditable(true);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //endregion

    //region events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter event) {
        // The interstitial's Runnable is empty. Toolbar, menu and list are reset right after the
        // ad is requested, whatever the ad does.
        AdManagerIronSource.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {

            }
        }, FirebaseEventConstants.UNHIDE_VIDEO_ID, FirebaseEventConstants.UNHIDE_VIDEO);
        ((BaseActivity) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((BaseActivity) getActivity()).setupOptionMenu();
        ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Video_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllVideos();
            }
        }, getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        // Deletion, moves and reload requests below all rebuild the list through refreshAdapter,
        // which also leaves edit mode.
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event) {
        ((BaseActivity) getActivity()).editItemInCursor(this);
        if (videos_stickyHeader_recycler_adapter != null) {
            // The cursor of all video files is compared with the currently selected ones so the
            // activity can update its select-all state before edit mode starts.
            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, SharedPref.VIDEO_TYPE);
            ((BaseActivity) getActivity()).checkIfAllSelectedInCursor(
                    FilesSelection.getInstance().getAllSelectedFilesByType(SharedPref.VIDEO_TYPE), cursor, false);
            videos_stickyHeader_recycler_adapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {
        refreshAdapter();
    }

    //endregion

    //region lifecycle
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This visibility hint is how a pager tells the fragment it was shown or hidden. Visible
        // registers for events. Hidden unregisters, stops the adapter's subscription and clears
        // the selection flags of all files. Any exception is logged and swallowed.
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

                if (videos_stickyHeader_recycler_adapter != null) {
                    videos_stickyHeader_recycler_adapter.stopRecyclerEventBus();
                }
                // Unselect all files when the fragment is hidden
                FilesSelection.getInstance().selecteUnselectAllFiles(0);
            }

        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    public void getAllVideos() {
        try {
            ((BaseActivity) getActivity()).createDefaultFolder("Default videos", SharedPref.VIDEO_TYPE);
            BaseUtils.getInstance().showProgressDialog(getActivity());
            // A null file id with the video type selects every hidden video.
            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, SharedPref.VIDEO_TYPE);
            setupAdapter(cursor);
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    public void setupAdapter(Cursor cursor) {
        try {
            // An empty cursor is closed here because no adapter will take it. A non-empty cursor
            // is handed to the new adapter and left open.
            if (cursor.getCount() == 0) {
                ((BaseActivity) getActivity()).showNoFiles(recyclerview, getActivity());
                cursor.close();
            } else {
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // checkLayout runs before the host's mLayoutManager is read on the next line.
                checkLayout(SharedPref.get_Video_Layout(), null);
                recyclerview.setLayoutManager(((BaseActivity) getActivity()).mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                videos_stickyHeader_recycler_adapter = new VideosStickyHeaderRecyclerAdapter(getActivity(), SharedPref.get_Video_Layout(), cursor, null);
                recyclerview.setAdapter(videos_stickyHeader_recycler_adapter);
                ((BaseActivity) getActivity()).showRecycleView(recyclerview);
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * The work runs inside the activity's back handling. It does nothing before an adapter exists.
     * Otherwise it turns off edit mode, clears the selection flags for all video files (null
     * folder), then queries again.
     */
    public void refreshAdapter() {
        ((BaseActivity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (videos_stickyHeader_recycler_adapter != null) {
                    videos_stickyHeader_recycler_adapter.setEditable(false);
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(SharedPref.VIDEO_TYPE, 0, null);
                    Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, SharedPref.VIDEO_TYPE);
                    setupAdapter(cursor);
                }
            }
        }, false, SharedPref.VIDEO_TYPE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping releases both subscriptions and clears the selection flags of all files, so a
        // selection never survives a stop.
        if (videos_stickyHeader_recycler_adapter != null) {
            videos_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Guarded like setUserVisibleHint, because both methods can register the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //endregion
}
