/*
 * Moves user files into an app-private hidden store and back out again, keeping the file database
 * in step and showing a progress dialog while it works. hideFile and restore_Cursor_file run a
 * batch with a Timer that fires every 200 ms. Each tick handles at most one item, and the shared
 * fields count and isFileCopied hold the position and gate the next step. The per-item work goes
 * through newFileToBeHidded and move_Hide_File, or through move_Restore_File. These rename a file
 * inside primary external storage and otherwise copy it, using a stored document-tree permission
 * for secondary volumes. The same singleton also provides the delete and unhide dialogs, trash
 * marking, camera capture targets and list selection helpers.
 */
package com.ralvotix.quicknote.activities.vault.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.audios.AudiosFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.browser.BrowserLinksActivity;
import com.ralvotix.quicknote.activities.vault.contacts.ContactsActivyty;
import com.ralvotix.quicknote.activities.vault.database.DBHelper;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.files.FilesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.image.ImagesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.intruder.Intruder_Activity;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.models.AllFilesModel;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.notes.NotesListActivyty;
import com.ralvotix.quicknote.activities.vault.trash.TrashFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.video.VideosFragmentsActivity;
import com.unity3d.services.core.misc.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton holding all state of the current move batch. Every caller shares the dialog, counter,
 * timer and flag fields through getInstance.
 */
public class MovingFiles {

    /**
     * Log tag taken from the class's canonical name.
     */
    public static String TAG= MovingFiles.class.getCanonicalName();

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static MovingFiles instance = null;


    private MovingFiles() {
    }

    /**
     * Returns the shared instance, creating it on the first call. The null check has no locking
     * around it.
     */
    public static MovingFiles getInstance() {
        if (instance == null) {
            instance = new MovingFiles();
        }
        return instance;
    }


    /**
     * Progress Dialog , for viewing loading
     **/
    public Dialog progress_dialog;

    /**
     * Progress bar inside progress_dialog. Its maximum is the batch size set in
     * showProgressDialog, and publishProgress moves it.
     */
    public ProgressBar progressbar;
    /**
     * Label inside progress_dialog showing the "Moving n of total" text.
     */
    public TextView txtCount;


    /**
     * Index of the next item in the running batch. It also drives the progress text. Both batch
     * loops put it back to 0 when they finish.
     */
    public int count;
    /**
     * Timer of the batch most recently started. A new batch replaces this reference.
     */
    public Timer timer;
    /**
     * Gate between timer ticks: a tick starts a new item only while this is true. The batch code
     * clears it before an item and the move methods set it again afterwards.
     */
    public boolean isFileCopied=true;


    //    1.CVAULT FILES CREATION
    public File image_file=null,video_file=null;
    public Uri imageUriFile;
    /**
     * Not assigned or read anywhere in this class.
     */
    public String mCurrentPhotoPath;
    /**
     * Display name of the pending camera photo: the capture timestamp plus ".jpg".
     */
    public String imageFileName;
    /**
     * Starts as a name-based UUID of imageFileName. After the temp file is created it holds that
     * file's actual name.
     */
    public  String encrypted_imageFileName;
    public Uri videoUriFile;
    /**
     * Display name of the pending camera video: the capture timestamp plus ".mp4".
     */
    public String videoFileName;
    /**
     * Starts as a name-based UUID of videoFileName. After the temp file is created it holds that
     * file's actual name.
     */
    public String encrypted_VideoFileName;


