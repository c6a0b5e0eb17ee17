/*
 * Displays one or two password strings in a borderless, slide-animated dialog and tells a
 * caller-supplied Handler when the user closes it. newInstance stores the layout and both strings
 * in the fragment arguments and keeps the handler in a static field. onCreateDialog fills the text
 * views and hides the second one when its string is empty. The close image and the OK button each
 * dismiss the dialog and send message code 1, so the caller reacts the same way to either. Closing
 * with Back sends no message.
 */
package com.ralvotix.quicknote.activities.vault.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;

/**
 * This class is a dialog that has two password field
 */

public class ShowPasswordDialog extends DialogFragment {

    /**
     * Built in onCreateDialog; both listeners dismiss through this field.
     */
    Dialog dialog;
    /**
     * Static, so every instance shares it and each newInstance call replaces it. A listener always
     * messages the handler from the latest call.
     */
    static Handler show_pw_handler;

    /**
     * Passing "" or null as password_2 hides the second field. Bundle.getString with a default
     * returns "" for a null value as well.
     */
    public static ShowPasswordDialog newInstance(int layout, String password_1, String password_2,
                                                 Handler handler) {
        ShowPasswordDialog dialog = new ShowPasswordDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putString("password_1", password_1);
        args.putString("password_2", password_2);
        show_pw_handler = handler;

        dialog.setArguments(args);

        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            // Get arguments using getArguments() and key
            int resId = getArguments().getInt("layout", 0);
            // Missing or null strings come back as "", so the equals check below never sees null.
            String password_1 = getArguments().getString("password_1", "");
            String password_2 = getArguments().getString("password_2", "");

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(resId);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            TextView okButton = dialog.findViewById(R.id.btn_ok);

            // Changes theme color
            Main_App.getInstance().changeBackground(okButton, true);

            ImageView close = dialog.findViewById(R.id.img_close);
            TextView text_password_2 = dialog.findViewById(R.id.et_file_name2);
            TextView text_password_1 = dialog.findViewById(R.id.et_file_name);

            text_password_1.setText(password_1);

            // Example: password_2 = "" makes the second view GONE so it takes no space, instead of
            // showing an empty line.
            if(password_2.equals(""))
                text_password_2.setVisibility(View.GONE);
            else
                text_password_2.setText(password_2);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The handler receives what = 1 and can act on the dialog having closed.
                    show_pw_handler.sendEmptyMessage(1);
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Sends the same code as the close image, so the caller needs only one case.
                    show_pw_handler.sendEmptyMessage(1);
                }
            });

            dialog.show();
        }

        return dialog;
    }

}
