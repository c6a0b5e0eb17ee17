/*
 * Shows one step of a password change flow as a message dialog and reports the user's answer as
 * Message codes to a Handler shared by all instances. newInstance packs the layout, texts, step
 * and success flag into the arguments and stores the handler in a static field. onCreateDialog
 * builds the dialog from those arguments. Both buttons dismiss first and then post step-specific
 * codes, and OK always ends with CLEAR. The receiving handler must use the same numeric codes as
 * the int fields below.
 */
package com.ralvotix.quicknote.activities.vault.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;

public class ChangePasswordDialog extends DialogFragment {

    Dialog dialog;
    /**
     * The Handler is not put in the arguments Bundle, so it lives here. Each newInstance call
     * replaces it for every instance, including one already showing.
     */
    static Handler changePWhandler;

    /**
     * Step and message codes share one set of values: setPassText is compared with CONFIRM and
     * NEW, and the same values go out as Message.what, so changing one changes what the handler
     * receives.
     */
    private int DEFAULT = 0;
    private int CONFIRM = 1;
    private int NEW = 2;
    private int SUCCESS = 3;
    private int CLEAR = 4;
    private int CLEAR_PW = 5;

    public static ChangePasswordDialog newInstance(int layout, String top_text, String message, int setPassText, int success, Handler handler) {
        ChangePasswordDialog dialog = new ChangePasswordDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("setPassText", setPassText);
        args.putString("top_text", top_text);
        args.putString("message", message);
        args.putInt("success", success);
        dialog.setArguments(args);
        changePWhandler = handler;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // Missing arguments default to -1, which matches no step and no success, so OK then
            // sends CLEAR_PW followed by CLEAR.
            int success = getArguments().getInt("success", -1);
            int setPassText = getArguments().getInt("setPassText", -1);
            String top_text = getArguments().getString("top_text", "");
            String message = getArguments().getString("message", "");

            dialog = new Dialog(getActivity());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if(dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            ImageView dialog_img = dialog.findViewById(R.id.dialog_img);

            // The error icon is chosen by comparing the shown message with four string resources.
            // It appears only when the caller passes one of those exact resolved strings; any
            // other message keeps the layout's image.
            if(message.equals(getString(R.string.your_current_pw_wrong)) || message.equals(getString(R.string.password_not_much_previous))
                    || message.equals(getString(R.string.use_other_password)) || message.equals(getString(R.string.use_other_than_password))){
                dialog_img.setImageResource(R.drawable.ic_dialog_error);
            }
            TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
            TextView text_password_result = dialog.findViewById(R.id.text_password_result);
            TextView text_status = dialog.findViewById(R.id.text_status);
            text_password_result.setText(message);
            text_status.setText(top_text);

            TextView btnOk = dialog.findViewById(R.id.btn_ok);
            View imgClose = dialog.findViewById(R.id.img_close);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            Main_App.getInstance().changeBackground(btnOk, true);
            Main_App.getInstance().changeBackground(btnCancel, true);

            // Cancel is hidden on the confirm step and after success, which leaves OK as the only
            // answer there.
            if(setPassText == CONFIRM || success == 1){
                btnCancel.setVisibility(View.GONE);
            }else
                btnCancel.setVisibility(View.VISIBLE);

            // On success, cancel sends SUCCESS. Otherwise it sends CLEAR_PW, except on the NEW
            // step, and always finishes with CLEAR. Nothing is sent without a handler.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if(changePWhandler == null) return;
                    if(success == 1){
                        Message msg = new Message();
                        msg.what = SUCCESS;
                        changePWhandler.sendMessage(msg);
                    }else {
                        if(setPassText != NEW) {
                            Message msgClearPw = new Message();
                            msgClearPw.what = CLEAR_PW;
                            changePWhandler.sendMessage(msgClearPw);
                        }
                        Message msgClear = new Message();
                        msgClear.what = CLEAR;
                        changePWhandler.sendMessage(msgClear);
                    }
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no handler, OK only closes the dialog.
                    dialog.dismiss();
                    if(changePWhandler != null) {
                        // Exactly one step code is sent, chosen in this order: success, then
                        // CONFIRM, then NEW, else CLEAR_PW. For example, setPassText 1 with
                        // success 0 sends CONFIRM then CLEAR, and setPassText 0 sends CLEAR_PW
                        // then CLEAR.
                        if (success == 1) {
                            Message msg = new Message();
                            msg.what = SUCCESS;
                            changePWhandler.sendMessage(msg);
                        } else if (setPassText == CONFIRM) {
                            Message msg = new Message();
                            msg.what = CONFIRM;
                            changePWhandler.sendMessage(msg);
                        } else if (setPassText == NEW) {
                            Message msg = new Message();
                            msg.what = NEW;
                            changePWhandler.sendMessage(msg);
                        } else {
                            Message msgClearPw = new Message();
                            msgClearPw.what = CLEAR_PW;
                            changePWhandler.sendMessage(msgClearPw);
                        }
                        // CLEAR is queued after the step code on the same handler, so it is
                        // handled after it.
                        Message msgClear = new Message();
                        msgClear.what = CLEAR;
                        changePWhandler.sendMessage(msgClear);
                    }
                }
            });

            dialog.show();
        }
        // The dialog has already been shown above and is also handed back to the fragment here.
        return dialog;
    }


}
