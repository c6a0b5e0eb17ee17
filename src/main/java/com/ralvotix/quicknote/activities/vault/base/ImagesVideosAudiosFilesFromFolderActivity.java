/*
 * Opens one stored folder and shows its contents in a fragment picked from the folder's type, read
 * from the "folder_model" intent extra. It registers on EventBus while started and reacts to
 * moved-files and create-folder events. Moving files shows an interstitial, then steps back and
 * restores the banner and the folder panel. It also handles camera permission replies and camera
 * capture results, passing the new image or video to MovingFiles and then posting an event to
 * rebuild the adapter. Touches outside the open folder panel close it, and back presses play the
 * swipe-back transition.
 */
package com.ralvotix.quicknote.activities.vault.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.audios.fragment.AudiosFromFolderFragment;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.files.fragment.FilesFromFolderFragment;
import com.ralvotix.quicknote.activities.vault.image.fragment.ImagesFromFolderFragment;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.AnimationUtils;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;
import com.ralvotix.quicknote.activities.vault.utils.MovingFiles;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TitleToolbar;
import com.ralvotix.quicknote.activities.vault.video.fragment.VideosFromFolderFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ImagesVideosAudiosFilesFromFolderActivity extends BaseActivity {

    /**
     * Folder passed in through the intent; onCreate reads it before findViews and the fragment
     * setup, because both use it.
     */
    private FolderModel folder_model;

    String TAG = "TAG";
    TitleToolbar toolbar;


    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_video_audio_file);


        context = this;

        // The extra is read before findViews because findFilesViews receives the folder.
        folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");

        findViews();
        setupFilesFromFolderFragment(R.id.frame_container_files_list, folder_model);
    }



    public void findViews() {

        toolbar = findViewById(R.id.toolbar);


        findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), folder_model);

    }






    /**
     * Image, video, audio and files types each map to their own fragment; with a null folder
     * nothing is added. The fragment is placed under the tag "DETAILFRAGMENT_TAG".
     */
    public void setupFilesFromFolderFragment(int containerViewId, FolderModel folder_model) {


        BaseFragment fragment = null;
        if (folder_model != null) {


            if (folder_model.folder_type == SharedPref.IMAGE_TYPE) {
                fragment = new ImagesFromFolderFragment(folder_model);
            } else if (folder_model.folder_type == SharedPref.VIDEO_TYPE) {
                fragment = new VideosFromFolderFragment(folder_model);
            } else if (folder_model.folder_type == SharedPref.AUDIO_TYPE) {
                fragment = new AudiosFromFolderFragment(folder_model);
            } else if (folder_model.folder_type == SharedPref.FILES_TYPE) {
                fragment = new FilesFromFolderFragment(folder_model);
            }


                getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment, "DETAILFRAGMENT_TAG").
                        show(fragment).commit();



        }
    }

    /**
     * Unregistering here and registering in onStart means EventBus events reach this activity only
     * while it is started.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.e(this.TAG, "onStop: ");
    }


    @SuppressLint({"RestrictedApi"})
    @Override
    protected void onStart() {
        super.onStart();


        // The header is set on every start, and the subtitle is always the image string whatever
        // the folder type. Without a folder the title falls back to that string.
        setHeaderInfo(toolbar, folder_model != null ? folder_model.folder_name : null, getString(R.string.image), false);


        // The banner container is looked up again on every start before the ad manager adds a
        // banner to it.
        banner_container = findViewById(R.id.banner_container);
        AdManagerIronSource.getInstance(this).addBaner(banner_container, this);

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * On pause the ad manager gets both its pause and destroy calls, and onResume gives it only
     * resume.
     */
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
     * After logging the analytics event, the interstitial runs and its callback performs the
     * return step. Any exception from that step is caught and ignored, so the callback always
     * completes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(final Events.MovedFiles event) {


        FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.MOVED_FILES_ID, FirebaseEventConstants.MOVED_FILES);

        AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {

                    // Once the cursor has stepped back for this folder type, the banner is added
                    // again, the folder panel slides down and the files bottom sheet is hidden.
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdManagerIronSource.getInstance(ImagesVideosAudiosFilesFromFolderActivity.this).addBaner(banner_container, ImagesVideosAudiosFilesFromFolderActivity.this);

                            AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false, false);
                        }
                    }, false, folder_model.folder_type);

                } catch (Exception error) {

                }
            }
        }, FirebaseEventConstants.MOVED_FILES_ID, FirebaseEventConstants.MOVED_FILES);


    }


    /**
     * Creating a folder hides the select menu item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(Events.CreateFolder event) {
        showMenuItemSelect(false);
    }










    /**
     * While the folder panel is visible, any touch outside its visible rectangle slides the panel
     * down and is consumed there, so views behind it never receive that event. Touches inside the
     * panel, or any touch while it is hidden, go through normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                AnimationUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }





    /**
     * The swipe-back transition runs after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseUtils.getInstance().swipeBackBetweenActivities(this);
    }


    /**
     * The back key is consumed here and routed to onBackPressed, so it also gets the swipe-back
     * transition.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //-- swipe back if back button is pressed
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }










    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if (requestCode == SharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE) {

            // Only the first grant result is checked, and an empty result array counts as a
            // denial; on a grant the camera folder is created before the camera is launched.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MovingFiles.getInstance().createCameraFolder(SharedPref.IMAGE_TYPE);
                MovingFiles.getInstance().launch_image_camera(ImagesVideosAudiosFilesFromFolderActivity.this);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == SharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MovingFiles.getInstance().createCameraFolder(SharedPref.VIDEO_TYPE);
                MovingFiles.getInstance().launch_video_camera(ImagesVideosAudiosFilesFromFolderActivity.this);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * On a successful capture, the file names and the file whose length is read come from the
     * MovingFiles instance, so they must have been set when the camera was launched. Images are
     * stored as "image/jpeg" and videos as "video/mp4".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SharedPref.CAMERA_REQUEST && resultCode == RESULT_OK) {

            MovingFiles.getInstance().addFileFromCamera(
                    SharedPref.IMAGE_TYPE,
                    LockConstants.IMAGE_EXPORT_PATH,
                    LockConstants.CREATED_IMAGE_PATH,
                    MovingFiles.getInstance().imageFileName,
                    MovingFiles.getInstance().encrypted_imageFileName,
                    "image/jpeg",
                    MovingFiles.getInstance().image_file.length());

        } else if (requestCode == SharedPref.CAMERA_VIDEO_REQUEST && resultCode == RESULT_OK) {

            MovingFiles.getInstance().addFileFromCamera(
                    SharedPref.VIDEO_TYPE,
                    LockConstants.VIDEO_EXPORT_PATH,
                    LockConstants.CREATED_VIDEO_PATH,
                    MovingFiles.getInstance().videoFileName,
                    MovingFiles.getInstance().encrypted_VideoFileName,
                    "video/mp4",
                    MovingFiles.getInstance().video_file.length());
        }
        // After either successful capture, SetupUdapter is posted so that its subscribers can
        // rebuild the list.
        if (resultCode == RESULT_OK && (requestCode == SharedPref.CAMERA_REQUEST || requestCode == SharedPref.CAMERA_VIDEO_REQUEST)) {
            EventBus.getDefault().post(new Events.SetupUdapter());
        }

    }


}
