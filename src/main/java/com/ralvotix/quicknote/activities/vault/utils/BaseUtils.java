/*
 * Keeps one shared helper object, reached through getInstance, with a bitmap cache in a static
 * field and two handler references that persist between calls. Its largest method turns a position
 * from 0 to 10 into one of eleven component names under com.ralvotix.quicknote. It enables that
 * component, disables the other ten through PackageManager, then passes the short name to
 * FirebaseEventConstants. The four transition helpers act only when SharedPref's animation setting
 * reads 1. Progress and error display pair a show call with a later hide call on the same
 * instance. The rest wrap keyboard, connectivity, status bar and view background calls to the
 * Android framework.
 */
package com.ralvotix.quicknote.activities.vault.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.ralvotix.quicknote.R;

/**
 * Every member is reached through the single object from getInstance, and only the private
 * constructor creates it. As a result, the two handler fields are shared by every caller in the
 * process, whichever activity made the call.
 */
public class BaseUtils {

    /**
     * Null until the first getInstance call, then holds the one object. Nothing shown ever sets it
     * back to null, so the same object stays in use while the class is loaded.
     */
    private static BaseUtils instance = null;
    /**
     * Static cache for the decoded icon bitmap. It is filled on the first getIcon192 call that
     * decodes successfully and is never cleared here, so one Bitmap object serves every later
     * call.
     */
    private static Bitmap icon192 = null;

    /**
     * Created on demand by showProgressDialog and set back to null by hideProgressDialog. While it
     * is non-null, further show calls reuse it, even when they pass a different activity.
     */
    PhimpmeProgressBarHandler phimpmeProgressBarHandler = null;
    /**
     * Replaced by each showTextError call and never reset to null. hideTextError therefore always
     * targets the most recently created handler.
     */
    TextViewErrorBarHandler textViewErrorBarHandler = null;

    /**
     * Private so that getInstance is the only way to obtain an object, which keeps both handler
     * fields in one place for all callers.
     */
    private BaseUtils() {
    }

    /**
     * Lazy creation. The first call finds instance null and builds the object; every later call
     * skips the constructor and returns that same object.
     */
    public static BaseUtils getInstance() {
        if (instance == null) instance = new BaseUtils();
        return BaseUtils.instance;
    }

    /**
     * Lazy load with a shared result. The context is used only on a call that finds the cache
     * empty, to reach Resources; later calls ignore whatever context they pass. Callers with
     * different contexts get the very same Bitmap object, which belongs to the cache rather than
     * to any one of them.
     */
    public Bitmap getIcon192(Context context) {
        if(icon192 == null) {
            // Decodes R.drawable.icon192 into the static field. If decoding returns null, the
            // field stays null and the next call tries to decode again instead of returning a
            // cached value.
            icon192 =  BitmapFactory.decodeResource(context.getResources(), R.drawable.icon192);
        }
        return icon192;
    }

