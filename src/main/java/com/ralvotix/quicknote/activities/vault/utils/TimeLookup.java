package com.ralvotix.quicknote.activities.vault.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.instacart.library.truetime.TrueTime;

/**
 * Initialises TrueTime off the main thread, so that TrueTime.now() answers afterwards.
 */
public class TimeLookup extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            TrueTime.build().initialize();
        } catch (Exception e) {
            Log.d("TimeLookup", e.toString());
        }
        return null;
    }
}
