/*
 * Collects video files from the folder named by the first execute() argument on a background
 * thread, sorts them with FileComprator and passes the list to files_loaded_listener on the main
 * thread. Any failure yields an empty or partial list rather than null. The listener, if set, is
 * therefore called once per run.
 */
package com.ralvotix.quicknote.activities.vault.getfiles;

import android.os.AsyncTask;
import android.util.Log;

import com.ralvotix.quicknote.activities.vault.listeners.FilesLoadedListener;
import com.ralvotix.quicknote.activities.vault.models.AllFilesModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class GetVideosFromFolder extends AsyncTask<String, Void, ArrayList<AllFilesModel>> {

    public FilesLoadedListener files_loaded_listener;

    @Override
    protected ArrayList<AllFilesModel> doInBackground(String... strings) {
        ArrayList<AllFilesModel> result = new ArrayList<>();

        try {
            File[] files = new File(strings[0]).listFiles();

            if (files != null) {
                for (File file : files) {
                    // The try around each file means one entry that fails is skipped without
                    // dropping the rest of the folder.
                    try {

                    // Matching uses contains on the name and is case-sensitive, so "a.mp4.txt" is
                    // kept while "a.MP4" is not.
                    if (file.getName().contains(".mp4") || file.getName().contains(".3gp") || file.getName().contains(".mov")
                            || file.getName().contains(".avi")) {

                        String file_path = file.getAbsolutePath();
                        long date_modify = file.lastModified();

                        AllFilesModel model = new AllFilesModel(file_path, date_modify);
                        result.add(model);
                    }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        } catch (Exception e) {
            Log.e("Get All Images : ", "" + e.toString());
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
