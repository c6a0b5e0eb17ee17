/*
 * Shows a centred, theme-coloured progress view over an Activity's whole window and blocks touches
 * while it is visible. The constructor attaches a full-size overlay to the window's root view and
 * hides it; show and hide toggle its visibility together with the window's not-touchable flag.
 */
package com.ralvotix.quicknote.activities.vault.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import net.bohush.geometricprogressview.GeometricProgressView;

public class PhimpmeProgressBarHandler {

    private GeometricProgressView mProgressBar;

    Context context;

    public PhimpmeProgressBarHandler(Context context) {

        // The context must be an Activity or this cast throws ClassCastException; each new
        // instance adds one more overlay to the window.
        ViewGroup layout = (ViewGroup) ((Activity) context).findViewById(android.R.id.content).getRootView();
        this.context = context;
        mProgressBar = new GeometricProgressView(context, null, android.R.attr.progressBarStyleLarge);
        mProgressBar.setColor(SharedPref.get_Theme_Color());
        mProgressBar.setNumberOfAngles(30);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout rl = new RelativeLayout(context);
        rl.setGravity(Gravity.CENTER);
        rl.addView(mProgressBar);
        layout.addView(rl, params);
        hide();
    }

    /**
     * The not-touchable flag stays on the window until hide clears it, so every show needs a
     * matching hide.
     */
    public void show() {
        mProgressBar.setVisibility(View.VISIBLE);
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void hide() {
        mProgressBar.setVisibility(View.INVISIBLE);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
