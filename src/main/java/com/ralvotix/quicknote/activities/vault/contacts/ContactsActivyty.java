/*
 * Shows the vault's stored contacts in a RecyclerView and handles the row actions that the adapter
 * sends to a Handler as messages: 1 to call, 2 to open the contact dialog and 3 to text. The
 * cursor comes from ContactsSelection, sorted by name. The adapter is built from
 * onCreateOptionsMenu, because setAdapter shows and hides menu items that must exist first.
 * EventBus events arriving between onStart and onStop re-query ContactsSelection and hand the
 * adapter a new cursor, filtered by the search text when there is any. A call goes through a
 * CALL_PHONE check, and both calls and texts run as callbacks given to the ad manager's
 * interstitial.
 */
package com.ralvotix.quicknote.activities.vault.contacts;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.ContactsSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.listeners.SearchListener;
import com.ralvotix.quicknote.activities.vault.models.ContactsModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SearchListener so that, once registered as search_listener, the typed search text
 * comes back through onSearchChanged.
 */
public class ContactsActivyty extends BaseActivity implements SearchListener {
    private String TAG = ContactsActivyty.class.getCanonicalName();
    RecyclerView recyclerview;
    private ContactsRecyclerAdapter contacts_recycler_adapter;
    Toolbar toolbar;
    /**
     * Holds the number of the last call or SMS tap in a field, so callContact can still reach it
     * when the permission result arrives later.
     */
    String phone_number;
    /**
     * Handles the adapter's messages on the main thread. The callback returns false, so Handler's
     * own handleMessage also runs; it is not overridden here, so it does nothing.
     */
    Handler contact_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            //Call Contact
            if (msg.what == 1) {
                phone_number = (String) msg.obj;
                if (ContextCompat.checkSelfPermission(ContactsActivyty.this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Runtime requests exist only from API 23. Below that, a declared permission
                    // is granted at install, so the else branch runs instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The request code is matched in onRequestPermissionsResult, which then
                        // places the call.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, SharedPref.REQUEST_PHONE_PERMISSION);
                    }
                } else {
                    // The call is passed as a Runnable to showInterstitial, together with the call
                    // event id and name, rather than being placed directly.
                    AdManagerIronSource.getInstance(ContactsActivyty.this).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callContact();
                            } catch (Exception ex) {
                                Log.d(TAG, ex.toString());
                            }
                        }
                    }, FirebaseEventConstants.CALL_CONTACT_ID, FirebaseEventConstants.CALL_CONTACT);
                }
            }

            //Show Contact Dialog
            else if (msg.what == 2) {
                ContactsModel contact_model = (ContactsModel) msg.obj;
                // Guards against a message that carries no model.
                if (contact_model != null) {
                    showAddContactAlert(contact_model.contact_Name, contact_model.contact_Number);
                }
            }

            //SMS Contact
            else if (msg.what == 3) {
                // No permission check is made here, because ACTION_SENDTO only opens an SMS
                // composer and needs no runtime permission.
                phone_number = (String) msg.obj;
                AdManagerIronSource.getInstance(ContactsActivyty.this).showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            composeSmsMessage(phone_number);
                        } catch (Exception ex) {
                            Log.d(TAG, ex.toString());
                        }
                    }
                }, FirebaseEventConstants.SMS_CONTACT_ID, FirebaseEventConstants.SMS_CONTACT);
            }

            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_notes);
        // Views must be found before setHeaderInfo, which is given the toolbar.
        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.contacts), false);
    }

    /**
     * Fills inherited fields (fabAdd, searchEditText) as well as local ones, so the BaseActivity
     * helpers can use them later.
     */
    private void findViews() {
        fabAdd = findViewById(R.id.fab_add);
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
        searchEditText = findViewById(R.id.searchEditText);
        findContactsNotesBrowserViews(getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * Queries all contacts sorted by name and either shows the empty state or builds a new adapter
     * over the cursor. Each call replaces the adapter, so its edit flag starts as false again.
     */
    private void setAdapter() {
        try {
            Cursor contacts = ContactsSelection.getInstance().getContactsSortedByName();
            BaseUtils.getInstance().showProgressDialog(ContactsActivyty.this);
            // With no rows, the cursor is closed here because no adapter will own it, and the edit
            // and search menu items are left as they were.
            if (contacts.getCount() == 0) {
                contacts.close();
                showNoFiles(recyclerview, this);
                return;
            }

            // The saved list or grid layout is applied before the adapter is attached;
            // onCreateViewHolder picks the row layout from the same preference.
            checkLayout(SharedPref.get_Contacts_Layout(), recyclerview, 3);
            showMenuItemEdit(true);
            showMenuItemSearch(true);
            showMenuItemSelect(false);
            // The adapter gets contact_handler so its row taps reach the handler above.
            contacts_recycler_adapter = new ContactsRecyclerAdapter(this, contact_handler, contacts);
            recyclerview.setAdapter(contacts_recycler_adapter);
            showRecycleView(recyclerview);

        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }


    /**
     * The permission is checked again because this also runs after the permission result. With a
     * null number or no grant, it does nothing. ACTION_CALL dials without a dialer confirmation
     * screen.
     */
    public void callContact() {
        if (phone_number != null) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_number));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            }
        }
    }

    public void composeSmsMessage(String phoneNumber) {
        // The smsto: scheme addresses the composer to the number, and the empty sms_body extra
        // starts the text blank.
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", "");
        // resolveActivity returns null when no app handles the intent; this check keeps
        // startActivity from throwing ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        // Menu items are stored before setAdapter runs, because it calls the showMenuItem helpers
        // that use them; the adapter is rebuilt whenever the menu is recreated.
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemEdit = menu.findItem(R.id.item_edit);
        menuItemSearch = menu.findItem(R.id.item_search);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDeleteSearch = menu.findItem(R.id.item_delete_search);

        setAdapter();
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // In edit mode, home leaves edit mode and reloads the list; otherwise it goes
                // back.
                if (contacts_recycler_adapter != null && contacts_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    setBackRecoverData(this);
                }
                break;
            case R.id.item_search:
                // The title and home arrow are hidden so the search field can take the toolbar.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                item.setVisible(false);
                search_listener = this;
                initSearch(searchEditText, false);
                break;
            case R.id.item_select:
                selectAllInCursor(this);
                break;
            case R.id.item_edit:
                // Enters edit mode: the adapter hides the call and SMS icons and makes taps toggle
                // selection.
                editItemInCursor(null);
                if (contacts_recycler_adapter != null) {
                    contacts_recycler_adapter.setEditable(true);
                }
                break;
            case R.id.item_grid:
                // The preference is saved before the adapter is rebuilt, so the new holders
                // inflate the matching row layout.
                SharedPref.set_Contacts_Layout(SharedPref.GRID_LAYOUT);
                setAdapter();
                break;
            case R.id.item_list:
                SharedPref.set_Contacts_Layout(SharedPref.LIST_LAYOUT);
                setAdapter();
                break;
            case R.id.item_delete_search:
                clearSearch(getString(R.string.contacts));
                // Clearing the search puts the full sorted list back into the existing adapter. An
                // empty table leaves the adapter showing its last cursor.
                Cursor contacts = ContactsSelection.getInstance().getContactsSortedByName();
                if (contacts != null && contacts.getCount() > 0 && contacts_recycler_adapter != null) {
                    checkLayout(SharedPref.get_Contacts_Layout(), recyclerview, 3);
                    contacts_recycler_adapter.addContacts(contacts);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes every contact flagged as selected, then refreshAdapter leaves edit mode and rebuilds
     * the list from a fresh query.
     */
    private void deleteSelectedFiles() {
        if (contacts_recycler_adapter != null) {
            ContactsSelection.getInstance().deleteAllSelectedContact();
            refreshAdapter();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        banner_container = findViewById(R.id.banner_container);
        AdManagerIronSource.getInstance(this).addBaner(banner_container, this);
        // EventBus throws if an object registers twice, and onStart runs again after each onStop,
        // hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears every contact's selected flag (0), so returning to the screen starts with nothing
        // selected. The adapter is also unregistered so it stops getting events.
        ContactsSelection.getInstance().selectedUnselectAllContact(0);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (contacts_recycler_adapter != null) {
            contacts_recycler_adapter.stopEventbusAdapter();
        }

    }

    /**
     * Resets the selection and the bottom and select-all controls, then reloads. With empty search
     * text it does a full refresh; otherwise it re-runs the search so the filtered results stay on
     * show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(Events.ReloadAdapter reload) {
        ContactsSelection.getInstance().selectedUnselectAllContact(0);
        enableBottomDelete(false);
        enableBottomRename(false);
        showMenuItemSelectAll(false);
        if (searchEditText.getText().toString().equals("")) {
            refreshAdapter();
        } else {
            Cursor contacts = ContactsSelection.getInstance().searchContact(searchEditText.getText().toString());
            if (contacts_recycler_adapter != null) {
                contacts_recycler_adapter.addContacts(contacts);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataChangedEvent(Events.NotifyDataChanged reload) {
        // Always swaps in the full sorted list, whatever the search text. The adapter also gets
        // this event and redraws.
        Cursor contacts = ContactsSelection.getInstance().getContactsSortedByName();
        if (contacts_recycler_adapter != null) {
            contacts_recycler_adapter.addContacts(contacts);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(Events.DeleteSelectedFiles delete) {
        deleteSelectedFiles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(Events.LongClick reload) {
        // Posted by a grid long click that has already selected one contact. This enters edit mode
        // and lets the base class update the select-all state from the selected set against the
        // full list.
        editItemInCursor(null);
        if (contacts_recycler_adapter != null) {
            Cursor contacts = ContactsSelection.getInstance().getContactsSortedByName();
            checkIfAllSelectedInCursor(ContactsSelection.getInstance().getAllSelectedContacts(), contacts, false);
            contacts_recycler_adapter.setEditable(true);
            // An active search keeps its results on show.
            contacts_recycler_adapter.addContacts(searchEditText.getText().toString().equals("") ? contacts : ContactsSelection.getInstance().searchContact(searchEditText.getText().toString()));
        }
    }


    private void search(String text) {
        Cursor contacts = ContactsSelection.getInstance().searchContact(text);
        if (contacts_recycler_adapter != null) {
            contacts_recycler_adapter.addContacts(contacts);
        }
    }

    @Override
    public void onSearchChanged(CharSequence s) {
        // Each text change re-queries ContactsSelection and swaps the adapter's cursor.
        search(String.valueOf(s));
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SharedPref.REQUEST_PHONE_PERMISSION: {
                // An empty grantResults array means the request was interrupted, so it is handled
                // like a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Once granted, the call takes the same interstitial path as a tap with the
                    // permission already held, using the number stored earlier in phone_number.
                    AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callContact();
                            } catch (Exception ex) {
                                Log.d(TAG, ex.toString());
                            }
                        }
                    }, FirebaseEventConstants.CALL_CONTACT_ID, FirebaseEventConstants.CALL_CONTACT);
                } else {
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CALL_PHONE);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManagerIronSource.getInstance(this).onPause();
        AdManagerIronSource.getInstance(this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManagerIronSource.getInstance(this).onResume();
    }

    /**
     * Passes the reset to onBackPressedInCursor as a Runnable: leave edit mode, unselect all
     * contacts, then rebuild the adapter from a fresh query.
     */
    public void refreshAdapter() {
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (contacts_recycler_adapter != null) {
                    contacts_recycler_adapter.setEditable(false);
                }
                ContactsSelection.getInstance().selectedUnselectAllContact(0);
                setAdapter();
            }
        }, false, 5);
    }

}
