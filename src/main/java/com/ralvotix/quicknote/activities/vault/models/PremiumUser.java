/*
 * Tracks three timed purchases, VIP, no-ads and fake account, each stored as a row with start and
 * end date strings. Each check method loads its row, parses both dates with TimeUtils.time_format
 * and compares them with TrueTime.now(). Inside the window it returns true. Outside it, the method
 * deletes the row, and for VIP and fake account it also runs the matching end method. vipEnd and
 * fakeAccEnd each check the other purchase before disabling the second account.
 */
package com.ralvotix.quicknote.activities.vault.models;

import android.database.Cursor;
import android.util.Log;

import com.instacart.library.truetime.TrueTime;
import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.activities.vault.database.PremiumUserSelection;
import com.ralvotix.quicknote.activities.vault.utils.BaseUtils;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TimeUtils;

import java.util.Date;

public class PremiumUser {
    private static PremiumUser instance;

    public final String TAG = PremiumUser.class.getCanonicalName();

    public String premium_user_key;
    public String premium_start_day;
    public String premium_end_day;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static PremiumUser getInstance() {
        if (instance == null) {
            instance = new PremiumUser();
        }
        return instance;
    }

    private PremiumUser() {
    }

    public PremiumUser(String premium_user_key, String premium_start_day, String premium_end_day) {
        this.premium_user_key = premium_user_key;
        this.premium_start_day = premium_start_day;
        this.premium_end_day = premium_end_day;
    }

    /**
     * Reads the first row only. A null or empty cursor, or any exception while reading, leaves all
     * three fields null; the exception is only logged.
     */
    public PremiumUser(Cursor cursor) {
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                this.premium_user_key = cursor.getString(cursor.getColumnIndexOrThrow("premium_key"));
                this.premium_start_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                this.premium_end_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Removes the VIP row and resets the intruder, screenshot, animation, icon and pin settings to
     * 0. It then switches the app icon to option 0.
     */
    public void vipEnd() {
        PremiumUserSelection.getInstance().deletePremiumByKey(PremiumUserSelection.getInstance().VIP);
        SharedPref.set_IntruderAccess(0);
        SharedPref.set_ScreenShot_Prohibed(0);
        SharedPref.set_Animation_Between_Screens(0);
        SharedPref.set_App_Icon(0);
        SharedPref.set_Pin_Type(0);
        // The second account stays enabled while the fake-account purchase is active. The VIP row
        // is already deleted here, so if this check finds that purchase expired, the
        // getVipPremiumUser call inside fakeAccEnd finds no VIP row instead of ending VIP again.
        if(!getFakeAccPremiumUser()) {
            SharedPref.setSecondAccountEnabled(0);
        }
        BaseUtils.getInstance().changeAppIconDynamically(Main_App.getInstance().getContext(), 0);
    }

    /**
     * Deletes the fake-account row and disables the second account only if VIP is not also active.
     * That VIP check can itself run vipEnd when VIP has expired.
     */
    public void fakeAccEnd() {
        PremiumUserSelection.getInstance().deletePremiumByKey(PremiumUserSelection.getInstance().FAKE_ACC);
        if(!getVipPremiumUser()){
            SharedPref.setSecondAccountEnabled(0);
        }
    }

    /**
     * Returns true only while now is strictly after start and strictly before end. Example: start
     * 10:00, end 11:00 and now 10:30 gives true. Now at 11:00 or at 09:59 fails and calls vipEnd,
     * so a purchase dated in the future is removed too.
     */
    public boolean getVipPremiumUser() {
        try {
            Cursor cursor = PremiumUserSelection.getInstance().getPremiumByName(PremiumUserSelection.getInstance().VIP);
            if (cursor != null && cursor.getCount() > 0) {
                String start_Date = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                String end_Date = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));
                // A row with either date null returns false and is not deleted.
                if (start_Date != null && end_Date != null) {
                    Date start = TimeUtils.stringToDate(start_Date, TimeUtils.time_format);
                    Date end = TimeUtils.stringToDate(end_Date, TimeUtils.time_format);
                    Date now = TrueTime.now();
                    if (now.after(start) && now.before(end)) {
                        return true;
                    } else {
                        vipEnd();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, whether from reading the row, parsing the dates or reading the clock,
            // is logged and gives false with nothing deleted.
            Log.d(TAG, e.toString());
        }
        return false;
    }

    /**
     * Uses the same window test as the VIP check, but on expiry it only deletes the no-ads row and
     * changes no settings.
     */
    public boolean getNoAdsPremiumUser() {
        try {
            Cursor cursor = PremiumUserSelection.getInstance().getPremiumByName(PremiumUserSelection.getInstance().NO_ADS);
            if (cursor != null && cursor.getCount() > 0) {
                String start_Date = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                String end_Date = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));
                if (start_Date != null && end_Date != null) {
                    Date start = TimeUtils.stringToDate(start_Date, TimeUtils.time_format);
                    Date end = TimeUtils.stringToDate(end_Date, TimeUtils.time_format);
                    Date now = TrueTime.now();
                    if (now.after(start) && now.before(end)) {
                        return true;
                    } else {
                        PremiumUserSelection.getInstance().deletePremiumByKey(PremiumUserSelection.getInstance().NO_ADS);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return false;
    }

    /**
     * Uses the same window test; on expiry it calls fakeAccEnd, which may in turn run the VIP
     * check.
     */
    public boolean getFakeAccPremiumUser() {
        try {
            Cursor cursor = PremiumUserSelection.getInstance().getPremiumByName(PremiumUserSelection.getInstance().FAKE_ACC);
            if (cursor != null && cursor.getCount() > 0) {
                String start_Date = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
                String end_Date = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));
                if (start_Date != null && end_Date != null) {
                    Date start = TimeUtils.stringToDate(start_Date, TimeUtils.time_format);
                    Date end = TimeUtils.stringToDate(end_Date, TimeUtils.time_format);
                    Date now = TrueTime.now();
                    if (now.after(start) && now.before(end)) {
                        return true;
                    } else {
                        fakeAccEnd();
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return false;
    }
}