    /**
     * Hides the soft keyboard for the window that holds editText, using that view's window token
     * to identify the window. Flags value 0 sets no HIDE_IMPLICIT_ONLY restriction, so a keyboard
     * that was opened by an explicit request is hidden as well.
     */
    public void hideKeyboard(Context context, EditText editText) {
        // The input method service is looked up on every call rather than cached, so any context
        // that can reach system services works.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Focus is set up before the keyboard call so the input method has a focused view to serve.
     * setFocusable and setFocusableInTouchMode come first because requestFocus does nothing on a
     * view that cannot take focus. The arguments are ordered view then context, the reverse of
     * hideKeyboard.
     */
    public void showKeyboard(View view, Context context) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The boolean result of requestFocus is ignored, so the keyboard toggle below runs even if
        // the view did not gain focus.
        view.requestFocus();
        InputMethodManager lManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state rather than only opening it. If the keyboard is
        // already showing when this method is called, this line hides it. SHOW_FORCED is the show
        // flag for the case where it is hidden, and HIDE_IMPLICIT_ONLY is the flag for the hide
        // side.
        lManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Mapping of position to component suffix after com.ralvotix.quicknote.SplashActivity: 0
     * AliasDefault, 1 SimpleRose, 2 SimpleRed, 3 SimpleStraight, 4 WhiteGreen, 5 WhiteRed, 6
     * WhiteBlack, 7 ManySmile, 8 ManyBlack, 9 ManyWhite, 10 Plane. Each case from 0 to 10 leaves
     * exactly one of the eleven enabled. A position outside that range matches no case and changes
     * no component. It still reaches the logging call, with activeIcon at its initial value.
     */
    public void changeAppIconDynamically(Context activity, int position) {
        // PackageManager comes from the application context. Each ComponentName below is built
        // from the passed context, whose package name becomes the package of the component being
        // switched.
        PackageManager pm = activity.getApplicationContext().getPackageManager();

        // Holds the short component name for the logging call after the switch. Each case assigns
        // it before touching PackageManager, and it keeps this initial value when no case matches.
        String activeIcon = "";
        // Example: position 4 sets activeIcon to SplashActivityWhiteGreen and enables
        // com.ralvotix.quicknote.SplashActivityWhiteGreen. It then disables the other ten, breaks
        // out, and hands that name to the logging call.
        switch (position) {
            // Position 0. In this and every case, the chosen component is enabled before any other
            // is disabled. Because of that order, at no point between these calls are all eleven
            // components disabled at once.
            case 0:
                activeIcon = "SplashActivityAliasDefault";
                // ENABLED
                // activate current
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityAliasDefault"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);

                /// UNABLED
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRose"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Disable all
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // DONT_KILL_APP is passed on every call because, without it, a component state
                // change on the app's own package can stop the app's process. With the flag, the
                // running app continues while the new state is written.
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleStraight"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Each call sets the state of one component independently of the others. The order
                // of the disable calls therefore varies from case to case without changing the
                // final result.
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteGreen"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManySmile"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyWhite"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityPlane"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);

                // Each break keeps the cases apart. Without this one, position 0 would run on into
                // case 1, enable SimpleRose and disable AliasDefault, leaving SimpleRose as the
                // only enabled component.
                break;
            // Position 1 enables SimpleRose. The disable list is case 0's list with AliasDefault
            // in place of SimpleRose, so the same eleven names are covered.
            case 1:
                activeIcon = "SplashActivitySimpleRose";
                // ENABLED
                // activate current
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRose"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);

                /// UNABLED
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityAliasDefault"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Disable all
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleStraight"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteGreen"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManySmile"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyWhite"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityPlane"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);

                // Ends position 1 before case 2 can enable SimpleRed and disable SimpleRose.
                break;
            // Position 2 enables SimpleRed. The ten disabled names include AliasDefault, so a
            // component enabled by an earlier choice of position 0 ends up disabled here.
            case 2:
                activeIcon = "SplashActivitySimpleRed";
                // ENABLED
                // activate current
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);

                /// UNABLED
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRose"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Disable all
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityAliasDefault"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleStraight"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteGreen"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManySmile"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyWhite"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityPlane"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Ends position 2 before case 3 can enable SimpleStraight and disable SimpleRed.
                break;
            // Position 3 enables SimpleStraight and disables the other ten, starting with
            // SimpleRed.
            case 3:
                activeIcon = "SplashActivitySimpleStraight";
                // ENABLED
                // activate current
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleStraight"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);

                /// UNABLED
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Disable all
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRose"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityAliasDefault"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteGreen"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManySmile"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyWhite"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityPlane"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Ends position 3; falling into case 4 would end with WhiteGreen enabled instead.
                break;
            // Position 4 enables WhiteGreen and disables the ten others, starting with
            // SimpleStraight.
            case 4:
                activeIcon = "SplashActivityWhiteGreen";
                // ENABLED
                // activate current
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteGreen"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);

                /// UNABLED
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleStraight"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Disable all
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRose"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityAliasDefault"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManySmile"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyWhite"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityPlane"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Ends position 4 so that WhiteGreen is not disabled again by case 5.
                break;
            // Position 5 enables WhiteRed and disables the remaining ten, starting with
            // WhiteGreen.
            case 5:
                activeIcon = "SplashActivityWhiteRed";
                // ENABLED
                // activate current
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);

