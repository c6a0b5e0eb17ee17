/*
 * Holds analytics event names and ID strings for the app's screens and actions, plus a lazily
 * created shared instance whose methods build a Bundle with ITEM_ID and ITEM_NAME and send it
 * through Main_App.mFirebaseAnalytics. Several methods keep running totals in SharedPref and send
 * an event only when a total reaches 10, 20, 30 or 50, with the total appended to the event name.
 * The instance methods mostly store each Bundle in one shared field that every call replaces. The
 * static track methods use local bundles and send nothing when the analytics object is null.
 */
package com.ralvotix.quicknote.activities.vault.utils;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralvotix.quicknote.Main_App;

public class FirebaseEventConstants {

    /* Main Activity */
    public static final String HOME = "home";
    /**
     * Each name constant has a matching _ID string, kept as text so it can go straight into a
     * Bundle through putString.
     */
    public static final String HOME_ID = "1";

    /* Contacts */
    public static final String ADD_CONTACT = "add_contact";
    public static final String ADD_CONTACT_ID = "2";

    /* Notes */
    public static final String ADD_NOTES = "add_notes";
    public static final String ADD_NOTES_ID = "3";

    /* Browser */
    public static final String ADD_BOOMARK = "add_bookmark";
    public static final String ADD_BOOMARK_ID = "4";
    public static final String BROWSER_ACT = "browser_act";
    public static final String BROWSER_ACT_ID = "5";

    /* Gallery */
    public static final String UNHIDE_IMG = "unhide_images";
    public static final String UNHIDE_IMG_ID = "6";
    public static final String HIDE_IMG = "hide_images";
    public static final String HIDE_IMG_ID = "7";
    public static final String UNHIDE_VIDEO = "unhide_video";
    public static final String UNHIDE_VIDEO_ID = "8";
    public static final String HIDE_VIDEO = "hide_video";
    public static final String HIDE_VIDEO_ID = "9";
    public static final String HIDE_FILE = "hide_file";
    public static final String HIDE_FILE_ID = "13";
    public static final String UNHIDE_FILE = "unhide_file";
    public static final String UNHIDE_FILE_ID = "12";
    public static final String SHOW_FULL_IMG = "show_full_img";
    public static final String SHOW_FULL_IMG_ID = "15";
    public static final String HIDE_FROM_SHARE = "hide_from_share";
    public static final String HIDE_FROM_SHARE_ID = "14";

    /* All Audios */
    public static final String HIDE_AUDIO = "hide_audio";
    public static final String HIDE_AUDIO_ID = "11";
    public static final String UNHIDE_AUDIO = "unhide_audio";
    public static final String UNHIDE_AUDIO_ID = "10";

    /* Contact details*/
    public static final String CALL_CONTACT = "call_contact";
    public static final String CALL_CONTACT_ID = "16";
    public static final String SMS_CONTACT = "sms_contact";
    public static final String SMS_CONTACT_ID = "17";

    /* Password Change */
    public static final String CHANGE_PASSWORD = "change_password";
    public static final String CHANGE_PASSWORD_ID = "18";
    public static final String CHANGE_SEC_QUESTION = "change_sec_question";
    public static final String CHANGE_SEC_QUESTION_ID = "19";
    public static final String FORGOT_PASSOWRD = "forgot_password";
    public static final String FORGOT_PASSOWRD_ID = "20";

    /* FILES */
    public static final String OPEN_FILE = "open_file";
    public static final String OPEN_FILE_ID = "21";

    public static final String MOVED_FILES = "moved_files";
    public static final String MOVED_FILES_ID = "21";
    public static final String RESTORED_FILES = "restore_files";
    public static final String RESTORED_FILES_ID = "22";

    public static final String LAST_VIDEO = "last_video";


    /**
     * Each instance logging method except log_Firebase_Event and log_Settings_Event replaces this
     * field before filling and sending it, so it only ever holds the parameters of the latest such
     * call.
     */
    private Bundle bundle;

    private static FirebaseEventConstants instance;
    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static FirebaseEventConstants getInstance() {

        if(instance == null) {
            instance = new FirebaseEventConstants();
        }

        return instance;
    }

