/*
 * Shows all notes in a RecyclerView, in a grid or list layout saved in SharedPref, and lets the
 * user search, select and delete them. setAdapter builds the list from NotesSelection's sorted
 * cursor once the options menu exists; later refreshes swap new cursors into the same
 * NotesRecyclerAdapter through addNotes. Selection is kept as database flags in NotesSelection,
 * and edit mode, adapter long clicks and delete requests meet through EventBus events received
 * only between onStart and onStop. Leaving edit mode or stopping the activity resets every note's
 * flag to 0.
 */
package com.ralvotix.quicknote.activities.vault.notes;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.NotesSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.listeners.SearchListener;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.MovingFiles;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotesListActivyty extends BaseActivity implements SearchListener {
    RecyclerView recyclerview;
    Toolbar toolbar;
    Menu menu;
    /**
     * Null until setAdapter finds at least one note, which is why the code below checks it before
     * each use.
     */
    private NotesRecyclerAdapter notes_recycler_adapter;
    private String TAG = NotesListActivyty.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_notes);
        findViews();
    }

    private void findViews() {
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
        searchEditText = findViewById(R.id.searchEditText);
        findContactsNotesBrowserViews(getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private void setAdapter() {
        try {
            // A new adapter is built on every call, so a layout switch re-inflates all rows with
            // the saved layout. When the query returns no notes, the empty view is shown and any
            // earlier adapter is left in this field.
            Cursor notesSortedBy = NotesSelection.getInstance().getNotesSortedBy();
            BaseUtils.getInstance().showProgressDialog(this);
            if (notesSortedBy.getCount() == 0) {
                showNoFiles(recyclerview, this);
            } else {
                checkLayout(SharedPref.get_Notes_Layout(), recyclerview, 2);
                showMenuItemEdit(true);
                showMenuItemSearch(true);
                notes_recycler_adapter = new NotesRecyclerAdapter(this, notesSortedBy);
                recyclerview.setAdapter(notes_recycler_adapter);
                showRecycleView(recyclerview);

            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemEdit = menu.findItem(R.id.item_edit);
        menuItemSearch = menu.findItem(R.id.item_search);
        menuItemDeleteSearch = menu.findItem(R.id.item_delete_search);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        // The list is first loaded here, not in onCreate, so it runs only after the menu item
        // fields above are assigned.
        setAdapter();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_edit:
                editItemInCursor(null);
                if (notes_recycler_adapter != null) {
                    notes_recycler_adapter.setEditable(true);
                }

                break;
            case R.id.item_select:
                selectAllInCursor(NotesListActivyty.this);
                break;
            case R.id.item_delete:
                MovingFiles.getInstance().showDeleteAlertDialog(false, NotesListActivyty.this, null);
                break;
            case android.R.id.home:
                // While rows are editable, up cancels edit mode through refreshAdapter; otherwise
                // it goes back through setBackRecoverData.
                if (notes_recycler_adapter != null && notes_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    setBackRecoverData(NotesListActivyty.this);
                }
                break;
            case R.id.item_search:
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                // Setting this as search_listener routes typed queries to onSearchChanged and from
                // there to search.
                search_listener = this;
                initSearch(searchEditText, false);
                break;
            case R.id.item_delete_search:
                // Clearing a search reloads every note into the existing adapter. If no notes
                // remain, the last search results are left on screen.
                clearSearch(getString(R.string.quickNotes));
                Cursor total_notes = NotesSelection.getInstance().getNotesSortedBy();
                if (total_notes != null && total_notes.getCount() > 0 && notes_recycler_adapter != null) {
                    checkLayout(SharedPref.get_Notes_Layout(), recyclerview, 2);
                    notes_recycler_adapter.addNotes(total_notes);
                }
               break;
            case R.id.item_grid:
                // The layout is saved before setAdapter runs, because both checkLayout and the
                // adapter's onCreateViewHolder read it from SharedPref.
                SharedPref.set_Notes_Layout(SharedPref.GRID_LAYOUT);
                setAdapter();
                break;
            case R.id.item_list:
                SharedPref.set_Notes_Layout(SharedPref.LIST_LAYOUT);
                setAdapter();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes every flagged note, rebuilds the adapter from the remaining notes, then leaves edit
     * mode. Nothing runs while no adapter exists.
     */
    private void deleteSelectedFiles() {
        if (notes_recycler_adapter != null) {
           NotesSelection.getInstance().deleteAllSelectedNotes();
            setAdapter();
            refreshAdapter();
        }
    }

    public void refreshAdapter() {
        // The runnable turns edit mode off, sets every note's flag to 0, rebuilds the list, and
        // then restores the toolbar title.
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (notes_recycler_adapter != null) {
                    notes_recycler_adapter.setEditable(false);
                    NotesSelection.getInstance().selecteUnselectAllNotes(0);
                    setAdapter();
                }
                refreshToolbar(getString(R.string.quickNotes));
            }
        }, false, 5);
    }

    @Override
    protected void onStart() {
        super.onStart();
        banner_container = findViewById(R.id.banner_container);
        AdManagerIronSource.getInstance(NotesListActivyty.this).addBaner(banner_container,NotesListActivyty.this);
        // The isRegistered check prevents a second registration, which EventBus rejects with an
        // exception. onStop unregisters, so events stop reaching a stopped screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setHeaderInfo(toolbar, null, getString(R.string.quickNotes), false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Flags are cleared on stop, so returning to this screen starts with nothing selected.
        NotesSelection.getInstance().selecteUnselectAllNotes(0);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter event) {
        NotesSelection.getInstance().selecteUnselectAllNotes(0);
        enableBottomDelete(false);
        enableBottomRename(false);
        showMenuItemSelectAll(false);

        if (searchEditText.getText().toString().equals("")) {
            final Cursor total_notes = NotesSelection.getInstance().getNotesSortedBy();
            if (notes_recycler_adapter != null) {
                notes_recycler_adapter.addNotes(total_notes);
            }
        } else {
            Cursor cursor = NotesSelection.getInstance().searchNotes(searchEditText.getText().toString());
            if (notes_recycler_adapter != null) {
                notes_recycler_adapter.addNotes(cursor);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles event) {
        deleteSelectedFiles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataChangedEvent(Events.NotifyDataChanged event) {
        // Always loads the full sorted list, even while a query is in the search field.
        Cursor notesSortedBy = NotesSelection.getInstance().getNotesSortedBy();
        if (notes_recycler_adapter != null) {
            notes_recycler_adapter.addNotes(notesSortedBy);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick event) {
        editItemInCursor(null);
        if (notes_recycler_adapter != null) {
            Cursor notesSortedBy = NotesSelection.getInstance().getNotesSortedBy();
            checkIfAllSelectedInCursor(NotesSelection.getInstance().getAllSelectedNotes(), notesSortedBy, false);

            notes_recycler_adapter.setEditable(true);
            // An active search keeps its results on show.
            notes_recycler_adapter.addNotes(searchEditText.getText().toString().equals("") ? notesSortedBy : NotesSelection.getInstance().searchNotes(searchEditText.getText().toString()));
        }
    }

    /**
     * Results go into the current adapter. If none exists because no notes were found at load, the
     * query has no effect.
     */
    private void search(String string) {
        Cursor result = NotesSelection.getInstance().searchNotes(string);
        if (notes_recycler_adapter != null) {
            notes_recycler_adapter.addNotes(result);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause forwards both onPause and onDestroy to the ad manager, and onResume forwards
        // only onResume. The banner is added again in each onStart.
        AdManagerIronSource.getInstance(NotesListActivyty.this).onPause();
        AdManagerIronSource.getInstance(NotesListActivyty.this).onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManagerIronSource.getInstance(NotesListActivyty.this).onResume();
    }


    @Override
    public void onSearchChanged(CharSequence s) {
        search(String.valueOf(s));
    }
}
