/*
 * Measures the time from construction to each trackSessionTime call with elapsedRealtime, a clock
 * that never goes back and that counts deep sleep. It logs that time in minutes to Firebase
 * Analytics under the given event name. Every call measures from the same start, so repeated calls
 * report growing values.
 */
package com.ralvotix.quicknote.activities.vault.blockpuzzle;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SessionTimeTrack {

    private final long sessionStartTime;
    public SessionTimeTrack() {
        super();
        sessionStartTime = SystemClock.elapsedRealtime();
    }

    public void trackSessionTime(Context context, String eventName) {
        final long sessionEndTime = SystemClock.elapsedRealtime();
        // For example, 90000 ms elapsed is logged as 1.5.
        final long sessionTime = sessionEndTime - sessionStartTime;
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        if (mFirebaseAnalytics == null)  return;
        Bundle bundle = new Bundle();
        // session length in minutes
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, sessionTime / 1000D / 60D);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }
}
