/*
 * Runs as a background task that reads one folder's direct entries and keeps those whose names
 * contain an image extension but neither ".hwbk" nor ".thumbnail". It orders the kept entries with
 * FileComprator and passes the list to the listener in onPostExecute. A file that throws while
 * being checked is skipped, and any other failure still yields a list, which may be empty.
 */
package com.ralvotix.quicknote.activities.vault.getfiles;

import android.os.AsyncTask;
import android.util.Log;

import com.ralvotix.quicknote.activities.vault.listeners.FilesLoadedListener;
import com.ralvotix.quicknote.activities.vault.models.AllFilesModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the image files directly inside the folder given as strings[0], newest first, and hands
 * them to the listener on the main thread. The extensions are those GetAllImagesFolders counts.
 */
public class GetImagesFromFolder extends AsyncTask<String, Void, ArrayList<AllFilesModel>> {

    /**
     * Must be set before execute(); if it is still null when the task ends, the loaded list is
     * dropped.
     */
    public FilesLoadedListener files_loaded_listener;

    @Override
    protected ArrayList<AllFilesModel> doInBackground(String... strings) {
        ArrayList<AllFilesModel> result = new ArrayList<>();

        try {
            // listFiles() returns null when the path is not a readable directory, and the list
            // then stays empty.
            File[] files = new File(strings[0]).listFiles();

            if (files != null) {
                for (File file : files) {
                    try {
                        String name = file.getName();
                        // The test is contains(), not a suffix check, so "a.png.bak" is kept while
                        // a mixed-case "a.Jpg" is not.
                        if (name.contains(".jpg") || name.contains(".JPG") || name.contains(".jpeg") || name.contains(".JPEG")
                                || name.contains(".png") || name.contains(".PNG") || name.contains(".gif") || name.contains(".GIF")
                                || name.contains(".bmp") || name.contains(".BMP")) {
                            if (!name.contains(".hwbk") && !name.contains(".thumbnail")) {
                                result.add(new AllFilesModel(file.getAbsolutePath(), file.lastModified()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            // An empty argument array (strings[0] out of range) ends up here, and the empty list
            // is still sorted and returned.
            Log.e("Get Images From Folder : ", e.toString());
        }

        Collections.sort(result, new FileComprator());
        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<AllFilesModel> all_files) {
        super.onPostExecute(all_files);

        if (files_loaded_listener != null)
            files_loaded_listener.onFilesLoaded(all_files);
    }
}