                /// UNABLED
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteGreen"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Disable all
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleStraight"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRose"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityAliasDefault"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManySmile"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyWhite"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityPlane"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Ends position 5 before case 6 could disable WhiteRed.
                break;
            // Position 6 enables WhiteBlack. Its first disable call is WhiteRed, followed by the
            // remaining nine names.
            case 6:
                activeIcon = "SplashActivityWhiteBlack";
                // ENABLED
                // activate current
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);

                /// UNABLED
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Disable all
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteGreen"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleStraight"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRose"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityAliasDefault"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManySmile"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyWhite"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityPlane"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Ends position 6 so that case 7 does not switch WhiteBlack off again.
                break;
            // Position 7 enables ManySmile and disables the other ten names, WhiteBlack first.
            case 7:
                activeIcon = "SplashActivityManySmile";
                // ENABLED
                // activate current
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManySmile"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);

                /// UNABLED
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Disable all
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteGreen"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleStraight"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRose"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityAliasDefault"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyWhite"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityPlane"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Ends position 7 before case 8 would disable ManySmile and enable ManyBlack.
                break;
            // Position 8 enables ManyBlack. All ten disable calls follow, starting with ManySmile.
            case 8:
                activeIcon = "SplashActivityManyBlack";
                // ENABLED
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);

                /// UNABLED
                // Disable all
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManySmile"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteGreen"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleStraight"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRose"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityAliasDefault"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyWhite"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityPlane"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Ends position 8; without it, case 9 would leave ManyWhite as the enabled
                // component.
                break;
            // Position 9 enables ManyWhite and disables the ten others, beginning with ManyBlack.
            case 9:
                activeIcon = "SplashActivityManyWhite";
                // ENABLED
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyWhite"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);

                /// UNABLED
                // Disable all
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManySmile"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                                                PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                                                PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteGreen"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleStraight"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                                                PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRose"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityAliasDefault"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityPlane"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                // Ends position 9 so that case 10 does not replace ManyWhite with Plane.
                break;
            // Position 10, the highest value handled. It enables Plane and disables the other ten,
            // ManyWhite first.
            case 10:
                activeIcon = "SplashActivityPlane";
                // ENABLED
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityPlane"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);

                /// UNABLED
                // Disable all
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyWhite"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManyBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityManySmile"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteBlack"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                                                PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                                                PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityWhiteGreen"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleStraight"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRed"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                                                PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivitySimpleRose"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(
                        new ComponentName(activity, "com.ralvotix.quicknote.SplashActivityAliasDefault"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);

                // Last case. After it, control goes straight to the logging call below.
                break;
        }
        // Runs after the switch for every position, including one that matched no case. The same
        // activeIcon string is passed as both arguments of log_Settings_Event.
        FirebaseEventConstants.getInstance().log_Settings_Event(activeIcon, activeIcon);
    }

    /**
     * Plays the forward slide pair only when SharedPref.get_Animation_Between_Screens() returns
     * exactly 1; any other value leaves the default transition. overridePendingTransition applies
     * only to the transition started by the startActivity or finish call made just before it.
     * Callers must therefore invoke this method right after one of those calls.
     */
    public void swipeBetweenActivities(Activity activity) {
        if(SharedPref.get_Animation_Between_Screens() == 1) {
            activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }
    }

    /**
     * Uses the _right animation pair, the counterpart of the _left pair in swipeBetweenActivities,
     * under the same setting check. It has the same timing rule: call it directly after finish or
     * startActivity.
     */
    public void swipeBackBetweenActivities(Activity activity) {
        if(SharedPref.get_Animation_Between_Screens() == 1) {
            activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

    /**
     * Applies the bottom slide pair under the same setting check. When the setting is not 1, the
     * call does nothing.
     */
    public void swipeFromBottomBetweenActivities(Activity activity) {
        if(SharedPref.get_Animation_Between_Screens() == 1) {
            activity.overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_out_bottom);
        }
    }

    /**
     * Applies the top slide pair, again only when the animation setting reads 1.
     */
    public void swipeFromTopBetweenActivities(Activity activity) {
        if(SharedPref.get_Animation_Between_Screens() == 1) {
            activity.overridePendingTransition(R.anim.anim_slide_in_top, R.anim.anim_slide_out_top);
        }
    }

    /**
     * Reuses a stored handler when one exists, so a second call before hideProgressDialog goes to
     * the handler built for the first activity. Example: a call with activity A, then a call with
     * activity B, and B's call reaches the handler made with A.
     */
    public void showProgressDialog(Activity activity) {
        if(phimpmeProgressBarHandler == null) {
            phimpmeProgressBarHandler = new PhimpmeProgressBarHandler(activity);
        }
        // show is called on every invocation, including when the handler was reused from an
        // earlier call.
        phimpmeProgressBarHandler.show();
    }

    /**
     * Does nothing when no handler is stored, so a hide without a preceding show, or a second
     * hide, has no effect.
     */
    public void hideProgressDialog() {
        if(phimpmeProgressBarHandler != null) {
            phimpmeProgressBarHandler.hide();
            // Clearing the field makes the next showProgressDialog build a new handler bound to
            // the activity passed then, instead of reusing one tied to an earlier activity.
            phimpmeProgressBarHandler = null;
        }
    }

    /**
     * Builds a new handler on every call and overwrites the field without hiding the previous
     * handler. Only the latest handler can afterwards be reached by hideTextError.
     */
    public void showTextError(Activity activity) {
        textViewErrorBarHandler = new TextViewErrorBarHandler(activity);
        textViewErrorBarHandler.show();
    }

    /**
     * Does nothing before any showTextError call. Afterwards it hides the stored handler but
     * leaves the field set, so later calls hide that same handler again.
     */
    public void hideTextError() {
        if(textViewErrorBarHandler != null) {
            textViewErrorBarHandler.hide();
        }
    }

    /**
     * Acts only on a non-null view whose background is a StateListDrawable. A null view, a null
     * background or any other drawable type leaves the view unchanged.
     */
    public void changeColorNumbersButton(View v, int tint) {
        if(v != null) {
            Drawable background = v.getBackground();
            if (background != null && background instanceof StateListDrawable) {
                // A StateListDrawable's constant state is a subclass of DrawableContainerState, so
                // this cast holds for any background that passed the check above.
                DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) ((StateListDrawable) background).getConstantState();

                // The children array holds the drawables of the state list, one per state entry,
                // in the order the entries were added.
                Drawable[] children = drawableContainerState.getChildren();

                // With two or more children, the first must be a GradientDrawable and the second a
                // LayerDrawable, or these casts throw ClassCastException. With a null array or
                // fewer than two children, the casts are skipped.
                if (children != null && children.length > 1) {
                    GradientDrawable selectedItem = (GradientDrawable) children[0];
                    LayerDrawable unselectedItem = (LayerDrawable) children[1];
                }

                // newDrawable builds a fresh Drawable from the same constant state and sets it as
                // the background. The view ends up with a new drawable object that shares its
                // state with the old one.
                v.setBackground(drawableContainerState.newDrawable());
            }
        }

    }

    /**
     * Reports whether the active network is in the connected state; it does not test whether any
     * remote host can be reached. getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
     */
    public boolean hasInternetConnection(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Null when the device has no active network, so the check below returns false before
        // isConnected could be called on a null reference.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        }
        // A network that exists but is still connecting or is suspended yields false here.
        return activeNetwork.isConnected();
    }

    /**
     * setStatusBarColor only takes effect when the window draws system bar backgrounds and the
     * status bar is not translucent, which is why both flag changes come first.
     */
    public void changeStatusBarColor(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor exists from API 21 (LOLLIPOP) onward, so below that level only the
        // flag changes run. The color is resolved from R.color.colorPrimary through the
        // application context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.colorPrimary));
    }
}
