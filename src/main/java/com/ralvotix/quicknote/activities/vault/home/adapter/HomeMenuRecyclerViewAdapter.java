/*
 * Backs the vault's side menu: each row shows one title and one icon from the parallel arrays
 * given to the constructor. A tap runs the action tied to that row's position, then closes the
 * drawer through HomeActivity. Actions open other vault screens, start a share chooser, open a
 * link, or show the rate-us dialog. Another action picks a password-change path depending on
 * whether a second password is stored. The mapping is by position, so the order of titles passed
 * in must match the cases of the switch in onBindViewHolder.
 */
package com.ralvotix.quicknote.activities.vault.home.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.Start_Activity;
import com.ralvotix.quicknote.activities.vault.PinActivity;
import com.ralvotix.quicknote.activities.vault.Security_Question_Activity;
import com.ralvotix.quicknote.activities.vault.browser.BrowserLinksActivity;
import com.ralvotix.quicknote.activities.vault.contacts.ContactsActivyty;
import com.ralvotix.quicknote.activities.vault.database.PrefsSelection;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.informarion.InfromationActivity;
import com.ralvotix.quicknote.activities.vault.intruder.Intruder_Activity;
import com.ralvotix.quicknote.activities.vault.notes.NotesListActivyty;
import com.ralvotix.quicknote.activities.vault.settings.SettingsActivity;
import com.ralvotix.quicknote.activities.vault.trash.TrashFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;

public class HomeMenuRecyclerViewAdapter extends RecyclerView.Adapter<HomeMenuRecyclerViewAdapter.ViewHolder> {

    private String[] screenTitles;
    private Drawable[] screenIcons;
    /**
     * Used both to inflate rows and to start every screen. Because clicks cast it to HomeActivity,
     * it must be a HomeActivity instance.
     */
    Activity activity;

    /**
     * The two arrays are stored as given rather than copied. icons must have at least as many
     * entries as titles, because getItemCount uses the length of titles.
     */
    public HomeMenuRecyclerViewAdapter(Activity activity, String[] titles, Drawable[] icons) {
        screenTitles = titles;
        screenIcons = icons;
        this.activity = activity;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_option, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.icon.setImageDrawable(screenIcons[position]);
        holder.title.setText(screenTitles[position]);

        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks the RecyclerView to rebind all rows before the chosen action runs.
                HomeMenuRecyclerViewAdapter.this.notifyDataSetChanged();

                // Positions 0 to 12 each map to one action. Any other position does nothing except
                // close the drawer after the switch.
                switch (position) {
                    case 0:
                        activity.startActivity(new Intent(activity, ContactsActivyty.class));
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 1:
                        activity.startActivity(new Intent(activity, BrowserLinksActivity.class));
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 2:
                        activity.startActivity(new Intent(activity, NotesListActivyty.class));
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 3:

                        // Reads the stored second password through the preference key looked up by
                        // name; an empty value means none is set. Example: with none set, the user
                        // goes straight to PinActivity with change_password=true. Otherwise the
                        // dialog lets them pick which password to change.
                        String second_pass = PrefsSelection.getInstance().getStringPref( PrefsSelection.getInstance().getPrefByName( "constant_second_passw"));
                            if (second_pass.isEmpty()) {
                            Intent intent = new Intent(activity, PinActivity.class);
                            intent.putExtra("change_password", true);
                            activity.startActivity(intent);
                            BaseUtils.getInstance().swipeBetweenActivities(activity);

                        } else {
                            showChangePasswordAlertDialog(activity);
                        }
                        break;

                    case 4:
                        Intent intent = new Intent(activity, Security_Question_Activity.class);
                        intent.putExtra("type", "change");
                        activity.startActivity(intent);
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 5:
                        share();
                        break;

                    // This cast requires the host to be HomeActivity; the argument 0 is passed to
                    // show_Rate_Us_Dialog as is.
                    case 6:
                        ((HomeActivity) activity).show_Rate_Us_Dialog(0);
                        break;

                    case 7:
                        joinTelegram();
                        break;

                    case 8:
                        activity.startActivity(new Intent(activity, Intruder_Activity.class));
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 9:
                        activity.startActivity(new Intent(activity, InfromationActivity.class));
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 10:
                        activity.startActivity(new Intent(activity, SettingsActivity.class));
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                        break;

                    case 11:
                        // Trash and the return to notes below use swipeBackBetweenActivities,
                        // unlike the other screens, which use swipeBetweenActivities.
                        activity.startActivity(new Intent(activity, TrashFragmentsActivity.class));
                        BaseUtils.getInstance().swipeBackBetweenActivities(activity);
                        break;

                    case 12:
                        Intent haideIn = new Intent(activity, Start_Activity.class);
                        haideIn.putExtra("constant_back_to_note", 1);
                        activity.startActivity(haideIn);
                        BaseUtils.getInstance().swipeBackBetweenActivities(activity);
                        break;
                }
                ((HomeActivity) activity).hideDrawerMenu();
            }
        });

    }

    @Override
    public int getItemCount() {
        return screenTitles.length;
    }

    /**
     * Looks up the row's icon, title and clickable container once per created row so that
     * onBindViewHolder can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title, txtCoin;
        public ConstraintLayout layoutItem;

        public ViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            layoutItem = itemView.findViewById(R.id.layoutItem);

        }
    }

    /**
     * Opens a chooser for sending a plain-text recommendation. The subject is the app name, and
     * the body is a fixed message with a store listing link for a fixed package id. Any exception,
     * such as no app handling the intent, is caught and ignored, so the tap simply does nothing.
     */
    private void share() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareSubject = activity.getString(R.string.app_name);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            String share_body = "Quicknote" + "\n\n";
            share_body += "Let me recommend you this application\n\n";
            share_body += "https://play.google.com/store/apps/details?id=" + "com.ralvotix.quicknote.vault" + "\n\n";
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_body);
            activity.startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    /**
     * Opens a fixed channel link with ACTION_VIEW. If no app can handle it, the exception is
     * swallowed and nothing happens.
     */
    private void joinTelegram() {
        try {
            Intent ins = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/sample_channel"));
            activity.startActivity(ins);
        } catch (Exception e) {
        }
    }

    /**
     * Shows a single-choice dialog listing the entries of R.array.change_pw_dialog; the positive
     * button then opens Start_Activity with an extra reflecting the pick. Example: picking row 0
     * sets change_password=true, and picking any other row sets change_second_password=true.
     * Pressing the button with nothing picked starts Start_Activity with neither extra.
     */
    public void showChangePasswordAlertDialog(final Activity activity) {

        // A one-element array is used because the anonymous listeners can only capture effectively
        // final locals. The value -1 means no row has been picked yet, matching the -1 initial
        // checked item below.
        final int[] choise = {-1};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.change_password))
                .setPositiveButton(activity.getResources().getString(R.string.change_password), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, Start_Activity.class);
                        if (choise[0] != -1) {
                            if (choise[0] == 0) {
                                intent.putExtra("change_password", true);
                            } else {
                                intent.putExtra("change_second_password", true);
                            }
                        }
                        activity.startActivity(intent);
                        BaseUtils.getInstance().swipeBetweenActivities(activity);

                    }
                })
                .setNeutralButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setSingleChoiceItems(activity.getResources().getStringArray(R.array.change_pw_dialog), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choise[0] = which;
                    }
                });

        // Showing a dialog for an activity that is finishing can fail with a bad window token, so
        // the dialog is skipped in that case.
        if (!activity.isFinishing()) {
            builder.show();

        }

    }


}
