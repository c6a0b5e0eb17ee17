package com.ralvotix.quicknote.activities.vault.utils;

import android.content.Context;

/**
 * Remote configuration. No screen reads a remote value, so there is nothing to fetch.
 */
public class RemoteConfig {

    public static void init(Context context) {
    }
}
