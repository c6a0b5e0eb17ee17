/*
 * Reveals the amount won from a surprise and passes it back to the game. onCreateDialog reads the
 * layout and amount from the arguments, takes the handler from the GameActivity host, shows "+N"
 * with an animated prize image over rotating rays, and wires OK. OK dismisses the dialog and sends
 * a Message whose arg1 is the amount to that handler.
 */
package com.ralvotix.quicknote.activities.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.utils.AnimationUtils;
import com.ralvotix.quicknote.activities.vault.weel.GameActivity;

public class WinSurpriseOpenDialog extends DialogFragment {

    /**
     * activity and handler are static. The amount is sent to the handler of the host that the
     * dialog was last made in.
     */
    public static WinSurpriseOpenDialog newInstance(int layout, int coinsQuantity, Activity activity, Handler handler) {
        WinSurpriseOpenDialog dialogFragment = new WinSurpriseOpenDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("layout", layout);
        bundle.putInt("coinsQuantity", coinsQuantity);
        WinSurpriseOpenDialog.activity = activity;
        WinSurpriseOpenDialog.handler = handler;
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    Dialog dialog;
    static Activity activity;
    /**
     * Static, so every instance shares it; it is set in newInstance and replaced in
     * onCreateDialog.
     */
    static Handler handler;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // Defaults to 0 when the key is missing, so OK then sends 0.
            int coinsQuantity = getArguments().getInt("coinsQuantity", 0);
            // The handler of the host it is shown in now, also after it was made again.
            handler = ((GameActivity) getActivity()).dialogDismissHandler;
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            TextView coins = dialog.findViewById(R.id.coinsQuantity);
            // For example, 200 is shown as "+200".
            coins.setText("+" + coinsQuantity);

            ImageView rays = dialog.findViewById(R.id.dialog_win_superprize_rays_img);
            ImageView surprize = dialog.findViewById(R.id.dialog_win_superprize_img);
            AnimationUtils.getInstance().scaleAnim(surprize, 0.8f);
            AnimationUtils.getInstance().rotationAnim(rays, 0.8f, 10000L);

            Button ok = dialog.findViewById(R.id.ok_btn);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the message is sent, so the handler never sees this dialog
                    // still open.
                    dialog.dismiss();
                    Message message = new Message();
                    // arg1 carries the amount; no what code is set, so the receiving handler must
                    // go by arg1 alone.
                    message.arg1 = coinsQuantity;
                    handler.sendMessage(message);
                }
            });
            dialog.show();
        }

        return dialog;
    }
}
