/*
 * Builds the rows of a settings list, where each row shows a title, an icon and one control picked
 * by a per-row type code: a switch, an arrow that opens a color picker, or an image spinner. Each
 * row is tied to a setting by comparing its title with localized string resources, so the same
 * chain of comparisons appears when the switch is set and again inside its listener. Switch
 * changes store 1/0 flags or a theme style id through SharedPref, log an analytics event, and for
 * some settings post SettingsChanged on EventBus. The app-icon spinner offers launcher icons and
 * sends non-premium picks past index five to a premium dialog, while touching the unlock-type row
 * opens a dialog. Color and icon choices pass through confirmation dialogs and are stored only
 * when the user accepts.
 */
package com.ralvotix.quicknote.activities.vault.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.Start_Activity;
import com.ralvotix.quicknote.activities.vault.database.PrefsSelection;
import com.ralvotix.quicknote.activities.vault.dialog.GoPremiumDialog;
import com.ralvotix.quicknote.activities.vault.eventbus.Events;
import com.ralvotix.quicknote.activities.vault.models.PremiumUser;
import com.ralvotix.quicknote.activities.vault.premium.CurrentPurchase;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.FirebaseEventConstants;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.turkialkhateeb.materialcolorpicker.ColorChooserDialog;
import com.turkialkhateeb.materialcolorpicker.ColorListener;

import org.greenrobot.eventbus.EventBus;

public class SettingsRecyclerAdapter extends RecyclerView.Adapter<SettingsRecyclerAdapter.ViewHolder> {

    /**
     * Titles, icons and type codes are parallel arrays indexed by adapter position. getItemCount
     * uses only the title length, so the icon and type arrays must be at least as long.
     */
    private String[] screenTitles;
    private Drawable[] screenIcons;

    /**
     * Read per position in onBindViewHolder. The values 1 and 2 select the switch and arrow rows,
     * and any other value falls through to a spinner row, so no value is rejected.
     */
    private int[] sceenTypes;

    /**
     * Serves as the inflater context, for string lookups and as the owner of every dialog. The
     * spinner handlers cast it to SettingsActivity, so it must be that type when an icon or
     * unlock-type row is present.
     */
    Activity activity;

    /**
     * The arrays are kept by reference, so a caller that changes them sees the change at the next
     * bind.
     */
    public SettingsRecyclerAdapter(Activity activity, String[] titles, Drawable[] icon, int[] sceenTypes) {
        // 1 switch
        // 2 color arrow
        // other spinner
        screenTitles = titles;
        screenIcons = icon;
        this.sceenTypes = sceenTypes;
        this.activity = activity;
    }


