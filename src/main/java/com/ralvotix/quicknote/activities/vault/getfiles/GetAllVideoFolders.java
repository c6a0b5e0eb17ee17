/*
 * Builds one FolderModel per directory holding videos known to the MediaStore, off the main
 * thread. doInBackground queries video DATA paths and reduces them to unique parent directories.
 * Each directory is listed on disk and passed to getVideosList, which counts videos and picks a
 * cover path. onPostExecute hands the list to all_folders_loaded_listener. An exception ends the
 * scan and returns the folders gathered so far.
 */
package com.ralvotix.quicknote.activities.vault.getfiles;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.ralvotix.quicknote.activities.vault.listeners.FoldersLoadedListener;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class GetAllVideoFolders extends AsyncTask<Activity, Void, ArrayList<FolderModel>> {


    // Define the Listener.
    public FoldersLoadedListener all_folders_loaded_listener;

    @Override
    protected ArrayList<FolderModel> doInBackground(Activity... activity) {

        // Initialize variables
        Cursor c = null;
        Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA};
        // A TreeSet drops duplicate directories and keeps them in ascending string order, which
        // becomes the order of the result.
        SortedSet<String> dirList = new TreeSet<String>();
        ArrayList<FolderModel> result = new ArrayList<FolderModel>();
        String[] stringArray = null;

        try {
            if (uri != null) {
                c = activity[0].getContentResolver().query(uri, projection, null, null, null);
            }
            if ((c != null) && (c.moveToFirst())) {
                do {
                    String tempDir = (c.getString(0));
                    // Keeps everything before the last slash, e.g. /sdcard/Movies/clip.mp4 becomes
                    // /sdcard/Movies.
                    tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
                    try {
                        dirList.add(tempDir);
                    } catch (Exception e) {
                    }
                } while (c.moveToNext());
                stringArray = new String[dirList.size()];
                dirList.toArray(stringArray);
            }
            // With no rows, stringArray stays null but dirList is empty, so this loop does not
            // run.
            for (int i = 0; i < dirList.size(); i++) {
                File folder = new File(stringArray[i]);
                File[] files = folder.listFiles();
                if (files != null) {
                    // The list view writes through to the array, so files itself is reversed.
                    // This decides which match becomes the cover path.
                    reverse(files);
                    getVideosList(folder, files, result, 0, "");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<FolderModel> results) {
        super.onPostExecute(results);
        // When the task is complete, let the listener know about the folders.
        if (all_folders_loaded_listener != null) {
            all_folders_loaded_listener.onFoldersLoaded(results);
        }
    }

// Reverse the files array in place

    public File[] reverse(final Object[] fileArray) {
        final List<?> result = Arrays.asList(fileArray);
        Collections.reverse(result);
        return result.toArray(new File[0]);
    }

    /**
     * amount and path arrive as 0 and "" and act as accumulators: the first match in array order
     * sets path, and later matches only raise amount. Matching is a case-sensitive substring test,
     * so "clip.mp4.part" counts and "CLIP.MP4" does not. A folder with no match still gets a model
     * with amount 0 and path "".
     */
    public void getVideosList(File folder, File[] files, ArrayList<FolderModel> arrayList, int amount, String path) {
        for (int i = 0; i < files.length; i++) {
            try {
                if (files[i].getName().contains(".mp4") || (files[i].getName().contains(".3gp")) || (files[i].getName().contains(".mov")) || (files[i].getName().contains(".avi"))) {
                    if (path.equals("")) {
                        path = files[i].getAbsolutePath();
                    }
                    amount+=1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FolderModel model = new FolderModel(folder.getPath(), folder.getName(), path, amount);
        arrayList.add(model);

    }

}
