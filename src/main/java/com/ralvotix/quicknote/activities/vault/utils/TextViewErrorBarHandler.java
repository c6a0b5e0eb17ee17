/*
 * Adds a centred no-files TextView to the activity's window, wrapped in a full-size RelativeLayout
 * and hidden at first. show and hide then switch that text's visibility without touching the view
 * tree again.
 */
package com.ralvotix.quicknote.activities.vault.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvotix.quicknote.R;

/**
 * The "no files" text centred over the activity's root view, made like PhimpmeProgressBarHandler.
 * The context must be an Activity.
 */
public class TextViewErrorBarHandler {

    private TextView mTextView;

    public TextViewErrorBarHandler(Context context) {

        // getRootView on the content view reaches the window's top view, so the overlay spans the
        // whole window. A non-Activity context fails this cast with ClassCastException.
        ViewGroup layout = (ViewGroup) ((Activity) context).findViewById(android.R.id.content).getRootView();
        mTextView = new TextView(context);
        mTextView.setText(R.string.no_files);
        mTextView.setTextSize(18);
        mTextView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout rl = new RelativeLayout(context);
        rl.setGravity(Gravity.CENTER);
        rl.addView(mTextView);
        // Each new handler adds one more overlay to the window, and no call here removes it.
        layout.addView(rl, params);
        hide();
    }

    public void show() {
        mTextView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Only the text is hidden. The full-size RelativeLayout stays in the window.
        mTextView.setVisibility(View.INVISIBLE);
    }
}
