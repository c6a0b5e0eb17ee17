package com.ralvotix.quicknote.activities.vault.dialog;

import android.app.Activity;

/**
 * Tells the user that today's spins of the wheel are used up. As in NoNetworkDialog, its
 * layout's ok_btn closes it.
 */
public class NoSpinsDialog extends NoNetworkDialog {

    public static NoSpinsDialog newInstance(int layout, Activity activity) {
        return withLayout(new NoSpinsDialog(), layout);
    }
}
