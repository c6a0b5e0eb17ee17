/*
 * Lets the user pick the sort order for vault folder lists and stores it per media type.
 * showSortingDialog inflates the sorting layout and shows it; getSortingImagesButtons then binds
 * the four arrow buttons, hides three option rows and tints the arrow for the order already stored
 * for the host screen's type. sortingClick wires each arrow to saveSortingChoise, which writes the
 * preference for that type, dismisses the dialog and posts a ReloadAdapter event. The one shared
 * instance keeps the host and views from its most recent showSortingDialog call.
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
import com.ralvotix.quicknote.activities.vault.audios.AudiosFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.files.FilesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.image.ImagesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.video.VideosFragmentsActivity;

import org.greenrobot.eventbus.EventBus;

public class SortingFoldersDialog {


    public String TAG = SortingFoldersDialog.class.getCanonicalName();
    /**
     * Created on the first getInstance call and reused afterwards, so every field below is
     * overwritten each time a dialog is shown.
     */
    private static SortingFoldersDialog instance;

    ImageView created_asc_button,created_desc_button,name_asc_button,name_desc_button;
    ConstraintLayout added_constr, file_size_constr, delete_constr;
    Activity activity;

    private SortingFoldersDialog() {
    }

    public static SortingFoldersDialog getInstance() {
        if (instance == null) {
            instance = new SortingFoldersDialog();
        }
        return instance;
    }

    public void showSortingDialog(Activity activity) {
        // Kept so that both the highlight step and the save step can tell which media type's
        // preference to read or write.
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent because the AlertDialog supplies the container once setView is
        // called.
        View convertView = inflater.inflate(R.layout.dialog_sorting, null, false);
        builder.setView(convertView);
        final AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
        // Binding must come before sortingClick, which attaches listeners to the button fields;
        // reversed, the first call would hit null fields and later calls would wire the previous
        // dialog's views.
        getSortingImagesButtons(convertView);
        sortingClick(alertDialog);
    }

    public void getSortingImagesButtons(View view) {
        created_asc_button = view.findViewById(R.id.created_asc_button);
        created_desc_button = view.findViewById(R.id.created_desc_button);
        name_asc_button = view.findViewById(R.id.name_asc_button);
        name_desc_button = view.findViewById(R.id.name_desc_button);

        // The added, file size and delete rows are hidden, leaving only the created and name
        // arrows for folders.
        added_constr = view.findViewById(R.id.added_constr);
        added_constr.setVisibility(View.GONE);
        file_size_constr = view.findViewById(R.id.file_size_constr);
        file_size_constr.setVisibility(View.GONE);
        delete_constr = view.findViewById(R.id.delete_constr);
        delete_constr.setVisibility(View.GONE);

        // Only one branch runs, chosen by the host's type. For example, a VideosFragmentsActivity
        // host with CREATED_DESC stored tints created_desc_button. A host of any other type leaves
        // every arrow untinted.
        if (activity instanceof ImagesFragmentsActivity)
            highlightArrow(SharedPref.get_Image_folders_Sorting());
        else if (activity instanceof VideosFragmentsActivity)
            highlightArrow(SharedPref.get_Video_folders_Sorting());
        else if (activity instanceof AudiosFragmentsActivity)
            highlightArrow(SharedPref.get_Audio_folders_Sorting());
        else if (activity instanceof FilesFragmentsActivity)
            highlightArrow(SharedPref.get_Fildes_folders_Sorting());

    }

    /**
     * Tints at most one arrow with the theme colour. A value that matches none of the four
     * constants tints nothing.
     */
    public void highlightArrow(int sort) {
        switch (sort) {
            case SharedPref.CREATED_ASC: {
                created_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            }

            case SharedPref.CREATED_DESC: {
               created_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            }

            case SharedPref.NAME_ASC: {
                name_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            }

            case SharedPref.NAME_DESC: {
                name_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            }

        }
    }


    /**
     * All four listeners capture the same dialog and differ only in the constant they save.
     */
    public void sortingClick(final AlertDialog alertDialog) {

        created_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, SharedPref.CREATED_ASC);
            }
        });

        created_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, SharedPref.CREATED_DESC);
            }
        });

        name_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, SharedPref.NAME_ASC);
            }
        });

        name_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, SharedPref.NAME_DESC);
            }
        });

    }

    public void saveSortingChoise(AlertDialog alertDialog, int choise) {
        // The host's type picks the preference to write. With a host of any other type nothing is
        // stored, but the dialog is still dismissed and the event still posted.
        if(activity instanceof ImagesFragmentsActivity)
            SharedPref.set_Image_Folders_Sorting(choise);
        else if(activity instanceof VideosFragmentsActivity)
            SharedPref.set_Video_Folders_Sorting(choise);
        else if(activity instanceof AudiosFragmentsActivity)
            SharedPref.set_Audio_Folders_Sorting(choise);
        else if(activity instanceof FilesFragmentsActivity)
            SharedPref.set_Fildes_Folders_Sorting(choise);

        alertDialog.dismiss();
        // Posted after the write, so a subscriber that reloads its list reads the new order.
        EventBus.getDefault().post(new Events.ReloadAdapter());
    }

}
