/*
 * Lists the stored image files from a FilesSelection cursor in a sticky-header recycler view. The
 * host must be a BaseActivity. The fragment writes its menu items into the activity's fields and
 * routes layout setup, select-all, edit mode and back handling through it, passing getAllImages as
 * the callback that queries images and builds the adapter. Reload, moved-files and delete events
 * all lead to refreshAdapter, which leaves edit mode, clears image selections and queries again.
 * Selection flags are cleared in the database when the fragment stops and when it becomes hidden.
 */
package com.ralvotix.quicknote.activities.vault.image.fragment;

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
import com.ralvotix.quicknote.activities.vault.image.adapter.ImagesCursorStickyHeaderRecyclerAdapter;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllImagesListFragment extends BaseFragment {

    private static final String TAG = AllImagesListFragment.class.getName();
    private RecyclerView recyclerview;
    private ImagesCursorStickyHeaderRecyclerAdapter images_cursor_stickyHeader_recycler_adapter;
    View view;

    public static Fragment newInstance() {
        return new AllImagesListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        // setRetainInstance keeps this fragment object, along with the adapter it holds, across
        // activity recreation.
        setRetainInstance(true);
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

    private void findViews(View view){
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu items are stored on the host activity, which toggles them later. setupStickyAdapter
        // then receives getAllImages as the step that loads data, so the first load starts once
        // the menu exists.
        inflater.inflate(R.menu.image_menu, menu);
        ((BaseActivity)getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((BaseActivity)getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((BaseActivity)getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((BaseActivity)getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllImages();
            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home first leaves edit mode when the adapter is editable. Outside edit mode it goes to
        // the activity's back handling instead.
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                if (images_cursor_stickyHeader_recycler_adapter != null && images_cursor_stickyHeader_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((BaseActivity) getActivity()).setBackRecoverData(getActivity());
                }
                break;
            }
            case R.id.item_select: {
               ((BaseActivity)getActivity()).selectAllInCursorByFragment(this, null);
               break;
            }
            case R.id.item_edit: {
               ((BaseActivity)getActivity()).editItemInCursor(this);
                // The null check covers taps made before any non-empty cursor has produced an
                // adapter.
                if(images_cursor_stickyHeader_recycler_adapter!=null){
                    images_cursor_stickyHeader_recycler_adapter.setEditable(true);
                }
                break;
            }
            // Grid and list store the choice in SharedPref and rebuild through the activity,
            // passing getAllImages again.
            case R.id.item_grid: {
                SharedPref.set_Image_Layout(SharedPref.GRID_LAYOUT);
                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllImages();
                    }
                }, getActivity());
                break;
            }
            case R.id.item_list: {
                SharedPref.set_Image_Layout(SharedPref.LIST_LAYOUT);
                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        getAllImages();
                    }
                }, getActivity());
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The ad is logged under unhide_images and its callback does nothing, so resetting the
     * toolbar, the menu and the list below does not depend on the ad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter event) {
        AdManagerIronSource.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {

            }
        }, "unhide_images", "unhide_images");
        ((BaseActivity)getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((BaseActivity)getActivity()).setupOptionMenu();
        ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
            @Override
            public void run() {
                getAllImages();
            }
        }, getActivity());
    }

    /**
     * The reload, moved-files and delete events all share one path, refreshAdapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event){
        ((BaseActivity)getActivity()).editItemInCursor(this);
        if(images_cursor_stickyHeader_recycler_adapter!=null){
            // Gives the activity both the full image cursor and the cursor of selected images, so
            // it can set the select-all state after a long press.
            Cursor all_files_cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, SharedPref.IMAGE_TYPE);
            Cursor selected_images_cursor = FilesSelection.getInstance().getAllSelectedFilesByType(SharedPref.IMAGE_TYPE);
            ((BaseActivity)getActivity()).checkIfAllSelectedInCursor(selected_images_cursor, all_files_cursor, false);
            images_cursor_stickyHeader_recycler_adapter.setEditable(true);
        }
    }

    /**
     * Visibility drives the subscription. Becoming visible registers; becoming hidden unregisters,
     * stops the adapter's own bus and clears every selection flag through
     * selecteUnselectAllFiles(0). Any exception from these steps is logged rather than thrown.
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
                if (images_cursor_stickyHeader_recycler_adapter != null) {
                    images_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
                }
                FilesSelection.getInstance().selecteUnselectAllFiles(0);
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    public void getAllImages() {
        // Asks the activity to create the default image folder, then shows the progress dialog and
        // queries the image files. Any failure is logged, and the current list stays as it is.
        try {
            ((BaseActivity)getActivity()).createDefaultFolder("Default images", SharedPref.IMAGE_TYPE);
            BaseUtils.getInstance().showProgressDialog(getActivity());
            Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, SharedPref.IMAGE_TYPE);
            setupAdapter(cursor);
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * An empty cursor is closed here and the adapter field is not replaced. A null cursor throws
     * on getCount, and that is only logged. A non-empty cursor is handed to the new adapter and is
     * not closed in this method.
     */
    public void setupAdapter(Cursor cursor) {
        try {
            if (cursor.getCount() == 0) {
                ((BaseActivity)getActivity()).showNoFiles(recyclerview, getActivity());
                cursor.close();
                return;
            }
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(final RecyclerView.ViewHolder viewHolder) {
                    dispatchRemoveFinished(viewHolder);
                    return false;
                }
            });
            checkLayout(SharedPref.get_Image_Layout(), null);
            recyclerview.setLayoutManager(((BaseActivity)getActivity()).mLayoutManager);
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(final RecyclerView.ViewHolder viewHolder) {
                    dispatchRemoveFinished(viewHolder);
                    return false;
                }
            });
            // The adapter gets the same stored layout value as checkLayout, so its cells match the
            // layout chosen for the list.
            images_cursor_stickyHeader_recycler_adapter = new ImagesCursorStickyHeaderRecyclerAdapter(getActivity(), SharedPref.get_Image_Layout(), cursor, null);
            recyclerview.setAdapter(images_cursor_stickyHeader_recycler_adapter);
            ((BaseActivity)getActivity()).showRecycleView(recyclerview);
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * The activity's back-in-cursor handling decides when the runnable runs. If no adapter exists
     * yet, nothing is cleared or reloaded. Example: after selected images are deleted, edit mode
     * turns off, all image selection flags are set to 0, and a new cursor rebuilds the list.
     */
    public void refreshAdapter(){
        ((BaseActivity)getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if(images_cursor_stickyHeader_recycler_adapter!=null) {
                    images_cursor_stickyHeader_recycler_adapter.setEditable(false);
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(SharedPref.IMAGE_TYPE, 0, null);
                    Cursor cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, SharedPref.IMAGE_TYPE);
                    setupAdapter(cursor);
                }
            }
        }, false, SharedPref.IMAGE_TYPE);
    }

    /**
     * Stops the adapter's bus and this fragment's subscription, then clears the selection flags so
     * no selection outlives the screen. A database error at that step is only logged.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (images_cursor_stickyHeader_recycler_adapter != null) {
            images_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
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

    /**
     * Registers even when setUserVisibleHint already has. The isRegistered check prevents EventBus
     * from rejecting a second registration of the same subscriber.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
