/*
 * Singleton that shows the shared sorting layout for encrypted images, video, audio or other
 * files. It offers added-date, created-date, name and file-size arrows and keeps a separate stored
 * choice per file type. showSortingDialog records the activity and file type and shows the dialog
 * with MyDialogTheme. It then calls getSortingImagesButtons, which fills the view fields and
 * highlights the stored choice, and only after that sortingClick, which attaches listeners to
 * those fields. fileType routes both the highlight read and the saved write to the matching
 * preference. A tap saves, dismisses and posts ReloadAdapter on the default EventBus so
 * subscribers reload their lists.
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
 * This class is dialog for encrypted files: images, video, audio, files
 */

public class SortingFilesDialog  {

    public String TAG = SortingFilesDialog.class.getCanonicalName();

    /**
     * Created on first use and reused. The fields below are overwritten by each showSortingDialog
     * call and describe only the latest dialog.
     */
    private static SortingFilesDialog instance = null;

    /**
     * Kept from the last call and used to build the dialog.
     */
    Activity activity;

    /**
     * Arrow views from the latest inflated layout, looked up in getSortingImagesButtons.
     */
    ImageView added_asc_button, added_desc_button, created_asc_button, created_desc_button;
    ImageView name_desc_button, name_asc_button, file_size_desc_button, file_size_asc_button;
    /**
     * The deletion-date row, hidden because these lists have no deletion date.
     */
    ConstraintLayout file_delete_constr;
    // 1 = images, 2 = video, 3 = audio, 4 = files
    int fileType;

    private SortingFilesDialog() {}

    /**
     * Lazy creation without locking, so calls are expected from a single thread such as the UI
     * thread.
     */
    public static SortingFilesDialog getInstance() {
        if (instance == null) {
            instance = new SortingFilesDialog();
        }
        return instance;
    }

    // Shows dialog for sorting files
    public void showSortingDialog(Activity act, int fileType){

        // Both values must be set before the layout work below, because getSortingImagesButtons
        // and saveSortingChoise branch on fileType.
        this.activity = act;
        this.fileType = fileType;

        // Uses MyDialogTheme for the AlertDialog window.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent because the AlertDialog hosts the view through setView.
        View view = inflater.inflate(R.layout.dialog_sorting, null, false);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        if(alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Shown before the lookups. The inflated view already holds the arrows, so listeners
        // attached afterwards work on the visible dialog.
        alertDialog.show();

        // Must precede sortingClick, which dereferences the fields set here.
        getSortingImagesButtons(view);
        sortingClick(alertDialog);

    }

    // Get sorting buttons
    public void getSortingImagesButtons(View view){

        added_asc_button = view.findViewById(R.id.added_asc_button);
        added_desc_button = view.findViewById(R.id.added_desc_button);
        created_asc_button = view.findViewById(R.id.created_asc_button);
        created_desc_button = view.findViewById(R.id.created_desc_button);
        name_asc_button = view.findViewById(R.id.name_asc_button);
        name_desc_button = view.findViewById(R.id.name_desc_button);
        file_size_asc_button = view.findViewById(R.id.file_size_asc_button);
        file_size_desc_button = view.findViewById(R.id.file_size_desc_button);
        file_delete_constr = view.findViewById(R.id.delete_constr);
        // Only the deletion row is hidden. Added, created, name and file-size choices stay visible
        // for every file type.
        file_delete_constr.setVisibility(View.GONE);

        // Example: fileType equal to SharedPref.VIDEO_TYPE reads get_Video_Sorting, so each file
        // type shows its own stored order.
        if(fileType == SharedPref.IMAGE_TYPE){
            highlightArrow(SharedPref.get_Image_Sorting());
        }
        else if(fileType == SharedPref.VIDEO_TYPE){
            highlightArrow(SharedPref.get_Video_Sorting());
        }
        else if(fileType == SharedPref.AUDIO_TYPE){
            highlightArrow(SharedPref.get_Audio_Sorting());
        }
        else if(fileType == SharedPref.FILES_TYPE){
            highlightArrow(SharedPref.get_File_Sorting());
        }

    }

    // Highlight sorting arrow
    public void highlightArrow(int sorting){
        // Eight recognised values. A stored value outside them, such as DELETED_DATE_ASC, leaves
        // every arrow untinted.
        switch (sorting) {
            case SharedPref.ADDED_ASC:
                // The theme colour tint marks the active order; untinted arrows are the
                // alternatives.
                added_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;

            case SharedPref.ADDED_DESC:
                added_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;

            case SharedPref.CREATED_ASC:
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

            case SharedPref.FILE_SIZE_ASC:
                file_size_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;

            case SharedPref.FILE_SIZE_DESC:
                file_size_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;

        }
    }

    /**
     * All eight listeners share one alertDialog so any tap closes it. Each passes its own sorting
     * constant.
     */
    public void sortingClick(AlertDialog alertDialog){

        added_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, SharedPref.ADDED_ASC);
            }
        });

        added_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, SharedPref.ADDED_DESC);
            }
        });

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

    }

    // Save sorting type
    public void saveSortingChoise(AlertDialog alertDialog, int sortingType){

        // Uses the same fileType checks as getSortingImagesButtons, so the value lands in the
        // preference that was highlighted.
        if(fileType == SharedPref.IMAGE_TYPE){
            SharedPref.set_Image_Sorting(sortingType);
        }
        else if(fileType == SharedPref.VIDEO_TYPE){
            SharedPref.set_Video_Sorting(sortingType);
        }
        else if(fileType == SharedPref.AUDIO_TYPE){
            SharedPref.set_Audio_Sorting(sortingType);
        }
        else if(fileType == SharedPref.FILES_TYPE){
            SharedPref.set_File_Sorting(sortingType);
        }

        // The preference is written before this, so subscribers reacting to ReloadAdapter read the
        // new order.
        alertDialog.dismiss();
        EventBus.getDefault().post(new Events.ReloadAdapter());
    }

}
