/*
 * Shows the saved browser bookmarks in a list or grid and opens a tapped one in BrowserActivity.
 * The adapter is built from a BookmarksSelection cursor only once the options menu exists, because
 * setting it up shows or hides menu items, and onStart rebuilds the menu, and with it the list, on
 * each later start. While started, the activity listens on EventBus for reload, data change,
 * delete and long-click events, which swap fresh cursors into the same adapter or switch it into
 * edit mode. Text typed into the toolbar search field arrives through onSearchChanged and replaces
 * the shown cursor with the matching bookmarks.
 */
package com.ralvotix.quicknote.activities.vault.browser;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.BookmarksSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.listeners.SearchListener;
import com.ralvotix.quicknote.activities.vault.models.BrowserModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserLinksActivity extends BaseActivity implements SearchListener {

    RecyclerView recyclerview;
    Toolbar toolbar;
    /**
     * Stays null until setAdapter finds at least one bookmark, which is why every use below checks
     * it first.
     */
    private BookmarksRecyclerAdapter bookmarks_recycler_adapter;
    Menu menu;


    //Adapter listener that returns URL of the clicked item
    Handler handler = new Handler(new Handler.Callback() {

        // The adapter posts what == 1 with the tapped BrowserModel as obj. Its link goes to
        // BrowserActivity as the link_text extra, and any search is cleared (restoring the browser
        // title) before leaving.
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                BrowserModel browserModel = (BrowserModel) msg.obj;
                if (browserModel != null) {
                    //Start item with link in browser activity
                    Intent intent = new Intent(BrowserLinksActivity.this, BrowserActivity.class);
                    intent.putExtra("link_text", browserModel.browser_link_Url);

                    clearSearch(getString(R.string.browser));
                    startActivity(intent);

                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Prevent screenshots
        checkIfScreenshotProhibed();

        //Set view layout
        setContentView(R.layout.activity_contacts_notes);

        //Get views
        findViews();

        //Set toolbar
        setHeaderInfo(toolbar, null, getString(R.string.browser), false);

    }

    private void findViews() {
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
        searchEditText = findViewById(R.id.searchEditText);
        // Hands the content root to the base class so it can find the views it manages itself.
        findContactsNotesBrowserViews(getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so onStart can clear and rebuild this menu on later starts.
        this.menu = menu;
        //Set toolbar menu
        getMenuInflater().inflate(R.menu.image_menu, menu);
        //Initialize menuItems
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemEdit = menu.findItem(R.id.item_edit);
        menuItemSearch = menu.findItem(R.id.item_search);
        menuItemDeleteSearch = menu.findItem(R.id.item_delete_search);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);

        // The adapter is built here and not in onCreate because setAdapter shows the edit and
        // search items, which exist only after inflation.
        setAdapter();

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Shows a progress dialog, then either the empty view or the list. A non-empty cursor is
     * handed to a new adapter, which holds it from then on.
     */
    private void setAdapter() {
        BaseUtils.getInstance().showProgressDialog(this);
        Cursor bookmarks = BookmarksSelection.getInstance().getBrowserBookmarksSortedBy();
        // Null and zero rows both lead to the empty view. A zero-row cursor is closed here because
        // nothing else will hold it.
        if (bookmarks == null || bookmarks.getCount() == 0) {
            if (bookmarks != null) {
                bookmarks.close();
            }
            showNoFiles(recyclerview, this);
            return;
        }


        // Applies the saved list or grid choice to the recycler view.
        checkLayout(SharedPref.get_Browser_Layout(), recyclerview, 3);

        // Edit and search are offered only when there are bookmarks to show.
        showMenuItemEdit(true);
        //Show menu item search
        showMenuItemSearch(true);


        bookmarks_recycler_adapter = new BookmarksRecyclerAdapter(this, handler, bookmarks);
        recyclerview.setAdapter(bookmarks_recycler_adapter);
        showRecycleView(recyclerview);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                //If adapter is clickable close activity else refresh adapter
                if (bookmarks_recycler_adapter != null && bookmarks_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else
                    setBackRecoverData(this);
                break;

            case R.id.item_list:
                // The choice is saved first so that setAdapter reads the new value and rebuilds
                // the list in that layout.
                SharedPref.set_Browser_Layout(SharedPref.LIST_LAYOUT);
                setAdapter();
                break;

            case R.id.item_grid:
                SharedPref.set_Browser_Layout(SharedPref.GRID_LAYOUT);
                setAdapter();
                break;

            case R.id.item_delete_search:
                // Clearing the search reloads the full list into the existing adapter. When there
                // is no adapter or no rows, the new cursor is closed instead.
                clearSearch(getString(R.string.browser));
                Cursor bookmarks = BookmarksSelection.getInstance().getBrowserBookmarksSortedBy();

                if (bookmarks != null && bookmarks.getCount() > 0 && bookmarks_recycler_adapter != null) {
                    checkLayout(SharedPref.get_Browser_Layout(), recyclerview, 3);
                    bookmarks_recycler_adapter.addBookmarks(bookmarks);
                } else if (bookmarks != null) {
                    bookmarks.close();
                }
                break;

            case R.id.item_edit:
                // Enters edit mode, and the adapter is told as well so its rows become selectable.
                editItemInCursor(null);

                if (bookmarks_recycler_adapter != null)
                    bookmarks_recycler_adapter.setEditable(true);
                break;

            case R.id.item_select:
                selectAllInCursor(this);
                break;

            case R.id.item_search:
                // Title and up arrow are hidden so the search field has the toolbar, and this
                // activity becomes the listener so typed text reaches onSearchChanged.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                search_listener = this;
                initSearch(searchEditText, false);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes every bookmark marked as selected, then leaves edit mode through refreshAdapter. It
     * does nothing while no adapter exists.
     */
    private void deleteSelectedFiles() {
        if (bookmarks_recycler_adapter != null) {
            BookmarksSelection.getInstance().deleteAllSelectedBookmarks();
            refreshAdapter();
        }
    }

    /**
     * Sets adapter in clickable refreshes toolbar and sets checkBox visibility:gone
     */
    public void refreshAdapter() {
        // The reset handed to onBackPressedInCursor leaves edit mode, unmarks every bookmark,
        // rebuilds the list from the database and restores the toolbar title.
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (bookmarks_recycler_adapter != null) {
                    bookmarks_recycler_adapter.setEditable(false);
                    //Set all checkBoxes to false
                    BookmarksSelection.getInstance().selectedUnselectAllBookmarks(0);

                    setAdapter();
                }

                refreshToolbar(getString(R.string.browser));

            }
        }, false, 5);
    }

    /**
     * Clears all selections and the selection-only controls, then shows the full list, or only the
     * matches while search text is present, so a reload keeps an active filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reloadAdapter) {

        BookmarksSelection.getInstance().selectedUnselectAllBookmarks(0);
        enableBottomDelete(false);
        enableBottomRename(false);
        showMenuItemSelectAll(false);

        if (searchEditText.getText().toString().equals("")) {

            Cursor bookmarks = BookmarksSelection.getInstance().getBrowserBookmarksSortedBy();
            if (bookmarks_recycler_adapter != null)
                bookmarks_recycler_adapter.addBookmarks(bookmarks);

        } else {
            Cursor result = BookmarksSelection.getInstance().searchBookmarks(searchEditText.getText().toString());
            if (bookmarks_recycler_adapter != null)
                bookmarks_recycler_adapter.addBookmarks(result);
        }
    }


    /**
     * Unlike a reload, this always shows the full list whatever the search field holds, and it
     * leaves selections as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataChangedEvent(Events.NotifyDataChanged notifyDataChanged) {
        Cursor bookmarks = BookmarksSelection.getInstance().getBrowserBookmarksSortedBy();

        if (bookmarks_recycler_adapter != null)
            bookmarks_recycler_adapter.addBookmarks(bookmarks);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles deleteSelectedFiles) {
        deleteSelectedFiles();
    }

    /**
     * A long click enters edit mode. The selected and full bookmark cursors go to
     * checkIfAllSelectedInCursor before the adapter switches to editable rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick longClick) {
        editItemInCursor(null);
        if (bookmarks_recycler_adapter != null) {

            Cursor bookmarks = BookmarksSelection.getInstance().getBrowserBookmarksSortedBy();
            checkIfAllSelectedInCursor(BookmarksSelection.getInstance().getAllSelectedBrowserBookmarks(), bookmarks, false);
            bookmarks_recycler_adapter.setEditable(true);
            // An active search keeps its results on show.
            bookmarks_recycler_adapter.addBookmarks(searchEditText.getText().toString().equals("") ? bookmarks : BookmarksSelection.getInstance().searchBookmarks(searchEditText.getText().toString()));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        banner_container = findViewById(R.id.banner_container);
        AdManagerIronSource.getInstance(this).addBaner(banner_container, this);

        // Guarded because EventBus throws when a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The menu is only set after the first onCreateOptionsMenu, so this runs only on later
        // starts, such as returning from BrowserActivity. It rebuilds the menu items (clearing the
        // old ones first, so they are not doubled) and reloads the list.
        if (menu != null) {
            menu.clear();
            onCreateOptionsMenu(menu);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        //Set all checkBoxes to false
        BookmarksSelection.getInstance().selectedUnselectAllBookmarks(0);

        // Pairs with the registration in onStart, so the subscriber methods run only while the
        // activity is started.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        AdManagerIronSource.getInstance(this).onDestroy();
    }

    @Override
    public void onSearchChanged(CharSequence search) {
        // Each change of search text reruns the query and swaps the adapter's cursor. Nothing
        // happens before an adapter exists.
        search(String.valueOf(search));
    }

    private void search(String search) {

        Cursor result = BookmarksSelection.getInstance().searchBookmarks(search);

        if (bookmarks_recycler_adapter != null)
            bookmarks_recycler_adapter.addBookmarks(result);
    }
}
