package com.ralvotix.quicknote.activities.vault.dialog;

import android.app.Activity;

/**
 * Greets the first block-puzzle game of a day: today's score pays up to 500 coins. As in
 * NoNetworkDialog, its layout's ok_btn closes it.
 */
public class PlayBlockDialog extends NoNetworkDialog {

    public static PlayBlockDialog newInstance(int layout, Activity activity) {
        return withLayout(new PlayBlockDialog(), layout);
    }
}
