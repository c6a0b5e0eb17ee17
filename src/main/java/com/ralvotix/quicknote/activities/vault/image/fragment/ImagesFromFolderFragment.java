/*
 * Lists the image files of one folder, given by a FolderModel, in a sticky-header grid or list.
 * The folder's id and type drive every FilesSelection query. Each build goes through the
 * activity's setupStickyAdapter, which receives a Runnable that queries the files and calls
 * setupCursorAdapter. That method shows the empty view or installs a new
 * ImagesCursorStickyHeaderRecyclerAdapter. Reload, delete and move events all end in
 * refreshAdapter, which rebuilds only once an adapter exists. Event subscription lasts from
 * onStart to onStop, and onStop also clears file selections.
 */
package com.ralvotix.quicknote.activities.vault.image.fragment;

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
import com.ralvotix.quicknote.activities.vault.image.ImagesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.image.adapter.ImagesCursorStickyHeaderRecyclerAdapter;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImagesFromFolderFragment extends BaseFragment {


    private String TAG = ImagesFromFolderFragment.class.getCanonicalName();
    /**
     * Null until setupCursorAdapter receives a non-empty cursor; an empty cursor leaves it holding
     * whatever it held before.
     */
    private ImagesCursorStickyHeaderRecyclerAdapter images_cursor_stickyHeader_recycler_adapter;
    /**
     * Supplies folder_id and folder_type to every query, to goBack and to refreshAdapter; it is
     * set only by the one-argument constructor.
     */
    private FolderModel folder_model;
    RecyclerView recyclerview;


    public ImagesFromFolderFragment() {
        // Required empty public constructor
    }

    public ImagesFromFolderFragment(FolderModel folder_model) {
        this.folder_model = folder_model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_files_from_folder, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        // Keeps this fragment instance when the activity is re-created, so folder_model, which
        // comes only from the constructor, stays set.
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The first load of the folder's files happens from here rather than from onCreateView.
        // setupStickyAdapter receives the saved image layout and a Runnable that queries and
        // builds the list.
        inflater.inflate(R.menu.image_menu, menu);
        ((BaseActivity)getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((BaseActivity)getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((BaseActivity)getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((BaseActivity)getActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        ((BaseActivity)getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
            @Override
            public void run() {

                // Fetches the files for this folder by its id and type; the same query is repeated
                // in every rebuild path in this class.
                Cursor mCursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);

                setupCursorAdapter(mCursor);


            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            //leave edit mode if active, otherwise go back
            if (images_cursor_stickyHeader_recycler_adapter != null && images_cursor_stickyHeader_recycler_adapter.isEditable) {
                refreshAdapter();

            } else {

                // go back to previous Activity
                goBack();
            }


        } else if (id == R.id.item_select) {
            ((BaseActivity) getActivity()).selectAllInCursorByFragment(this, folder_model.folder_id);
        }

        // Home and select are handled by the if chain above, and the remaining items are handled
        // here. Either way the method returns the superclass result.
        switch (item.getItemId()) {

            case R.id.item_edit:
                ((BaseActivity) getActivity()).editItemInCursor(null);

                if (images_cursor_stickyHeader_recycler_adapter != null) {
                    images_cursor_stickyHeader_recycler_adapter.setEditable(true);
                }
                break;
            case R.id.item_grid:

                // The layout is stored before setupStickyAdapter reads it back with
                // get_Image_Layout.
                SharedPref.set_Image_Layout(SharedPref.GRID_LAYOUT);


                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor mCursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(mCursor);

                    }
                }, getActivity());
                break;
            case R.id.item_list:
                SharedPref.set_Image_Layout(SharedPref.LIST_LAYOUT);

                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
                    @Override
                    public void run() {
                        Cursor mCursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(mCursor);

                    }
                }, getActivity());

                break;

        }
        return super.onOptionsItemSelected(item);
    }



    /// go back to the previous activity



    public void goBack() {
        // Clears the selection for this folder before leaving, so no files stay marked when the
        // list is shown again.
        FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
        Intent intent = new Intent(getContext(), ImagesFragmentsActivity.class);

        intent.putExtra("back", true);

        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
        // ImagesFragmentsActivity in the task and brings that one forward instead of stacking a
        // second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        BaseUtils.getInstance().swipeBackBetweenActivities(getActivity());

    }


    public void setupCursorAdapter(Cursor mCursor) {
        try {
            // An empty folder shows the no-files view and returns before a new adapter is made, so
            // the previous adapter, if any, stays in the field.
            if (mCursor.getCount() == 0) {
                ((BaseActivity)getActivity()).showNoFiles(recyclerview, getActivity());

                return;
            }
            images_cursor_stickyHeader_recycler_adapter = new ImagesCursorStickyHeaderRecyclerAdapter(getActivity(),  SharedPref.get_Image_Layout(), mCursor, folder_model.folder_id);
            //remove all blinking
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });


            // Called with null where the folder list passes its RecyclerView. The layout manager
            // is then read from the activity's mLayoutManager and set on the list before the
            // adapter is attached.
            checkLayout(SharedPref.get_Image_Layout(), null);

            recyclerview.setLayoutManager(((BaseActivity)getActivity()).mLayoutManager);

            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });

            recyclerview.setAdapter(images_cursor_stickyHeader_recycler_adapter);

            ((BaseActivity)getActivity()).showRecycleView(recyclerview);

        } catch (Exception e) {
            // Any failure while building the list is only logged at debug level.
            Log.d(TAG, e.toString());

        }

    }



    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop here, not onResume to onPause as in the folder
        // list; the guard avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    //on fragment Stop
    @Override
    public void onStop() {
        super.onStop();
        // The adapter's subscriptions are stopped and selections cleared before unregistering.
        // selecteUnselectAllFiles gets only 0, with no type or folder, unlike the folder-scoped
        // call in goBack and refreshAdapter.
        if (images_cursor_stickyHeader_recycler_adapter != null) {
            images_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        FilesSelection.getInstance().selecteUnselectAllFiles(0);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }


    }

    /**
     * This method  is called whenever event bus send event.
     *
     * @param setupUdapter Its carries the required data through event bus
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUdapter) {

        // The rebuild is passed to showInterstitial as a Runnable with the literal name
        // "unhide_images". Inside it, setupStickyAdapter receives the query-and-build Runnable,
        // and then the activity's setupOptionMenu is called.
        AdManagerIronSource.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).setupStickyAdapter(SharedPref.get_Image_Layout(), new Runnable() {
                    @Override
                    public void run() {

                        Cursor mCursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);

                        setupCursorAdapter(mCursor);


                    }
                }, getActivity());
                ((BaseActivity) getActivity()).setupOptionMenu();

            }
        }, "unhide_images", "unhide_images");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(Events.MovedFiles movedFiles) {

        // The Firebase event is logged right away, before the interstitial call; the refresh
        // itself runs inside the Runnable, where exceptions are logged.
        FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.MOVED_FILES_ID, FirebaseEventConstants.MOVED_FILES);

        AdManagerIronSource.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {

                    refreshAdapter();



                } catch (Exception ex) {
                    Log.d(TAG, ex.toString());
                }

            }
        }, FirebaseEventConstants.MOVED_FILES_ID, FirebaseEventConstants.MOVED_FILES);


    }

    //delete selected files from the files
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFilesEvent) {
        // Delete, reload and move events all go through refreshAdapter, so each is a no-op until
        // the first non-empty load has created an adapter.
        refreshAdapter();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {

        ((BaseActivity) getActivity()).editItemInCursor(null);

        // The fresh cursor goes only to checkIfAllSelectedInCursor, with false, and is not swapped
        // into the adapter. Edit mode is switched on after that check.
        if (images_cursor_stickyHeader_recycler_adapter != null) {

            Cursor mCursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);

            ((BaseActivity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type), mCursor, false);

            images_cursor_stickyHeader_recycler_adapter.setEditable(true);
        }


    }

    //notification any data set change
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter adapterEvent) {

        refreshAdapter();
    }

    /**
     * The Runnable goes to onBackPressedInCursor with false and IMAGE_TYPE, whereas the folder
     * list passes true.
     */
    public void refreshAdapter() {
        ((BaseActivity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (images_cursor_stickyHeader_recycler_adapter != null) {


                    images_cursor_stickyHeader_recycler_adapter.setEditable(false);

                    // Selection for this folder is cleared before requerying, so the rebuilt
                    // adapter starts with nothing selected.
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);

                    Cursor mCursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                    // Builds a new adapter rather than swapping the cursor; if the folder is now
                    // empty this shows the no-files view instead.
                    setupCursorAdapter(mCursor);

                }


            }
        }, false, SharedPref.IMAGE_TYPE);

    }





}
