/*
 * Routes clicks from the vault screens' buttons to actions such as unhiding, deleting, sorting,
 * moving, restoring, renaming and adding items. One listener instance holds the host activity and
 * an optional current folder. Branches that need the folder show a "something went wrong" toast
 * when it is null. The add button either opens a folder screen or, for image and video folders,
 * toggles a small camera and gallery menu whose open state lives in this instance. Most actions
 * cast the activity to BaseActivity, so they only work when the host extends it.
 */
package com.ralvotix.quicknote.activities.vault.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.audios.AudiosFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.browser.BrowserActivity;
import com.ralvotix.quicknote.activities.vault.browser.BrowserLinksActivity;
import com.ralvotix.quicknote.activities.vault.contacts.ContactsActivyty;
import com.ralvotix.quicknote.activities.vault.database.BookmarksSelection;
import com.ralvotix.quicknote.activities.vault.database.ContactsSelection;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.database.NotesSelection;
import com.ralvotix.quicknote.activities.vault.dialog.SortingContactsNotesBrowserDialog;
import com.ralvotix.quicknote.activities.vault.dialog.SortingFilesDialog;
import com.ralvotix.quicknote.activities.vault.dialog.SortingFoldersDialog;
import com.ralvotix.quicknote.activities.vault.files.FilesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.fragments.FoldersFragmentList;
import com.ralvotix.quicknote.activities.vault.image.ImagesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.models.BrowserModel;
import com.ralvotix.quicknote.activities.vault.models.ContactsModel;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.models.NotesModel;
import com.ralvotix.quicknote.activities.vault.notes.AddNoteActivity;
import com.ralvotix.quicknote.activities.vault.notes.NotesListActivyty;
import com.ralvotix.quicknote.activities.vault.video.VideosFragmentsActivity;

/**
 * One click handler shared by several views; onClick picks the action from the clicked view's id.
 */
public class CustomOnClickListener implements View.OnClickListener {

    Activity activity;
    /**
     * Folder the screen is showing; may be null, and several cases check for that before using it.
     */
    FolderModel folder_model;

    /**
     * Loaded once in the constructor so every menu toggle reuses the same Animation objects.
     */
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    /**
     * True while the camera and gallery buttons are shown; animateFAB reads it to choose between
     * opening and closing, then flips it.
     */
    private boolean isFABOpen = false;
    private boolean isfab3Open = false;
    /**
     * Null until findViews runs, which the fab_add case does before it calls animateFAB.
     */
    private FloatingActionButton fabCamera, fabGallery, fab_add;

    public String TAG = CustomOnClickListener.class.getCanonicalName();

