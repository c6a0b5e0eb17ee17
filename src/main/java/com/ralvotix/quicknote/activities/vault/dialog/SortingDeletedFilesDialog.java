/*
 * Singleton that shows the shared sorting layout for the deleted-files screen with name, file-size
 * and deletion-date arrows. It highlights the stored choice and saves the one tapped.
 * showSortingDialog stores the activity and shows the dialog, then getSortingImagesButtons fills
 * the view fields, which sortingClick needs to be set before it attaches listeners. Unlike the
 * other sorting dialogs there is a single preference, so no screen check is made. A tap saves the
 * value, dismisses the dialog and posts ReloadAdapter on the default EventBus so subscribers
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
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;

/**
 * This class is dialog for deleted files
 */

public class SortingDeletedFilesDialog  {

    public String TAG = SortingDeletedFilesDialog.class.getCanonicalName();

    /**
     * Created on first use and reused. Every showSortingDialog call overwrites the view fields
     * with the new dialog's views.
     */
    private static SortingDeletedFilesDialog instance = null;

    /**
     * Kept from the last call and used only to build the dialog; the saved preference does not
     * depend on it.
     */
    Activity activity;

    /**
     * Arrow views from the most recent inflated layout, looked up in getSortingImagesButtons.
     */
    ImageView delete_desc_button, delete_asc_button, file_size_desc_button, file_size_asc_button, name_desc_button, name_asc_button;
    ConstraintLayout added_constr, created_constr;

    private SortingDeletedFilesDialog() {}

    /**
     * Lazy creation without locking, so calls are expected from a single thread such as the UI
     * thread.
     */
    public static SortingDeletedFilesDialog getInstance() {
        if (instance == null) {
            instance = new SortingDeletedFilesDialog();
        }
        return instance;
    }

    // Shows sorting dialog
    public void showSortingDialog(Activity act){

        this.activity = act;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent because the AlertDialog hosts the view through setView.
        View view = inflater.inflate(R.layout.dialog_sorting, null, false);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        if(alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Shown before the arrows are looked up. They already exist in the inflated view, so this
        // order still works.
        alertDialog.show();

        // Must run before sortingClick, which uses the fields set here.
        getSortingImagesButtons(view);
        sortingClick(alertDialog);

    }

    // Get sorting button
    public void getSortingImagesButtons(View view){

        delete_asc_button = view.findViewById(R.id.delete_asc_button);
        delete_desc_button = view.findViewById(R.id.delete_desc_button);
        name_asc_button = view.findViewById(R.id.name_asc_button);
        name_desc_button = view.findViewById(R.id.name_desc_button);
        file_size_asc_button = view.findViewById(R.id.file_size_asc_button);
        file_size_desc_button = view.findViewById(R.id.file_size_desc_button);
        added_constr = view.findViewById(R.id.added_constr);
        // The added-date and created-date rows are hidden. Name, file size and deletion date
        // remain.
        added_constr.setVisibility(View.GONE);
        created_constr = view.findViewById(R.id.created_constr);
        created_constr.setVisibility(View.GONE);

        // Reads the single deleted-files preference; no screen check is needed.
        highlightArrow(SharedPref.get_Deleted_Files_Sorting());
    }

    // Highlights sorting arrows with theme color
    public void highlightArrow(int sorting){
        // Six recognised values. Anything else, for example CREATED_ASC, leaves every arrow
        // untinted.
        switch (sorting) {

            case SharedPref.NAME_ASC:
                // The theme colour tint marks the active order; the rest keep their default look.
                name_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;

            case SharedPref.NAME_DESC:
                name_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;

            case SharedPref.FILE_SIZE_ASC:
                file_size_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;

            case SharedPref.FILE_SIZE_DESC:
                file_size_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;

            case SharedPref.DELETED_DATE_ASC:
                delete_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;

            case SharedPref.DELETED_DATE_DESC:
                delete_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
        }
    }

    /**
     * All six listeners share one alertDialog so any tap closes it.
     */
    public void sortingClick(AlertDialog alertDialog){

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

        file_size_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, SharedPref.FILE_SIZE_ASC);
            }
        });

        file_size_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, SharedPref.FILE_SIZE_DESC);
            }
        });

        delete_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, SharedPref.DELETED_DATE_ASC);
            }
        });

        delete_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, SharedPref.DELETED_DATE_DESC);
            }
        });
    }

    // Saves sorting type
    public void saveSortingChoise(AlertDialog alertDialog, int sortingType){
        // Written before the event is posted, so subscribers reading the preference on
        // ReloadAdapter see the new value.
        SharedPref.set_Deleted_Files_Sorting(sortingType);

        alertDialog.dismiss();
        // The event carries no data; receivers re-read the sorting themselves.
        EventBus.getDefault().post(new Events.ReloadAdapter());
    }

}
