/*
 * Singleton that shows the shared sorting layout cut down to the name and created-date arrows for
 * the contacts, notes or browser-links screens. It highlights the current choice and saves the one
 * tapped. showSortingDialog stores the activity and shows the dialog, then calls
 * getSortingImagesButtons to fill the view fields before sortingClick attaches listeners to them;
 * reversing those two calls would hit null fields. The activity's type decides which preference is
 * read and written. Contacts also lose the created-date row. After a tap the choice is saved, the
 * dialog dismissed and a ReloadAdapter event is posted on the default EventBus so subscribers
 * reload their lists.
 */
package com.ralvotix.quicknote.activities.vault.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.browser.BrowserLinksActivity;
import com.ralvotix.quicknote.activities.vault.contacts.ContactsActivyty;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.notes.NotesListActivyty;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;

/**
 * This class is dialog for sorting contacts, notes and browser links
 */

public class SortingContactsNotesBrowserDialog {

    public String TAG = SortingContactsNotesBrowserDialog.class.getCanonicalName();

    /**
     * Created on first use and reused. Each showSortingDialog call overwrites the fields below, so
     * they describe only the most recent dialog.
     */
    private static SortingContactsNotesBrowserDialog instance = null;

    /**
     * Set on each show. Its class picks which sorting preference is read and written.
     */
    Activity activity;

    ImageView  created_desc_button, created_asc_button, name_desc_button, name_asc_button;
    ConstraintLayout added_constr, created_constr, file_size_constr;

    private SortingContactsNotesBrowserDialog() {}

    /**
     * Lazy creation without locking, so this depends on being called from a single thread such as
     * the UI thread.
     */
    public static SortingContactsNotesBrowserDialog getInstance() {
        if (instance == null) {
            instance = new SortingContactsNotesBrowserDialog();
        }
        return instance;
    }

    // Shows sorting dialog for contact, notes and browser links
    public void showSortingDialog(Activity act){

        this.activity = act;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent, since the AlertDialog becomes its host through setView.
        View view = inflater.inflate(R.layout.dialog_sorting, null, false);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        if(alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Shown before the arrows are looked up. The inflated view already holds them, so lookups
        // and listeners still reach the visible dialog.
        alertDialog.show();

        getSortingImagesButtons(view);
        sortingClick(alertDialog);

    }

    // Gets sorting buttons
    public void getSortingImagesButtons(View view){

        name_asc_button = view.findViewById(R.id.name_asc_button);
        name_desc_button = view.findViewById(R.id.name_desc_button);
        created_asc_button = view.findViewById(R.id.created_asc_button);
        created_desc_button = view.findViewById(R.id.created_desc_button);
        added_constr = view.findViewById(R.id.added_constr);
        // The added-date and file-size rows are hidden for these screens, leaving name and
        // created-date choices.
        added_constr.setVisibility(View.GONE);
        created_constr = view.findViewById(R.id.created_constr);
        file_size_constr = view.findViewById(R.id.file_size_constr);
        file_size_constr.setVisibility(View.GONE);

        // An activity of any other type highlights nothing here. Saving then stores nothing but
        // still dismisses and posts the reload.
        if(activity instanceof ContactsActivyty){
            highlightArrow(SharedPref.get_Contacts_Sorting());
            // Contacts are sorted by name only, so the created-date row is removed.
            created_constr.setVisibility(View.GONE);
        }
        else if(activity instanceof NotesListActivyty) {
            highlightArrow(SharedPref.get_Notes_Sorting());
        }
        else if(activity instanceof BrowserLinksActivity) {
            highlightArrow(SharedPref.get_Browser_Sorting());
        }

    }

    // Highlight Arrow with theme color
    public void highlightArrow(int sorting){
        // A stored value other than these four constants, for example ADDED_ASC, leaves every
        // arrow untinted.
        switch (sorting) {

            case SharedPref.CREATED_ASC:
                // The theme colour tint marks the active choice; the other arrows keep their
                // default look.
                created_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;

            case SharedPref.CREATED_DESC:
                created_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;

            case SharedPref.NAME_ASC:
                name_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;

            case SharedPref.NAME_DESC:
                name_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
        }
    }

    /**
     * Each listener captures the same alertDialog so a tap can dismiss it.
     */
    public void sortingClick(AlertDialog alertDialog){

        created_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, SharedPref.CREATED_ASC);
            }
        });

        created_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, SharedPref.CREATED_DESC);
            }
        });

        name_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, SharedPref.NAME_ASC);
            }
        });

        name_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, SharedPref.NAME_DESC);
            }
        });
    }

    // save sorting type
    public void saveSortingChoise(AlertDialog alertDialog, int sortingType){

        // Same type checks as getSortingImagesButtons, so a value is written to the same
        // preference that was highlighted.
        if(activity instanceof ContactsActivyty){
            SharedPref.set_Contacts_Sorting(sortingType);
        }
        else if(activity instanceof NotesListActivyty) {
            SharedPref.set_Notes_Sorting(sortingType);
        }
        else if(activity instanceof BrowserLinksActivity) {
            SharedPref.set_Browser_Sorting(sortingType);
        }

        // The dialog is dismissed before the reload event is posted, and the event carries no
        // data; subscribers re-read the saved preference.
        alertDialog.dismiss();
        EventBus.getDefault().post(new Events.ReloadAdapter());

    }

}
