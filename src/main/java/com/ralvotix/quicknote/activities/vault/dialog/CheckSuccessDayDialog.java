/*
 * Shows a reward dialog with the coin amount as "+N" and, on OK, reports that amount to the host's
 * handler. The report goes through an interstitial ad: when the network is available, the ad
 * manager gets a callback that closes the dialog and sends a Message carrying the coins in arg1.
 * When offline, a no-network dialog opens instead and this one stays up. The host must be a
 * GameActivity, whose dialogDismissHandler receives the message.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.browser.NetworkState;
import com.ralvotix.quicknote.activities.vault.utils.AdManagerIronSource;
import com.ralvotix.quicknote.activities.vault.weel.GameActivity;

public class CheckSuccessDayDialog extends DialogFragment {

    public final String TAG = CheckSuccessDayDialog.class.getCanonicalName() ;
    Dialog dialog;
    static Handler handler;
    Activity activity;

    public static CheckSuccessDayDialog newInstance(int layout, int coinsQuantity, final Activity activity, Handler h) {

        CheckSuccessDayDialog dialog = new CheckSuccessDayDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("coinsQuantity", coinsQuantity);
        dialog.activity = activity;
        dialog.handler = h;
        dialog.setArguments(args);

        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // The amount shown and sent; it is 0 if the argument is missing.
            final int coinsQuantity = getArguments().getInt("coinsQuantity", 0);
            // The host it is shown in now, and its handler, also after it was made again.
            activity = getActivity();
            // This cast is outside any catch, so a host that is not a GameActivity throws here.
            // The handler given to newInstance is replaced by this one.
            handler = ((GameActivity) activity).dialogDismissHandler;

            dialog = new Dialog(getActivity());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.setContentView(layout);

            if(dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            TextView coins_tv = dialog.findViewById(R.id.coins_tv);
            // For example, coinsQuantity 50 shows "+50".
            coins_tv.setText("+" + coinsQuantity);

            Button btnOk = dialog.findViewById(R.id.ok_btn);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                            if(NetworkState.connectionAvailable(activity)){
                                AdManagerIronSource.getInstance(activity).showInterstitial(new Runnable() {

                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        // Only arg1 is set and what stays 0, so the receiver reads
                                        // the amount from arg1.
                                        Message message  = new Message();
                                        message.arg1 = coinsQuantity;
                                        handler.sendMessage(message); // coins quantity
                                    }
                                }, "game_act", "game_act");
                            }else{
                                // Offline, this dialog stays open and no coins are reported. A
                                // host that is not a BaseActivity fails the cast, and the catch
                                // below logs it.
                                NoNetworkDialog.newInstance(R.layout.dialog_no_network, activity).show(((BaseActivity)activity).getSupportFragmentManager(), "dialogWarning");
                            }

                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            });

            dialog.show();
        }
        return dialog;
    }



}
