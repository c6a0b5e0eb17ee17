/*
 * Builds a full-width, title-less sliding dialog from a layout id passed in the fragment
 * arguments. Its close image only dismisses it, and its premium button dismisses it and opens
 * PremiumActivity. newInstance puts the layout in the arguments and keeps the caller's Activity in
 * a static field. The button handler later uses that Activity as the Intent's context and for the
 * transition, so newInstance has to run before the button can work.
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
import com.ralvotix.quicknote.activities.vault.premium.PremiumActivity;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;

/**
 * Upsell shown where a premium-only feature is picked. Its button opens PremiumActivity; close
 * only dismisses.
 */
public class GoPremiumDialog extends DialogFragment {

    /**
     * Built in onCreateDialog; both click listeners read it to dismiss.
     */
    Dialog dialog;
    /**
     * Static, so it is shared by every instance and the latest newInstance call sets it.
     */
    static Activity activity;

    public static GoPremiumDialog newInstance(int layout, Activity ctx) {

        GoPremiumDialog dialog = new GoPremiumDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        // The Activity is kept outside the Bundle, so it is not restored with the arguments.
        activity = ctx;
        dialog.setArguments(args);

        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // With no arguments nothing is built, and the current value of dialog is returned, which
        // is null on a fresh instance.
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);

            dialog = new Dialog(getActivity());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // The layout must hold img_close and go_premium_btn, because listeners are attached to
            // both without checks.
            dialog.setContentView(layout);

            if(dialog.getWindow() != null) {
                // The transparent window background lets the layout's own shape show, at full
                // width and content height.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            Button btnGoPremium = dialog.findViewById(R.id.go_premium_btn);
            Main_App.getInstance().changeBackground(btnGoPremium, true);
            btnGoPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first, then starts PremiumActivity from this fragment; the stored
                    // Activity runs the swipe transition.
                    dialog.dismiss();
                    Intent intent = new Intent(activity, PremiumActivity.class);
                    startActivity(intent);
                    BaseUtils.getInstance().swipeBetweenActivities(activity);
                }

            });

            dialog.show();
        }
        return dialog;
    }

}
