/*
 * Shows a seven-tile daily check-in dialog in which the number of days already checked decides
 * which tiles are enabled. newInstance stores the layout and day count in the arguments and keeps
 * the host and handler. onCreateDialog reads them back, enables the tiles and wires the two
 * buttons. Checking in dismisses the dialog and passes the same day count to
 * GameActivity.dayChecked, which is how the result leaves this class.
 */
package com.ralvotix.quicknote.activities.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.utils.CustomConstraitLayout;
import com.ralvotix.quicknote.activities.vault.weel.GameActivity;

public class CheckDayDialog extends DialogFragment {

    public final String TAG = CheckDayDialog.class.getCanonicalName() ;
    Dialog dialog;
    /**
     * The static handler is assigned through the instance in newInstance, so every newer dialog
     * overwrites it for all instances. The activity is this dialog's host, set again when the
     * dialog is made.
     */
    static Handler handler;
    Activity activity;
    public int[] coinsArray = {20, 50, 80, 120, 150, 180, 200};

    public static CheckDayDialog newInstance(int layout, int daysQuantity, final Activity activity, Handler h) {

        CheckDayDialog dialog = new CheckDayDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("daysQuantity", daysQuantity);
        dialog.activity = activity;
        dialog.handler = h;
        dialog.setArguments(args);

        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // Defaults to 0 when missing, which enables only the first tile.
            final int days = getArguments().getInt("daysQuantity", 0);
            activity = getActivity();

            dialog = new Dialog(getActivity());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.setContentView(layout);

            if(dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            // All seven tile views must exist in the given layout; otherwise findViewById returns
            // null and the switch below throws.
            CustomConstraitLayout constraint_day1 = dialog.findViewById(R.id.constr_day1);
            CustomConstraitLayout constraint_day2 = dialog.findViewById(R.id.constr_day2);
            CustomConstraitLayout constraint_day3 = dialog.findViewById(R.id.constr_day3);
            CustomConstraitLayout constraint_day4 = dialog.findViewById(R.id.constr_day4);
            CustomConstraitLayout constraint_day5 = dialog.findViewById(R.id.constr_day5);
            CustomConstraitLayout constraint_day6 = dialog.findViewById(R.id.constr_day6);
            CustomConstraitLayout constraint_day7 = dialog.findViewById(R.id.constr_day7);

            // A day count n from 0 to 6 enables tiles 1 to n+1 and disables the rest; for example,
            // 2 enables days 1 to 3. Any value outside 0 to 7 matches no case and leaves each tile
            // in its layout state.
            switch (days){
                case 0:
                    constraint_day1.setEnabled(true);
                    constraint_day2.setEnabled(false);
                    constraint_day3.setEnabled(false);
                    constraint_day4.setEnabled(false);
                    constraint_day5.setEnabled(false);
                    constraint_day6.setEnabled(false);
                    constraint_day7.setEnabled(false);
                    break;
                case 1:
                    constraint_day1.setEnabled(true);
                    constraint_day2.setEnabled(true);
                    constraint_day3.setEnabled(false);
                    constraint_day4.setEnabled(false);
                    constraint_day5.setEnabled(false);
                    constraint_day6.setEnabled(false);
                    constraint_day7.setEnabled(false);
                    break;
                case 2:
                    constraint_day1.setEnabled(true);
                    constraint_day2.setEnabled(true);
                    constraint_day3.setEnabled(true);
                    constraint_day4.setEnabled(false);
                    constraint_day5.setEnabled(false);
                    constraint_day6.setEnabled(false);
                    constraint_day7.setEnabled(false);
                    break;
                case 3:
                    constraint_day1.setEnabled(true);
                    constraint_day2.setEnabled(true);
                    constraint_day3.setEnabled(true);
                    constraint_day4.setEnabled(true);
                    constraint_day5.setEnabled(false);
                    constraint_day6.setEnabled(false);
                    constraint_day7.setEnabled(false);
                    break;
                case 4:
                    constraint_day1.setEnabled(true);
                    constraint_day2.setEnabled(true);
                    constraint_day3.setEnabled(true);
                    constraint_day4.setEnabled(true);
                    constraint_day5.setEnabled(true);
                    constraint_day6.setEnabled(false);
                    constraint_day7.setEnabled(false);
                    break;
                case 5:
                    constraint_day1.setEnabled(true);
                    constraint_day2.setEnabled(true);
                    constraint_day3.setEnabled(true);
                    constraint_day4.setEnabled(true);
                    constraint_day5.setEnabled(true);
                    constraint_day6.setEnabled(true);
                    constraint_day7.setEnabled(false);
                    break;
                // With 6 days the seventh tile is enabled as well, so every tile is active.
                case 6:
                    constraint_day1.setEnabled(true);
                    constraint_day2.setEnabled(true);
                    constraint_day3.setEnabled(true);
                    constraint_day4.setEnabled(true);
                    constraint_day5.setEnabled(true);
                    constraint_day6.setEnabled(true);
                    constraint_day7.setEnabled(true);
                    break;
                // Seven completed days leave no tile enabled.
                case 7:
                    constraint_day1.setEnabled(false);
                    constraint_day2.setEnabled(false);
                    constraint_day3.setEnabled(false);
                    constraint_day4.setEnabled(false);
                    constraint_day5.setEnabled(false);
                    constraint_day6.setEnabled(false);
                    constraint_day7.setEnabled(false);
                    break;
            }


            // Closing without checking in only dismisses; neither dayChecked nor the handler is
            // called.
            dialog.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            Button checkin_btn = dialog.findViewById(R.id.checkin_btn);
            checkin_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the host is called, so it closes even if the
                    // cast or dayChecked fails. A host that is not a GameActivity throws
                    // ClassCastException, which is logged at debug level and goes no further.
                    try {
                            dialog.dismiss();
                            ((GameActivity) activity).dayChecked(days);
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
