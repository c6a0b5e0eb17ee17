/*
 * Shows the trashed files of one type in a three-column grid and lets the user switch into a
 * selection (edit) mode over them. Rows come from FilesSelection.getDeletedFilesByType(fileType)
 * as a Cursor that is handed to a new TrashRecyclerAdapter. The query first runs when the options
 * menu is created, and it runs again through refreshAdapter when a reload, move or delete event
 * arrives on EventBus, or when Up is pressed in edit mode. Menu actions are delegated to the host,
 * which is cast to BaseActivity each time. The fragment registers with EventBus on start or when
 * it becomes visible, and unregisters on stop or when hidden.
 */
package com.ralvotix.quicknote.activities.vault.trash.fragment;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.base.BaseFragment;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.dialog.SortingDeletedFilesDialog;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.trash.adapter.TrashRecyclerAdapter;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeletedFilesListFragment extends BaseFragment {

    private static final String TAG = DeletedFilesListFragment.class.getName();
    /**
     * Chooses which deleted files are queried and selected. Only the one-argument constructor sets
     * it, so newInstance and the no-argument constructor leave it at 0.
     */
    public int fileType;
    private RecyclerView recyclerview;
    private TrashRecyclerAdapter trash__recycler_adapter;

    public DeletedFilesListFragment() {

    }

    public DeletedFilesListFragment(int fileType) {
        this.fileType = fileType;
    }


    public static Fragment newInstance() {
        Fragment fragment = new DeletedFilesListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(rootView);
        setHasOptionsMenu(true);

        // The same object is kept across configuration changes, so fileType and the adapter
        // survive a rotation.
        setRetainInstance(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findViews(View rootView) {
        recyclerview = rootView.findViewById(R.id.recyclerview);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The three menu items are stored on the activity so it can change them later. Because the
        // data is loaded here, each time the menu is rebuilt the list is queried and rebound
        // again.
        inflater.inflate(R.menu.image_menu, menu);

        ((BaseActivity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((BaseActivity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((BaseActivity) getActivity()).menuItemDateSort = menu.findItem(R.id.item_sort_by_date);
        getDeletedFiles();
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void getDeletedFiles() {
        // Any earlier error text is hidden before the new query result is bound.
        BaseUtils.getInstance().hideTextError();
        Cursor cursor = FilesSelection.getInstance().getDeletedFilesByType(this.fileType);
        setupAdapter(cursor);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Every branch falls through to super, so the result is always the base class's return
        // value.
        switch (item.getItemId()) {

            case R.id.item_edit:

                ((BaseActivity) getActivity()).editItemInCursor(this);
                // The adapter is null when the last query was empty, so only the activity's edit
                // state changes in that case.
                if (trash__recycler_adapter != null)
                    trash__recycler_adapter.setEditable(true);
                break;
            // Selection is delegated to the activity and scoped to this fragment's fileType.
            case R.id.item_select:

                ((BaseActivity) getActivity()).selectAllInCursorTrash(fileType);
                break;

            case R.id.item_sort_by_date:

                SortingDeletedFilesDialog.getInstance().showSortingDialog(getActivity());

                break;

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // In edit mode Up only leaves edit mode: refreshAdapter clears the selection and
                // reloads. Otherwise, or when no adapter exists, the activity navigates back.
                if (trash__recycler_adapter != null) {
                    if (trash__recycler_adapter.isEditable) {
                        refreshAdapter();
                    } else {
                        ((BaseActivity) getActivity()).setBackRecoverData(getActivity());
                    }
                } else {
                    ((BaseActivity) getActivity()).setBackRecoverData(getActivity());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Lets pager-style hosts toggle event delivery by visibility. The isRegistered checks matter
     * because EventBus throws if an object is registered twice. Hiding also stops the adapter's
     * own subscription.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);

            }
        } else {

            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
            if (trash__recycler_adapter != null)
                trash__recycler_adapter.stopRecyclerEventBus();


        }
    }

    public void setupAdapter(Cursor cursor) {
        try {

            // With zero rows the activity shows its empty state, and the method returns before any
            // animator, layout manager or adapter is set.
            if (cursor.getCount() <= 0) {
                ((BaseActivity) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }

            // Finishing the removal at once and returning false means removed cells vanish without
            // an animation and no animation run is scheduled.
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });


            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            recyclerview.setLayoutManager(layoutManager);

            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            // A fresh adapter is built on each call and takes the cursor it is given.
            trash__recycler_adapter = new TrashRecyclerAdapter(getActivity(), cursor, fileType);
            recyclerview.setAdapter(trash__recycler_adapter);

            ((BaseActivity) getActivity()).showRecycleView(recyclerview);


        } catch (Exception e) {
            // Any failure is only logged. For example, a null cursor fails at getCount and leaves
            // the current list unchanged.
            Log.d(TAG, e.toString());
        }


    }

    /**
     * Restores the back icon and leaves edit mode. It then clears the selected flag (0) on every
     * deleted file of this type and re-queries. All of this runs only when an adapter already
     * exists.
     */
    public void refreshAdapter() {
        ((BaseActivity) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        if (trash__recycler_adapter != null) {
            trash__recycler_adapter.setEditable(false);
            FilesSelection.getInstance().selecteUnselectAllDeletedFilesByType(this.fileType, 0);
            Cursor cursor = FilesSelection.getInstance().getDeletedFilesByType(this.fileType);
            setupAdapter(cursor);

        }
    }


    /**
     * Delivered on the main thread, because refreshAdapter touches views.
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


    /**
     * A long press enters edit mode. The activity first compares the selected files of this type
     * with all of its deleted files, and then the adapter shows the selection UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event) {

        ((BaseActivity) getActivity()).editItemInCursor(DeletedFilesListFragment.this);
        if (trash__recycler_adapter != null) {
            Cursor cur = FilesSelection.getInstance().getDeletedFilesByType(fileType);
            ((BaseActivity) getActivity()).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(fileType), cur, false);
            trash__recycler_adapter.setEditable(true);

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
        if (trash__recycler_adapter != null)
            trash__recycler_adapter.stopRecyclerEventBus();


        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // This clears the selection on all files, not just this fileType, so nothing stays
        // selected after the screen stops. Errors are logged.
        try {
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

}
