/*
 * Lists the files of FILES_TYPE, queried with a null folder id, in one RecyclerView whose
 * sticky-header adapter draws a grid or a list according to SharedPref.get_File_Layout(). Loading
 * always goes through the host BaseActivity: setupStickyAdapter is handed a callback that runs
 * getAllFiles, which queries FilesSelection and passes the cursor to setupAdapter. Menu items
 * switch the layout, select all or enter edit mode, and the EventBus events for delete, move,
 * reload and long click rebuild the list through refreshAdapter. The fragment is registered on
 * EventBus between onStart and onStop and while the pager reports it visible, and each way out
 * clears the selection flags through selecteUnselectAllFiles(0).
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.files.adapter.FilesCursorRecyclerAdapter;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.base.BaseFragment;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows all files of type 4 from the database cursor in a grid or list. It supports edit mode and
 * select-all through the host BaseActivity.
 */
public class AllFilesListFragment extends BaseFragment {

    private static final String TAG = AllFilesListFragment.class.getName();
    /**
     * Stays null until the first non-empty cursor arrives, which is why every use is guarded. An
     * empty result does not replace it, so it can still hold the previous adapter.
     */
    private FilesCursorRecyclerAdapter files_stickyHeader_recycler_adapter;
    private RecyclerView recyclerview;


    public static Fragment newInstance() {
        return new AllFilesListFragment();
    }

    public boolean sortByDateDec = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "AllFilesListFragment.onCreateView");
        View v = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(v);

        // Without this, onCreateOptionsMenu would never run, and in the shown code that is where
        // the first load of the list starts.
        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findViews(View v) {
        recyclerview = v.findViewById(R.id.recyclerview);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu items are stored in host fields so BaseActivity can show or hide them. The
        // layout and load callback are then handed to setupStickyAdapter, and the host decides
        // when the callback runs.
        inflater.inflate(R.menu.image_menu, menu);
        ((BaseActivity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((BaseActivity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);

        ((BaseActivity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((BaseActivity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllFiles();
            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // In the grid and list cases the choice is saved before setupStickyAdapter is called, so
        // that both the host and the new adapter read the new value from get_File_Layout().
        switch (item.getItemId()) {
            case R.id.item_grid:
                SharedPref.set_File_Layout(SharedPref.GRID_LAYOUT);
                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllFiles();
                    }
                }, getActivity());
                break;

            case R.id.item_list:
                SharedPref.set_File_Layout(SharedPref.LIST_LAYOUT);
                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllFiles();
                    }
                }, getActivity());
                break;

            // The null second argument matches the null folder id used by every query here, so
            // select-all covers this whole list.
            case R.id.item_select:
                ((BaseActivity) getActivity()).selectAllInCursorByFragment(this, null);
                break;

            case R.id.item_edit:
                ((BaseActivity) getActivity()).editItemInCursor(this);
                if (files_stickyHeader_recycler_adapter != null)
                    files_stickyHeader_recycler_adapter.setEditable(true);
                break;

            // The home arrow first leaves edit mode if the adapter is in it. Only outside edit
            // mode is it passed on to the host's setBackRecoverData.
            case android.R.id.home:
                if (files_stickyHeader_recycler_adapter != null && files_stickyHeader_recycler_adapter.isEditable)
                    refreshAdapter();
                else ((BaseActivity) getActivity()).setBackRecoverData(getActivity());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter event) {
        // The interstitial gets an empty callback, so the code below runs straight away rather
        // than after the ad. The toolbar icon and menu are reset before the list is reloaded.
        AdManagerIronSource.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
            }
        }, FirebaseEventConstants.UNHIDE_FILE_ID, FirebaseEventConstants.UNHIDE_FILE);
        ((BaseActivity) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((BaseActivity) getActivity()).setupOptionMenu();

        ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_File_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllFiles();
            }
        }, getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event) {
        ((BaseActivity) getActivity()).editItemInCursor(this);
        if (files_stickyHeader_recycler_adapter != null) {
            // A long click enters edit mode. It also checks whether every type-4 file is already
            // selected, so the select-all state matches the data.
            Cursor cur = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, SharedPref.FILES_TYPE);
            ((BaseActivity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(SharedPref.FILES_TYPE), cur, false);
            files_stickyHeader_recycler_adapter.setEditable(true);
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // EventBus throws if an object registers twice, hence the isRegistered checks. When the
        // page is hidden, the adapter's own subscriptions are stopped and all selection flags are
        // cleared, so a half-made selection does not survive a page switch. Any failure is only
        // logged.
        try {
            if (isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);
            } else {
                if (EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().unregister(this);
                if (files_stickyHeader_recycler_adapter != null)
                    files_stickyHeader_recycler_adapter.stopRecyclerEventBus();

                FilesSelection.getInstance().selecteUnselectAllFiles(0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void getAllFiles() {
        try {
            ((BaseActivity) getActivity()).createDefaultFolder("Default files", SharedPref.FILES_TYPE);
            BaseUtils.getInstance().showProgressDialog(getActivity());
            Cursor cur = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, SharedPref.FILES_TYPE);
            setupAdapter(cur);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void setupAdapter(Cursor cursor) {
        try {
            if (cursor.getCount() == 0) {
                cursor.close();
                ((BaseActivity) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {
                // This animator is replaced a few lines below by an identical one. The second one
                // is the animator that stays.
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });

                // checkLayout gets the stored layout before the host's mLayoutManager is read and
                // attached.
                checkLayout(SharedPref.get_File_Layout(), null);
                recyclerview.setLayoutManager(((BaseActivity) getActivity()).mLayoutManager);
                // animateRemove reports the removal as finished and returns false, meaning nothing
                // is scheduled, so removed rows disappear at once without a fade.
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });

                // A new adapter is built for every cursor with a null folder id. Its edit mode
                // starts fresh, so callers that need edit mode call setEditable(true) after
                // loading.
                files_stickyHeader_recycler_adapter = new FilesCursorRecyclerAdapter(getActivity(), SharedPref.get_File_Layout(), cursor, null);
                recyclerview.setAdapter(files_stickyHeader_recycler_adapter);
                ((BaseActivity) getActivity()).showRecycleView(recyclerview);
            }
        } catch (Exception e) {
            // Exceptions are swallowed, for example when getActivity() returns null after
            // detaching. In that case the list keeps whatever it showed before.
            Log.d(TAG, e.toString());
        }
    }

    public void refreshAdapter() {
        ((BaseActivity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // Leaves edit mode, clears selection on every type-4 file, and then queries again.
                // Nothing happens if no adapter was ever built.
                if (files_stickyHeader_recycler_adapter != null) {
                    files_stickyHeader_recycler_adapter.setEditable(false);
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(SharedPref.FILES_TYPE, 0, null);
                    Cursor cur = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, SharedPref.FILES_TYPE);
                    setupAdapter(cur);
                }
            }
        }, false, SharedPref.FILES_TYPE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // This mirrors the hidden branch of setUserVisibleHint. The adapter stops listening, the
        // fragment unregisters, and selections are cleared, so stopping the screen also drops any
        // pending selection.
        if (files_stickyHeader_recycler_adapter != null)
            files_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        try {
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard matters because setUserVisibleHint may already have registered this fragment
        // before onStart runs.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
}