    /**
     * Hides the selected files one by one while showing a progress dialog
     * @param selectedFiles
     * @param folder_model
     * @param activity
     * @param msg shown when nothing is selected
     * */
    public void hideFile(List selectedFiles, final FolderModel folder_model, final Activity activity, String msg){

        // A null or empty selection does nothing but show msg as a toast.
        if (selectedFiles != null && selectedFiles.size()>0){



            /** Firebase event for the number of hidden files**/
            FirebaseEventConstants.getInstance().log_HiddenFiles_Count_Event();

            /** Show Progress Dialog**/
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog's maximum is set to selectedFiles.size(), so its text reads "1 of
                    // N" before the first tick.
                    showProgressDialog(null,selectedFiles,activity);
                }
            });
            // The task below runs on the Timer's background thread. Only the dialog and event work
            // is posted back to the UI thread.
            timer =new Timer();
            // Runs every 200 ms, starting at once. On each tick the task either finishes the batch
            // or hides the item at index count.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Every item has been processed, so the timer stops. Cleanup runs on the UI
                    // thread.
                    if (count == selectedFiles.size()){
                        timer.cancel();

                            // Opens the gate again so the next batch can start its first item.
                            isFileCopied=true;
                            Utilities.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    // Besides dismissing the dialog, this posts SetupUdapter when
                                    // the dialog was showing.
                                    hideProgressDialog();
                                    EventBus.getDefault().post(new Events.AllFilesHided());
                                    // Resets the shared counter. A chained batch started below
                                    // depends on this to begin at index 0.
                                    count=0;

                                    // Shared-file chaining. If the list for this folder's type is
                                    // the one in Main_App, it is cleared and the next non-empty
                                    // list in the order image, video, audio, files is hidden into
                                    // its default folder. Each of those calls starts a new batch
                                    // through hideFileFromShare.
                                    if (folder_model != null) {
                                        if (folder_model.folder_type==SharedPref.IMAGE_TYPE){
                                            // If the image list is empty, no chaining happens.
                                            // Hiding into an image folder that did not come from a
                                            // share ends here.
                                            if ( Main_App.stringArrayListPathImages.size()>0){
                                                Main_App.stringArrayListPathImages.clear();
                                                // Example: the image list is done and only the audio
                                                // list has entries, so the videos branch is skipped
                                                // and the audios go into "Default audios".
                                                if ( Main_App.stringArrayListPathVideos.size()>0){

                                                    hideFileFromShare(activity,"Default videos",SharedPref.VIDEO_TYPE, Main_App.stringArrayListPathVideos);
                                                }else if ( Main_App.stringArrayListPathAudio.size()>0){
                                                    hideFileFromShare(activity,"Default audios",SharedPref.AUDIO_TYPE, Main_App.stringArrayListPathAudio);

                                                }else if ( Main_App.stringArrayListPathFiles.size()>0){
                                                    hideFileFromShare(activity,"Default files",SharedPref.FILES_TYPE, Main_App.stringArrayListPathFiles);

                                                }
                                            }
                                        }else if (folder_model.folder_type==SharedPref.VIDEO_TYPE){
                                            if ( Main_App.stringArrayListPathVideos.size()>0){
                                                Main_App.stringArrayListPathVideos.clear();

                                                if ( Main_App.stringArrayListPathAudio.size()>0){
                                                    hideFileFromShare(activity,"Default audios",SharedPref.AUDIO_TYPE, Main_App.stringArrayListPathAudio);
                                                }else if ( Main_App.stringArrayListPathFiles.size()>0){
                                                    hideFileFromShare(activity,"Default files",SharedPref.FILES_TYPE, Main_App.stringArrayListPathFiles);

                                                }else if ( Main_App.stringArrayListPathImages.size()>0){
                                                    hideFileFromShare(activity,"Default images",SharedPref.IMAGE_TYPE, Main_App.stringArrayListPathImages);

                                                }
                                            }
                                        }else if (folder_model.folder_type==SharedPref.AUDIO_TYPE){
                                            if ( Main_App.stringArrayListPathAudio.size()>0){
                                                Main_App.stringArrayListPathAudio.clear();

                                                if ( Main_App.stringArrayListPathFiles.size()>0){
                                                    hideFileFromShare(activity,"Default files",SharedPref.FILES_TYPE, Main_App.stringArrayListPathFiles);
                                                }else if ( Main_App.stringArrayListPathImages.size()>0){
                                                    hideFileFromShare(activity,"Default images",SharedPref.IMAGE_TYPE, Main_App.stringArrayListPathImages);

                                                }else if ( Main_App.stringArrayListPathVideos.size()>0){
                                                    hideFileFromShare(activity,"Default videos",SharedPref.VIDEO_TYPE, Main_App.stringArrayListPathVideos);

                                                }
                                            }
                                        }else if (folder_model.folder_type==SharedPref.FILES_TYPE){
                                            if ( Main_App.stringArrayListPathFiles.size()>0){
                                                Main_App.stringArrayListPathFiles.clear();

                                                if ( Main_App.stringArrayListPathImages.size()>0){
                                                    hideFileFromShare(activity,"Default images",SharedPref.IMAGE_TYPE, Main_App.stringArrayListPathImages);
                                                }else if ( Main_App.stringArrayListPathVideos.size()>0){
                                                    hideFileFromShare(activity,"Default videos",SharedPref.VIDEO_TYPE, Main_App.stringArrayListPathVideos);

                                                }else if ( Main_App.stringArrayListPathAudio.size()>0){
                                                    hideFileFromShare(activity,"Default audios",SharedPref.AUDIO_TYPE, Main_App.stringArrayListPathAudio);

                                                }
                                            }
                                        }
                                    }

                                }
                            });

                    }
                    else {
                        // Only one item is started per tick. If a move is still in progress when
                        // the next tick fires, that tick does nothing.
                        if (isFileCopied){


                            Utilities.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows count+1 of the total before the item is moved. For
                                    // example, with count 2 and 5 items it shows "Moving 3 of 5".
                                    publishProgress(selectedFiles.size());
                                }
                            });
                            // Closes the gate while the current item is being moved.
                            isFileCopied=false;

                            if (selectedFiles.size()> count){

                                File file;
                                // The list may hold File objects or path strings. Any other
                                // element type fails the String cast.
                                if (selectedFiles.get(count) instanceof File){
                                    file= (File) selectedFiles.get(count);
                                }else {
                                    file=new File((String) selectedFiles.get(count));

                                }

                                // The MIME type is looked up before the move, while the file still
                                // has its original name.
                                String mime=getInstance().getMimeType(file);

                                // The folder's type picks the hidden directory and file type. Any
                                // type other than image, video or audio is stored as a general
                                // file. folder_model is read here without a null check.
                                if (folder_model.folder_type==SharedPref.IMAGE_TYPE){
                                    newFileToBeHidded(activity,folder_model.folder_id,
                                            folder_model.folder_name,file,mime, LockConstants.CREATED_IMAGE_PATH,SharedPref.IMAGE_TYPE);
                                }else if (folder_model.folder_type==SharedPref.VIDEO_TYPE){
                                    newFileToBeHidded(activity,folder_model.folder_id,
                                            folder_model.folder_name,file,mime, LockConstants.CREATED_VIDEO_PATH,SharedPref.VIDEO_TYPE);
                                }else if (folder_model.folder_type==SharedPref.AUDIO_TYPE){
                                    newFileToBeHidded(activity,folder_model.folder_id,
                                            folder_model.folder_name,file,mime, LockConstants.CREATED_AUDIO_PATH,SharedPref.AUDIO_TYPE);
                                }else {
                                    newFileToBeHidded(activity,folder_model.folder_id,
                                            folder_model.folder_name,file,mime, LockConstants.CREATED_FILES_PATH,SharedPref.FILES_TYPE);
                                }
                                // The counter moves on and the gate reopens even if the move
                                // failed inside move_Hide_File. A failed file is logged and
                                // skipped.
                                count++;
                                isFileCopied=true;

                            }


                        }

                    }
                }
            },0,200);
        }
        else {
            Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * @param activity
     * @param folderId
     * @param folderName
     * @param toMove
     * @param mime
     * @param path
     * @param folder_type
     * */
    /** ********                    Move a file into the hidden folder and record it                   *******/
    public void newFileToBeHidded(Activity activity,String folderId,String folderName,File toMove,String mime, String path, int folder_type){

        // The parent directory is recorded so the file can be restored later. For example,
        // "/x/y/z.jpg" gives "/x/y".
        String folder_path=deleteLastWord(toMove.getAbsolutePath(),"/");
        // A random UUID plus ".cvault" names the hidden copy, so two files with the same name in
        // one folder never clash.
        String encrypted_name = UUID.randomUUID().toString() + ".cvault";

        // mkdir creates only the last directory level. The parent of path must already exist.
        File folder =new File(path);
        if (!folder.exists()){
            folder.mkdir();
        }
        // Builds the database row before the move. The first two timestamps come from the original
        // file's modification time, the third from the current time. Size and time are read here
        // because the source is gone after the move.
        AllFilesCursorModel model=new AllFilesCursorModel(0,folder_type,
                folder_path,toMove.getName(),
                path,encrypted_name,
                folderId,folderName,mime,
                toMove.length(), TimeUtils.getFormattedTimestamp(activity,toMove.lastModified()),
                TimeUtils.getFormattedTimestamp(activity,toMove.lastModified()),
                TimeUtils.getFormattedTimestamp(activity,Calendar.getInstance().getTimeInMillis()),"",0,null);

        // The row is added only when the move finishes without an exception.
        move_Hide_File(toMove,new File(path, encrypted_name)
                ,activity,model);

    }



    /**
     * Restores the files of the cursor one by one while showing a progress dialog
     * @param cursor
     * @param activity
     * @param msg
     * @param isOrginialPath true to restore to the original path, false to the export folder
     * */
    /** ********                        Restore File from Locked to Orginial Path                         *******/
    public void restore_Cursor_file(final Cursor cursor, final Activity activity, String msg, boolean isOrginialPath){
        // A null or empty cursor only shows msg as a toast.
        if (cursor != null && cursor.getCount()>0){

            /** Show Progress Dialog**/
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(cursor,null,activity);
                }
            });

            // Logs an unhide analytics event that depends on which vault screen started the
            // restore. Other screens log nothing.
            if (activity instanceof VideosFragmentsActivity){
                FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.UNHIDE_VIDEO_ID,FirebaseEventConstants.UNHIDE_VIDEO);

            }else if (activity instanceof ImagesFragmentsActivity){
                FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.UNHIDE_IMG_ID,FirebaseEventConstants.UNHIDE_IMG);

            }else if (activity instanceof AudiosFragmentsActivity){
                FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.UNHIDE_AUDIO_ID,FirebaseEventConstants.UNHIDE_AUDIO);

            }else if (activity instanceof FilesFragmentsActivity){
                FirebaseEventConstants.getInstance().log_Firebase_Event(FirebaseEventConstants.UNHIDE_FILE_ID,FirebaseEventConstants.UNHIDE_FILE);

            }



            // Like hideFile, this polls every 200 ms. Here the whole per-item move, including file
            // I/O, is posted to the UI thread.
            timer =new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Unlike hideFile, the batch ends here without posting AllFilesHided or
                    // chaining further work.
                    if (count == cursor.getCount()){
                        timer.cancel();
                        count=0;
                        hideProgressDialog();


                    }else {

                        if (isFileCopied){
                            Utilities.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    publishProgress(cursor.getCount());
                                    // Restore clears the flag inside the posted UI-thread work.
                                    // move_Restore_File sets it back whether the move completes or
                                    // fails, so a failed file is left in the vault and the batch
                                    // goes on.
                                    isFileCopied=false;

                                    if (cursor.getCount()>= count){
                                        try {
                                            // Rows are read in order by position, so the cursor
                                            // must stay unchanged while the batch runs.
                                            cursor.moveToPosition(count);
                                            AllFilesCursorModel model=new AllFilesCursorModel(cursor);
                                            File source;
                                            File destination;
                                            File dest;

                                            // The hidden copy lives at the row's stored directory
                                            // joined with its UUID name.
                                            source=new File(model.path+File.separator+model.encrypted_name);

                                            // With isOrginialPath true the file goes back to the
                                            // folder it was hidden from, under its old display
                                            // name. Otherwise it goes to the export folder for its
                                            // type.
                                            if (isOrginialPath){
                                                destination=new File(model.ori_Path+File.separator+model.display_name);
                                                dest=new File(model.ori_Path);


                                            }else {
                                                // Any type other than image, video or audio is
                                                // exported to the general file export folder.
                                                if (model.file_type ==SharedPref.IMAGE_TYPE){
                                                    destination=new File(LockConstants.IMAGE_EXPORT_PATH+File.separator+model.display_name);
                                                    dest=new File(LockConstants.IMAGE_EXPORT_PATH);


                                                }else if (model.file_type ==SharedPref.VIDEO_TYPE){
                                                    destination=new File(LockConstants.VIDEO_EXPORT_PATH+File.separator+model.display_name);
                                                    dest=new File(LockConstants.VIDEO_EXPORT_PATH);


                                                }else if (model.file_type==SharedPref.AUDIO_TYPE){
                                                    destination=new File(LockConstants.AUDIO_EXPORT_PATH+File.separator+model.display_name);
                                                    dest=new File(LockConstants.AUDIO_EXPORT_PATH);


                                                }else {
                                                    destination=new File(LockConstants.FILE_EXPORT_PATH+File.separator+model.display_name);
                                                    dest=new File(LockConstants.FILE_EXPORT_PATH);

                                                }

                                            }
                                            // mkdirs recreates the whole chain, so an original
                                            // folder deleted since the file was hidden is rebuilt.
                                            if (!dest.exists()){
                                                dest.mkdirs();
                                            }

                                            // move_Restore_File catches its own errors and always
                                            // sets isFileCopied to true again, so the next tick
                                            // can go on.
                                            move_Restore_File(source,destination,activity,model);

                                            // count only advances when the row was read without an
                                            // exception. A row that fails to read is tried again
                                            // on a later tick.
                                            count++;
                                        }catch (Exception e){
                                            // Errors from reading the row are logged and not
                                            // reported to the user.
                                            Log.d(TAG,e.toString());
                                        }

                                    }


                                }
                            });

                        }

                    }
                }
            },0,200);



        }else {
            Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Hides shared files into the named folder, creating the folder when missing
     * @param activity
     * @param folderName
     * @param folderType
     * @param files_to_hide
     * */

    public void hideFileFromShare(Activity activity, String folderName, int folderType, List<String> files_to_hide){
        // Finds the folder with this name and type, or creates it, then hides files_to_hide into
        // it.
        FolderModel model=null;
        Cursor foldercursor=FoldersSelection.getInstance().searchFolder(folderName,folderType);
        // If the lookup returns a null cursor, the method does nothing.
        if (foldercursor != null){
            if (foldercursor.getCount()>0){
                 model=new FolderModel(foldercursor);

            }else {
                // A name-based UUID always gives the same id for the same folder name. The four
                // default folders therefore keep stable ids.
                String folder_uuid= UUID.nameUUIDFromBytes(folderName.getBytes()).toString();

                model=new FolderModel(folder_uuid,folderName,folderType,
                        TimeUtils.getFormattedTimestamp(activity,Calendar.getInstance().getTimeInMillis()),
                        TimeUtils.getFormattedTimestamp(activity,Calendar.getInstance().getTimeInMillis()),
                        0);
                // The new folder row is stored before the batch starts, so the hidden files have a
                // folder to point to.
                DBHelper.getInstance().addFolder(model);

            }
            // The files go through the normal batch loop, including the chaining that runs at its
            // end.
            hideFile(files_to_hide,model,activity,activity.getString(R.string.please_select_at_least_one_file));

        }


    }

    /**
     * @param source
     * @param destination
     * @param activity
     * @param model
     * */

    /** ********                     Restore a hidden file to its destination                          *******/
    public void move_Restore_File(File source, File destination, Activity activity ,AllFilesCursorModel model) {
        // Restores one hidden file. On success it deletes the hidden copy and the file's row,
        // scans the restored file and reopens the batch gate.
        try {

            // A destination inside primary external storage is reached with a plain rename. Any
            // other destination is written through the document tree in copyToSdCard.
            // A failed move throws, so the hidden file and its row are kept.
            if (destination.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                if (!source.renameTo(destination)) throw new IOException("rename failed: " + source);

            } else {
                if (!copyToSdCard(source, destination,activity)) throw new IOException("copy failed: " + source);

            }

            // Changes the restored file's modification time so it shows up as recently changed.
            setLastModifiedTimeNow(destination);
            // deleteRecursive only acts on directories, so for a plain hidden file this call does
            // nothing.
            deleteRecursive(source,activity);
            // Asks the media scanner to index the restored file so galleries and players can see
            // it.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destination)));

            // The row is removed by its UUID file name and type, only after the file has been
            // placed at its destination.
            FilesSelection.getInstance().deleFileByName(model.encrypted_name, model.file_type);
            // Removes the hidden copy when the destination was written by a copy. After a rename
            // the file is no longer at source, and the delete finds nothing.
            if (source != null) {
                source.delete();
            }

            // Reopens the gate for restore_Cursor_file's next tick.
            isFileCopied=true;

        } catch (Exception e) {
            Log.d(TAG, e.toString());
            // The gate opens even on failure. The hidden file and its row stay, and the batch
            // moves on.
            isFileCopied=true;
        }

    }
    /**
     * @param source
     * @param destination
     * @param activity
     * @param model
     * */

    /** *********                 Move the original file into the hidden folder                     *******/
    public void move_Hide_File(final File source, File destination, Activity activity, AllFilesCursorModel model) {
        // Moves an original into the hidden store, records its row and removes every trace of the
        // original.
        try {

            // A source inside primary external storage is moved with a rename. Rename only works
            // within one filesystem.
            if (source.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
               // A failed rename throws, so the original is neither deleted nor recorded.
               if (!source.renameTo(destination)) throw new IOException("rename failed: " + source);

            } else {
                // A source on another volume is copied byte for byte. The original is removed
                // later through the document tree.
                copyFromSdCard(source, destination);

            }

            // Changes the hidden copy's modification time.
            setLastModifiedTimeNow(destination);
            // Does nothing for a plain file, because deleteRecursive only handles directories.
            deleteRecursive(source,activity);

            // Scans the new hidden copy.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destination)));

            // Scans the old path as well, so the media index forgets the file that has gone.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(source)));

            // The row is stored only after the move succeeded. If the move failed it throws, and
            // the row is never stored.
            DBHelper.getInstance().addNewFile(model);

            if (source != null) {
                // The app cannot delete on a secondary volume directly, so the original is deleted
                // through the stored tree permission.
                if (!source.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())){
                    deletefilesfromSDcard(activity,source);

                }
                // Also deletes through the plain File API. For a renamed source there is nothing
                // left to delete.
                source.delete();
            }

            // Reopens the gate. On failure it stays closed here, but hideFile reopens it after the
            // call.
            isFileCopied=true;

        } catch (Exception e) {
            // Errors are only logged. The original stays where it was and no row is written.
            Log.d(TAG, e.toString());
        }

    }


    /**
     * Finds the file in the granted document tree and deletes it there. The lookup creates a
     * missing document, so something is always found once a tree and volume match.
     */
    public void deletefilesfromSDcard(Activity activity,File file) {

        DocumentFile document =null;
        String mimeType = getMimeType(file);
        // isDirectory false makes the last path part resolve to a file document.
        document=getDocumentFile(file, mimeType, false);
        // Null when the file is not on a secondary volume or the tree path cannot be resolved. In
        // that case nothing is deleted.
        if (document != null){
            document.delete();

            Log.d(TAG,"Found file " + document.getName() + " with size " + document.length());

            try {
                activity.getContentResolver().openOutputStream(document.getUri());

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Copies sourceFile to a path on a secondary volume through the granted document tree. Returns
     * true only if every byte was written and both streams closed.
     */
    public boolean copyToSdCard(File sourceFile, File extSdFile, Context context) {
        DocumentFile document=null;
        FileInputStream inputStream = null;
        OutputStream output = null;
        boolean copied = false;
        // The MIME type is needed because the document tree may have to create the destination
        // file.
        String mimeType = getMimeType(sourceFile);

        //destination
       document=getDocumentFile(extSdFile, mimeType, false);
        try {

            inputStream = new FileInputStream(sourceFile);
            // If the document could not be resolved, the null dereference here throws an unchecked
            // exception. The return in the finally block replaces it with false.
            output = context.getContentResolver().openOutputStream(
                    document.getUri());

            // Copies in 16 KB chunks until read returns -1 at end of file.
            int size = 16384;
            byte[] buffer = new byte[size];
            int len;

            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            // Set only after the whole stream has been written.
            copied = true;

        } catch (FileNotFoundException fileNotFound) {
            fileNotFound.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // close both streams; a failed read, write or close makes the copy count as failed
            try {
                if (inputStream != null) inputStream.close();
                if (output != null) output.close();
                // Returning from finally replaces any exception from the try, so this method never
                // throws. If a close throws, the catch runs and the method returns false.
                return copied;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Maps a file path on a secondary volume to a DocumentFile under the tree Uri in shared
     * preferences. Missing path parts are created on the way down.
     */
    public static DocumentFile getDocumentFile(File file, String mimeType, boolean isDirectory)
    {
        // Returns null when the file is on none of the secondary volumes, for example on primary
        // storage.
        String baseFolder = getExtSdCardFolder(file);

        if (baseFolder == null) {
            return null;
        }

        String relativePath = null;
        try {
            String fullPath = file.getCanonicalPath();
            // Cuts off the volume root and its separator. For example, "/storage/sd/DCIM/a.jpg"
            // with root "/storage/sd" gives "DCIM/a.jpg".
            relativePath = fullPath.substring(baseFolder.length() + 1);
        }
        catch (IOException e) {
            return null;
        }

        Uri treeUri = Uri.parse(SharedPref.getSharedPreferenceUri());

        if (treeUri == null) {
            return null;
        }

        // The walk starts at the root of the granted tree. The relative path is treated as
        // relative to that root, so the grant must cover the volume root.
        DocumentFile document = DocumentFile.fromTreeUri(Main_App.getInstance(), treeUri);

        // split the relative uri and try to find the correct document for the uri:
        String[] parts = relativePath.split("\\/");

        // Walks one name at a time. For "DCIM/a.jpg" it finds or creates the directory "DCIM",
        // then finds or creates the file "a.jpg".
        for (int i = 0; i < parts.length; i++) {
            DocumentFile nextDocument = document.findFile(parts[i]);

            if (nextDocument == null) {
                // Every part except the last becomes a directory. The last one becomes a directory
                // only when isDirectory is set, and a file otherwise.
                if ((i < parts.length - 1) || isDirectory) {
                    nextDocument = document.createDirectory(parts[i]);
                }
                else {
                    nextDocument = document.createFile(mimeType, parts[i]);
                }
            }
            // An existing document is reused as it is, so a file of the same name is found and not
            // replaced.
            document = nextDocument;
        }
        return document;
    }

    /**
     * Returns the first secondary volume root that the file's canonical path starts with, or null
     * if none matches or the path cannot be resolved.
     */
    public static String getExtSdCardFolder(final File file) {
        String[] extSdPaths = getExtSdCardPaths();

        try {
            // An empty list of volumes leaves the loop at once and leads to null.
            for (int i = 0; i < extSdPaths.length; i++) {
                if (file.getCanonicalPath().startsWith(extSdPaths[i])) {
                    return extSdPaths[i];
                }
            }
        }
        catch (IOException e) {
            return null;
        }

        return null;
    }

    /**
     * Finds the roots of the secondary storage volumes from the app's external files directories.
     */
    private static String[] getExtSdCardPaths() {
        List<String> paths = new ArrayList<>();

        for (File file : Main_App.getInstance().getExternalFilesDirs("external")) {
            // Skips unmounted volumes, whose entries are null, and skips the primary volume's own
            // directory.
            if (file != null && !file.equals(Main_App.getInstance().getExternalFilesDir("external"))) {
                // The root is everything before "/Android/data". For example,
                // "/storage/sd/Android/data/app/files/external" gives "/storage/sd".
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");

                if (index < 0) {
                    // A directory outside the usual layout is logged and left out.
                    Log.w(TAG, "Unexpected external file dir: " + file.getAbsolutePath());
                }
                else {
                    String path = file.getAbsolutePath().substring(0, index);

                    try {
                        // Canonical form, so that the prefix check in getExtSdCardFolder can match
                        // canonical file paths.
                        path = new File(path).getCanonicalPath();
                    }
                    catch (IOException e) {
                        // Keep non-canonical path.
                    }

                    paths.add(path);
                }
            }
        }

        return paths.toArray(new String[paths.size()]);
    }

    /**
     * Copies source to destination with one channel transfer from position 0 over the source's
     * full size. FileOutputStream creates the destination or cuts it to zero length first.
     */
    public static void copyFromSdCard(File source, File destination) throws IOException {
        // Both channels are opened before the try block. Only a failure during the transfer
        // reaches the finally block.
        FileChannel sourceChannel = new FileInputStream(source).getChannel();
        FileChannel destinationChannel = new FileOutputStream(destination).getChannel();
        try {
            sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
        } finally {
            if (sourceChannel != null) {
                sourceChannel.close();
            }
            if (destinationChannel != null) {
                destinationChannel.close();
            }
        }
    }

    /**
     * Changes the file's modification time without changing its contents. It grows the file by one
     * byte and shrinks it back. Failures, such as a missing file, are only logged.
     */
    public void setLastModifiedTimeNow(File file) {
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            long length = randomAccessFile.length();
          randomAccessFile.setLength(length + 1);
          randomAccessFile.setLength(length);
          randomAccessFile.close();
        }catch (Exception e){
            Log.d(TAG,e.toString());
        }
    }


    /**Shows the moving progress dialog**/

    public void showProgressDialog(Cursor cursor,List list,Activity activity){
        // A new dialog is built on each call and stored in the shared field. publishProgress and
        // hideProgressDialog act on this latest one.
        progress_dialog=new Dialog(activity);
        progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress_dialog.setContentView(R.layout.dialog_progress);

        if (progress_dialog.getWindow() != null) {
            progress_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progress_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Not cancelable, so the user cannot dismiss it while the batch runs.
            progress_dialog.setCancelable(false);
            progress_dialog. getWindow().getAttributes().windowAnimations= R.style.SlidingDialogAnimation;
        }

        progressbar=progress_dialog.findViewById(R.id.progress_bar);
        progressbar.setProgressTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
        txtCount=progress_dialog.findViewById(R.id.txt_count);
        TextView title=progress_dialog.findViewById(R.id.txt_title);

        title.setText(activity.getString(R.string.moving_files));
        // Exactly one of cursor or list is expected. A restore passes the cursor, a hide passes
        // the list.
        if (cursor != null){
            txtCount.setText(activity.getString(R.string.moving_1_of)+cursor.getCount());
            progressbar.setMax(cursor.getCount());
        }else {
            txtCount.setText(activity.getString(R.string.moving_1_of)+list.size());
            progressbar.setMax(list.size());
        }
        // Not shown on a finishing activity. publishProgress and hideProgressDialog then do
        // nothing, because they check isShowing.
        if (activity != null && !activity.isFinishing()){
            progress_dialog.show();
        }
    }

    /**
     * Confirms deletion, then picks a path based on the screen. Simple lists get an event, trash
     * deletes permanently, and vault screens either delete or move to trash, depending on
     * get_Recently_Deleted.
     */
    public void  showDeleteAlertDialog(boolean isFolder_Clicked, Activity activity, FolderModel folder_model){
        AlertDialog alertDialog =new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(R.string.warning));
        alertDialog.setMessage(activity.getString(R.string.delete_selected_files));
        alertDialog.setCancelable(false);
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations= R.style.SlidingDialogAnimation;
        }
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.yes),  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // These screens handle their own deletion when DeleteSelectedFiles arrives.
                if (activity instanceof ContactsActivyty ||
                        activity instanceof NotesListActivyty ||
                        activity instanceof BrowserLinksActivity ||
                        activity instanceof Intruder_Activity) {
                    EventBus.getDefault().post( new Events.DeleteSelectedFiles());

                }else if (activity instanceof TrashFragmentsActivity){
                    Cursor cursor=FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type);
                    deleteSelectedFilesFromCursor(cursor,isFolder_Clicked,activity);

                } else {
                    // When get_Recently_Deleted returns 0, the selection is deleted permanently.
                    // Otherwise it only goes to trash through markFilesDeleted.
                    if (SharedPref.get_Recently_Deleted() == 0){
                        if (isFolder_Clicked) {
                            Cursor cursor = FoldersSelection.getInstance().getAllSelectedFolders();
                                deleteSelectedFilesFromCursor(cursor, isFolder_Clicked, activity);

                        } else {

                            // A file deletion without a folder model does nothing, because the
                            // file type comes from the folder.
                            if (folder_model != null){
                                Cursor cursor=FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type);
                                deleteSelectedFilesFromCursor(cursor,isFolder_Clicked,activity);

                            }

                        }

                    }else {
                        markFilesDeleted(isFolder_Clicked,activity,folder_model);

                    }


                }
                alertDialog.dismiss();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        // The dialog is not shown on a finishing activity.
        if(!activity.isFinishing()){
            alertDialog.show();
        }
    }

    /**
     * Asks where the selected files should be restored to, then starts restore_Cursor_file with
     * the cursor. A null cursor shows nothing.
     */
    public void showUnhideAlertDialog(final Cursor cursor, final Activity activity){

        if (cursor != null){
            // A one-element array so the click listeners can record the chosen index from inside
            // inner classes.
            final int[] choice = {-1};

            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.unhide_to))
                    .setPositiveButton(activity.getResources().getString(R.string.unhide),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing Unhide with no option chosen does nothing.
                            if (choice[0] != -1){
                                // Option 0 restores to the export folders. Any other option
                                // restores to the original folders.
                                if (choice[0] == 0){
                                    MovingFiles.getInstance().restore_Cursor_file(cursor, activity, activity.getString(R.string.please_select_at_least_one_file),false);

                                }
                                else {
                                    MovingFiles.getInstance().restore_Cursor_file(cursor, activity, activity.getString(R.string.please_select_at_least_one_file),true);

                                }

                                ((BaseActivity)activity).showBottomSheetFiles(false,false);

                            }
                        }
                    }).setNeutralButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setSingleChoiceItems(activity.getResources().getStringArray(R.array.unhide_dialog),
                            -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    choice[0] =which;
                                    Log.d(TAG, String.valueOf(which));

                                }
                            });
            if(!activity.isFinishing()){
                builder.show();
            }

        }

    }

    /**
     * Moves the selection to trash and posts DeleteSelectedFiles afterwards in both branches.
     */
    public void markFilesDeleted(boolean isFolder_Clicked,Activity activity,FolderModel foldermodel){
        if (isFolder_Clicked){

            Cursor cursor = FoldersSelection.getInstance().getAllSelectedFolders();
            if (cursor != null){
                for (int i = 0 ; i < cursor.getCount() ; i++){
                    cursor.moveToPosition(i);
                    FolderModel folderModel=new FolderModel(cursor);
                    // All of a folder's files go to trash, including the files of a default
                    // folder.
                    FilesSelection.getInstance().markFilesDeleted(folderModel.folder_id,folderModel.folder_type);
                    // The four default folders are never removed. Only their files are trashed,
                    // and the user gets a toast for each one.
                    if (!folderModel.folder_name.equals("Default images")&& !folderModel.folder_name.equals("Default videos")&&
                            !folderModel.folder_name.equals("Default audios")&&!folderModel.folder_name.equals("Default files")){
                        FoldersSelection.getInstance().deleteFolder(folderModel);

                    }
                    else {
                        Toast.makeText(activity,activity.getString(R.string.cant_delete_default_folder),Toast.LENGTH_LONG).show();

                    }
                }

            }
        }else {

            if (foldermodel != null) {
                // A null folder id marks by file type alone.
                FilesSelection.getInstance().markFilesDeleted(null, foldermodel.folder_type);
                // trashed rows leave the selection, or the next move or unhide would take them too
                FilesSelection.getInstance().selecteUnselectAllDeletedFilesByType(foldermodel.folder_type, 0);

            }

        }
        EventBus.getDefault().post(new Events.DeleteSelectedFiles());

    }



    /**
     * forWhere false - files, true - folders
     * */
    /**** *                        For Deleting Permanently            *****/
    public void deleteSelectedFilesFromCursor(Cursor cursor, boolean forWhere, Activity activity){
        // Permanently deletes the hidden files of the rows and then their database rows. forWhere
        // false handles a file cursor, true handles a folder cursor.
        if (!forWhere){
            try {
                if (cursor != null && cursor.getCount()>0){
                    for (int i = 0 ; i < cursor.getCount() ; i++){
                        cursor.moveToPosition(i);
                        // Each row's hidden copy is deleted by its stored directory and UUID name.
                        // A failed delete is ignored.
                        AllFilesCursorModel model =new AllFilesCursorModel(cursor);
                        File source=new File(model.path+File.separator+model.encrypted_name);
                        source.delete();
                    }
                    // Reads file_type from the row the cursor ended on, the last one. So the whole
                    // batch is treated as that row's type.
                    FilesSelection.getInstance().deleteAllSelectedFiles(cursor.getInt(cursor.getColumnIndexOrThrow("file_type")));

                }

            }catch (Exception e){
                Log.d(TAG,e.toString());
            }
        }else {
            try {
                if (cursor != null && cursor.getCount()>0){
                    for (int j = 0 ; j < cursor.getCount() ; j++){
                        cursor.moveToPosition(j);
                        // For each selected folder, its files are removed from disk and from the
                        // database, then the folder row itself.
                        FolderModel folderModel=new FolderModel(cursor);

                        Cursor filesCursor=FilesSelection.getInstance().getFilesByFileIdOrFolderType(folderModel.folder_id,folderModel.folder_type);
                        if (filesCursor!= null){
                            for (int i = 0 ; i < filesCursor.getCount() ; i++){
                                filesCursor.moveToPosition(i);
                                AllFilesCursorModel model =new AllFilesCursorModel(filesCursor);
                                File source=new File(model.path+File.separator+model.encrypted_name);
                                source.delete();
                                FilesSelection.getInstance().deleFileByName(model.encrypted_name, model.file_type);
                            }
                            // Clears the remaining selected rows of this folder's type before the
                            // folder row goes.
                            FilesSelection.getInstance().deleteAllSelectedFiles(cursor.getInt(cursor.getColumnIndexOrThrow("folder_type")));
                            FoldersSelection.getInstance().deleteFolder(folderModel);

                        }

                    }

                }

            }catch (Exception e){
                // An exception ends the whole loop. Folders not reached yet are left in place.
                Log.d(TAG,e.toString());
            }
        }

    }

    /**
     * Deletes the hidden copy of every row in the cursor from disk, then removes the matching rows
     * through FilesSelection.deleteOldFiles.
     */
    public void deleteOldFiles(Cursor cursor){
        if (cursor != null && cursor.getCount()>0){
            for (int i = 0 ; i < cursor.getCount() ; i++){
                cursor.moveToPosition(i);
                AllFilesCursorModel model =new AllFilesCursorModel(cursor);
                File source=new File(model.path+File.separator+model.encrypted_name);
                source.delete();
            }
            FilesSelection.getInstance().deleteOldFiles();
        }
    }

    /**
     * Deletes each path directly. Paths that are missing or cannot be deleted are skipped without
     * notice.
     */
    public void deleteSelectedFiles(List<String> paths){
        if (paths!= null && paths.size()>0){
            for (String path:paths){
                File file=new File(path);
                file.delete();
            }
        }
    }


    /**
     * Updates the dialog with the item about to be moved, using count+1. Example: count 4 with 5
     * items gives "Moving 5 of 5".
     */
    public  void publishProgress(int totalnumber) {
        if (progress_dialog != null && progress_dialog.isShowing()) {
            // Once count has passed the total, the text stays as it was but the bar is still set.
            if (totalnumber >=count+1){
                txtCount.setText("Moving "+(count+1) + " of " + totalnumber);

            }

            progressbar.setProgress(count+1);
        }
    }

    /**
     * Dismisses the dialog and tells listeners to rebuild their adapters. Nothing is posted when
     * the dialog was not showing.
     */
    public void hideProgressDialog() {
        try {
            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
                EventBus.getDefault().post(new Events.SetupUdapter());
            }
        } catch (Exception e) {
            Log.d(TAG,e.toString());
        }
    }


    /*******Get Selected files*******************/
    public List<String> getSelectedFilesToHide(ArrayList<Object> elements){
        // Collects the paths of the items marked as selected, in list order.
        List<String> path_list=new ArrayList<>();
        // The double cast lets the list be read as AllFilesModel. An element of another type
        // throws ClassCastException during the loop.
        for (AllFilesModel fileModel: (ArrayList<AllFilesModel>) (Object) elements){
            if (fileModel.isSelected){
                path_list.add(fileModel.file_Path);
            }
        }
        return path_list;
    }


    /** Get Mime Type of file**/
    public String getMimeType(File file) {

        // The extension is taken from the path string. When none can be parsed it is empty, and no
        // MIME type matches it.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        String mimeType = null;
        if (extension != null) {
            // Lower-cased because the lookup table uses lower-case extensions. For example,
            // "PHOTO.JPG" becomes "jpg" and gives "image/jpeg".
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (mimeType == null) {
            mimeType = "*/*";

        }
        return mimeType;
    }

    /**
     * Returns the text after the last "/". For example, "/x/y/z.jpg" gives "z.jpg".
     */
    public String getLastWord(String path){
        String[] parts = path.split("/");

        return parts[parts.length-1];
    }

    /**
     * Returns the text before the last separator. For example, "/x/y/z.jpg" with "/" gives "/x/y".
     * A path without the separator throws StringIndexOutOfBoundsException.
     */
    public String deleteLastWord(String path,String pathseperator){
        return path.substring(0,path.lastIndexOf(pathseperator));
    }

    /**
     * Creates the empty hidden file that the camera app writes the photo into. The display and
     * stored names are recorded in the fields for use after the capture.
     */
    public File getImageUriFile() {

        // mkdir creates only the last level of the image folder.
        File file=new File(LockConstants.CREATED_IMAGE_PATH);
        if (!file.exists()){
            file.mkdir();
        }
        SimpleDateFormat s=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String format=s.format(new Date());
        imageFileName = format + ".jpg";
        // A name-based UUID of the timestamp name. It is only used as the temp file's prefix.
        encrypted_imageFileName= UUID.nameUUIDFromBytes(imageFileName.getBytes()).toString();
        try {

            // createTempFile adds random digits before ".cvault", so the real name differs from
            // the prefix. The next line stores the real one.
            image_file=File.createTempFile(encrypted_imageFileName,".cvault",file);
            encrypted_imageFileName=image_file.getName();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the method returns null, and the camera launchers stop.
            image_file=null;
        }

        return image_file;
    }

    /**
     * Video version of getImageUriFile: it creates the hidden output file for a recording and
     * records its names.
     */
    public File getVideoUriFile() {
        File file=new File(LockConstants.CREATED_VIDEO_PATH);
        if (!file.exists()){
            file.mkdir();
        }
        SimpleDateFormat s=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String format=s.format(new Date());
        videoFileName = format + ".mp4";
        encrypted_VideoFileName=UUID.nameUUIDFromBytes(videoFileName.getBytes()).toString();
        try {
            video_file=File.createTempFile(encrypted_VideoFileName,".cvault",file);
            encrypted_VideoFileName=video_file.getName();
        } catch (IOException e) {
            e.printStackTrace();
            video_file=null;
        }

        return video_file;
    }


    /**
     * Starts the image capture app with the hidden file as its output. The result arrives with
     * SharedPref.CAMERA_REQUEST.
     */
    public void launch_image_camera(Activity activity){
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (getImageUriFile() == null) {
            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses the image_file field that getImageUriFile just set.
        imageUriFile =  Uri.fromFile(image_file);
        camera.putExtra(MediaStore.EXTRA_OUTPUT,imageUriFile);

        // If no camera app can handle the intent, nothing is started. The empty hidden file stays
        // in place.
        if(camera.resolveActivity(activity.getPackageManager()) != null){
            activity.startActivityForResult(camera, SharedPref.CAMERA_REQUEST);
        }

    }

    /**
     * Same as launch_image_camera, for video. The result arrives with
     * SharedPref.CAMERA_VIDEO_REQUEST.
     */
    public void launch_video_camera(Activity activity){
        Intent camera = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (getVideoUriFile() == null) {
            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        videoUriFile =  Uri.fromFile(video_file);

        camera.putExtra(MediaStore.EXTRA_OUTPUT,videoUriFile);

        if(camera.resolveActivity(activity.getPackageManager()) != null){
            activity.startActivityForResult(camera, SharedPref.CAMERA_VIDEO_REQUEST);
        }

    }

    /**
     * Creates the "Camera" folder for this type if the search finds none. A null cursor creates
     * nothing.
     */
    public void createCameraFolder(int folder_type){
        Cursor cursor=FoldersSelection.getInstance().searchFolder("Camera",folder_type);
        if (cursor != null && cursor.getCount()==0){
            // Unlike the default share folders, a Camera folder gets a random id.
            String folder_uuid = UUID.randomUUID().toString();
            String timestamp= TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
            String timestamp2= TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);

            FolderModel model=new FolderModel(folder_uuid,"Camera", folder_type,timestamp,timestamp2,0);

            DBHelper.getInstance().addFolder(model);
        }

    }

    /**
     * Records a camera capture in the "Camera" folder of its type. If that folder does not exist,
     * nothing is recorded, so createCameraFolder must run first.
     */
    public void addFileFromCamera(int file_type,String original_Path,String encrypted_path_wtout_name,String display_name,String encrypted_name,String mime_type,long file_size){
        Cursor cursor=FoldersSelection.getInstance().getFolderByNameAndType(file_type,"Camera");
        if (cursor != null && cursor.getCount()>0){
            FolderModel model=new FolderModel(cursor);
            // All three timestamps are the current time, because the file was just captured.
            AllFilesCursorModel allFilesCursorModel=new AllFilesCursorModel(SharedPref.CURRENT_ACCOUNT, file_type,original_Path
                    ,display_name,encrypted_path_wtout_name,
                    encrypted_name, model.folder_id, model.folder_name,mime_type,
                    file_size,TimeUtils.getFormattedTimestamp(Main_App.getInstance(),Calendar.getInstance().getTimeInMillis()),
                    TimeUtils.getFormattedTimestamp(Main_App.getInstance(),Calendar.getInstance().getTimeInMillis()),
                    TimeUtils.getFormattedTimestamp(Main_App.getInstance(),Calendar.getInstance().getTimeInMillis()),"",0,null);
            DBHelper.getInstance().addNewFile(allFilesCursorModel);
        }
    }

    /**SelectAllItem*/
    public void selectAllItem(ArrayList<Object> elements) {
        // Marks every item as selected. Items that are not AllFilesModel throw during the loop.
        for (AllFilesModel fileModel : (ArrayList<AllFilesModel>) (Object) elements) {
            fileModel.isSelected = true;

        }
        // Tells the list to refresh 200 ms later. The Handler uses the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Events.NotifyDataChanged());

            }
        },200);
    }

    /**Unselect All Item**/
    public void unSelectAllItem(ArrayList<Object> elements) {
        // Clears every item's selection and tells listeners right away.
        for (AllFilesModel item : (ArrayList<AllFilesModel>) (Object) elements) {
            item.isSelected = false;
        }
        EventBus.getDefault().post(new Events.NotifyDataChanged());

    }

    /**
     *
     * @param fileOrDirectory directory whose contents are deleted and scanned
     */
    public  void deleteRecursive(File fileOrDirectory, Activity activity) {
        // Plain files and missing paths return at once. Only directories are processed.
        if (fileOrDirectory.isDirectory()){

        }else {
            return;
        }
        File[] dir = fileOrDirectory.listFiles();
        // listFiles returns null when the directory cannot be read.
        if (dir == null) {
            return;
        }
        // An empty directory is removed.
        if (dir.length == 0) {
            fileOrDirectory.delete();
        } else {
            // Each child is first recursed into, which empties child directories, then scanned and
            // deleted. The directory itself is not deleted in this branch.
            for (File file1 : dir) {
                deleteRecursive(file1,activity);
                deleteAndScanFile(activity,file1.getPath(),file1);
            }
        }
    }
    /**
     * Deletes a file through a media scan callback. The file is deleted once the scan completes.
     */
    private void deleteAndScanFile(final Activity activity, String fullPath, final File file) {
        // The file name after the last "/".
        String filename = fullPath.substring(fullPath.lastIndexOf("/") + 1);
        try {
            // Scans a path made of the external storage root, a fixed folder and the file name,
            // not the file's own path.
            MediaScannerConnection.scanFile(activity,new String[]{Environment.getExternalStorageDirectory().toString() + "/abc/" + filename},
                    null,new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri){
                            // If the scan gave a content Uri, that media row is deleted first.
                            if(uri != null){
                                activity.getContentResolver().delete(uri, null, null);
                            }
                            // The file is deleted whether or not a Uri came back. This happens
                            // later, on the scanner's callback.
                            file.delete();
                        }
                    });

        } catch(Exception e) {
            e.printStackTrace();
        }
    }


}