    /**
     * Prefix for milestone ad events; with a total of 20 the event name is this prefix followed by
     * 20.
     */
    public static final String FIREBASE_ADS_COUNT = "firebasde_ads_count_";
    /**
     * When SharedPref.checkDay() is true and the daily counter is at most 5, both the daily and
     * the overall ad counters go up by one, and an event is sent if the new overall total is a
     * milestone. Otherwise the daily counter restarts at 1 and the overall total still rises.
     */
    public void log_Ads_Count_Event() {
        if(SharedPref.checkDay()) {
            // Once the daily counter is above 5, calls on this branch change nothing until the
            // else branch sets it back to 1.
            if (SharedPref.get_Ads_Daily_Counter() <= 5) {

                SharedPref.set_Ads_Daily_Counter(SharedPref.get_Ads_Daily_Counter() + 1);
                SharedPref.set_Ads_Counter(SharedPref.get_Ads_Counter() + 1);
                // Only these four totals send an event; a total of 40, or any total above 50,
                // sends nothing.
                if (SharedPref.get_Ads_Counter() == 10 || SharedPref.get_Ads_Counter() == 20 || SharedPref.get_Ads_Counter() == 30 || SharedPref.get_Ads_Counter() == 50) {

                    String event = FIREBASE_ADS_COUNT + SharedPref.get_Ads_Counter();

                    bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event);
                    Main_App.mFirebaseAnalytics.logEvent(event, bundle);
                }

            }

        } else {
            // This path also raises the overall total but runs no milestone check, so a milestone
            // total reached here sends no event.
            SharedPref.set_Ads_Daily_Counter(1);
            SharedPref.set_Ads_Counter(SharedPref.get_Ads_Counter() + 1);
        }

    }

    public static final String FIREBASE_HIDDED_COUNT = "firebasde_hidden_count_";
    /**
     * Unlike the ad, opened-file and wheel counters, this one has no daily limit: every call adds
     * one, and totals of 10, 20, 30 or 50 send an event.
     */
    public void log_HiddenFiles_Count_Event() {

        SharedPref.set_HiddenFiles_Counter(SharedPref.get_HiddenFiles_Counter() + 1);

            if (SharedPref.get_HiddenFiles_Counter() == 10 || SharedPref.get_HiddenFiles_Counter() == 20 || SharedPref.get_HiddenFiles_Counter() == 30 || SharedPref.get_HiddenFiles_Counter() == 50) {

                String event = FIREBASE_HIDDED_COUNT + SharedPref.get_HiddenFiles_Counter();

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event);
                Main_App.mFirebaseAnalytics.logEvent(event, bundle);
            }

    }

    public static final String FIREBASE_OPENED_FILES_COUNT = "firebasde_opened_files_count_";

    /**
     * Follows the same daily-limit and milestone steps as log_Ads_Count_Event, using the
     * opened-files counters in SharedPref.
     */
    public void log_OpenedFiles_Count_Event() {
        if(SharedPref.checkDay()) {
            if (SharedPref.get_OpenedFiles_Daily_Counter() <= 5) {

                SharedPref.set_OpenedFiles_Daily_Counter(SharedPref.get_OpenedFiles_Daily_Counter() + 1);
                SharedPref.set_OpenedFiles_Counter(SharedPref.get_OpenedFiles_Counter() + 1);
                if (SharedPref.get_OpenedFiles_Counter() == 10 || SharedPref.get_OpenedFiles_Counter() == 20 || SharedPref.get_OpenedFiles_Counter() == 30 || SharedPref.get_OpenedFiles_Counter() == 50) {

                    String event =  FIREBASE_OPENED_FILES_COUNT + SharedPref.get_OpenedFiles_Counter();

                    bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event);
                    Main_App.mFirebaseAnalytics.logEvent(event, bundle);
                }

            }
        } else {
            SharedPref.set_OpenedFiles_Daily_Counter(1);
            SharedPref.set_OpenedFiles_Counter(SharedPref.get_OpenedFiles_Counter() + 1);
        }
    }

    public static final String FIREBASE_WIN_COINS = "firebasde_win_coins_";
    /**
     * The amount becomes part of the event name: coins 50 gives the win-coins prefix followed by
     * 50, used as event name, item id and item name.
     */
    public void log_Win_Coins_Event(int coins) {
        String event =  FIREBASE_WIN_COINS + coins;
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event);
        Main_App.mFirebaseAnalytics.logEvent(event, bundle);
    }

    public static final String FIREBASE_PREMIUM_FOR_COINS = "firebase_premium_for_coins_";
    /**
     * Uses the passed text itself as event name and both parameters; the
     * FIREBASE_PREMIUM_FOR_COINS prefix is not added here.
     */
    public void log_Premium_For_Coins_Event(String premium) {

        bundle = new Bundle();
        // Spaces become underscores, so "Gold Plan" is sent as "Gold_Plan"; a null argument throws
        // NullPointerException at this call.
        premium =  premium.replace(" ", "_");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, premium);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, premium);
        Main_App.mFirebaseAnalytics.logEvent(premium, bundle);
    }

    public static final String FIREBASE_WHEELPLAY_COUNT = "firebasde_wheelplay_count_";
    /**
     * Same daily-limit and milestone steps as log_Ads_Count_Event, applied to the wheel-play
     * counters.
     */
    public void log_WheelPlay_Count_Event() {

        if(SharedPref.checkDay()) {
            if (SharedPref.get_PlayWheel_Daily_Counter() <= 5) {

                SharedPref.set_PlayWheel_Daily_Counter(SharedPref.get_PlayWheel_Daily_Counter() + 1);
                SharedPref.set_PlayWheel_Counter(SharedPref.get_PlayWheel_Counter() + 1);

                if (SharedPref.get_PlayWheel_Counter() == 10 || SharedPref.get_PlayWheel_Counter() == 20 || SharedPref.get_PlayWheel_Counter() == 30 || SharedPref.get_PlayWheel_Counter() == 50) {

                    String event = FIREBASE_WHEELPLAY_COUNT + SharedPref.get_PlayWheel_Counter();

                    bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event);
                    Main_App.mFirebaseAnalytics.logEvent(event, bundle);
                }
            }
        } else {
            SharedPref.set_PlayWheel_Daily_Counter(1);
            SharedPref.set_PlayWheel_Counter(SharedPref.get_PlayWheel_Counter() + 1);
        }
    }

    public static final String FIREBASE_SHOWED_ADS = "Showed_Add_Event";
    /**
     * Event name is fixed; the caller's id and screen go into ITEM_ID and ITEM_NAME unchanged.
     */
    public void log_ShowAdd_Event(String id, String screen) {
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screen);
        Main_App.mFirebaseAnalytics.logEvent(FIREBASE_SHOWED_ADS, bundle);
    }

    public static final String FIREBASE_DONT_SHOWED_ADS = "Doesnt_Showed_Add_Event";
    public void log_DontShowAdd_Event(String id, String screen) {
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screen);
        Main_App.mFirebaseAnalytics.logEvent(FIREBASE_DONT_SHOWED_ADS, bundle);
    }

    public static final String FIREBASE_NO_ADS_PREMIUM_ACCOUNT = "NO_ADS_PREMIUM_ACCOUNT";
    public void log_PremiumAccount_Event(String id, String screen) {
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screen);
        Main_App.mFirebaseAnalytics.logEvent(FIREBASE_NO_ADS_PREMIUM_ACCOUNT, bundle);
    }


    /**
     * Sends the standard SELECT_CONTENT event and builds a local Bundle, leaving the shared field
     * untouched.
     */
    public void log_Firebase_Event(String id, String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screen);
        Main_App.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public static final String FIREBASE_SETTINGS_EVENT = "Settings";
    public void log_Settings_Event(String id, String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screen);
        Main_App.mFirebaseAnalytics.logEvent(FIREBASE_SETTINGS_EVENT, bundle);
    }

    public static final String FIREBASE_CHECKED_DAYS = "CHECKED_DAYS";
    /**
     * The same text fills both parameters under the fixed CHECKED_DAYS event name.
     */
    public void log_Checked_Days_Event(String event) {
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event);
        Main_App.mFirebaseAnalytics.logEvent(FIREBASE_CHECKED_DAYS, bundle);
    }

    /** TIME SESSION **/

    public static final String FIREBASE_WHEEL_SESSION_TIME = "WHEEL_SESSION_TIME";
    public static final String FIREBASE_BLOCK_SESSION_TIME = "BLOCK_SESSION_TIME";

    /** ADS EVENTS SESSION **/
    public static final String FIREBASE_BLOCK_PUZZLE_GAME_END = "FIREBASE_BLOCK_PUZZLE_GAME_END";
    public static final String FIREBASE_BLOCK_REVIVE_CLICK = "FIREBASE_BLOCK_REVIVE_CLICK";
    public static final String FIREBASE_BLOCK_INTERSTITIAL = "FIREBASE_BLOCK_INTERSTITIAL";

    public static void trackRewardedAdHint(Activity activity, boolean success, boolean networkAvailable) {
    }

    public static void trackRewardedStart(Activity activity, boolean success, boolean networkAvailable) {
    }

    /**
     * Always sends a plain RETURN event. For from equal to 2, 4 or 7 it also sends an event named
     * RETURN plus that number, e.g. RETURN4.
     */
    public static void trackRetention(long from) {
        if (Main_App.mFirebaseAnalytics != null) {
            Bundle bundle;
            bundle = new Bundle();
            bundle.putString("RETURN", "RETURN");
            Main_App.mFirebaseAnalytics.logEvent("RETURN", bundle);

            if (from == 2 || from == 4 || from == 7) {
                String event = "RETURN" + from;
                bundle = new Bundle();
                // Here the bundle key is the event name itself rather than ITEM_ID, so this
                // event's parameter name changes with from.
                bundle.putString(event, event);
                Main_App.mFirebaseAnalytics.logEvent(event, bundle);
            }
        }
    }

    /**
     * Sends the standard VIEW_ITEM event with the name as both id and item name, a value of 1.0
     * and a quantity of 1.
     */
    public static void trackItem(String itemName) {
        if (Main_App.mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, 1);
            bundle.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
            Main_App.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }
    }

}
