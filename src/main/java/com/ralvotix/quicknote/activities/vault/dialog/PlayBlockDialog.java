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
 * Greets the first block-puzzle game of a day: today's score pays up to 500 coins. Its layout's ok_btn closes it.
 */
public class PlayBlockDialog extends DialogFragment {

    public static PlayBlockDialog newInstance(int layout, Activity activity) {
        PlayBlockDialog dialogFragment = new PlayBlockDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("layout", layout);
        PlayBlockDialog.activity = activity;
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    Dialog dialog;
    static Activity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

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
