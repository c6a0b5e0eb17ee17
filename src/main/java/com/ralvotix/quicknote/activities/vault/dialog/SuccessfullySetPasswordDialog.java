/*
 * Confirms that a password was set and then sends the user on to the next screen. newInstance
 * stores a layout id and a second int in the arguments; onCreateDialog reads only the layout,
 * builds a titleless transparent dialog and wires a close icon and an OK button. OK checks the
 * stored security question and answer. If both are empty it opens Security_Question_Activity in
 * "add" mode; otherwise it sets up reminder notifications and opens HomeActivity. Both paths
 * finish the host activity.
 */
package com.ralvotix.quicknote.activities.vault.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.Security_Question_Activity;
import com.ralvotix.quicknote.activities.vault.database.PrefsSelection;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.utils.NotifyPub;

public class SuccessfullySetPasswordDialog extends DialogFragment {

    public static SuccessfullySetPasswordDialog newInstance(int layout,int dialog) {
        SuccessfullySetPasswordDialog dialogFragment = new SuccessfullySetPasswordDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("layout", layout);
        bundle.putInt("dialog", dialog);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments nothing is built, and the field's current value is returned, which is
        // null on a new fragment.
        if (getArguments() != null) {
            // A missing "layout" key gives 0, which is then passed to setContentView.
            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if(dialog.getWindow()!=null){
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Full width and content height; the transparent background lets the layout's own
                // shape show.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            TextView btn_ok = dialog.findViewById(R.id.btn_ok);
            Main_App.getInstance().changeBackground(btn_ok,true);

            dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissed first, so the dialog is closed before the host is finished below.
                    dialog.dismiss();
                    String selectedQuestion = PrefsSelection.getInstance().getStringPref(PrefsSelection
                            .getInstance().getPrefByName("constant_question"));
                    String selectedAnswer = PrefsSelection.getInstance().getStringPref(PrefsSelection
                            .getInstance().getPrefByName("constant_answer"));
                    // Both values must be empty to go to question setup. With only the question
                    // stored and the answer empty, the user goes to HomeActivity.
                    if(selectedQuestion.isEmpty() && selectedAnswer.isEmpty()){
                        Intent questions = new Intent(getActivity(), Security_Question_Activity.class);
                        questions.putExtra("type", "add");
                        // NEW_TASK is added to both launches before startActivity.
                        questions.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(questions);
                        // Finishing the host removes it from the back stack, so Back from the new
                        // screen does not return to it.
                        requireActivity().finish();
                    }else {
                        String defaultName = getString(R.string.notifications_reminders);
                        // The reminder notification is set up with the notifications_reminders
                        // string as its name before the vault opens.
                        NotifyPub.setUpNotifyByString(Main_App.getInstance().getContext(), defaultName);
                        Intent vault = new Intent(getActivity(), HomeActivity.class);
                        vault.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(vault);
                        requireActivity().finish();
                    }

                }
            });

            dialog.show();
        }

        return dialog;
    }
}
