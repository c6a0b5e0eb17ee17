/*
 * Builds a borderless, slide-animated dialog from a caller-supplied layout that asks the user to
 * grant access to a storage folder, with an optional error line. newInstance packs the layout id
 * and error flag into the fragment arguments and keeps the activity in a static field.
 * onCreateDialog reads the arguments back, builds and shows the Dialog, and wires its two buttons.
 * OK dismisses it and opens the system folder picker through the stored activity, so the result
 * comes back to that activity with request code SharedPref.SDCARD_PERMISSION. Cancel only
 * dismisses.
 */
package com.ralvotix.quicknote.activities.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

/**
 * This class is a simple custom  dialog
 */

public class SDCardPermissioDialog extends DialogFragment {

    /**
     * Log tag for the exception caught when the folder picker can't be launched.
     */
    public final String TAG = SDCardPermissioDialog.class.getCanonicalName();

    /**
     * Static, so it is shared by every instance and replaced by each newInstance call. The OK
     * button starts the picker on this activity, not on getActivity().
     */
    static Activity activity;
    /**
     * Built in onCreateDialog; the button listeners dismiss through this field.
     */
    Dialog dialog;

    /**
     * layout is the content layout resource. err equal to 1 shows the error text, and any other
     * value hides it. The activity is not put in the Bundle; it goes into the static field.
     */
    public static SDCardPermissioDialog newInstance(int layout, int err, Activity act) {
        SDCardPermissioDialog dialog = new SDCardPermissioDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("error", err);
        activity = act;

        dialog.setArguments(args);

        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            // Get arguments using getArguments() and key
            int resId = getArguments().getInt("layout", 0);
            // A missing "error" key reads as 0, which hides the error text.
            int errId = getArguments().getInt("error", 0);

            dialog = new Dialog(getActivity());
            // The no-title feature has to be requested before setContentView below.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(resId);

            if (dialog.getWindow() != null) {
                // A transparent window background lets the layout draw its own shape. The window
                // is full width and only as tall as its content.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            // Shows the error text only when requested
            TextView error = dialog.findViewById(R.id.text_error_sdcard);
            // Only exactly 1 shows the text, so err = 0 or err = 2 both leave it GONE.
            if(errId == 1)
                error.setVisibility(View.VISIBLE);
            else
                error.setVisibility(View.GONE);

            TextView okButton = dialog.findViewById(R.id.btn_ok);
            TextView btnCancel = dialog.findViewById(R.id.btn_cancel);

            // Changes theme color
            Main_App.getInstance().changeBackground(okButton, true);
            Main_App.getInstance().changeBackground(btnCancel, true);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Dismissed first, so the dialog closes even if starting the picker below
                        // fails.
                        dialog.dismiss();

                        // ACTION_OPEN_DOCUMENT_TREE lets the user pick a directory and returns a
                        // tree URI in the activity result.
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Asks the system picker to also list advanced storage roots such as
                        // device and removable storage.
                        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                        // The caller's activity must handle this request code in onActivityResult
                        // to take up the granted URI.
                        activity.startActivityForResult(intent, SharedPref.SDCARD_PERMISSION);
                    } catch (Exception e) {
                        // A failure here, for example no app handling the intent, is only logged.
                        // The user sees nothing.
                        Log.d(TAG, e.toString());
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown here before being returned to the fragment.
            dialog.show();
        }

        return dialog;
    }
}
