/*
 * Orders file models newest first by last_Edited; e.g. 200 sorts before 100, because object2 is
 * compared with object1.
 */
package com.ralvotix.quicknote.activities.vault.getfiles;

import com.ralvotix.quicknote.activities.vault.models.AllFilesModel;

import java.util.Comparator;

public class FileComprator implements Comparator<AllFilesModel> {
    @Override
    public int compare(AllFilesModel object1, AllFilesModel object2) {
        return ((Long) object2.last_Edited).compareTo(object1.last_Edited);
    }
}