    @Override
    public SettingsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever viewType is. The differences between rows
        // come only from the visibility set in onBindViewHolder.
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.row_settings, parent, false);
        return new SettingsRecyclerAdapter.ViewHolder(v);
    }

    /**
     * Looks up the seven row views once, so that binding a recycled row does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView icon;
        public SwitchCompat switchCompat;
        public ImageView front_arrow;
        public ConstraintLayout layoutItem;
        public ConstraintLayout settings_spiner_icons_constr;
        public AppCompatSpinner spinner;

        public ViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.settings_icon);
            title = itemView.findViewById(R.id.setings_title);
            switchCompat = itemView.findViewById(R.id.settings_switch);
            front_arrow = itemView.findViewById(R.id.settings_arrow);
            layoutItem = itemView.findViewById(R.id.layoutItem);
            settings_spiner_icons_constr = itemView.findViewById(R.id.settings_spiner_icons_constr);
            spinner = itemView.findViewById(R.id.settings_spiner_icons);

        }
    }


    /**
     * Each bind sets which control is visible, sets the switch state and tint, attaches fresh
     * listeners, sets the premium badge and title, and gives the spinner a new adapter. The
     * switch, arrow and touch handlers capture this bind-time position.
     */
    @Override
    public void onBindViewHolder(SettingsRecyclerAdapter.ViewHolder holder, final int position) {
        // Hidden controls are set INVISIBLE rather than GONE, so every row keeps the same layout
        // space whatever its type.
        if (sceenTypes[position] == 1) {
            holder.switchCompat.setVisibility(View.VISIBLE);
            holder.front_arrow.setVisibility(View.INVISIBLE);
            holder.settings_spiner_icons_constr.setVisibility(View.INVISIBLE);
        } else if (sceenTypes[position] == 2) {
            holder.switchCompat.setVisibility(View.INVISIBLE);
            holder.settings_spiner_icons_constr.setVisibility(View.INVISIBLE);
            holder.front_arrow.setVisibility(View.VISIBLE);

        } else {
            holder.switchCompat.setVisibility(View.INVISIBLE);
            holder.settings_spiner_icons_constr.setVisibility(View.VISIBLE);
            holder.front_arrow.setVisibility(View.INVISIBLE);

        }

        // Sets the switch from the stored flag for each known title. A title not listed here
        // leaves the switch as the recycled holder had it. The recycled holder's listener is
        // dropped first, so setting the switch writes no setting.
        holder.switchCompat.setOnCheckedChangeListener(null);
        if (screenTitles[position].equals(activity.getString(R.string.prohibit_screenshots))) {
            if (SharedPref.get_ScreenShot_Prohibed() == 1) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        } else if (screenTitles[position].equals(activity.getString(R.string.dark_theme))) {
            // The switch is checked only when the stored theme is exactly the dark style. Any
            // other style id shows it unchecked.
            if (SharedPref.get_Theme() == R.style.AppThemeDark) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        } else if (screenTitles[position].equals(activity.getString(R.string.fake_account))) {
            if (SharedPref.getSecondAccountEnabled() == 1) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        } else if (screenTitles[position].equals(activity.getString(R.string.animation_between_screens))) {
            if (SharedPref.get_Animation_Between_Screens() == 1) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        } else if (screenTitles[position].equals(activity.getString(R.string.intruder_access))) {
            if (SharedPref.get_IntruderAccess() == 1) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        } else if (screenTitles[position].equals(activity.getString(R.string.re_verify))) {
            if (SharedPref.get_ReVerify() == 1) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        } else if (screenTitles[position].equals(activity.getString(R.string.enable_recently_deleted))) {
            if (SharedPref.get_Recently_Deleted() == 1) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        } else if (screenTitles[position].equals(activity.getString(R.string.shake_to_exit))) {
            if (SharedPref.getLockIfShake() == 1) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        }


        // ColorStateList takes the first state set that matches, so a disabled switch gets the
        // first color even when it is checked. The empty set goes last because it matches every
        // state and acts as the fallback.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}  // default
        };

        // Colors line up one-to-one with the states above. The disabled and default colors depend
        // on whether the blue theme is active, and the checked color is the stored theme color.
        int[] colors = new int[]{
                SharedPref.get_Theme() == R.style.AppThemeBlue ? activity.getResources().getColor(R.color.light_dark_white_color) : activity.getResources().getColor(R.color.dark_toolbar_color), //disabled
                SharedPref.get_Theme_Color(),
                SharedPref.get_Theme() == R.style.AppThemeBlue ? activity.getResources().getColor(R.color.light_grey_text_color) : activity.getResources().getColor(R.color.light_dark_white_color),   //default
        };

        ColorStateList csl = new ColorStateList(states, colors);

        // Thumb and track share one list, so both parts show the same color for each state.
        holder.switchCompat.getThumbDrawable().setTintList(csl);
        holder.switchCompat.getTrackDrawable().setTintList(csl);

        // The title is compared again when the switch is toggled, so each switch writes only the
        // setting its own title names. A title that matches none of these branches does nothing.
        holder.switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Stored as 1 or 0, followed by a SettingsChanged post so that subscribers can
                // apply the new value.
                if (screenTitles[position].equals(activity.getString(R.string.prohibit_screenshots))) {
                    if (isChecked) {
                        SharedPref.set_ScreenShot_Prohibed(1);
                    } else {
                        SharedPref.set_ScreenShot_Prohibed(0);
                    }
                    EventBus.getDefault().post(new Events.SettingsChanged());
                    FirebaseEventConstants.getInstance().log_Settings_Event("prohibit_screenshots", "prohibit_screenshots");
                } else if (SettingsRecyclerAdapter.this.screenTitles[position].equals(activity.getString(R.string.dark_theme))) {
                    if (isChecked) {
                        SharedPref.set_Theme(R.style.AppThemeDark);
                        FirebaseEventConstants.getInstance().log_Settings_Event("dark_theme_AppThemeDark", "dark_theme_AppThemeDark");
                    } else {
                        SharedPref.set_Theme(R.style.AppThemeBlue);
                        FirebaseEventConstants.getInstance().log_Settings_Event("dark_theme_AppThemeBlue", "dark_theme_AppThemeBlue");
                    }
                    // Only the screenshot and theme toggles post SettingsChanged; the later
                    // branches just store their flag and log.
                    EventBus.getDefault().post(new Events.SettingsChanged());
                } else if (SettingsRecyclerAdapter.this.screenTitles[position].equals(activity.getString(R.string.fake_account))) {
                    if (isChecked) {
                        // Enabling the second account succeeds only if a second password is
                        // already stored. If that string is empty, Start_Activity is opened with
                        // an extra asking it to set one up and this activity finishes, so the flag
                        // stays 0 and the switch shows unchecked at the next bind.
                        if (!PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")).isEmpty()) {
                            SharedPref.setSecondAccountEnabled(1);
                        } else {
                            Intent intent = new Intent(activity, Start_Activity.class);
                            intent.putExtra("constant_setup_second_password", true);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    } else {
                        SharedPref.setSecondAccountEnabled(0);
                    }
                    // Logged under one event name on every path, including the redirect to set up
                    // a password.
                    FirebaseEventConstants.getInstance().log_Settings_Event("fake_account", "fake_account");

                } else if (SettingsRecyclerAdapter.this.screenTitles[position].equals(activity.getString(R.string.animation_between_screens))) {
                    if (isChecked) {
                        SharedPref.set_Animation_Between_Screens(1);
                    } else {
                        SharedPref.set_Animation_Between_Screens(0);
                    }
                    FirebaseEventConstants.getInstance().log_Settings_Event("animation_between_screens", "animation_between_screens");
                } else if (SettingsRecyclerAdapter.this.screenTitles[position].equals(activity.getString(R.string.intruder_access))) {
                    if (isChecked) {
                        SharedPref.set_IntruderAccess(1);
                    } else {
                        SharedPref.set_IntruderAccess(0);
                    }
                    FirebaseEventConstants.getInstance().log_Settings_Event("intruder_access", "intruder_access");
                } else if (SettingsRecyclerAdapter.this.screenTitles[position].equals(activity.getString(R.string.re_verify))) {
                    // The re-verify, recently-deleted and shake toggles log a different event name
                    // for on and for off, while the earlier toggles use one name for both.
                    if (isChecked) {
                        SharedPref.set_ReVerify(1);
                        FirebaseEventConstants.getInstance().log_Settings_Event("re_verify_1", "re_verify_1");
                    } else {
                        SharedPref.set_ReVerify(0);
                        FirebaseEventConstants.getInstance().log_Settings_Event("re_verify_0", "re_verify_0");
                    }
                } else if (SettingsRecyclerAdapter.this.screenTitles[position].equals(activity.getString(R.string.enable_recently_deleted))) {
                    // Turning the setting on also shows an information dialog, while turning it
                    // off shows nothing.
                    if (isChecked) {
                        SharedPref.set_Recently_Deleted(1);
                        FirebaseEventConstants.getInstance().log_Settings_Event("enable_recently_deleted_1", "enable_recently_deleted_1");
                        showTrashInfoAlertDialog();
                    } else {
                        SharedPref.set_Recently_Deleted(0);
                        FirebaseEventConstants.getInstance().log_Settings_Event("enable_recently_deleted_0", "enable_recently_deleted_0");
                    }
                } else if (SettingsRecyclerAdapter.this.screenTitles[position].equals(activity.getString(R.string.shake_to_exit))) {
                    if (isChecked) {
                        SharedPref.setLockIfShake(1);
                        FirebaseEventConstants.getInstance().log_Settings_Event("shake_to_exit_1", "shake_to_exit_1");
                    } else {
                        SharedPref.setLockIfShake(0);
                        FirebaseEventConstants.getInstance().log_Settings_Event("shake_to_exit_0", "shake_to_exit_0");
                    }
                }
            }
        });
        // A premium badge is drawn at the end of the title for these four rows only. Other rows
        // have it cleared, as their recycled holder may have shown it.
        holder.icon.setImageDrawable(screenIcons[position]);
        // handle pro features
        if (SettingsRecyclerAdapter.this.screenTitles[position].equals(activity.getString(R.string.prohibit_screenshots))) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_premium, 0);
        } else if (SettingsRecyclerAdapter.this.screenTitles[position].equals(activity.getString(R.string.animation_between_screens))) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_premium, 0);
        } else if (SettingsRecyclerAdapter.this.screenTitles[position].equals(activity.getString(R.string.intruder_access))) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_premium, 0);
        } else if (SettingsRecyclerAdapter.this.screenTitles[position].equals(activity.getString(R.string.fake_account))) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_premium, 0);
        } else {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // ADD TEXT TO SHOW
        holder.title.setText(screenTitles[position]);

        // A color picked in the picker is not applied at once. It is passed to
        // showChooseColorDialog, which stores it only if the user confirms.
        holder.front_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorChooserDialog colorChooserDialog = new ColorChooserDialog((activity));
                colorChooserDialog.setTitle(activity.getResources().getString(R.string.select));
                colorChooserDialog.setColorListener(new ColorListener() {

                    @Override
                    public void OnColorClick(View v, int color) {

                        showChooseColorDialog(activity, color);
                    }
                });
                // The dialog is shown only while the activity is not finishing, so that no window
                // is attached to an activity that is closing.
                if (!activity.isFinishing()) {
                    colorChooserDialog.show();
                }
            }
        });

        // Unlike the other handlers, this one reads the position from the holder when the
        // selection happens. Only the app-icon row reacts, and a selection equal to the stored
        // icon index does nothing.
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (SettingsRecyclerAdapter.this.screenTitles[holder.getAdapterPosition()].equals(activity.getString(R.string.change_quicknote_icon))) {
                    if (i != SharedPref.get_App_Icon()) {
                        // A user with no current purchase and no VIP status may pick indexes 0 to
                        // 5. For index 6 or higher the spinner is reset to the stored icon and
                        // GoPremiumDialog opens. For example, picking index 7 resets the spinner
                        // and shows the dialog, while picking 3 opens the confirmation.
                        if (CurrentPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser()) {
                            if (i < 6) {
                                showChaneAppIconAlertDialog(i);
                            } else {
                                holder.spinner.setSelection(SharedPref.get_App_Icon());
                                GoPremiumDialog goPremiumDialog = GoPremiumDialog.newInstance(R.layout.dialog_go_premium, activity);
                                goPremiumDialog.show(((SettingsActivity) activity).getSupportFragmentManager(), "dialogWarning");
                            }
                        } else {
                            showChaneAppIconAlertDialog(i);
                        }

                    }


                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Only a finger lift on the unlock-type row is handled; returning true consumes it, so the
        // activity's lock-type dialog opens instead of the spinner's own dropdown. Every other
        // event returns false and the spinner handles it normally.
        holder.spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // clicked
                    if (SettingsRecyclerAdapter.this.screenTitles[position].equals(activity.getString(R.string.unlock_type))) {
                        ((SettingsActivity) activity).showLockTypeDialog();
                        return true;
                    }

                }
                return false;
            }
        });
        // The app-icon row gets the launcher icon list. Every other row, including switch and
        // arrow rows whose spinner is hidden, gets the lock-type list.
        if (screenTitles[position].equals(activity.getString(R.string.change_quicknote_icon)))
            inserIconsToSpiner(holder);
        else
            inserToSpiner(holder);
    }


    @Override
    public int getItemCount() {
        return screenTitles.length;
    }

    /**
     * Eleven icons, whose index is what set_App_Icon stores and what changeAppIconDynamically
     * receives, so their order must stay in step with those indexes. Indexes 6 and up are the ones
     * gated as premium.
     */
    public void inserIconsToSpiner(ViewHolder holder) {
        SpinnerAdapter customAdapter = new SpinnerAdapter(activity, new Integer[]{
                R.mipmap.ic_launcher,
                R.mipmap.ic_launcher_rose,
                R.mipmap.ic_launcher_simple_red,
                R.mipmap.ic_launcher_simple_straight,
                R.mipmap.ic_launcher_green,
                R.mipmap.ic_launcher_red,
                R.mipmap.ic_launcher_black,

                R.mipmap.ic_launcher_many_smile,
                R.mipmap.ic_launcher_many_black,
                R.mipmap.ic_launcher_many_white,
                R.mipmap.ic_launcher_plane

        }, R.layout.spinner_value_layout);
        holder.spinner.setAdapter(customAdapter);
        // A stored value of 0 or -1 selects the first icon. Any other value is used directly as
        // the index, so it must be below 11.
        if (SharedPref.get_App_Icon() == 0 || SharedPref.get_App_Icon() == -1)
            holder.spinner.setSelection(0);
        else
            holder.spinner.setSelection(SharedPref.get_App_Icon());
    }

    /**
     * Three lock-type icons, with the stored pin type used as the selected index; a stored 0 or -1
     * selects the first.
     */
    public void inserToSpiner(ViewHolder holder) {
        SpinnerAdapter customAdapter = null;

        customAdapter = new SpinnerAdapter(activity, new Integer[]{
                R.drawable.ic_number_password,
                R.drawable.ic_time,
                R.drawable.ic_fingerpr,

        }, R.layout.spinner_lock_type_layout);
        holder.spinner.setAdapter(customAdapter);
        if (SharedPref.get_Pin_Type() == 0 || SharedPref.get_Pin_Type() == -1)
            holder.spinner.setSelection(0);
        else
            holder.spinner.setSelection(SharedPref.get_Pin_Type());


    }

    /**
     * The parameter is the spinner index, not an adapter position. The dialog cannot be cancelled
     * and has only an OK button, which stores the index and asks BaseUtils to switch the launcher
     * icon.
     */
    public void showChaneAppIconAlertDialog(int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(R.string.replacing_icon_title));
        alertDialog.setMessage(activity.getString(R.string.replacing_icon_description));
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPref.set_App_Icon(position);
                        BaseUtils.getInstance().changeAppIconDynamically(activity, position);

                    }
                });

        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Informational only: the OK listener is empty and the dialog closes through the button's
     * default dismissal.
     */
    public void showTrashInfoAlertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(R.string.recycler_bin));
        alertDialog.setMessage(activity.getString(R.string.recycler_bin_description));
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * The activity parameter shadows the field. It is called from the arrow click with the field's
     * own value, so both refer to the same activity.
     */
    public void showChooseColorDialog(Activity activity, int color) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(R.string.change_buttons_color_title));
        alertDialog.setMessage(activity.getString(R.string.change_color));
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting puts the color in LockConstants.color and stores it. The
                        // current theme is then written back unchanged before SettingsChanged is
                        // posted.
                        LockConstants.color = color;
                        SharedPref.set_Theme_Color(color);
                        SharedPref.set_Theme(SharedPref.get_Theme());
                        EventBus.getDefault().post(new Events.SettingsChanged());
                        FirebaseEventConstants.getInstance().log_Settings_Event(String.valueOf(color), "app_main_color");

                    }
                });

        // This button does not cancel the dialog. It stores a fixed default color and logs it
        // under the same event name as a chosen color.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Back to Main",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPref.set_Theme_Color(Color.parseColor("#0053CD"));
                        SharedPref.set_Theme(SharedPref.get_Theme());
                        EventBus.getDefault().post(new Events.SettingsChanged());
                        FirebaseEventConstants.getInstance().log_Settings_Event("0053CD", "app_main_color");
                        alertDialog.dismiss();

                    }
                });


        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

}
