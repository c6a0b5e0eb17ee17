/*
 * Reports whether the device has an active network, and treats a missing connectivity service or
 * any exception while asking as offline.
 */
package com.ralvotix.quicknote.activities.vault.browser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

public class NetworkState {
    public static final String TAG = NetworkState.class.getCanonicalName();

    /**
     * Checks if network state is online
     */
    public static boolean connectionAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null) {
                return false;
            }

            // Any active network info counts as online; its connected state is not checked.
            return cm.getActiveNetworkInfo() != null;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return false;
    }
}
