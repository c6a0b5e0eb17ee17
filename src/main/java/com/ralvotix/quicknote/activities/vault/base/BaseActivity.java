/*
 * Shared base Activity for the vault screens. It applies the saved theme and screenshot setting,
 * creates the hidden media folders, starts remote config and billing, and closes the task on a
 * strong shake when that setting is on. Screens call the find*Views methods to bind their bottom
 * sheet, action buttons and floating button into the public fields; nothing in this class assigns
 * the toolbar menu items. The select-all, edit-mode and back handlers then read those fields and
 * the selection tables to keep the checkbox icon, isAllSelected and each action's enabled state in
 * step. Dialogs write through DBHelper and post EventBus events, which this activity receives only
 * between onStart and onStop.
 */
package com.ralvotix.quicknote.activities.vault.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.Start_Activity;
import com.ralvotix.quicknote.activities.vault.audios.fragment.AllAudiosListFragment;
import com.ralvotix.quicknote.activities.vault.audios.fragment.AudioFoldersListFragment;
import com.ralvotix.quicknote.activities.vault.audios.fragment.AudiosFromFolderFragment;
import com.ralvotix.quicknote.activities.vault.bigimage.FullScreenImageActivity;
import com.ralvotix.quicknote.activities.vault.browser.BrowserLinksActivity;
import com.ralvotix.quicknote.activities.vault.contacts.ContactsActivyty;
import com.ralvotix.quicknote.activities.vault.database.BookmarksSelection;
import com.ralvotix.quicknote.activities.vault.database.ContactsSelection;
import com.ralvotix.quicknote.activities.vault.database.DBHelper;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.database.NotesSelection;
import com.ralvotix.quicknote.activities.vault.database.PrefsSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.files.AddFilesActivity;
import com.ralvotix.quicknote.activities.vault.files.fragment.AllFilesListFragment;
import com.ralvotix.quicknote.activities.vault.files.fragment.FilesFoldersListFragment;
import com.ralvotix.quicknote.activities.vault.files.fragment.FilesFromFolderFragment;
import com.ralvotix.quicknote.activities.vault.folders.FoldersActivity;
import com.ralvotix.quicknote.activities.vault.fragments.FoldersFragmentList;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.image.fragment.AllImagesListFragment;
import com.ralvotix.quicknote.activities.vault.image.fragment.ImagesFoldersListFragment;
import com.ralvotix.quicknote.activities.vault.image.fragment.ImagesFromFolderFragment;
import com.ralvotix.quicknote.activities.vault.listeners.SearchListener;
import com.ralvotix.quicknote.activities.vault.models.AllFilesModel;
import com.ralvotix.quicknote.activities.vault.models.BrowserModel;
import com.ralvotix.quicknote.activities.vault.models.ContactsModel;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.models.NotesModel;
import com.ralvotix.quicknote.activities.vault.notes.NotesListActivyty;
import com.ralvotix.quicknote.activities.vault.premium.SelfBillingClient;
import com.ralvotix.quicknote.activities.vault.trash.fragment.DeletedFilesListFragment;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.AnimationUtils;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.CustomConstraitLayout;
import com.ralvotix.quicknote.activities.vault.utils.CustomOnClickListener;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;
import com.ralvotix.quicknote.activities.vault.utils.MovingFiles;
import com.ralvotix.quicknote.activities.vault.utils.RemoteConfig;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TimeUtils;
import com.ralvotix.quicknote.activities.vault.video.fragment.AllVideosListFragment;
import com.ralvotix.quicknote.activities.vault.video.fragment.VideosFoldersListFragment;
import com.ralvotix.quicknote.activities.vault.video.fragment.VideosFromFolderFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most view and menu fields are public and start null. Almost every helper checks a field for null
 * before touching it, so a screen can bind only the views its layout actually contains.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Tag used by every Log call in this class.
     */
    private String TAG = BaseActivity.class.getCanonicalName();
    public Context context;
    /**
     * Replaced on each accepted setupStickyAdapter call, just before that call's runnable runs.
     * The runnable can therefore read the new manager straight from this field.
     */
    public StickyHeaderGridLayoutManager mLayoutManager;
    /**
     * Millis of the last setupStickyAdapter call that got past its throttle. It starts at 0, so
     * the first call always passes.
     */
    private long time = 0;

    /**
     * findFilesViews clears bottom_sheet_folders and findFoldersViews clears bottom_sheet_files.
     * The show method for the sheet that was not bound then does nothing.
     */
    public ConstraintLayout bottom_sheet_folders, bottom_sheet_files, bottom_sheet_contacts_notes_browser, bottom_sheet_trash, bottom_sheet_intruder;
    public LinearLayout banner_container;

    /**
     * Rebound by each find*Views call, so these always refer to the most recently bound layout.
     * The enable* helpers below switch them on and off.
     */
    public CustomConstraitLayout bottom_delete, bottom_rename, bottom_sortBy, bottom_move, bottom_restore, bottom_unhide;


    public Toolbar toolbar;
    /**
     * Nothing in this class assigns these. The show* helpers skip any item that is still null.
     */
    public MenuItem menuCreateFolder, menuItemEdit, menuItemSelect, menuItemGridSort, menuItemListSort, menuItemDateSort, menuItemSearch, menuItemDeleteSearch;


    public TabLayout tabLayout;
    /**
     * Mirrors the select-all checkbox icon. Each select-all toggle reads it to choose between
     * selecting and unselecting, and showMenuItemSelectAll and the toggles write it back.
     */
    public boolean isAllSelected;

    public EditText searchEditText;
    /**
     * Receives the query from the listeners installed by initSearch. It must be set before the
     * user types or presses Enter in the search field.
     */
    public SearchListener search_listener;

    /**
     * Bound by the find*Views methods. fabAdd is also tinted with the theme colour shortly after
     * onCreate.
     */
    public FloatingActionButton fabAdd, fabGallery, fabCamera;


    public FoldersFragmentList folders_fragmentList;

    /**
     * Bound by findFilesViews and findTrashFilesViews from the fragment_folder_constr id.
     */
    public ConstraintLayout fragment_folder_constr;

    /**
     * Tinted shortly after onCreate and enabled only while at least one item is selected, through
     * enableHideButton.
     */
    public CustomConstraitLayout btn_Hide;
    public CustomConstraitLayout selected_folder_constr;


    private SensorManager mSensorManager;
    /**
     * Smoothed sum of recent changes in acceleration magnitude. The shake listener compares it
     * against its threshold.
     */
    private float mAccel;
    /**
     * Latest acceleration magnitude. The field below holds the previous one, and both start at
     * standard gravity.
     */
    private float mAccelCurrent;
    private float mAccelLast;
    private SensorEventListener mSensorListener;

    public ReviewManager reviewManager;
    public ReviewInfo reviewInfo = null;

    /**
     * Absolute path of the folder passed to init, once that folder has been created if it was
     * missing.
     */
    public String dest_Path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and before any content view is inflated,
        // or the views will not pick up the saved theme.
        int theme = SharedPref.get_Theme();
        setTheme(theme);
        super.onCreate(savedInstanceState);

        // The secure flag is set before the first frame, so the window is protected from the
        // moment it appears.
        checkIfScreenshotProhibed();
        initFolders();

        //Init remote config
        RemoteConfig.init(this);
        // The client is created before the connection is opened; newBillingConnection works on the
        // client made by this call.
        SelfBillingClient.getInstance().newBillingClient(this);
        SelfBillingClient.getInstance().newBillingConnection();

        // Registers the shake listener here as well as in onResume, and sets the starting
        // accelerometer values.
        initSensorlistener();

        // The posted runnable can only run after the current onCreate call has returned. By then,
        // fields a subclass assigns after calling super.onCreate are set. The null checks cover
        // screens that never bind btn_Hide, fabAdd or tabLayout.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BaseActivity.this.btn_Hide!=null){
                    Main_App.getInstance().changeBackground(btn_Hide, false);
                }
                if (BaseActivity.this.fabAdd!= null) {
                    BaseActivity.this.fabAdd.setBackgroundTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
                }
                if (BaseActivity.this.tabLayout != null) {
                    BaseActivity.this.tabLayout.setSelectedTabIndicatorColor(SharedPref.get_Theme_Color());
                }
            }
        }, 50);

    }

    /**
     * Tints the given toolbar drawable to match the theme, using light_dark_white_color for the
     * dark theme and light_main_text_color otherwise, and uses it as the home-as-up icon. SRC_ATOP
     * paints only over the icon's opaque pixels, so its shape is kept. Without an action bar the
     * method does nothing.
     */
    public void setup_Toolbar_Btn(int resource) {
        if (getSupportActionBar() != null) {
            Drawable btnMenu = ContextCompat.getDrawable(this, resource);
            if (SharedPref.get_Theme() == R.style.AppThemeDark) {
                if (btnMenu != null) {
                    btnMenu.setColorFilter(ContextCompat.getColor(this, R.color.light_dark_white_color), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                if (btnMenu != null) {
                    btnMenu.setColorFilter(ContextCompat.getColor(this, R.color.light_main_text_color), PorterDuff.Mode.SRC_ATOP);
                }
            }
            // Set the home button with custom image
            getSupportActionBar().setHomeAsUpIndicator(btnMenu);
            // Turning on home-as-up lets the tinted icon act as the home button, which the
            // activity receives as the android.R.id.home menu item.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

        }
    }

    /**
     * Turns each accelerometer reading into a magnitude sqrt(x²+y²+z²) and adds the change since
     * the last reading to a decaying sum. The sum is mAccel = mAccel*0.9 + delta. Example: from
     * rest (magnitude about 9.81, mAccel 0), a reading of magnitude 35 gives delta ≈ 25.2 and
     * mAccel ≈ 25.2. That is above 20, so the shake action fires.
     */
    public void initSensorlistener() {
        this.mSensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];
                BaseActivity.this.mAccelLast = BaseActivity.this.mAccelCurrent;
                // Magnitude of the acceleration vector, including gravity. That is why a still
                // device reads about 9.81 and not 0.
                BaseActivity.this.mAccelCurrent = (float) Math.sqrt((x * x) + (y * y) + (z * z));
                float delta = BaseActivity.this.mAccelCurrent - BaseActivity.this.mAccelLast;
                // Multiplying by 0.9 on each event makes past changes fade. A single small jolt
                // decays towards zero instead of adding up over time.
                BaseActivity.this.mAccel = (BaseActivity.this.mAccel * 0.9f) + delta;
                // Any smoothed value of 20 or less is ignored, so ordinary handling does not
                // trigger the lock.
                if (BaseActivity.this.mAccel <= 20) {
                    return;
                }
                // Acts only when the lock-on-shake setting is 1. finishAndRemoveTask closes every
                // activity in the task and removes the task from the recents list.
                if (SharedPref.getLockIfShake() == 1) {
                    BaseActivity.this.finishAndRemoveTask();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {
            }
        };
        this.mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registration uses the main looper, so callbacks cannot run before this method returns.
        // The starting values set just below are therefore in place before the first reading
        // arrives.
        this.mSensorManager.registerListener(this.mSensorListener, this.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        this.mAccel = 0.0f;
        // Both magnitudes start at standard gravity, so a first reading at rest gives a delta near
        // 0 and not about 9.81.
        this.mAccelCurrent = SensorManager.GRAVITY_EARTH;
        this.mAccelLast = SensorManager.GRAVITY_EARTH;
    }


    //UPDATE DEFULT FOLDER
    public void moveDefaultFolder(File f) {
        // The name is tested against the patterns in order, and only the first match counts.
        // Example: "image_1.jpg" maps to .hiddennotevault/IMAGES/Default images under external
        // storage. A name that contains both "image_1" and "video_1" goes to images.
        if (f != null) {
            File dest = null;
            if (f.getName().contains("image_1")) {
                dest = new File(Environment.getExternalStorageDirectory() + File.separator + ".hiddennotevault" + File.separator + "IMAGES", "Default images");
            } else if (f.getName().contains("video_1")) {
                dest = new File(Environment.getExternalStorageDirectory() + File.separator + ".hiddennotevault" + File.separator + "VIDEOS", "Default videos");
            } else if (f.getName().contains("audio_1")) {
                dest = new File(Environment.getExternalStorageDirectory() + File.separator + ".hiddennotevault" + File.separator + "AUDIOS", "Default audios");
            } else if (f.getName().contains("files_1")) {
                dest = new File(Environment.getExternalStorageDirectory() + File.separator + ".hiddennotevault" + File.separator + "FILES", "Default files");
            }
            // A name that matches none of the four patterns has no default folder to move into.
            if (dest == null) return;
            // mkdirs also creates any missing parents, such as .hiddennotevault or the type
            // folder.
            if (!dest.exists()) {
                dest.mkdirs();
            }
            f.renameTo(dest);
        }
    }


    /**
     * Puts the toolbar back in browse mode: Edit is shown, the select checkbox is hidden with its
     * icon reset to unchecked, and the back arrow is restored. isAllSelected is not changed here.
     */
    public void setupOptionMenu() {
        showMenuItemEdit(true);
        if (menuItemSelect != null) {
            menuItemSelect.setVisible(false);
            menuItemSelect.setIcon(R.drawable.ic_checkbox_off);
        }
        setup_Toolbar_Btn(R.drawable.ic_back);

    }


    /**
     * Toggles select-all for the kind of item the fragment lists, in the selection tables. Flag 1
     * selects and 0 unselects. File fragments are limited by type and folder_ID, and folder-list
     * fragments by type only. The action buttons are then set from the resulting selection counts.
     */
    public void selectAllInCursorByFragment(Fragment fragment, String folder_ID) {
        if (menuItemSelect != null) {
            if (!isAllSelected) {
                // Entering selection hides the search item. Its side effect also clears and hides
                // the search field.
                showMenuItemSearch(false);
                if (fragment instanceof AllImagesListFragment || fragment instanceof ImagesFromFolderFragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(SharedPref.IMAGE_TYPE, 1, folder_ID);
                } else if (fragment instanceof AllVideosListFragment || fragment instanceof VideosFromFolderFragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(SharedPref.VIDEO_TYPE, 1, folder_ID);
                } else if (fragment instanceof AllAudiosListFragment || fragment instanceof AudiosFromFolderFragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(SharedPref.AUDIO_TYPE, 1, folder_ID);
                } else if (fragment instanceof AllFilesListFragment || fragment instanceof FilesFromFolderFragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(SharedPref.FILES_TYPE, 1, folder_ID);
                } else if (fragment instanceof ImagesFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.IMAGE_TYPE, 1);
                } else if (fragment instanceof VideosFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.VIDEO_TYPE, 1);
                } else if (fragment instanceof AudioFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.AUDIO_TYPE, 1);
                } else if (fragment instanceof FilesFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.FILES_TYPE, 1);
                }
                // These cursors read the selection across all types, not just the fragment's type,
                // to decide which actions to enable.
                Cursor allSelectedFiles = FilesSelection.getInstance().getAllSelectedFiles();
                Cursor selectedFolder = FoldersSelection.getInstance().getAllSelectedFolders();
                // If either cursor is null, or nothing ended up selected, isAllSelected stays
                // false and the actions are left as they were.
                if (allSelectedFiles != null && selectedFolder != null) {
                    if (allSelectedFiles.getCount() > 0 || selectedFolder.getCount() > 0) {
                        // Sets isAllSelected to true through the checkbox helper; this branch has
                        // no direct assignment.
                        showMenuItemSelectAll(true);
                        enableBottomDelete(true);
                        // Rename needs exactly one folder, whatever the file count. Example: 1
                        // folder plus 4 files selected enables rename, while 2 folders disable it.
                        if (selectedFolder.getCount() == 1) {
                            enableBottomRename(true);
                        } else {
                            enableBottomRename(false);
                        }
                        enableBottomMove(true);
                        enableBottomRestore(true);
                    }
                }
            } else {
                // The unselect branch runs the same dispatch with flag 0 for the fragment's type.
                if (fragment instanceof AllImagesListFragment || fragment instanceof ImagesFromFolderFragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(SharedPref.IMAGE_TYPE, 0, folder_ID);
                } else if (fragment instanceof AllVideosListFragment || fragment instanceof VideosFromFolderFragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(SharedPref.VIDEO_TYPE, 0, folder_ID);
                } else if (fragment instanceof AllAudiosListFragment || fragment instanceof AudiosFromFolderFragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(SharedPref.AUDIO_TYPE, 0, folder_ID);
                } else if (fragment instanceof AllFilesListFragment || fragment instanceof FilesFromFolderFragment) {
                    FilesSelection.getInstance().selecteUnselectAllFilesByTypeAndFolder(SharedPref.FILES_TYPE, 0, folder_ID);
                } else if (fragment instanceof ImagesFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.IMAGE_TYPE, 0);
                }
                if (fragment instanceof VideosFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.VIDEO_TYPE, 0);
                } else if (fragment instanceof AudioFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.AUDIO_TYPE, 0);
                } else if (fragment instanceof FilesFoldersListFragment) {
                    FoldersSelection.getInstance().selecteUnselectAllFoldersByType(SharedPref.FILES_TYPE, 0);
                }
                // enableBottomDelete(false) also turns off unhide and move. The move call after it
                // repeats that state.
                enableBottomRename(false);
                enableBottomDelete(false);
                enableBottomRestore(false);
                enableBottomMove(false);
                // Clears the checkbox icon and sets isAllSelected back to false.
                showMenuItemSelectAll(false);
            }
        }
    }

    /**
     * Trash version of select-all. It flips deleted files of the given type and sets isAllSelected
     * directly instead of through showMenuItemSelectAll.
     */
    public void selectAllInCursorTrash(int constant_file) {
        if (menuItemSelect != null) {
            if (!isAllSelected) {
                menuItemSelect.setIcon(R.drawable.ic_checkbox_on);
                FilesSelection.getInstance().selecteUnselectAllDeletedFilesByType(constant_file, 1);
                enableBottomDelete(true);
                // Rename stays off for a select-all in trash, even when the type holds a single
                // deleted file.
                enableBottomRename(false);
                enableBottomMove(true);
                enableBottomRestore(true);
                isAllSelected = true;
            } else {
                menuItemSelect.setIcon(R.drawable.ic_checkbox_off);
                FilesSelection.getInstance().selecteUnselectAllDeletedFilesByType(constant_file, 0);
                enableBottomRename(false);
                enableBottomDelete(false);
                enableBottomRestore(false);
                enableBottomMove(false);
                isAllSelected = false;
            }
        }
    }

    /**
     * Select-all for the notes, bookmarks and contacts screens. The activity's class chooses which
     * table is flipped, and the counts from all three tables then drive the actions.
     */
    public void selectAllInCursor(Activity thisActivity) {
        if (menuItemSelect != null) {
            if (!isAllSelected) {
                if (thisActivity instanceof NotesListActivyty) {
                    NotesSelection.getInstance().selecteUnselectAllNotes(1);
                }
                if (thisActivity instanceof BrowserLinksActivity) {
                    BookmarksSelection.getInstance().selectedUnselectAllBookmarks(1);
                } else if (thisActivity instanceof ContactsActivyty) {
                    ContactsSelection.getInstance().selectedUnselectAllContact(1);
                }
                // Unlike the fragment version, these cursors are used without a null check. Each
                // selection getter has to return a cursor.
                Cursor selectedContacts = ContactsSelection.getInstance().getAllSelectedContacts();
                Cursor allSelectedNotes = NotesSelection.getInstance().getAllSelectedNotes();
                Cursor allSelectedBrowserBookmarks = BookmarksSelection.getInstance().getAllSelectedBrowserBookmarks();
                if (selectedContacts.getCount() > 0 || allSelectedNotes.getCount() > 0 || allSelectedBrowserBookmarks.getCount() > 0) {
                    enableBottomDelete(true);
                    // Rename is on when any one table has exactly one selected row. Example: 1
                    // note and 3 bookmarks selected still enables rename.
                    if (selectedContacts.getCount() == 1 || allSelectedNotes.getCount() == 1 || allSelectedBrowserBookmarks.getCount() == 1) {
                        enableBottomRename(true);
                    } else {
                        enableBottomRename(false);
                    }
                    enableBottomMove(true);
                    showMenuItemSelectAll(true);
                    // Hiding search and its delete item keeps the toolbar limited to selection
                    // actions while items are selected.
                    showMenuItemSearch(false);
                    showMenuItemDeleteSearch(false);
                }
            } else {
                // Unselecting touches only the table for this activity; the other tables keep
                // their selection.
                if (thisActivity instanceof NotesListActivyty) {
                    NotesSelection.getInstance().selecteUnselectAllNotes(0);
                }
                if (thisActivity instanceof BrowserLinksActivity) {
                    BookmarksSelection.getInstance().selectedUnselectAllBookmarks(0);
                } else if (thisActivity instanceof ContactsActivyty) {
                    ContactsSelection.getInstance().selectedUnselectAllContact(0);
                }
                // Clears the checkbox and isAllSelected, then disables every action.
                // enableBottomDelete also disables unhide and move.
                showMenuItemSelectAll(false);
                enableBottomRename(false);
                enableBottomDelete(false);
                enableBottomMove(false);
            }
        }
    }


    //CHECK ALL BUTTON
    public void selectAllButtonClicked(ArrayList<Object> list) {
        // Select-all for in-memory item lists. MovingFiles marks or clears every item in the list,
        // and the delete and hide actions follow the new state.
        if (menuItemSelect != null) {
            if (!isAllSelected) {
                // enableBottomDelete(true) also enables unhide and move.
                enableBottomDelete(true);
                showMenuItemSelectAll(true);
                MovingFiles.getInstance().selectAllItem(list);
                isAllSelected = true;
                enableHideButton(true);
            } else {
                showMenuItemSelectAll(false);
                MovingFiles.getInstance().unSelectAllItem(list);
                isAllSelected = false;
                enableBottomDelete(false);
                enableHideButton(false);
            }
        }
    }

    /**
     * Flips only the checkbox, isAllSelected and the hide button. The caller has to change the
     * selection of its own items.
     */
    public void selectAllButtonClickedInFiles() {
        if (menuItemSelect != null) {
            if (!isAllSelected) {
                showMenuItemSelectAll(true);
                isAllSelected = true;
                enableHideButton(true);
            } else {
                showMenuItemSelectAll(false);
                isAllSelected = false;
                enableHideButton(false);
            }
        }
    }

    /**
     * Every element must be an AllFilesModel, or the cast throws. The paths of selected items are
     * collected only to count them. Example: 3 of 5 selected enables delete and leaves the
     * checkbox off, and 5 of 5 turns the checkbox on.
     */
    public void checkIfAllFilesSelected(ArrayList<Object> listData) {
        List list = new ArrayList();
        Iterator it = listData.iterator();
        while (it.hasNext()) {
            AllFilesModel model = (AllFilesModel) it.next();
            if (model.isSelected) {
                list.add(model.file_Path);
            }
        }
        // With nothing selected, delete (and with it unhide and move) is disabled and the checkbox
        // cleared.
        if (list.size() == 0) {
            showMenuItemSelectAll(false);
            enableBottomDelete(false);
        } else {
            if (list.size() == listData.size()) {
                showMenuItemSelectAll(true);
                enableBottomDelete(true);
            } else {
                enableBottomDelete(true);
                showMenuItemSelectAll(false);
            }
        }
    }

    /**
     * Sets the actions from the count of selected rows (cursor) against all rows (all). With
     * main_folders, the protected folders "Default images/videos/audios/files" and "Camera" can
     * never be renamed or deleted. In that mode the full-selection count is compared with
     * all.getCount() - 1.
     */
    public void checkIfAllSelectedInCursor(Cursor cursor, Cursor all, boolean main_folders) {
        if (main_folders) {
            if (cursor != null && all != null) {
                // No selection: every folder action is off.
                if (cursor.getCount() == 0) {
                    enableBottomDelete(false);
                    showMenuItemSelectAll(false);
                    enableBottomRename(false);
                } else if (cursor.getCount() == 1) {
                    // The cursor has to be moved to its first row before getString can read the
                    // name column.
                    cursor.moveToPosition(0);
                    try {
                        String folderName = cursor.getString(cursor.getColumnIndexOrThrow("folder_name"));
                        // The name is compared exactly, so "camera" in lower case is not treated
                        // as protected.
                        if (folderName.equals("Default images") || folderName.equals("Default videos") || folderName.equals("Default audios") || folderName.equals("Default files") || folderName.equals("Camera")) {
                            enableBottomRename(false);
                            enableBottomDelete(false);
                        } else {
                            enableBottomRename(true);
                            enableBottomDelete(true);
                            showMenuItemSearch(false);
                            // Example: 1 selected out of 2 rows meets count == all - 1, so the
                            // checkbox turns on.
                            if (cursor.getCount() == all.getCount() - 1) {
                                showMenuItemSelectAll(true);
                            } else {
                                showMenuItemSelectAll(false);
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                } else if (cursor.getCount() == all.getCount() - 1) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        try {
                            FolderModel folderModel = new FolderModel(cursor);
                            // On the return, rename and delete are both off, but the checkbox
                            // stays on because the count still equals all - 1.
                            if (folderModel.folder_name.equals("Default images") || folderModel.folder_name.equals("Default videos") || folderModel.folder_name.equals("Default audios") || folderModel.folder_name.equals("Default files") || folderModel.folder_name.equals("Camera")) {
                                enableBottomDelete(false);
                                showMenuItemSelectAll(true);
                                enableBottomRename(false);
                                return;
                            }
                            // These are set again on every row that is not protected. The final
                            // state is the same as setting it once after the loop.
                            enableBottomDelete(true);
                            showMenuItemSelectAll(true);
                            enableBottomRename(false);
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                    }
                } else {
                    // Partial multi-selection: same row scan, but the checkbox stays off either
                    // way.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        try {
                            FolderModel folderModel = new FolderModel(cursor);
                            if (folderModel.folder_name.equals("Default images") || folderModel.folder_name.equals("Default videos") || folderModel.folder_name.equals("Default audios") || folderModel.folder_name.equals("Default files") || folderModel.folder_name.equals("Camera")) {
                                enableBottomDelete(false);
                                enableBottomRename(false);
                                showMenuItemSelectAll(false);
                                return;
                            }
                            enableBottomDelete(true);
                            enableBottomRename(false);
                            showMenuItemSelectAll(false);
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                    }
                }
            }
            return;
        }
        // Files mode: the protected names do not matter, and the counts are compared with all
        // directly.
        if (cursor != null && all != null) {
            if (cursor.getCount() == 0) {
                enableBottomDelete(false);
                enableBottomRestore(false);
                showMenuItemSelectAll(false);
                enableBottomMove(false);
                enableBottomRename(false);
            } else if (cursor.getCount() == 1) {
                // Exactly one selected file can be renamed. Move is not set in this branch, but
                // enableBottomDelete(true) just turned it on.
                enableBottomRename(true);
                enableBottomDelete(true);
                enableBottomRestore(true);
                showMenuItemSearch(false);
                // Example: a folder with a single file and that file selected gives 1 == 1, so the
                // checkbox turns on.
                if (cursor.getCount() == all.getCount()) {
                    showMenuItemSelectAll(true);

                } else {
                    showMenuItemSelectAll(false);
                }
            } else if (cursor.getCount() == all.getCount()) {
                showMenuItemSearch(false);
                enableBottomDelete(true);
                enableBottomRestore(true);
                enableBottomMove(true);
                enableBottomRename(false);
                showMenuItemSelectAll(true);
            } else {
                showMenuItemSearch(false);
                enableBottomDelete(true);
                enableBottomRestore(true);
                enableBottomMove(true);
                enableBottomRename(false);
                showMenuItemSelectAll(false);
            }
        }
    }

    /**
     * Opens the folder's content screen, AddFilesActivity for the files type and FoldersActivity
     * for all others. The model and the caller's code travel as extras.
     */
    public void startFolderActivity(FolderModel folderModel, int constants_CODE) {
        Intent intent;
        if (folderModel.folder_type == SharedPref.FILES_TYPE) {
            intent = new Intent(this, AddFilesActivity.class);
        } else {
            intent = new Intent(this, FoldersActivity.class);
        }
        // Keys read by the started activity: "folders_type" holds the caller's code, and
        // "folder_model" holds the model, which putExtra requires to be Serializable or
        // Parcelable.
        intent.putExtra("folders_type", constants_CODE);
        intent.putExtra("folder_model", folderModel);
        startActivity(intent);
        // Runs right after startActivity so the slide animation applies to this transition.
        BaseUtils.getInstance().swipeFromBottomBetweenActivities(this);
    }


    /**
     * Takes any visibility value (VISIBLE, INVISIBLE or GONE).
     */
    public void showFabButton(int visibility) {
        if (fabAdd != null) {
            fabAdd.setVisibility(visibility);
        }
    }

    /**
     * Shows or hides the select checkbox item itself. The checked state is set by
     * showMenuItemSelectAll.
     */
    public void showMenuItemSelect(boolean show) {
        if (menuItemSelect != null) {
            menuItemSelect.setVisible(show);
        }
    }

    /**
     * The one helper that keeps isAllSelected in step with the checkbox icon. If menuItemSelect is
     * still null, neither the icon nor isAllSelected changes.
     */
    public void showMenuItemSelectAll(boolean checkBoxAll) {
        if (menuItemSelect != null) {
            if (checkBoxAll) {
                menuItemSelect.setIcon(R.drawable.ic_checkbox_on);
                isAllSelected = true;
            } else {
                menuItemSelect.setIcon(R.drawable.ic_checkbox_off);
                isAllSelected = false;
            }
        }
    }

    public void showMenuItemEdit(boolean visible) {
        if (menuItemEdit != null) {
            menuItemEdit.setVisible(visible);
        }
    }

    /**
     * Shows or hides the item that switches to grid layout. It is shown while the list layout is
     * active.
     */
    public void showMeniItemGrid(boolean show) {
        if (menuItemGridSort != null) {
            menuItemGridSort.setVisible(show);
        }
    }

    public void showCreateFolderButton(boolean create) {
        if (menuCreateFolder != null) {
            menuCreateFolder.setVisible(create);
        }
    }

    /**
     * Shows or hides the item that switches to list layout. It is shown while the grid layout is
     * active.
     */
    public void showMenuItemList(boolean show) {
        if (menuItemListSort != null) {
            menuItemListSort.setVisible(show);
        }
    }

    public void showMenuItemSort(boolean show) {
        if (menuItemDateSort != null) {
            menuItemDateSort.setVisible(show);
        }
    }

    private void showMenuItemDeleteSearch(boolean show) {
        if (menuItemDeleteSearch != null) {
            menuItemDeleteSearch.setVisible(show);
        }
    }

    /**
     * Both the menu item and the field must be bound; otherwise nothing happens. The search text
     * is cleared and the field hidden even when show is true, so any typed query is lost.
     */
    public void showMenuItemSearch(boolean show) {
        if (menuItemSearch != null && searchEditText != null) {
            menuItemSearch.setVisible(show);
            searchEditText.getText().clear();
            searchEditText.setVisibility(View.GONE);
        }
    }

    /**
     * Opens or closes the folder action sheet. Opening it slides the floating button out; closing
     * it slides the button back unless hideFab is true. Delete and rename are disabled on every
     * call, so a fresh selection has to enable them again.
     */
    public void showBottomSheetFolder(boolean visible, boolean hideFab) {
        if (bottom_sheet_folders != null) {
            enableBottomDelete(false);
            enableBottomRename(false);
            if (visible) {
                // The sheet is marked INVISIBLE before slideUp is called, in the same way as the
                // other sheets.
                bottom_sheet_folders.setVisibility(View.INVISIBLE);
                AnimationUtils.getInstance().slideUp(bottom_sheet_folders);
                AnimationUtils.getInstance().slideDown(fabAdd);
            } else {
                if (!hideFab) {
                    AnimationUtils.getInstance().slideUp(fabAdd);
                }
                AnimationUtils.getInstance().slideDown(bottom_sheet_folders);
            }
        }
    }

    /**
     * Same as the folder sheet, but for the files sheet, resetting delete and move instead of
     * rename.
     */
    public void showBottomSheetFiles(boolean visible, boolean hideFab) {
        if (bottom_sheet_files != null) {
            enableBottomDelete(false);
            enableBottomMove(false);
            if (visible) {
                bottom_sheet_files.setVisibility(View.INVISIBLE);
                AnimationUtils.getInstance().slideUp(bottom_sheet_files);
                AnimationUtils.getInstance().slideDown(fabAdd);
            } else {
                if (!hideFab) {
                    AnimationUtils.getInstance().slideUp(fabAdd);
                }
                AnimationUtils.getInstance().slideDown(bottom_sheet_files);
            }
        }
    }

    /**
     * Same pattern for the contacts, notes and bookmarks sheet. There is no hideFab option:
     * closing it always slides the floating button back.
     */
    public void showBottomSheetContactsNotesBrowser(boolean visible) {
        if (bottom_sheet_contacts_notes_browser != null) {
            enableBottomDelete(false);
            enableBottomRename(false);
            if (visible) {
                bottom_sheet_contacts_notes_browser.setVisibility(View.INVISIBLE);
                AnimationUtils.getInstance().slideUp(bottom_sheet_contacts_notes_browser);
                AnimationUtils.getInstance().slideDown(fabAdd);
            } else {
                AnimationUtils.getInstance().slideDown(bottom_sheet_contacts_notes_browser);
                AnimationUtils.getInstance().slideUp(fabAdd);
            }
        }
    }

    /**
     * The trash sheet leaves the floating button alone. Opening or closing it disables delete and
     * restore.
     */
    public void showBottomSheetTrash(boolean visible) {
        if (bottom_sheet_trash != null) {
            enableBottomDelete(false);
            enableBottomRestore(false);
            if (visible) {
                bottom_sheet_trash.setVisibility(View.INVISIBLE);
                AnimationUtils.getInstance().slideUp(bottom_sheet_trash);
            } else {
                AnimationUtils.getInstance().slideDown(bottom_sheet_trash);
            }
        }
    }

    /**
     * The intruder sheet resets only delete, which also covers unhide and move.
     */
    public void showBottomSheetIntruder(boolean visible) {
        if (bottom_sheet_intruder != null) {
            enableBottomDelete(false);
            if (visible) {
                bottom_sheet_intruder.setVisibility(View.INVISIBLE);
                AnimationUtils.getInstance().slideUp(bottom_sheet_intruder);
            } else {
                AnimationUtils.getInstance().slideDown(bottom_sheet_intruder);
            }
        }
    }

    /**
     * Delete, unhide and move always switch together. A caller that needs move in a different
     * state must call enableBottomMove after this. selectAllInCursorByFragment does this, for
     * example.
     */
    public void enableBottomDelete(boolean enable) {
        if (bottom_delete != null) {
            bottom_delete.setEnabled(enable);
        }
        enableBottomUnhide(enable);
        enableBottomMove(enable);
    }

    public void enableBottomRename(boolean enable) {
        if (bottom_rename != null) {
            bottom_rename.setEnabled(enable);
        }
    }

    public void enableBottomRestore(boolean enable) {
        if (bottom_restore != null) {
            bottom_restore.setEnabled(enable);
        }
    }

    public void enableBottomMove(boolean enable) {
        if (bottom_move != null) {
            bottom_move.setEnabled(enable);
        }
    }

    public void enableBottomUnhide(boolean enable) {
        if (bottom_unhide != null) {
            bottom_unhide.setEnabled(enable);
        }
    }

    /**
     * The hide button is enabled only while at least one item is selected.
     */
    public void enableHideButton(boolean enable) {
        if (btn_Hide != null) {
            btn_Hide.setEnabled(enable);
        }
    }

    /**
     * Enables or disables the selected_folder_constr view when it is bound.
     */
    public void enableSelectedFolderConstr(boolean enable) {
        if (selected_folder_constr != null) {
            selected_folder_constr.setEnabled(enable);
        }
    }


    //OPEN file
    public void openAnyFile(String filePath, String fileType) {
        // The file is opened only from the ad manager's callback, after its interstitial step. The
        // analytics event name is OPEN_FILE followed by the MIME type, so each type is counted on
        // its own.
        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    startIntent(filePath, fileType);
                } catch (Exception e) {
                    Toast.makeText(BaseActivity.this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
                }
            }
        }, FirebaseEventConstants.OPEN_FILE_ID, FirebaseEventConstants.OPEN_FILE + fileType);
    }

    /**
     * Asks the system to view the file with the given MIME type. Any failure, such as no installed
     * app handling the type, shows the no_app_found toast instead of crashing.
     */
    public void startIntent(String filePath, String fileType) {
        try {
            //Log event firebase
            FirebaseEventConstants.getInstance().log_OpenedFiles_Count_Event();
            Intent intent = new Intent();
            // NEW_TASK starts the viewer in its own task. RESET_TASK_IF_NEEDED brings an existing
            // task for it to a clean state.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setAction(Intent.ACTION_VIEW);
            Uri dataUri = Uri.fromFile(new File(filePath));
            intent.setDataAndType(dataUri, fileType);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(BaseActivity.this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
        }
    }

    //START OPEN
    public void start_Full_ImageActivity(int position, String activity_, String folder_id) {
        // Counts the open in analytics before launching the full-screen viewer. The viewer
        // receives the start position, the name of the source screen and the folder id as extras.
        FirebaseEventConstants.getInstance().log_OpenedFiles_Count_Event();
        FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.SHOW_FULL_IMG_ID, FirebaseEventConstants.SHOW_FULL_IMG);
        Intent intent = new Intent(this, FullScreenImageActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("activity", activity_);
        intent.putExtra("folder_id", folder_id);
        startActivity(intent);
    }


    //GET FILE VIEWS
    public void findFilesViews(View rootView, FolderModel folderModel) {
        // Clearing the folder sheet makes showBottomSheetFolder a no-op while a file screen is
        // bound.
        bottom_sheet_folders = null;

        fabAdd = rootView.findViewById(R.id.fab_add);
        fabCamera = rootView.findViewById(R.id.fabCamera);
        fabGallery = rootView.findViewById(R.id.fabGallery);
        // Shows the floating button straight away. It is not animated in.
        showFabButton(View.VISIBLE);
        if (fabAdd != null) {
            // Every control on this screen shares a CustomOnClickListener built with the same
            // folder model. The listener tells the controls apart on its own.
            fabAdd.setOnClickListener(new CustomOnClickListener(this, folderModel));
        }
        fragment_folder_constr = rootView.findViewById(R.id.fragment_folder_constr);

        bottom_sheet_files = rootView.findViewById(R.id.bottom_sheet_files);
        bottom_delete = rootView.findViewById(R.id.delete_files);
        bottom_move = rootView.findViewById(R.id.move_files);
        bottom_sortBy = rootView.findViewById(R.id.sortBy_files);
        bottom_unhide = rootView.findViewById(R.id.unhide_files);

        if (bottom_move != null) {
            bottom_move.setOnClickListener(new CustomOnClickListener(this, folderModel));
        }
        if (bottom_delete != null) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this, folderModel));
        }
        if (bottom_sortBy != null) {
            bottom_sortBy.setOnClickListener(new CustomOnClickListener(this, folderModel));
        }
        if (bottom_unhide != null) {
            bottom_unhide.setOnClickListener(new CustomOnClickListener(this, folderModel));
        }
    }

    //GET FOLDERS VIEWS
    public void findFoldersViews(View rootView) {
        // Clearing the files sheet makes showBottomSheetFiles a no-op while a folder screen is
        // bound.
        bottom_sheet_files = null;

        fabAdd = rootView.findViewById(R.id.fab_add);
        fabGallery = rootView.findViewById(R.id.fabGallery);
        fabCamera = rootView.findViewById(R.id.fabCamera);
        // Unlike the other finders, fab_add has to exist in rootView here, because it is used
        // without a null check.
        fabAdd.setOnClickListener(new CustomOnClickListener(this, null));
        bottom_sheet_folders = rootView.findViewById(R.id.bottom_sheet_folders);
        bottom_delete = rootView.findViewById(R.id.delete_folder);
        bottom_rename = rootView.findViewById(R.id.rename_folder);
        bottom_sortBy = rootView.findViewById(R.id.sortBy_folder);
        if (bottom_rename != null) {
            bottom_rename.setOnClickListener(new CustomOnClickListener(this, null));
        }
        if (bottom_delete != null) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this, null));
        }
        if (bottom_sortBy != null) {
            bottom_sortBy.setOnClickListener(new CustomOnClickListener(this, null));
        }

    }

    //GET VIEWS FOR CONTACTS, NOTES, BROWSER
    public void findContactsNotesBrowserViews(View rootView) {
        // This layout uses its own ids, such as fab_add_contacts_note and delete. It does not
        // clear the files or folders sheets.
        fabAdd = rootView.findViewById(R.id.fab_add_contacts_note);
        if (fabAdd != null) {
            fabAdd.setOnClickListener(new CustomOnClickListener(this, null));
        }
        bottom_sheet_contacts_notes_browser = rootView.findViewById(R.id.bottom_sheet_contacts_notes_browser);
        bottom_delete = rootView.findViewById(R.id.delete);
        bottom_rename = rootView.findViewById(R.id.rename);
        bottom_sortBy = rootView.findViewById(R.id.sortBy);
        if (bottom_rename != null) {
            bottom_rename.setOnClickListener(new CustomOnClickListener(this, null));
        }
        if (bottom_delete != null) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this, null));
        }
        if (bottom_sortBy != null) {
            bottom_sortBy.setOnClickListener(new CustomOnClickListener(this, null));
        }

    }

    //GET TRASH FILES VIEWS
    public void findTrashFilesViews(View rootView, FolderModel folderModel) {
        // fabAdd is bound only so the sheet helpers can slide it. No click listener is attached on
        // the trash screen.
        fabAdd = rootView.findViewById(R.id.fab_add);
        fragment_folder_constr = rootView.findViewById(R.id.fragment_folder_constr);

        bottom_sheet_trash = rootView.findViewById(R.id.bottom_sheet_trash);
        bottom_delete = rootView.findViewById(R.id.delete_files);
        bottom_restore = rootView.findViewById(R.id.restore_files);

        if (bottom_delete != null) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this, folderModel));
        }
        if (bottom_restore != null) {
            bottom_restore.setOnClickListener(new CustomOnClickListener(this, folderModel));
        }
    }

    public void findIntruderFilesViews(View view) {
        // Only the intruder sheet and its delete button are bound. The other action fields keep
        // whatever was bound before.
        bottom_sheet_intruder = view.findViewById(R.id.bottom_sheet_intruder);
        bottom_delete = view.findViewById(R.id.delete_files);
        if (bottom_delete != null) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this, null));
        }
    }


    /**
     * Enters edit mode. Every browse menu item is hidden, the select checkbox is shown, and the
     * sheet that matches the fragment type is opened. A null fragment opens both the files sheet
     * and the contacts, notes and bookmarks sheet; each acts only if its field is bound.
     */
    public void editItemInCursor(Fragment fragment) {
        showMenuItemEdit(false);
        showMenuItemSelect(true);
        showCreateFolderButton(false);
        showMeniItemGrid(false);
        showMenuItemList(false);
        showMenuItemSort(false);
        showMenuItemSearch(false);
        showMenuItemDeleteSearch(false);
        if (fragment != null) {
            if (fragment instanceof AllImagesListFragment || fragment instanceof AllVideosListFragment || fragment instanceof AllAudiosListFragment || fragment instanceof AllFilesListFragment) {
                showBottomSheetFiles(true, false);
            } else if (fragment instanceof ImagesFoldersListFragment || fragment instanceof VideosFoldersListFragment || fragment instanceof AudioFoldersListFragment || fragment instanceof FilesFoldersListFragment) {
                showBottomSheetFolder(true, false);
            } else if (fragment instanceof DeletedFilesListFragment) {
                showBottomSheetTrash(true);
            }
        } else {
            showBottomSheetFiles(true, false);
            showBottomSheetContactsNotesBrowser(true);
        }
        try {
            // The delete-search icon takes the place of the back arrow while edit mode is on.
            setup_Toolbar_Btn(R.drawable.ic_delete_search);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Leaves edit mode. If both layout items exist, the layout toggle is restored from the saved
     * layout for this type, or the folder layout when main_folders is set. Then every sheet is
     * closed, the browse menu is restored and the caller's runnable is run.
     */
    public void onBackPressedInCursor(Runnable runnable, boolean main_folders, int type) {
        if (!(menuItemGridSort == null || menuItemListSort == null)) {
            if (!main_folders) {
                if (type == SharedPref.VIDEO_TYPE) {
                    // The toggle offers the other layout. Example: videos saved as GRID_LAYOUT
                    // shows the list item and hides the grid item.
                    if (SharedPref.get_Video_Layout() == SharedPref.GRID_LAYOUT) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }
                } else if (type == SharedPref.IMAGE_TYPE) {
                    if (SharedPref.get_Image_Layout() == SharedPref.GRID_LAYOUT) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }
                } else if (type == SharedPref.AUDIO_TYPE) {
                    if (SharedPref.get_Audio_Layout() == SharedPref.GRID_LAYOUT) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }
                } else if (type == SharedPref.FILES_TYPE) {
                    if (SharedPref.get_File_Layout() == SharedPref.GRID_LAYOUT) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }
                }
            } else if (SharedPref.get_Folder_Layout() == SharedPref.GRID_LAYOUT) {
                // Folder lists use the folder layout setting no matter which type was passed in.
                showMenuItemList(true);
                showMeniItemGrid(false);
            } else {
                showMenuItemList(false);
                showMeniItemGrid(true);
            }
        }
        // Every sheet is closed. Any sheet that is not bound is skipped by its own null check.
        showBottomSheetFolder(false, false);
        showBottomSheetContactsNotesBrowser(false);
        showBottomSheetTrash(false);
        showBottomSheetFiles(false, false);
        showMenuItemEdit(true);
        showMenuItemSelect(false);
        // Clears the checkbox so isAllSelected is false before browsing resumes.
        showMenuItemSelectAll(false);
        showCreateFolderButton(true);
        showMenuItemSort(true);
        showMenuItemSearch(true);
        setup_Toolbar_Btn(R.drawable.ic_back);
        // Called on the main thread, runOnUiThread runs the runnable at once, after the menu
        // changes above.
        runOnUiThread(runnable);
    }

    /**
     * Every element must be an AllFilesModel. The hide button follows whether anything is
     * selected, and the checkbox turns on only when every item is selected. With an empty list
     * both sizes are 0, so the final check turns the checkbox on.
     */
    public void check_If_All_Files_Deselected_ADD(ArrayList<Object> allList) {
        List list = new ArrayList();
        Iterator it = allList.iterator();
        while (it.hasNext()) {
            while (it.hasNext()) {
                AllFilesModel model = (AllFilesModel) it.next();
                if (model.isSelected) {
                    list.add(model.file_Path);
                }
            }
        }
        if (list.size() != 0) {
            enableHideButton(true);
        } else {
            enableHideButton(false);
            showMenuItemSelectAll(false);
        }
        if (list.size() == allList.size()) {
            showMenuItemSelectAll(true);
        } else {
            showMenuItemSelectAll(false);
        }
    }


    /**
     * Returns to HomeActivity, closes the given activity with the back-swipe animation, and clears
     * all file and folder selections. Any exception is only logged.
     */
    public void setBackRecoverData(Activity activity) {
        try {
            startActivity(new Intent(activity, HomeActivity.class));
            activity.finish();
            BaseUtils.getInstance().swipeBackBetweenActivities(activity);
            // Selections are cleared after the navigation, so HomeActivity never sees rows left
            // selected from this screen.
            FilesSelection.getInstance().selecteUnselectAllFiles(0);
            FoldersSelection.getInstance().selecteUnselectAllFolders(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /**
     * Replaces the container's content with a folder list for the model's type. The fragment is
     * committed asynchronously under the tag "DETAILFRAGMENT_TAG".
     */
    public void setupBottomFoldersFragment(int parentViewID, FolderModel folderModel) {
        FoldersFragmentList fragment = new FoldersFragmentList(folderModel.folder_type);
        getSupportFragmentManager().beginTransaction().replace(parentViewID, fragment, "DETAILFRAGMENT_TAG").show(fragment).commit();
    }

    /**
     * Dialog to add a contact, pre-filled with name and number when they are given. Save needs
     * both fields non-empty. It stores the contact together with the name the dialog opened with,
     * logs the analytics event and reloads adapters 200 ms later.
     */
    public void showAddContactAlert(String name, String number) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_add_contact);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The sliding animation is applied through the window attributes before the dialog is
            // shown.
            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        ImageView btn_close = dialog.findViewById(R.id.img_close);
        EditText et_title = dialog.findViewById(R.id.et_title);
        EditText et_content = dialog.findViewById(R.id.et_content);
        Button btn_SaveResult = dialog.findViewById(R.id.btn_submit);
        Main_App.getInstance().changeBackground(btn_SaveResult, false);

        if (name != null) {
            et_title.setText(name);
        }
        if (number != null) {
            et_content.setText(number);
        }

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_SaveResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!et_content.getText().toString().equals("") && !et_title.getText().toString().equals("")) {
                    ContactsModel model =new ContactsModel(et_title.getText().toString(), et_content.getText().toString());
                    // The original name argument, which may be null, is passed along with the
                    // edited model.
                    DBHelper.getInstance().AddContact(model, BaseActivity.this, name);
                    FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.ADD_CONTACT_ID, FirebaseEventConstants.ADD_CONTACT);
                    // ReloadAdapter is posted 200 ms after the save, and the dialog is dismissed
                    // straight away.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Do something after delay
                            EventBus.getDefault().post(new Events.ReloadAdapter());
                        }
                    }, 200);
                    dialog.dismiss();
                } else {
                    Toast.makeText(BaseActivity.this, "Fields required", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Dialogs are not shown over a finishing activity, because showing one there can fail with
        // a window token error.
        if (!BaseActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Dialog to rename a bookmark or a note. The content field is shown read-only, so only the
     * title can change. For notes, the model is rebuilt from the selected-notes cursor, given the
     * new title and an updated time, and saved.
     */
    public void showRenameAlert(BrowserModel bookmarkModel, NotesModel notesModel) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_rename);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        ImageView btn_close = dialog.findViewById(R.id.img_close);
        EditText et_title = dialog.findViewById(R.id.et_title);
        EditText et_content = dialog.findViewById(R.id.et_content);
        Button btn_SaveResult = dialog.findViewById(R.id.btn_submit);
        Main_App.getInstance().changeBackground(btn_SaveResult, false);

        if (bookmarkModel != null) {
            et_title.setText(bookmarkModel.browser_link_Name);
            et_content.setText(bookmarkModel.browser_link_Url);
        }
        // If both models are passed, the note's text replaces the bookmark's in the fields. Save
        // still takes the bookmark branch.
        if (notesModel != null) {
            et_title.setText(notesModel.note_Title);
            et_content.setText(notesModel.note_Content);
        }
        et_content.setEnabled(false);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_SaveResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!et_content.getText().toString().equals("") && !et_title.getText().toString().equals("")) {
                    if (bookmarkModel != null) {
                        // The bookmark is saved as a new model with the edited name, the same URL,
                        // the current time and 0 for the last field.
                        BrowserModel browserModel =new BrowserModel(et_title.getText().toString(), et_content.getText().toString(), Calendar.getInstance().getTimeInMillis(), 0);
                        DBHelper.getInstance().addBrowserBookmark(browserModel);
                    } else if (notesModel != null) {
                        // The note to update comes from the selection table, not from notesModel.
                        // The selection must therefore point at the note being renamed.
                        Cursor cursor = NotesSelection.getInstance().getAllSelectedNotes();
                        NotesModel model = new NotesModel(cursor);
                        model.note_Title = et_title.getText().toString();
                        model.note_Update_Date = Calendar.getInstance().getTimeInMillis();
                        DBHelper.getInstance().addNote(model);
                    }
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Do something after delay
                            EventBus.getDefault().post(new Events.ReloadAdapter());
                        }
                    }, 200);
                    dialog.dismiss();
                } else {
                    Toast.makeText(BaseActivity.this, "Fields required", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (!BaseActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Makes sure the four media roots from LockConstants exist. mkdirs creates any missing
     * parents, and existing folders are left alone.
     */
    public void initFolders() {
        File images = new File(LockConstants.CREATED_IMAGE_PATH);
        File videos = new File(LockConstants.CREATED_VIDEO_PATH);
        File audios = new File(LockConstants.CREATED_AUDIO_PATH);
        File files = new File(LockConstants.CREATED_FILES_PATH);
        if (!images.exists()) {
            images.mkdirs();
        }
        if (!videos.exists()) {
            videos.mkdirs();
        }
        if (!audios.exists()) {
            audios.mkdirs();
        }
        if (!files.exists()) {
            files.mkdirs();
        }
    }

    /**
     * Creates the IMAGES_FOLDER path if needed and stores its absolute path in dest_Path. The
     * other two arguments are not read.
     */
    public void init(String IMAGES_FOLDER, String FOLDER_IMAGES, String DEFAULT) {

        //default
        File defaultfolder = new File(IMAGES_FOLDER);

        if (!defaultfolder.exists()) {
            defaultfolder.mkdirs();
        }
        dest_Path = defaultfolder.getAbsolutePath();
    }


    /**
     * Installs the toolbar as the action bar. Its title is the folder name, or title when the
     * folder name is null or empty. The home icon is the delete-search icon in search mode and the
     * back arrow otherwise. Exceptions are logged, such as setSupportActionBar failing when the
     * window already has an action bar.
     */
    public void setHeaderInfo(Toolbar toolbar, String folder_name, String title, boolean isSearchModePatternOn) {
        try {

            //set toolbar title & text
            setSupportActionBar(toolbar);
            if (folder_name != null && !folder_name.equals("")) {
                Objects.requireNonNull(getSupportActionBar()).setTitle(folder_name);
            } else {
                Objects.requireNonNull(getSupportActionBar()).setTitle(title);
            }
            if (isSearchModePatternOn) {
                setup_Toolbar_Btn(R.drawable.ic_delete_search);
            } else {
                setup_Toolbar_Btn(R.drawable.ic_back);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The ad manager is paused along with the activity.
        AdManagerIronSource.getInstance(this).onPause();
        // Unregistering here means shakes are counted only while the activity is in the
        // foreground. onResume registers the listener again.
        this.mSensorManager.unregisterListener(this.mSensorListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mSensorManager.registerListener(this.mSensorListener, this.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Applied again on every start, so a screenshot setting changed on another screen
            // takes effect when the user returns.
            checkIfScreenshotProhibed();
            hideBottomBar();
            // The guard stops a second register after onStart runs again without an onStop in
            // between, which EventBus would reject.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Storage permissions are requested only after a password has been stored, and only on
            // Android 6.0 and later, where runtime permissions exist. The result comes back in
            // onRequestPermissionsResult.
            Cursor passwordCursor = PrefsSelection.getInstance().getPrefByName("constant_password");
            if (!PrefsSelection.getInstance().getStringPref(passwordCursor).isEmpty()) {
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, SharedPref.REQUEST_STORAGE_PERMISSION);
                }
            }
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // Once unregistered, settings events are not delivered to a stopped activity.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //EVENTBUS
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settingsChangedEvent(Events.SettingsChanged event) {
        // Any settings change restarts this activity so the theme and the other settings are
        // applied again.
        refresh();

    }

    /**
     * Relaunches the same intent and finishes this instance. Setting the transition to 0,0 before
     * and after makes the swap look instant.
     */
    public void refresh() {
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * A setting of 1 sets FLAG_SECURE, which blocks screenshots and blanks the window in the
     * recents list. Any other value clears the flag.
     */
    public void checkIfScreenshotProhibed() {
        int isScreenshotProhibed = SharedPref.get_ScreenShot_Prohibed();
        if (isScreenshotProhibed == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }


    /**
     * Yes/No dialog that cannot be cancelled by tapping outside or pressing back. Yes runs the ad
     * manager's interstitial step with the given event id and name, and then sends back to the
     * given activity. No only closes the dialog.
     */
    public void showExitAlertDialog(Activity activity, String title, String msg, String event_ID, String event_NAME) {
        AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AdManagerIronSource.getInstance(activity).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Errors from the back press or dismiss inside the ad callback
                                    // are swallowed.
                                    activity.onBackPressed();
                                    alertDialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        }, event_ID, event_NAME);
                    }
                });
        // The sliding animation is set through the window attributes before show.
        if (alertDialog.getWindow() != null) {
            (alertDialog.getWindow()).getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();

                    }
                });
        if (!BaseActivity.this.isFinishing())
            alertDialog.show();
    }

    /**
     * Opens the search field and hides the search and layout items. With change_func, the query is
     * sent to search_listener only when Enter or the D-pad centre is pressed. Otherwise every text
     * change sends it.
     */
    public void initSearch(EditText searchEditText, boolean change_func) {
        showMenuItemSearch(false);
        showMenuItemDeleteSearch(true);
        showMeniItemGrid(false);
        showMenuItemList(false);
        searchEditText.setVisibility(View.VISIBLE);
        BaseUtils.getInstance().showKeyboard(searchEditText, this);
        if (change_func) {
            searchEditText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of Enter or the D-pad centre is consumed. Returning false
                    // for other keys lets normal typing through.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        search_listener.onSearchChanged(searchEditText.getText().toString());
                        return true;
                    }
                    return false;
                }
            });
        } else {

            // The watcher is added on every call with change_func false. It reports the full
            // current text on each edit.
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    search_listener.onSearchChanged(s);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * Closes search: the query is cleared, the field and keyboard are hidden, the browse items
     * return and the toolbar title is reset. searchEditText must be bound.
     */
    public void clearSearch(String title) {
        searchEditText.getText().clear();
        searchEditText.setVisibility(View.GONE);
        showMenuItemDeleteSearch(false);
        showMenuItemSearch(true);
        showMenuItemSelect(false);
        showMenuItemEdit(true);
        BaseUtils.getInstance().hideKeyboard(this, searchEditText);
        refreshToolbar(title);
    }


    /**
     * Saves a default folder whose id comes from the name, so the same name always gives the same
     * id. The folder type is not part of the id.
     */
    public void createDefaultFolder(String folder_Name, int folder_type) {
        // nameUUIDFromBytes builds a name-based (type 3) UUID from the name's bytes in the
        // platform default charset.
        String folder_id = UUID.nameUUIDFromBytes(folder_Name.getBytes()).toString();
        String folder_created = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());
        String folder_updated = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());
        FolderModel folderModel = new FolderModel(folder_id, folder_Name, folder_type, folder_created, folder_updated, 0);
        DBHelper.getInstance().addFolder(folderModel);
    }

    /**
     * Shows the title and back arrow. If there is no action bar, the null dereference is caught
     * and logged.
     */
    public void refreshToolbar(String title) {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(title);
            setup_Toolbar_Btn(R.drawable.ic_back);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Switches from the empty state to the list: the error text and progress dialog are hidden,
     * and Edit and Sort are shown.
     */
    public void showRecycleView(RecyclerView recyclerView) {
        showMenuItemEdit(true);
        showMenuItemSort(true);
        try {
            BaseUtils.getInstance().hideTextError();
            recyclerView.setVisibility(View.VISIBLE);
            BaseUtils.getInstance().hideProgressDialog();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Empty state: the menu items that need items are hidden, the error text is shown, and the
     * list is made invisible.
     */
    public void showNoFiles(RecyclerView recyclerView, Activity activity) {
        showMenuItemEdit(false);
        showMeniItemGrid(false);
        showMenuItemList(false);
        showMenuItemSort(false);
        showMenuItemEdit(false);
        showMenuItemSearch(false);
        showMenuItemSort(false);
        try {
            BaseUtils.getInstance().showTextError(activity);
            BaseUtils.getInstance().hideProgressDialog();
            recyclerView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * menuItemSelect must be bound, because it is used without a null check. The checkbox is
     * cleared and isAllSelected set directly.
     */
    public void menuItemSortClicked() {
        enableHideButton(false);
        menuItemSelect.setIcon(R.drawable.ic_checkbox_off);
        isAllSelected = false;
    }

    /**
     * Throttled to one accepted call a second; later calls are ignored. An accepted call shows the
     * progress dialog, picks the column count and runs the runnable. Example: accepted at 5000 ms,
     * a call at 5600 is ignored, and one at 6100 passes.
     */
    public void setupStickyAdapter(int layout, Runnable runnable, Activity activity) {
        // The test is strict, so a call exactly 1000 ms after the last accepted one is still
        // ignored.
        if (Calendar.getInstance().getTimeInMillis() - this.time > 1000) {
            BaseUtils.getInstance().showProgressDialog(activity);
            this.time = Calendar.getInstance().getTimeInMillis();
            // Layout 1 builds a 3-column sticky grid. Every other layout gets a single column.
            if (layout == SharedPref.GRID_LAYOUT) {
                mLayoutManager = new StickyHeaderGridLayoutManager(3);
            } else {
                mLayoutManager = new StickyHeaderGridLayoutManager(1);
            }
            runOnUiThread(runnable);
        }
    }

    /**
     * Dialog to create or rename a folder of the given type, pre-filled with selected_folder's
     * name. Save needs a non-empty name, and the dialog closes even when editOrCreateFolder
     * rejects the name.
     */
    public void showAddFolderAlert(int folders_Type, FolderModel selected_folder, boolean moveFilesTo) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_add_folder);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        ImageView btn_close = dialog.findViewById(R.id.img_close);
        EditText et_folder_name = dialog.findViewById(R.id.et_folder_name);
        if (selected_folder != null) {
            et_folder_name.setText(selected_folder.folder_name);
        }
        Button btn_SaveResult = dialog.findViewById(R.id.btn_submit);
        Main_App.getInstance().changeBackground(btn_SaveResult, false);
        //Click Listener
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_SaveResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!et_folder_name.getText().toString().equals("")) {
                    // The lookup uses the untrimmed text, while the save uses the trimmed name. A
                    // row found here takes priority over selected_folder.
                    Cursor cursor = FoldersSelection.getInstance().getFolderByNameAndType(folders_Type, et_folder_name.getText().toString());
                    if (cursor != null && cursor.getCount() > 0) {
                        FolderModel folderModel = new FolderModel(cursor);
                        editOrCreateFolder(folderModel, et_folder_name.getText().toString().trim(), folders_Type, moveFilesTo);
                    } else if (selected_folder != null) {
                        editOrCreateFolder(selected_folder, et_folder_name.getText().toString().trim(), folders_Type, moveFilesTo);
                    } else {
                        editOrCreateFolder(null, et_folder_name.getText().toString().trim(), folders_Type, moveFilesTo);
                    }
                    // After any save attempt, rename and delete (with unhide and move) are turned
                    // off and the browse items shown.
                    dialog.dismiss();
                    enableBottomDelete(false);
                    enableBottomRename(false);
                    showMenuItemEdit(true);
                    showCreateFolderButton(true);
                } else {
                    Toast.makeText(BaseActivity.this, "Fields required", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Reserved names are refused with a toast, and nothing is saved or posted. Otherwise an
     * existing folder is renamed and saved, or a new folder is created. moveFilesTo moves that
     * type's files into it, and CreateFolder is posted 200 ms later.
     */
    public void editOrCreateFolder(FolderModel selectedFolderToUpdate, String folderName, int folderType, boolean moveFilesTo) {
        FolderModel folderModel;
        // The name arrives already trimmed, so "  Camera " is refused too.
        if (folderName.equals("Default audios") || folderName.equals("Default images") || folderName.equals("Default videos") || folderName.equals("Default files") || folderName.equals("Camera")) {
            Toast.makeText(this, getString(R.string.please_use_dif_name), Toast.LENGTH_SHORT).show();
        } else if (selectedFolderToUpdate != null) {
            // The model passed in is changed in place before it is saved again.
            selectedFolderToUpdate.folder_name = folderName;
            selectedFolderToUpdate.folder_updated = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());
            DBHelper.getInstance().addFolder(selectedFolderToUpdate);
            if (moveFilesTo) {
                FilesSelection.getInstance().moveFilesToFolder(folderType, selectedFolderToUpdate.folder_id, selectedFolderToUpdate.folder_name);
            }
            folderModel = selectedFolderToUpdate;
            // The event carries the saved model, so receivers get the final name and id.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Do something after delay
                    EventBus.getDefault().post(new Events.CreateFolder(folderModel));
                }
            }, 200);
        } else {
            // A new folder gets a random id, so a renamed folder's old name or a same-named folder of another type is a new row.
            String folder_id = UUID.randomUUID().toString();
            String folder_created = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());
            String folder_updated = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());
            folderModel = new FolderModel(folder_id, folderName, folderType, folder_created, folder_updated, 0);
            DBHelper.getInstance().addFolder(folderModel);
            if (moveFilesTo) {
                FilesSelection.getInstance().moveFilesToFolder(folderType, folderModel.folder_id, folderModel.folder_name);
            }
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Do something after delay
                    EventBus.getDefault().post(new Events.CreateFolder(folderModel));
                }
            }, 200);

        }

    }

    /**
     * LIST_LAYOUT uses a single-column linear list; any other value uses a grid with the given
     * column count. The layout item that switches to the other mode is shown.
     */
    public void checkLayout(int layout, RecyclerView recyclerView, int columns) {

        if (layout == SharedPref.LIST_LAYOUT) {
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
            }
            showMeniItemGrid(true);
            showMenuItemList(false);
        } else {
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new GridLayoutManager(this, columns));
            }
            showMeniItemGrid(false);
            showMenuItemList(true);
        }
    }


    /**
     * Storage result: an empty, denied or partly denied result opens the settings alert. Full
     * approval restarts at Start_Activity. For the camera request, a denial only shows a long
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes other than storage and camera are ignored.
        if (requestCode != SharedPref.REQUEST_STORAGE_PERMISSION) {
            if (requestCode == SharedPref.REQUEST_CAMERA_PERMISSION && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, R.string.you_cant_app_without_permission, Toast.LENGTH_LONG).show();
            }
        } else if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            showSettingsStorageAlert(this);
        } else {
            // Restarting at Start_Activity runs the app's entry flow again now that storage access
            // is granted.
            startActivity(new Intent(this, Start_Activity.class));
            finish();
        }
    }

    /**
     * Alert that cannot be dismissed without a choice. OK opens this app's system details page so
     * the user can grant storage. Cancel closes the task and ends the process.
     */
    public void showSettingsStorageAlert(Activity activity) {
        String alertMessage = getString(R.string.grant_storage_permission);
        final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alert.setMessage(alertMessage).setIcon(R.drawable.ic_quicknote).setCancelable(false).setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final Intent privacySettings = new Intent();
                privacySettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" Uri aims the settings screen at this app's own entry.
                privacySettings.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(privacySettings);
            }
        }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // finishAndRemoveTask removes the task from recents, and System.exit then stops
                // the process.
                finishAndRemoveTask();
                System.exit(0);
            }
        });
        androidx.appcompat.app.AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Full-screen immersive mode. The status bar is hidden with a window flag, and on Android 4.4
     * and later the navigation bar is hidden too and comes back only briefly after a swipe.
     */
    private void hideBottomBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // IMMERSIVE_STICKY exists only from Android 4.4, so older versions stop after the
        // full-screen flag.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


}
