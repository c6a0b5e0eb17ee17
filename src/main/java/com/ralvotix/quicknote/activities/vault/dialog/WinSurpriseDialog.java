/*
 * Offers a surprise prize that opens only after a rewarded ad. The dialog animates a scaling prize
 * image over rotating rays. "Open" asks AdManagerIronSource to show a rewarded ad tied to the
 * GameActivity host; the completion callback asks that host to show the opening dialog and then
 * dismisses this one. "No thanks" just dismisses. The open path casts the host to GameActivity.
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
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.AnimationUtils;
import com.ralvotix.quicknote.activities.vault.weel.GameActivity;

public class WinSurpriseDialog extends DialogFragment {

    /**
     * coinsQuantity is put in the arguments, but the prize amount is not shown here. activity is
     * this dialog's host, set again when the dialog is made.
     */
    public static WinSurpriseDialog newInstance(int layout, int coinsQuantity, Activity activity) {
        WinSurpriseDialog dialogFragment = new WinSurpriseDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("layout", layout);
        bundle.putInt("coinsQuantity", coinsQuantity);
        dialogFragment.activity = activity;
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    Dialog dialog;
    Activity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            getArguments().getInt("coinsQuantity", 0);
            // Refreshed from the fragment's current host so the callbacks below use the host the
            // dialog is shown in now.
            activity = getActivity();
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            // The rays get a rotation animation and the prize a scale animation.
            ImageView rays = dialog.findViewById(R.id.dialog_win_superprize_rays_img);
            ImageView surprize = dialog.findViewById(R.id.dialog_win_superprize_img);
            AnimationUtils.getInstance().scaleAnim(surprize, 0.8f);
            AnimationUtils.getInstance().rotationAnim(rays, 0.8f, 10000L);

            Button open = dialog.findViewById(R.id.open_btn);
            open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad manager is given the host both as an Activity and as a GameActivity;
                    // the prize dialog is requested only from the completion callback.
                    AdManagerIronSource.getInstance(activity, (GameActivity) activity).showRewarded(new Runnable() {
                        @Override
                        public void run() {
                            ((GameActivity) activity).showWinSurprizeOpenDialog(false);
                            // Dismissed after the host has been asked to show the opening dialog.
                            dialog.dismiss();
                        }
                    },false);
                }
            });

            View cancel = dialog.findViewById(R.id.no_thanks);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the offer with no ad and no prize.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        return dialog;
    }
}
