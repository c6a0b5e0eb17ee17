/*
 * Shows a title-less, full-width dialog whose layout id comes from the fragment arguments and
 * whose ok_btn dismisses it. withLayout is the shared factory: it stores the id under "layout" and
 * returns the same typed instance, so subclasses reuse onCreateDialog unchanged. The Activity
 * passed to newInstance is not used.
 */
package com.ralvotix.quicknote.activities.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.ralvotix.quicknote.R;

/**
 * Tells the user that the games need an internet connection. Its layout's ok_btn closes it.
 */
public class NoNetworkDialog extends DialogFragment {

    public static NoNetworkDialog newInstance(int layout, Activity activity) {
        return withLayout(new NoNetworkDialog(), layout);
    }

    /**
     * The dialog, given the layout it shows. The other ok-only dialogs (NoSpinsDialog,
     * PlayBlockDialog) are made the same way.
     */
    static <T extends NoNetworkDialog> T withLayout(T dialogFragment, int layout) {
        // The key "layout" must match the one onCreateDialog reads back.
        Bundle bundle = new Bundle();
        bundle.putInt("layout", layout);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, dialog stays null on a fresh instance and that null is returned.
        if (getArguments() != null) {
            // Falls back to 0 only if the key is missing; withLayout always sets it.
            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Uses WinDialogAnimation, not the sliding one that GoPremiumDialog uses.
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            // The layout must contain ok_btn, because the listener is attached without a null
            // check.
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }
}
