/*
 * Robolectric tests for the settings list opened from drawer row 10. Each test finds a row by its
 * title's index in settings_Titles, then works that row's switch, spinner or arrow. It then checks
 * the value that SharedPref or the package manager holds. Settings that change the theme, the
 * window flags or the button colour finish the screen and start it again with the same intent.
 * restarted builds that new instance so the changed state can be checked.
 */
package com.ralvotix.quicknote.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.Start_Activity;
import com.ralvotix.quicknote.activities.vault.database.PrefsSelection;
import com.ralvotix.quicknote.activities.vault.dialog.GoPremiumDialog;
import com.ralvotix.quicknote.activities.vault.settings.SettingsActivity;
import com.ralvotix.quicknote.activities.vault.settings.SettingsRecyclerAdapter;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Each settings row, from the drawer of the unlocked home. A tall screen lays out every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SettingsTest {

    private static SettingsActivity openSettings() {
        // Opens settings through the drawer path instead of starting SettingsActivity directly.
        return TestApp.next(HomeTest.startedFromDrawer(TestApp.unlockedHome(), 10));
    }

    private static SettingsRecyclerAdapter.ViewHolder row(SettingsActivity settings, int title) {
        RecyclerView list = settings.findViewById(R.id.recyclerview);
        // Taking the position from the title's index lets rows be reordered in the resource
        // without changing tests. A title missing from the array gives -1 and a null holder.
        int position = Arrays.asList(settings.getResources().getStringArray(R.array.settings_Titles)).indexOf(settings.getString(title));
        return (SettingsRecyclerAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static void clickSwitch(SettingsActivity settings, int title) {
        // performClick toggles the switch and runs its listeners, as a tap would.
        row(settings, title).switchCompat.performClick();
        TestApp.idle();
    }

    private static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /** The restart that SettingsChanged asks for: the screen finishes and starts again with its own intent. */
    private static SettingsActivity restarted(SettingsActivity settings) {
        // The old instance must already be finishing, or the restart did not happen.
        assertTrue(settings.isFinishing());
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Builds a new SettingsActivity from the captured intent, so its onCreate applies the
        // stored theme and flags.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void switchesStoreWhatTheCodeReads() {
        SettingsActivity settings = openSettings();
        clickSwitch(settings, R.string.shake_to_exit);
        clickSwitch(settings, R.string.animation_between_screens);
        clickSwitch(settings, R.string.intruder_access);
        // Each of these three switches starts off, since a single click stores 1.
        assertEquals(1, SharedPref.getLockIfShake());
        assertEquals(1, SharedPref.get_Animation_Between_Screens());
        assertEquals(1, SharedPref.get_IntruderAccess());

        // Turning on recently deleted stores 1 at once and shows a dialog with
        // recycler_bin_description, which is confirmed before the second click turns it off.
        clickSwitch(settings, R.string.enable_recently_deleted);
        assertEquals(1, SharedPref.get_Recently_Deleted());
        assertEquals(settings.getString(R.string.recycler_bin_description),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickPositive();
        clickSwitch(settings, R.string.enable_recently_deleted);
        assertEquals(0, SharedPref.get_Recently_Deleted());
    }

    @Test
    public void darkThemeRestartsTheScreenWithAppThemeDarkAndOffGoesBackToTheInstallTheme() {
        SettingsActivity settings = openSettings();
        clickSwitch(settings, R.string.dark_theme);
        // get_Theme stores a style resource id, not an on/off flag.
        assertEquals(R.style.AppThemeDark, SharedPref.get_Theme());
        SettingsActivity again = restarted(settings);
        assertEquals(R.style.AppThemeDark, (int) shadowOf(again).callGetThemeResId());
        assertTrue(row(again, R.string.dark_theme).switchCompat.isChecked());
        clickSwitch(again, R.string.dark_theme);
        // Turning dark off must bring back AppThemeBlue after the next restart.
        assertEquals(R.style.AppThemeBlue, (int) shadowOf(restarted(again)).callGetThemeResId());
    }

    @Test
    public void blockScreenshotsSetsFlagSecure() {
        SettingsActivity settings = openSettings();
        clickSwitch(settings, R.string.prohibit_screenshots);
        SettingsActivity again = restarted(settings);
        // The stored setting shows up as the FLAG_SECURE bit on the restarted window.
        assertTrue((again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void buttonsColourIsStored() {
        SettingsActivity settings = openSettings();
        // front_arrow opens the colour picker dialog.
        row(settings, R.string.change_buttons_color_title).front_arrow.performClick();
        TestApp.idle();
        ViewGroup swatches = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(0).performClick();
        TestApp.idle();
        clickPositive();
        // The colour is stored as a full ARGB int, alpha FF included.
        assertEquals(0xFFF44336, SharedPref.get_Theme_Color());
        // Only checks that storing the colour restarts the screen; the new instance is not
        // inspected.
        restarted(settings);
    }

    @Test
    public void fakeAccountNeedsASecondPassword() {
        SettingsActivity settings = openSettings();
        clickSwitch(settings, R.string.fake_account);
        // Without a second password the fake account is not enabled; Start_Activity is started
        // instead to set one up.
        assertTrue(SharedPref.getSecondAccountEnabled() != 1);
        Intent setup = shadowOf(settings).getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("constant_setup_second_password", false));

        PrefsSelection.getInstance().AddPrefs("constant_second_passw", "135790");
        // A fresh instance, not a restart, so that the switch binds with the second password
        // already stored.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        clickSwitch(again, R.string.fake_account);
        assertEquals(1, SharedPref.getSecondAccountEnabled());
    }

    @Test
    public void unlockTypeRowOpensTheLockTypeChooser() {
        SettingsActivity settings = openSettings();
        long now = SystemClock.uptimeMillis();
        // The spinner is given a raw ACTION_UP touch, which opens a lock-type dialog rather than
        // the spinner's own list.
        row(settings, R.string.unlock_type).spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        TestApp.idle();
        // TIME_UNLOCK serves both as the dialog item index and as the stored pin type.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(SharedPref.TIME_UNLOCK);
        clickPositive();
        assertEquals(SharedPref.TIME_UNLOCK, SharedPref.get_Pin_Type());
    }

    @Test
    public void iconSpinnerEnablesThatAliasAndDisablesTheOthers() {
        SettingsActivity settings = openSettings();
        // Selecting index 3 asks for confirmation before the icon is switched.
        row(settings, R.string.change_quicknote_icon).spinner.setSelection(3);
        TestApp.idle();
        clickPositive();
        assertEquals(3, SharedPref.get_App_Icon());
        PackageManager pm = settings.getPackageManager();
        // Icon 3 enables the SplashActivitySimpleStraight alias and disables the default alias.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(
                new ComponentName(settings, "com.ralvotix.quicknote.SplashActivitySimpleStraight")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(
                new ComponentName(settings, "com.ralvotix.quicknote.SplashActivityAliasDefault")));
    }

    @Test
    public void premiumIconShowsGoPremiumWhenUnpaid() {
        SettingsActivity settings = openSettings();
        SettingsRecyclerAdapter.ViewHolder icons = row(settings, R.string.change_quicknote_icon);
        // Index 7 is a premium icon. Without payment, GoPremiumDialog appears under the tag
        // dialogWarning, the selection snaps back to 0 and no icon above 0 is stored.
        icons.spinner.setSelection(7);
        TestApp.idle();
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("dialogWarning") instanceof GoPremiumDialog);
        assertEquals(0, icons.spinner.getSelectedItemPosition());
        assertTrue(SharedPref.get_App_Icon() < 1);
    }

    @Test
    public void aSwitchRowReusedForAnotherSettingLeavesItsOldSettingAlone() {
        SettingsActivity settings = openSettings();
        clickSwitch(settings, R.string.shake_to_exit);
        RecyclerView list = settings.findViewById(R.id.recyclerview);
        int shake = Arrays.asList(settings.getResources().getStringArray(R.array.settings_Titles)).indexOf(settings.getString(R.string.shake_to_exit));
        // as a scroll hands the intruder row's holder to the shake row
        list.getAdapter().bindViewHolder(row(settings, R.string.intruder_access), shake);
        // Rebinding must not fire the reused switch's listener for its old setting, so intruder
        // access stays unset and shake stays 1.
        assertTrue(SharedPref.get_IntruderAccess() != 1);
        assertEquals(1, SharedPref.getLockIfShake());
    }
}
