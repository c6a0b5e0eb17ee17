/*
 * Lists every entry in the intruder image folder on a background thread and hands the sorted list
 * to a FilesLoadedListener. doInBackground builds one AllFilesModel per entry, holding the
 * absolute path and the last-modified time. It sorts the list with FileComprator and reverses it
 * when the first argument is true. onPostExecute then delivers the list on the main thread. The
 * listener must be assigned before execute(), and execute() must be given at least one Boolean.
 */
package com.ralvotix.quicknote.activities.vault.getfiles;

import android.os.AsyncTask;
import android.util.Log;

import com.ralvotix.quicknote.activities.vault.listeners.FilesLoadedListener;
import com.ralvotix.quicknote.activities.vault.models.AllFilesModel;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class GetIntruderImages extends AsyncTask<Boolean, Void, ArrayList<AllFilesModel>> {

    public FilesLoadedListener images_loaded_listener;

    @Override
    protected ArrayList<AllFilesModel> doInBackground(Boolean... booleans) {
        ArrayList<AllFilesModel> files_model = new ArrayList<>();

        File intruder_acces_file = new File(LockConstants.IMAGE_INTRUDER_ACCESS_PATH + File.separator);

        // When the folder is missing, the listener (if any) is called here with null, on this
        // background thread. onPostExecute then skips it because the result is null.
        if (!intruder_acces_file.exists()){
            if (images_loaded_listener != null)
                images_loaded_listener.onFilesLoaded(null);
            return null;
        }

        File[] files = intruder_acces_file.listFiles();
        // listFiles returns null when the path is not a readable directory. Unlike the
        // missing-folder case above, the listener is not called here, so it gets no callback at
        // all for this run.
        if(files == null)
            return null;

        // No filter is applied, so subdirectories and files of any type all become entries.
        for (File path : files ){

            Log.e("PATH", "" + path.getAbsolutePath());

            String file_path;
            long date_modify;
            try {
                file_path = path.getAbsolutePath();
                date_modify = path.lastModified();
                AllFilesModel model = new AllFilesModel(file_path, date_modify);
                files_model.add(model);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        Collections.sort(files_model, new FileComprator());

        // booleans[0] requests newest-first ordering
        if (booleans[0])
            Collections.reverse(files_model);

        return files_model;
    }

    @Override
    protected void onPostExecute(ArrayList<AllFilesModel> all_files) {
        super.onPostExecute(all_files);

        if (images_loaded_listener !=null)
            if (all_files != null)
                images_loaded_listener.onFilesLoaded(all_files);

    }
}
