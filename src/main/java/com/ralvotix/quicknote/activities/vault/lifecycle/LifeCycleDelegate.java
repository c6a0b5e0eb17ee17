/*
 * Callback pair for reacting when the app moves to the background or returns to the foreground.
 */
package com.ralvotix.quicknote.activities.vault.lifecycle;

import android.app.Activity;

public interface LifeCycleDelegate {
    void onAppBackgrounded();
    void onAppForegrounded(Activity activity);
}
