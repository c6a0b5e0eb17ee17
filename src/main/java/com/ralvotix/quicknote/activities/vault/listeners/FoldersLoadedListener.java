/*
 * Callback through which a loader hands back its list of folder models once loading finishes.
 */
package com.ralvotix.quicknote.activities.vault.listeners;

import com.ralvotix.quicknote.activities.vault.models.FolderModel;

import java.util.ArrayList;

public interface FoldersLoadedListener {
    void onFoldersLoaded(ArrayList<FolderModel> folderModel);
}
