/*
 * Lists document files directly inside one folder on a background thread and reports them newest
 * first. doInBackground reads only folderPath[0] and keeps entries whose names contain one of the
 * listed document extensions. Each is wrapped with its absolute path and last-modified time, then
 * the list is sorted with FileComprator. onPostExecute passes it to files_loaded_listener.
 */
package com.ralvotix.quicknote.activities.vault.getfiles;

import android.os.AsyncTask;
import android.util.Log;

import com.ralvotix.quicknote.activities.vault.listeners.FilesLoadedListener;
import com.ralvotix.quicknote.activities.vault.models.AllFilesModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class GetFilesFromFolder extends AsyncTask<String, Void, ArrayList<AllFilesModel>> {

    // Define the Listener.
    public FilesLoadedListener files_loaded_listener;

    @Override
    protected ArrayList<AllFilesModel> doInBackground(String... folderPath) {

        // Initialize variables
        ArrayList<AllFilesModel> result = new ArrayList<AllFilesModel>();

        try {
            File file = new File(folderPath[0]);
            File[] files = file.listFiles();
            // listFiles gives null for a missing folder or an unreadable listing, which leads to
            // an empty list rather than an error.
            if (files != null) {
                for (File child : files) {

                    try {
                        if (child.isDirectory()) {
                            child.listFiles();
                        }

                        // A case-sensitive substring test, so ".doc" already matches ".docx" names
                        // and "REPORT.PDF" is not kept; one failing entry is caught below and
                        // skips only that file.
                        if (child.getName().contains(".txt") || child.getName().contains(".pdf") ||child.getName().contains(".doc") ||child.getName().contains(".xls") ||child.getName().contains(".xlsx") ||child.getName().contains(".pptx") ||child.getName().contains(".docx") ||child.getName().contains(".rtf") ||child.getName().contains(".pps") ||child.getName().contains(".ppt") ) {
                            String path = child.getAbsolutePath();
                            long file_edit_time = child.lastModified();
                            AllFilesModel model = new AllFilesModel(path, file_edit_time);
                            result.add(model);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        }
        // Runs after an outer failure too, so the listener gets a sorted list, empty if the folder
        // could not be read.
        Collections.sort(result, new FileComprator());

        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<AllFilesModel> results) {
        super.onPostExecute(results);
        // When the task is complete, let the listener know about the files.
        if (files_loaded_listener != null) {
            files_loaded_listener.onFilesLoaded(results);
        }
    }

}
