/*
 * Shows a one-button congratulation dialog built from the layout id passed to newInstance;
 * pressing OK moves to HomeActivity. The button takes its background from Main_App before its
 * click handler is set. The dialog is cancelable, so back only closes it without navigating.
 */
package com.ralvotix.quicknote.activities.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;

public class CongratulationsPremiumDialog extends DialogFragment {

    Dialog dialog;
    Activity activity;

    public static CongratulationsPremiumDialog newInstance(int layout, Activity ctx) {

        CongratulationsPremiumDialog dialog = new CongratulationsPremiumDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        // The dialog's host; set again when the dialog is made, also after it was restored.
        dialog.activity = ctx;
        dialog.setArguments(args);

        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            activity = getActivity();

            dialog = new Dialog(getActivity());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.setContentView(layout);

            if(dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // Uses the sliding animation, like the password dialog, rather than the win
                // animation of the check-in dialogs.
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            Button btnOk = dialog.findViewById(R.id.ok_btn);
            Main_App.getInstance().changeBackground(btnOk, true);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first, then starts HomeActivity, then applies
                    // swipeBetweenActivities to this fragment's host.
                    dialog.dismiss();
                    Intent intent = new Intent(activity, HomeActivity.class);
                    // startActivity belongs to the fragment, so the fragment must still be
                    // attached when OK is pressed. The intent carries no flags, so HomeActivity
                    // opens on top of the current task.
                    startActivity(intent);
                    BaseUtils.getInstance().swipeBetweenActivities(activity);
                }

            });

            dialog.show();
        }
        return dialog;
    }

}
