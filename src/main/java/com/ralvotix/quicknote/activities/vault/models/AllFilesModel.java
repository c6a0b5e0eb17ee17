/*
 * Serializable holder for a file path, either a last-edited time or a second path, and two UI
 * flags, isEditable and isSelected, both false when created.
 */
package com.ralvotix.quicknote.activities.vault.models;

import java.io.Serializable;

public class AllFilesModel implements Serializable {
    public long last_Edited;
    public String file_Path;
    public String path;

    public boolean isEditable = false;

    public boolean isSelected = false;

    public AllFilesModel() {
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public AllFilesModel(String file_Path, long last_Edited) {
        this.file_Path = file_Path;
        this.last_Edited = last_Edited;
    }

    /**
     * The second argument is stored in path, not file_Path, and last_Edited stays 0.
     */
    public AllFilesModel(String file_Path, String random_thumbnail) {
        this.file_Path = file_Path;
        this.path = random_thumbnail;
    }


}
