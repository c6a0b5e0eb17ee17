package com.ralvotix.quicknote.activities.vault.files.adapter;

import android.app.Activity;
import android.database.Cursor;

import com.ralvotix.quicknote.activities.vault.audios.adapter.AudiosCursorRecyclerAdapter;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

/**
 * Sticky-header list of hidden documents (type 4): the audio list's twin, with the file icon, and a tap
 * opens the document in an outside app.
 */
public class FilesCursorRecyclerAdapter extends AudiosCursorRecyclerAdapter {

    public FilesCursorRecyclerAdapter(Activity activity, int layout_type, Cursor cursor, String folderId) {
        super(activity, layout_type, cursor, folderId, SharedPref.FILES_TYPE);
    }
}
