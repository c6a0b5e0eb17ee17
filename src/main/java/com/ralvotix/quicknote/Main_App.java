/*
 * Application class that keeps a static handle to itself and sets up Firebase Analytics, then
 * stores a default blue theme if none is saved yet and tracks retention through SharedPref. Four
 * static path lists hold files shared into the app until they are hidden. Other screens use the
 * instance to tint views with the theme colour and to turn byte counts into readable sizes.
 */
package com.ralvotix.quicknote;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import java.util.ArrayList;
import java.util.Locale;

public class Main_App extends Application {

    /**
     * Set in onCreate, so getInstance returns null only before Application.onCreate has run.
     */
    private static Main_App instance;
    public static FirebaseAnalytics mFirebaseAnalytics;

    // Paths of the files shared into the app, waiting to be hidden (MovingFiles.hideFileFromShare).
    public static ArrayList<String> stringArrayListPathImages = new ArrayList<>();
    public static ArrayList<String> stringArrayListPathVideos = new ArrayList<>();
    public static ArrayList<String> stringArrayListPathAudio = new ArrayList<>();
    public static ArrayList<String> stringArrayListPathFiles = new ArrayList<>();

    public static Main_App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // A fresh install has no theme stored yet; every screen passes it to setTheme.
        if (SharedPref.get_Theme() == -1) {
            SharedPref.set_Theme(R.style.AppThemeBlue);
        }
        SharedPref.trackRetention();
    }

    public Context getContext() {
        return getApplicationContext();
    }

    // Changes theme color: tints the view's background with the chosen theme colour.
    public void changeBackground(View view, boolean dialog) {
        // A view with no background drawable gets a solid fill. Otherwise the existing drawable is
        // tinted, which keeps its shape, for example rounded corners.
        if (view.getBackground() == null) {
            view.setBackgroundColor(SharedPref.get_Theme_Color());
        } else {
            view.setBackgroundTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
        }
    }

    /**
     * Sizes under 1024 are shown as whole bytes. For example, 1023 gives "1023 B" and 1024 gives
     * "1.0 KB".
     */
    public String get_File_Size(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides by 1024 until the value drops below 1024 or TB is reached. For example,
        // 1,572,864 gives 1536.0 KB and then 1.5 MB, while anything past TB stays in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal mark whatever the device language.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
