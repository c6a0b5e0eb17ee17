/*
 * Shows the hidden image folders as a grid or list and keeps that list in step with folder events.
 * setupAdapter queries FoldersSelection for image-type folders. It then either shows the empty
 * view or builds a new HiddenFoldersCursorAdapter. onCreateOptionsMenu triggers the first build,
 * and the grid and list menu items rebuild the list. Event handlers either swap a fresh cursor
 * into the existing adapter or rebuild it through the activity's onBackPressedInCursor or the
 * interstitial call. Pausing or losing visibility stops the adapter's own bus, clears the image
 * folder selection and unregisters.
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
 * Lists the image folders returned by getFoldersSortedBy(1). It listens on EventBus only while
 * registered: from onResume or setUserVisibleHint(true) until onPause or setUserVisibleHint(false).
 */
public class ImagesFoldersListFragment extends BaseFragment {
    /**
     * Replaced by a new instance on every setupAdapter call that finds folders; the event handlers
     * below feed it fresh cursors through addFoldersCursor instead of rebuilding.
     */
    HiddenFoldersCursorAdapter foldersAdapter;
    public String TAG = ImagesFoldersListFragment.class.getCanonicalName();
    RecyclerView recyclerview;

    public ImagesFoldersListFragment() {

    }
    /**
     * No arguments bundle is set, so the fragment carries no state of its own beyond its fields.
     */
    public static Fragment newInstance() {
        return new ImagesFoldersListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);
        findViews(view);
        // Needed so that onCreateOptionsMenu runs, since that callback is where the list is first
        // built; onCreateView itself only inflates and finds the RecyclerView.
        setHasOptionsMenu(true);
        return view;
    }

    private void findViews(View view) {

        recyclerview = view.findViewById(R.id.recyclerview);


    }

    //adds adapter
    private void setupAdapter() {
        try {
            BaseUtils.getInstance().showProgressDialog(getActivity());

            // An empty result shows the no-files view and returns before an adapter is built, so
            // foldersAdapter stays null until a non-empty load. The handlers below check it for
            // that reason; a created folder builds the list here instead.
            Cursor mCursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.IMAGE_TYPE);
            if (mCursor.getCount() == 0) {
                ((BaseActivity)getActivity()).showNoFiles(recyclerview, getActivity());

                return;
            }
            ((BaseActivity)getActivity()).showCreateFolderButton(true);

            // Applies the saved folder layout; the grid and list menu items store a new value and
            // call this method again, so a fresh adapter picks it up.
            checkLayout(SharedPref.get_Folder_Layout(), recyclerview);


            //Sets the Adapter
            foldersAdapter = new HiddenFoldersCursorAdapter(getActivity(), mCursor, this, null, null, null);
            recyclerview.setAdapter(foldersAdapter);

            ((BaseActivity)getActivity()).showRecycleView(recyclerview);


        } catch (Exception e) {
            // Failures are only logged at debug level, and the list is left as it was.
            Log.d(TAG, e.toString());

        }
    }





    //this function register the eventbuse if fragment is visible.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {

            // EventBus rejects registering the same subscriber twice, so both branches check
            // isRegistered first; onResume relies on the same guard.
            if (isVisibleToUser) {
                if(!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);
            } else {
                if(EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().unregister(this);
                if(foldersAdapter != null){
                    foldersAdapter.stopRecyclerEventBus();
                }

                //once fragment is loose focus and if there was any item selected we will unselect it
               FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.IMAGE_TYPE,0);

            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());

        }
    }

    /**
     * This method  is called whenever event bus send event.
     * @param setupUpdate Its carries the required data through event bus
     */


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(Events.SetupUdapter setupUpdate) {

        // The rebuild is not done here but handed to showInterstitial as a Runnable, together with
        // the unhide-image event id and name. That Runnable sets the back icon and then calls
        // setupAdapter, and any exception inside it is swallowed.
        AdManagerIronSource.getInstance(getActivity()).showInterstitial(  new Runnable(){
            @Override
            public void run() {
                try {
                    ((BaseActivity) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
                    setupAdapter();
                } catch (Exception ex) {

                }
            }

        }, FirebaseEventConstants.UNHIDE_IMG_ID,FirebaseEventConstants.UNHIDE_IMG);

    }
    //notification any data set change
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter) {

        // Before the first non-empty load there is no adapter, so this event is ignored. It only
        // swaps the cursor and does not rebuild the layout.
        if (foldersAdapter != null) {
            Cursor mCursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.IMAGE_TYPE);
            foldersAdapter.addFoldersCursor(mCursor);
        }

    }
    //delete selected files
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFilesEvent) {

        ((BaseActivity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // Runs inside the Runnable passed to onBackPressedInCursor with true and
                // IMAGE_TYPE. It clears the image folder selection before requerying, so the new
                // cursor carries no selected rows.
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.IMAGE_TYPE, 0);

                if (foldersAdapter != null) {
                    Cursor mCursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.IMAGE_TYPE);
                    foldersAdapter.addFoldersCursor(mCursor);
                }




            }
        }, true, SharedPref.IMAGE_TYPE);

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged notifyDataChanged) {

        // Does the same cursor swap as reloadAdapterEvent and is likewise ignored until an adapter
        // exists.
        if (foldersAdapter != null) {
          Cursor mCursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.IMAGE_TYPE);
            foldersAdapter.addFoldersCursor(mCursor);

        }


}
    //notification that folder has been created
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(Events.CreateFolder createdFolderEvent) {

        ((BaseActivity) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {

                // Selection is cleared before the empty-list check, so both the first-build path
                // and the cursor-swap path start with nothing selected.
                FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.IMAGE_TYPE, 0);

                // The first folder of an empty list builds the list.
                if (foldersAdapter == null) {
                    setupAdapter();
                    return;
                }
                Cursor mCursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.IMAGE_TYPE);

                // Edit mode is switched off before the new cursor goes in, so the refreshed rows
                // are bound outside edit mode.
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(mCursor);

            }
        }, true, SharedPref.IMAGE_TYPE);


    }
    //long Click on any item
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {

        ((BaseActivity) getActivity()).editItemInCursor(this);

        // The activity enters edit mode even without an adapter. With one, the same fresh cursor
        // is passed to checkIfAllSelectedInCursor with true and then swapped into the adapter.
        if (foldersAdapter != null) {
            foldersAdapter.setEditable(true);
            Cursor mCursor = FoldersSelection.getInstance().getFoldersSortedBy(SharedPref.IMAGE_TYPE);
            ((BaseActivity) getActivity()).checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), mCursor, true );
            foldersAdapter.addFoldersCursor(mCursor);
        }


    }



    //added menu item from xml file by using this function.
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu items are stored on the activity so its shared methods can show or hide them.
        // This fragment also stores the create-folder item, which ImagesFromFolderFragment does
        // not.
        inflater.inflate(R.menu.image_menu, menu);
        ((BaseActivity)getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((BaseActivity)getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((BaseActivity)getActivity()).menuCreateFolder = menu.findItem(R.id.item_create_folder);
        ((BaseActivity)getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((BaseActivity)getActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        //call the setup adapter on adding menu item.
        setupAdapter();
        // setupAdapter runs above on every menu creation, so each time the menu is rebuilt the
        // folder list is queried again and a new adapter is made.
        super.onCreateOptionsMenu(menu, inflater);

    }

    //this method handle menu item logic on item click.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case breaks and falls through to super, so the result is always the superclass
        // value rather than true for handled items.
        switch (item.getItemId()) {

            case android.R.id.home:
                //leave edit mode if active, otherwise go back
                if (foldersAdapter != null && foldersAdapter.isEditable) {
                    refreshAdapter();
                } else {
                    // go back to previous Activity
                    ((BaseActivity) getActivity()).setBackRecoverData(getActivity());
                }

                break;

            case R.id.item_select:
                ((BaseActivity)getActivity()).selectAllInCursorByFragment(this,null);
                break;
            case R.id.item_create_folder:
                ((BaseActivity)getActivity()).showAddFolderAlert(SharedPref.IMAGE_TYPE, null, false);

            break;

            case R.id.item_edit:
                ((BaseActivity)getActivity()).editItemInCursor(this);

                if(foldersAdapter!= null){
                    foldersAdapter.setEditable(true);
                }

                break;
            case R.id.item_grid:
                // The layout is saved before setupAdapter runs, because setupAdapter reads it back
                // through get_Folder_Layout.
                SharedPref.set_Folder_Layout(SharedPref.GRID_LAYOUT);
                setupAdapter();
                break;
            case R.id.item_list:
                SharedPref.set_Folder_Layout(SharedPref.LIST_LAYOUT);
                setupAdapter();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

     /**
      * Does nothing before the first non-empty load, since the Runnable checks the adapter.
      * Otherwise it leaves edit mode, clears the image folder selection and fully rebuilds through
      * setupAdapter rather than swapping the cursor.
      */
     public void refreshAdapter(){
         ((BaseActivity)getActivity()).onBackPressedInCursor(new Runnable() {
             @Override
             public void run() {
                 if(foldersAdapter!= null){
                     foldersAdapter.setEditable(false);
                     FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.IMAGE_TYPE, 0);
                     setupAdapter();
                 }



             }
         }, true, SharedPref.IMAGE_TYPE);

    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the adapter's own subscriptions first. Selection clearing is wrapped in try so a
        // failure there still lets the fragment unregister below.
        if(foldersAdapter != null){
            foldersAdapter.stopRecyclerEventBus();
        }

        try {
            FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.IMAGE_TYPE,0);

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
        // Guarded because setUserVisibleHint(true) may already have registered this fragment
        // before it resumes.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
}
