/*
 * Shows a coin win with a pulsing coin image and a "+N" label. When OK is pressed and a connection
 * is available, an interstitial ad is shown; its completion callback dismisses the dialog and
 * sends the amount in a Message arg1 to the host's dialogDismissHandler. Without a connection a
 * NoNetworkDialog opens instead and this dialog stays up. The handler is static, so every instance
 * shares it, and onCreateDialog reassigns it from the current host, either GameActivity or
 * ActivityBlockPuzzle.
 */
package com.ralvotix.quicknote.activities.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.blockpuzzle.ActivityBlockPuzzle;
import com.ralvotix.quicknote.activities.vault.browser.NetworkState;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.utils.AnimationUtils;
import com.ralvotix.quicknote.activities.vault.weel.GameActivity;

public class WinCoinsDialog extends DialogFragment {

    public final String TAG = WinCoinsDialog.class.getCanonicalName();

    /**
     * activity is this dialog's host, and handler its host's, both set again when the dialog is
     * made. Only layout and coinsQuantity are kept in the arguments.
     */
    public static WinCoinsDialog newInstance(int layout, int coinsQuantity, Activity activity, Handler handler) {
        WinCoinsDialog dialogFragment = new WinCoinsDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("layout", layout);
        bundle.putInt("coinsQuantity", coinsQuantity);
        dialogFragment.activity = activity;
        WinCoinsDialog.handler = handler;
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    Dialog dialog;
    Activity activity;
    /**
     * Static and shared by all instances; whichever assignment came last decides where the amount
     * is sent.
     */
    static Handler handler;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            int coinsQuantity = getArguments().getInt("coinsQuantity", 0);
            // Read again from the fragment's current host. Any host that is not a GameActivity is
            // cast to ActivityBlockPuzzle to get its handler.
            activity = getActivity();
            // The handler of the host it is shown in now, also after it was made again.
            handler = activity instanceof GameActivity ? ((GameActivity) activity).dialogDismissHandler
                    : ((ActivityBlockPuzzle) activity).dialogDismissHandler;
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            ImageView coins = dialog.findViewById(R.id.dialog_win_coins_img);
            TextView quantity = dialog.findViewById(R.id.coinsQuantity);
            AnimationUtils.getInstance().scaleAnim(coins, 1.2f);
            // For example, an amount of 50 shows "+50"; a missing key shows "+0".
            quantity.setText("+" + coinsQuantity);

            Button ok = dialog.findViewById(R.id.ok_btn);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // When offline, neither the dismiss nor the message happens, so the user
                        // can press OK again once connected.
                        if (NetworkState.connectionAvailable(activity)) {
                            // The prize is handed over only from this callback, after the ad flow
                            // has run, and not directly on the click.
                            AdManagerIronSource.getInstance(activity).showInterstitial(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // arg1 carries the amount; the host's handler decides how to
                                    // credit it.
                                    Message message = new Message();
                                    message.arg1 = coinsQuantity;
                                    handler.sendMessage(message);
                                }
                            },"game_act","game_act");
                        } else {
                            NoNetworkDialog noNetworkDialog = NoNetworkDialog.newInstance(R.layout.dialog_no_network, activity);
                            // The host is cast to BaseActivity to get its support fragment
                            // manager.
                            noNetworkDialog.show(((BaseActivity) activity).getSupportFragmentManager(), "dialogWarning");
                        }
                    } catch (Exception e) {
                        // Failures from the network check, the ad or the warning dialog are only
                        // logged, and this dialog stays open.
                        Log.d(TAG, e.toString());
                    }
                }
            });
            dialog.show();
        }

        return dialog;
    }
}
