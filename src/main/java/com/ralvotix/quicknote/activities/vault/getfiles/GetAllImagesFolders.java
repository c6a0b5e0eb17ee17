/*
 * Builds one FolderModel per directory holding images known to the MediaStore, off the main
 * thread. doInBackground resets the shared fields and calls getFolders. getFolders gathers unique
 * parent directories of image DATA paths, lists each on disk and hands it to getImageList, which
 * counts images and picks a cover path. onPostExecute passes the result to
 * all_folders_loaded_listener. An exception ends the scan with the folders gathered so far.
 */
package com.ralvotix.quicknote.activities.vault.getfiles;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.ralvotix.quicknote.activities.vault.listeners.FoldersLoadedListener;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class GetAllImagesFolders extends AsyncTask<Activity, Void, ArrayList<FolderModel>> {

    // Define the Listener.
    public FoldersLoadedListener all_folders_loaded_listener;

    /**
     * Set afresh by doInBackground and then read or filled by getFolders and getImageList, so
     * getFolders needs doInBackground to have set them first.
     */
    SortedSet<String> dirList;
    String[] projection;
    Cursor c = null;
    ArrayList<FolderModel> result;

    @Override
    protected ArrayList<FolderModel> doInBackground(Activity... activity) {

        // Initialize variables
        Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        projection = new String[]{MediaStore.Images.ImageColumns.DATA};
        dirList = new TreeSet<String>();
        result = new ArrayList<>();

        // Get all folders list
        getFolders(uri, activity[0]);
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

    public void getFolders(Uri uri, Activity activity) {
        String[] stringArray = null;
        try {
            if (uri != null) {
                c = activity.getContentResolver().query(uri, projection, null, null, null);
            }
            if ((c != null) && (c.moveToFirst())) {
                do {
                    String tempDir = (c.getString(0));
                    // Keeps the parent directory, e.g. /sdcard/DCIM/Camera/a.jpg becomes
                    // /sdcard/DCIM/Camera; the TreeSet merges repeats and sorts the directories.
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
                File[] imgFiles = folder.listFiles();
                if (imgFiles != null) {
                    // The return value is not needed because imgFiles itself ends up reversed, and
                    // that order decides which image becomes the cover.
                    reverse(imgFiles);
                    getImageList(folder, imgFiles, result, 0, "");
                }
            }
        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Names are matched by substring against the listed extensions in lower and upper case only,
     * so ".Jpg" is missed. Names that also contain ".hwbk" or ".thumbnail" are neither counted nor
     * used as cover. E.g. [b.png, a.jpg.thumbnail, c.JPG] gives amount 2 and the path of b.png. A
     * folder with no match still gets a model with amount 0 and path "".
     */
    public void getImageList(File folder, File[] imgList, ArrayList<FolderModel> arrayList, int amount, String path) {
        for (int i = 0; i < imgList.length; i++) {
            try {
                if (imgList[i].getName().contains(".jpg") || (imgList[i].getName().contains(".JPG")) || (imgList[i].getName().contains(".jpeg")) || (imgList[i].getName().contains(".JPEG")) || imgList[i].getName().contains(".png") || (imgList[i].getName().contains(".PNG")) || (imgList[i].getName().contains(".gif")) || (imgList[i].getName().contains(".GIF")) || (imgList[i].getName().contains(".bmp")) || (imgList[i].getName().contains(".BMP"))) {
                    if (imgList[i].getName().contains(".hwbk") || imgList[i].getName().contains(".thumbnail")) {
                    } else {
                        if (path.equals("")) {
                            path = imgList[i].getAbsolutePath();
                        }
                        amount +=1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FolderModel model = new FolderModel(folder.getPath(), folder.getName(), path, amount);
        arrayList.add(model);
    }
}
