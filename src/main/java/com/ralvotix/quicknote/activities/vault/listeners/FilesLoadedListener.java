/*
 * Callback through which a loader hands back its list of file models once loading finishes.
 */
package com.ralvotix.quicknote.activities.vault.listeners;

import com.ralvotix.quicknote.activities.vault.models.AllFilesModel;

import java.util.ArrayList;

public interface FilesLoadedListener {
    void onFilesLoaded(ArrayList<AllFilesModel> filesModel);
}
