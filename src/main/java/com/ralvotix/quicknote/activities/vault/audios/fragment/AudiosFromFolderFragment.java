/*
 * Shows the audio files of one folder, given by the FolderModel passed to the constructor, and
 * rebuilds the list on events from the default EventBus, which it receives between onStart and
 * onStop. Each load goes through BaseActivity.setupStickyAdapter, whose Runnable queries
 * FilesSelection by the folder's id and type. That Runnable hands the cursor to
 * setupCursorAdapter, which shows the empty state or attaches a new AudiosCursorRecyclerAdapter.
 * refreshAdapter leaves edit mode, clears the folder's file selection and loads again, and delete,
 * move and reload events all go through it.
 */
package com.ralvotix.quicknote.activities.vault.audios.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.audios.AudiosFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.audios.adapter.AudiosCursorRecyclerAdapter;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.base.BaseFragment;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudiosFromFolderFragment extends BaseFragment {
    private String TAG = AudiosFromFolderFragment.class.getCanonicalName();
    /**
     * Set only by the one-argument constructor. Every query and goBack dereference it, so it must
     * be set before the menu is created.
     */
    private FolderModel folder_model;
    RecyclerView recyclerview;

    /**
     * Null until setupCursorAdapter gets a non-empty cursor; an empty result later keeps the
     * previous adapter here.
     */
    private AudiosCursorRecyclerAdapter audios_cursor__recycler_adapter;

    public AudiosFromFolderFragment() {

    }

    public AudiosFromFolderFragment(FolderModel folder_model) {
        this.folder_model = folder_model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files_from_folder, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        // Keeps this instance, and with it folder_model, across configuration changes. The model
        // arrives only through the constructor and is not saved to the arguments bundle.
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The first load happens here, through setupStickyAdapter with the stored audio layout, after
     * the menu items are handed to the activity.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);
        ((BaseActivity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((BaseActivity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((BaseActivity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((BaseActivity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
            @Override
            public void run() {
                Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_select:
                ((BaseActivity) getActivity()).selectAllInCursorByFragment(this, folder_model.folder_id);
                break;
            case android.R.id.home:
                // Home leaves edit mode when the adapter is editable. Otherwise it leaves the
                // folder through goBack.
                if (audios_cursor__recycler_adapter != null && audios_cursor__recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    goBack();
                }


                break;
            case R.id.item_edit:
                ((BaseActivity) getActivity()).editItemInCursor(null);
                if (audios_cursor__recycler_adapter != null) {
                    audios_cursor__recycler_adapter.setEditable(true);
                }

                break;
            case R.id.item_grid:
                // The choice is stored first because the following lines read it back through
                // get_Audio_Layout. setupCursorAdapter also reads it for the new adapter.
                SharedPref.set_Audio_Layout(SharedPref.GRID_LAYOUT);
                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                break;
            case R.id.item_list:
                SharedPref.set_Audio_Layout(SharedPref.LIST_LAYOUT);
                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears this folder's file selection, then starts AudiosFragmentsActivity with the extra
     * "back" set to true. With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought
     * forward and the activities above it are finished, instead of a new copy being stacked.
     */
    public void goBack() {
        FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
        Intent intent = new Intent(getContext(), AudiosFragmentsActivity.class);
        intent.putExtra("back", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        BaseUtils.getInstance().swipeBackBetweenActivities(getActivity());
    }

    /**
     * Takes over the cursor: an empty one is closed here and the no-files state is shown, and a
     * non-empty one goes to a new adapter along with the current layout and the folder id.
     * Exceptions are logged and dropped.
     */
    public void setupCursorAdapter(Cursor cursor) {
        try {
            if (cursor.getCount() == 0) {
                cursor.close();
                ((BaseActivity) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {
                audios_cursor__recycler_adapter = new AudiosCursorRecyclerAdapter(getActivity(), SharedPref.get_Audio_Layout(), cursor, folder_model.folder_id);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        // Ends the remove at once and returns false, meaning no animation is
                        // pending, so removed rows vanish without the default fade.
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                checkLayout(SharedPref.get_Audio_Layout(), null);
                // The layout manager is the activity's shared mLayoutManager field, read after
                // checkLayout has run.
                recyclerview.setLayoutManager(((BaseActivity)getActivity()).mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                recyclerview.setAdapter(audios_cursor__recycler_adapter);
                ((BaseActivity)getActivity()).showRecycleView(recyclerview);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the selection on all files, not only those of this folder, before the fragment
        // unregisters from the bus.
        FilesSelection.getInstance().selecteUnselectAllFiles(0);
        if (audios_cursor__recycler_adapter != null) {
            audios_cursor__recycler_adapter.stopRecyclerEventBus();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Unlike the folder list, this Runnable catches nothing. It reloads through setupStickyAdapter
     * and then resets the menu through setupOptionMenu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter udapter) {
        AdManagerIronSource.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity)getActivity()).setupStickyAdapter(SharedPref.get_Audio_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                ((BaseActivity)getActivity()).setupOptionMenu();
            }
        },FirebaseEventConstants.UNHIDE_AUDIO_ID,FirebaseEventConstants.UNHIDE_AUDIO);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles event) {
        // Refreshes only after the interstitial callback runs, and any exception from
        // refreshAdapter is dropped.
        AdManagerIronSource.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshAdapter();
                } catch (Exception e) {
                }
            }
        },FirebaseEventConstants.MOVED_FILES_ID,FirebaseEventConstants.MOVED_FILES);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        refreshAdapter();

    }

    /**
     * The fresh cursor is used only for checkIfAllSelectedInCursor, with the flag false. The
     * adapter keeps its current data and is just switched into edit mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick click) {

        ((BaseActivity) getActivity()).editItemInCursor(null);
        if (audios_cursor__recycler_adapter != null) {
            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            ((BaseActivity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type), cursor, false);
            audios_cursor__recycler_adapter.setEditable(true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {
        refreshAdapter();
    }

    /**
     * The Runnable goes to onBackPressedInCursor with false, while the folder list passes true.
     * The reload runs only when an adapter exists, so an empty folder is not reloaded by this
     * path.
     */
    public void refreshAdapter() {
        ((BaseActivity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (audios_cursor__recycler_adapter != null) {
                    audios_cursor__recycler_adapter.setEditable(false);
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
                    Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                    setupCursorAdapter(cursor);
                }

            }
        }, false, SharedPref.AUDIO_TYPE);

    }
}