    /**
     * The activity is used right away as the Context for loading animations, so it must not be
     * null here even though some click cases check it later.
     */
    public CustomOnClickListener(Activity activity, FolderModel folder_model) {
        this.activity = activity;
        this.folder_model = folder_model;
        // Animation
        fab_open = android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.fab_open);
        fab_close = android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.fab_close);
        rotate_forward = android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.rotate_forward);
        rotate_backward = android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.rotate_backward);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed fall through to default and do nothing.
        switch (view.getId()) {
            case R.id.unhide_files:
                if (folder_model != null) {
                    // Gets the selected files whose type matches the current folder's type and
                    // hands that cursor to the unhide dialog.
                    Cursor itemsCursor = FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type);
                    MovingFiles.getInstance().showUnhideAlertDialog(itemsCursor, activity);
                } else {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            // Contacts, notes and browser screens share this add button. Any activity that is
            // neither the contacts nor the notes screen opens BrowserActivity.
            case R.id.fab_add_contacts_note:
                if (activity != null) {
                    if (activity instanceof ContactsActivyty) {
                        ((BaseActivity) activity).showAddContactAlert(null, null);
                    } else if (activity instanceof NotesListActivyty) {
                        Intent intent = new Intent(activity, AddNoteActivity.class);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, BrowserActivity.class);
                        activity.startActivity(intent);
                    }
                }
                break;
            case R.id.fab_add:
                try {
                    // Must run before animateFAB, which starts animations on these buttons.
                    findViews();
                    if(folder_model != null){
                        // Image and video folders get the camera and gallery menu. Every other
                        // type opens its folder screen directly.
                        if(folder_model.folder_type == SharedPref.IMAGE_TYPE || folder_model.folder_type == SharedPref.VIDEO_TYPE){
                            animateFAB(folder_model);
                        }else{
                            ((BaseActivity) activity).startFolderActivity(folder_model, folder_model.folder_type);
                        }
                    }else{
                        // If the activity is none of the four media screens, these defaults stay 0
                        // and empty, and the lookup and creation below use those values.
                        int default_folder_type = 0;
                        String default_folder_name = "";
                        if (activity instanceof ImagesFragmentsActivity) {
                            default_folder_name = "Default images";
                            default_folder_type = SharedPref.IMAGE_TYPE;
                        }else if (activity instanceof VideosFragmentsActivity) {
                            default_folder_name = "Default videos";
                            default_folder_type = SharedPref.VIDEO_TYPE;
                        }else if (activity instanceof AudiosFragmentsActivity) {
                            default_folder_name = "Default audios";
                            default_folder_type = SharedPref.AUDIO_TYPE;
                        }else if (activity instanceof FilesFragmentsActivity) {
                            default_folder_name = "Default files";
                            default_folder_type = SharedPref.FILES_TYPE;
                        }

                        // Looks up the default folder by type and name, for example IMAGE_TYPE
                        // with "Default images" when the host is ImagesFragmentsActivity.
                        Cursor itemsCursor = FoldersSelection.getInstance().getFolderByNameAndType(default_folder_type, default_folder_name);
                        // A null or empty result means the default folder is missing. It is
                        // created, then queried again. If the second query is still empty, nothing
                        // opens.
                        if(itemsCursor == null || itemsCursor.getCount() <= 0) {
                            ((BaseActivity) activity).createDefaultFolder(default_folder_name, default_folder_type);
                            // The first cursor is closed before the variable is reassigned,
                            // because the close at the end only reaches the latest cursor.
                            if (itemsCursor != null) itemsCursor.close();
                            itemsCursor = FoldersSelection.getInstance().getFolderByNameAndType(default_folder_type, default_folder_name);
                            if(itemsCursor != null && itemsCursor.getCount() > 0){
                                // The folder is built from the freshly created row, so the
                                // menu-or-open choice uses the type stored in the database.
                                FolderModel item_folder_model = new FolderModel(itemsCursor);
                                if(item_folder_model.folder_type == SharedPref.IMAGE_TYPE || item_folder_model.folder_type == SharedPref.VIDEO_TYPE){
                                    animateFAB(item_folder_model);
                                }else{
                                    ((BaseActivity) activity).startFolderActivity(item_folder_model, item_folder_model.folder_type);
                                }
                            }
                        }else{
                            // The default folder already exists, so its row is used without
                            // creating anything.
                            FolderModel item_folder_model = new FolderModel(itemsCursor);
                            if(item_folder_model.folder_type == SharedPref.IMAGE_TYPE || item_folder_model.folder_type == SharedPref.VIDEO_TYPE){
                                animateFAB(item_folder_model);
                            }else{
                                ((BaseActivity) activity).startFolderActivity(item_folder_model, item_folder_model.folder_type);
                            }
                        }
                        // Closes whichever cursor is current, either the first lookup or the
                        // re-query.
                        if (itemsCursor != null) itemsCursor.close();
                    }

                } catch (Exception e) {
                    // Any exception in the add flow, including a failed cast to BaseActivity, is
                    // logged and shown as a toast instead of crashing.
                    Log.d(TAG, e.toString());
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;

            // Both ids delete items. The false flag separates this from the delete_folder case
            // below, which passes true.
            case R.id.delete:
            case R.id.delete_files:
                MovingFiles.getInstance().showDeleteAlertDialog(false, activity, folder_model);
                break;

            case R.id.delete_folder:
                MovingFiles.getInstance().showDeleteAlertDialog(true, activity, folder_model);
                break;

            // Folder sorting takes only the activity. File sorting below also needs the folder
            // type.
            case R.id.sortBy_folder:
                SortingFoldersDialog.getInstance().showSortingDialog(activity);
                break;

            case R.id.sortBy_files:
                if (folder_model != null) {
                    SortingFilesDialog.getInstance().showSortingDialog(activity, folder_model.folder_type);
                } else {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;

            // Contacts, notes and browser share one sorting dialog. Failures are logged and shown
            // as a toast.
            case R.id.sortBy:
                try {
                    SortingContactsNotesBrowserDialog.getInstance().showSortingDialog(activity);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            // Move and restore both open the bottom folder list. A new FoldersFragmentList,
            // limited to the current folder type, is stored on the activity before the panel
            // slides up and is set up.
            case R.id.move_files:
            case R.id.restore_files:
                if (folder_model != null) {
                    ((BaseActivity)activity).folders_fragmentList = new FoldersFragmentList(folder_model.folder_type);
                    AnimationUtils.getInstance().slideUp(((BaseActivity)activity).fragment_folder_constr);
                    ((BaseActivity)activity).setupBottomFoldersFragment(R.id.frame_container_folders_list, folder_model);
                } else {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rename_folder:
                try {
                    // The folder model is built from the selected-folders cursor, and the cursor
                    // is closed before the rename dialog opens. An error from the lookup or from
                    // building the model only produces a toast.
                    Cursor folderCursor = FoldersSelection.getInstance().getAllSelectedFolders();
                    FolderModel foldersModel = new FolderModel(folderCursor);
                    folderCursor.close();
                    ((BaseActivity)activity).showAddFolderAlert(foldersModel.folder_type, foldersModel, false);
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    Log.d(TAG, e.toString());
                }
                break;
            // Rename works per screen type. Each branch acts only when at least one item is
            // selected, and it takes the item the cursor points at. Other activities do nothing.
            case R.id.rename:
                if (activity != null) {
                    if (activity instanceof ContactsActivyty) {
                        Cursor contactsCursor = ContactsSelection.getInstance().getAllSelectedContacts();
                        if (contactsCursor.getCount() > 0) {
                            ContactsModel contactsModel = new ContactsModel(contactsCursor);
                            ((BaseActivity)activity).showAddContactAlert(contactsModel.contact_Name, contactsModel.contact_Number);
                        }

                    } else if (activity instanceof BrowserLinksActivity) {
                        Cursor browserItemCursor = BookmarksSelection.getInstance().getAllSelectedBrowserBookmarks();
                        if (browserItemCursor.getCount() > 0) {
                            BrowserModel browserModel = new BrowserModel(browserItemCursor);
                           ((BaseActivity)activity).showRenameAlert(browserModel, null);
                        }

                    } else if (activity instanceof NotesListActivyty) {
                        Cursor notesCursor = NotesSelection.getInstance().getAllSelectedNotes();
                        if (notesCursor.getCount() > 0) {
                            NotesModel notesModel = new NotesModel(notesCursor);
                            ((BaseActivity)activity).showRenameAlert(null, notesModel);
                        }
                    }
                }
                break;
            // Opens the bottom folder list for the current folder without replacing
            // folders_fragmentList, unlike the move and restore case.
            case R.id.selected_folder_constr:
                try {
                    AnimationUtils.getInstance().slideUp(((BaseActivity)activity).fragment_folder_constr);
                    ((BaseActivity)activity).setupBottomFoldersFragment(R.id.frame_container_folders_list, folder_model);
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    Log.d(TAG, e.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the camera and gallery menu. For example, the first call sees isFABOpen false, so it
     * rotates the add button forward, shows and enables both buttons, and sets the flag true. The
     * next call reverses all of this and sets it false. Listeners are installed on every opening
     * and capture the folder passed in.
     */
    public void animateFAB(FolderModel folder_model) {

        if (isFABOpen) {
            fab_add.startAnimation(rotate_backward);
            fabGallery.startAnimation(fab_close);
            // The hidden buttons are made unclickable, so taps on them do nothing while the menu
            // is closed.
            fabGallery.setClickable(false);
            fabCamera.startAnimation(fab_close);
            fabCamera.setClickable(false);
            isFABOpen = false;
        } else {
            fab_add.startAnimation(rotate_forward);
            fabGallery.startAnimation(fab_open);
            fabGallery.setClickable(true);
            fabCamera.startAnimation(fab_open);
            fabCamera.setClickable(true);
            isFABOpen = true;

            // The camera button picks the image or video path from the folder type. On API 23 and
            // above, it requests CAMERA with a type-specific request code if the permission is
            // missing. Otherwise it creates the camera folder and launches the matching camera.
            fabCamera.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(folder_model != null){
                        if(folder_model.folder_type == SharedPref.IMAGE_TYPE){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    // The image request code lets the permission result be told
                                    // apart from the video request.
                                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, SharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE);
                                } else {
                                    MovingFiles.getInstance().createCameraFolder(SharedPref.IMAGE_TYPE);
                                    MovingFiles.getInstance().launch_image_camera(activity);
                                }
                            }
                        }else if(folder_model.folder_type == SharedPref.VIDEO_TYPE){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, SharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE);
                                } else {
                                    MovingFiles.getInstance().createCameraFolder(SharedPref.VIDEO_TYPE);
                                    MovingFiles.getInstance().launch_video_camera(activity);
                                }
                            }
                        }
                        // Runs while the menu is open, so it closes the menu, whether the camera
                        // launched or a permission request was made.
                        animateFAB(folder_model);
                    }
                }
            });

            // Opens the folder's own screen for picking items, then closes the menu.
            fabGallery.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity)activity).startFolderActivity(folder_model, folder_model.folder_type);
                    // Called while open, so it hides and disables both buttons again.
                    animateFAB(folder_model);
                }
            });
        }
    }

    /**
     * Looks the three buttons up in the activity's current layout. They stay null if that layout
     * lacks those ids.
     */
    public void findViews() {
        fabCamera = activity.findViewById(R.id.fabCamera);
        fabGallery = activity.findViewById(R.id.fabGallery);
        fab_add = activity.findViewById(R.id.fab_add);
    }

}
