/*
 * Robolectric tests of the wheel screen: spins and their prizes, the no-spins and offline dialogs,
 * the daily check-in, ad and surprise coins, the shop, and dialogs that outlive a rotation. The
 * file also holds the static helpers that BlockPuzzleTest imports: GameWheelSelection access (gws,
 * value, today), looper idling, and finding and clicking shown androidx dialogs. Coins and
 * counters live in GameWheelSelection. Tests seed that store before opening a screen and read it
 * after closing dialogs, and dialog clicks go through click, which idles afterwards so posted work
 * has run before the asserts.
 */
package com.ralvotix.quicknote.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.database.GameWheelSelection;
import com.ralvotix.quicknote.activities.vault.dialog.CheckDayDialog;
import com.ralvotix.quicknote.activities.vault.dialog.CheckSuccessDayDialog;
import com.ralvotix.quicknote.activities.vault.dialog.NoNetworkDialog;
import com.ralvotix.quicknote.activities.vault.dialog.NoSpinsDialog;
import com.ralvotix.quicknote.activities.vault.dialog.WinCoinsDialog;
import com.ralvotix.quicknote.activities.vault.dialog.WinSurpriseDialog;
import com.ralvotix.quicknote.activities.vault.dialog.WinSurpriseOpenDialog;
import com.ralvotix.quicknote.activities.vault.models.PremiumUser;
import com.ralvotix.quicknote.activities.vault.utils.TimeUtils;
import com.ralvotix.quicknote.activities.vault.weel.GameActivity;
import com.ralvotix.quicknote.activities.vault.weel.shop.ShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WheelTest {

    @Before
    public void unlock() {
        // Each test starts from a new unlocked home, which GamesNav.open navigates from.
        GamesNav.unlock();
    }

    static GameWheelSelection gws() {
        return GameWheelSelection.getInstance();
    }

    static int value(String name) {
        // Two steps: getValueByName finds the stored record for the name, and getGameValue reads
        // its number.
        return gws().getGameValue(gws().getValueByName(name));
    }

    static String today() {
        // The current time in time_format, the form AddGameValue takes as a record's date.
        // BlockPuzzleTest passes yesterday in the same form to make a record stale.
        return TimeUtils.formatTimestamp(System.currentTimeMillis(), TimeUtils.time_format);
    }

    static void idle(long ms) {
        // at least one frame, so a pending layout pass lets the queued work run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(ms, 100)));
    }

    /** The newest shown androidx dialog of this type, or null. */
    static <T extends DialogFragment> T shown(FragmentActivity a, Class<T> type) {
        // Idles first, so dialogs whose show was posted are attached before the search.
        idle(0);
        T found = null;
        // found is overwritten on each match, so the match latest in the manager's list wins. A
        // fragment without a dialog, or whose dialog is not showing, is skipped.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                found = type.cast(f);
            }
        }
        return found;
    }

    static void click(DialogFragment d, int id) {
        d.getDialog().findViewById(id).performClick();
        // Idles after the click, so the dismissal and any dialog it opens are settled before the
        // caller looks again.
        idle(0);
    }

    static GameActivity openWheel() {
        GameActivity a = (GameActivity) GamesNav.open(GameActivity.class).get();
        // Lets the work queued by the new screen's start run before the test acts.
        idle(0);
        return a;
    }

    /** Runs the view's animation to its end, as frames would. */
    static void finishAnimation(View v) {
        Animation animation = v.getAnimation();
        Transformation t = new Transformation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        // The first getTransformation call starts the animation. A second call 1 ms past its
        // duration ends it, so its end handling runs without real frames.
        animation.getTransformation(now, t);
        animation.getTransformation(now + animation.getDuration() + 1, t);
        idle(0);
    }

    static void press(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // The touch lands at the view's center, with the down time equal to the event time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    @Test
    public void spinPaysTheSlotPrize() throws Exception {
        GameActivity a = openWheel();
        // Declining the check-in leaves the day's 10 spins untouched.
        click(shown(a, CheckDayDialog.class), R.id.no_thanks);
        assertEquals(10, value(gws().SPINS_FOR_TODAY));
        // The coin prize per slot, read from the same resource array the wheel uses.
        int[] prizes = a.getResources().getIntArray(R.array.game_gift_value);
        View power = a.findViewById(R.id.powerButton);
        for (int spin = 1; spin <= 10; spin++) {
            // A press held 60 ms of real time and then released spins once. Each spin must take
            // one from the count, leaving 10 - spin.
            press(power, MotionEvent.ACTION_DOWN);
            Thread.sleep(60);
            press(power, MotionEvent.ACTION_UP);
            finishAnimation(a.findViewById(R.id.imageWheel));
            assertEquals(10 - spin, value(gws().SPINS_FOR_TODAY));
            // prizeIndex is where the wheel stopped. Slot 5 shows WinSurpriseDialog instead of
            // coins, so the test declines it and spins again.
            int slot = ReflectionHelpers.getField(a, "prizeIndex");
            if (slot == 5) {
                click(shown(a, WinSurpriseDialog.class), R.id.no_thanks);
                continue;
            }
            WinCoinsDialog win = shown(a, WinCoinsDialog.class);
            assertEquals("+" + prizes[slot], ((TextView) win.getDialog().findViewById(R.id.coinsQuantity)).getText().toString());
            click(win, R.id.ok_btn);
            // Coins started at 0, so after 2.5 s of looper time the stored total and the coin
            // label both equal this one prize.
            idle(2500);
            assertEquals(prizes[slot], value(gws().TOTAL_COINS));
            assertEquals(String.valueOf(prizes[slot]), ((TextView) a.findViewById(R.id.coinsCount)).getText().toString());
            return;
        }
        // Reached only if all ten spins stopped on slot 5.
        throw new AssertionError("no coin slot in ten spins");
    }

    @Test
    public void noSpinsLeftShowsNoSpinsDialog() throws Exception {
        // Zero spins are recorded, dated today.
        gws().AddGameValue(gws().SPINS_FOR_TODAY, 0, today());
        GameActivity a = openWheel();
        press(a.findViewById(R.id.powerButton), MotionEvent.ACTION_DOWN);
        // The power button stays held while the test polls up to 50 times for the dialog. Each
        // poll takes 10 ms of real time plus the idling inside shown.
        for (int i = 0; i < 50 && shown(a, NoSpinsDialog.class) == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(shown(a, NoSpinsDialog.class));
        press(a.findViewById(R.id.powerButton), MotionEvent.ACTION_UP);
        // A refused spin takes nothing: the count stays 0.
        assertEquals(0, value(gws().SPINS_FOR_TODAY));
    }

    @Test
    public void offlineShowsNoNetworkDialog() {
        GameActivity a = openWheel();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager now reports no active network, as when offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        press(a.findViewById(R.id.powerButton), MotionEvent.ACTION_DOWN);
        assertNotNull(shown(a, NoNetworkDialog.class));
        // The shop button is blocked too while offline: no activity is started.
        a.findViewById(R.id.imageShop).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void checkInPaysOncePerDay() {
        GameActivity a = openWheel();
        // Checking in shows 20 coins for the day.
        click(shown(a, CheckDayDialog.class), R.id.checkin_btn);
        CheckSuccessDayDialog ok = shown(a, CheckSuccessDayDialog.class);
        assertEquals("+20", ((TextView) ok.getDialog().findViewById(R.id.coins_tv)).getText().toString());
        click(ok, R.id.ok_btn);
        idle(1500);
        // After the success dialog closes, the total is 20 and one day is counted as checked.
        assertEquals(20, value(gws().TOTAL_COINS));
        assertEquals(1, value(gws().DAYS_CHECKED));

        a.finish();
        GameActivity again = openWheel();
        // Reopened on the same day, the screen shows no check-in prompt.
        assertNull(shown(again, CheckDayDialog.class));
        again.findViewById(R.id.img_day_2).performClick();
        idle(1500);
        // Tapping the day-2 tile opens no success dialog and pays nothing more, so the total stays
        // 20.
        assertNull(shown(again, CheckSuccessDayDialog.class));
        assertEquals(20, value(gws().TOTAL_COINS));
    }

    @Test
    public void watchAdTileCreditsAHundredCoinsOnce() {
        GameActivity a = openWheel();
        click(shown(a, CheckDayDialog.class), R.id.no_thanks);
        a.findViewById(R.id.whatch_ads_constr).performClick();
        WinSurpriseOpenDialog open = shown(a, WinSurpriseOpenDialog.class);
        // The ad tile shows 100 coins and credits exactly that once its dialog is closed.
        assertEquals("+100", ((TextView) open.getDialog().findViewById(R.id.coinsQuantity)).getText().toString());
        click(open, R.id.ok_btn);
        idle(1500);
        assertEquals(100, value(gws().TOTAL_COINS));
    }

    @Test
    public void surpriseOpenCreditsTheCoinsItShows() {
        GameActivity a = openWheel();
        click(shown(a, CheckDayDialog.class), R.id.no_thanks);
        // as a spin that stops on the surprise slot shows it
        WinSurpriseDialog.newInstance(R.layout.dialog_win_superprize, 0, a).show(a.getSupportFragmentManager(), "dialogWarning");
        // open_btn closes the surprise and opens WinSurpriseOpenDialog. The amount is read from
        // that dialog's label rather than fixed in the test.
        click(shown(a, WinSurpriseDialog.class), R.id.open_btn);
        assertNull(shown(a, WinSurpriseDialog.class));
        WinSurpriseOpenDialog open = shown(a, WinSurpriseOpenDialog.class);
        String shownCoins = ((TextView) open.getDialog().findViewById(R.id.coinsQuantity)).getText().toString();
        click(open, R.id.ok_btn);
        idle(1500);
        // Coins started at 0, so the total must equal the amount shown.
        assertEquals(shownCoins, "+" + value(gws().TOTAL_COINS));
    }

    @Test
    public void shopBuysPremiumWithEnoughCoinsOnly() {
        GameActivity wheel = openWheel();
        // Seeds 1200 coins before the shop is opened.
        gws().updateCoins(1200);
        wheel.findViewById(R.id.imageShop).performClick();
        Intent next = shadowOf(wheel).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, next).setup().get();
        assertEquals("1200", ((TextView) shop.findViewById(R.id.coinsCount)).getText().toString());
        android.view.ViewGroup offers = shop.findViewById(R.id.offers_container);
        assertFalse(PremiumUser.getInstance().getVipPremiumUser());

        // The first offer costs 1000: coins go from 1200 to 200 and VIP becomes true.
        offers.getChildAt(0).findViewById(R.id.offer_buy).performClick();
        assertEquals(200, value(gws().TOTAL_COINS));
        assertTrue(PremiumUser.getInstance().getVipPremiumUser());

        // With 200 coins the third offer fails. Coins and the no-ads status stay as they were, and
        // the not-enough-coins toast is shown.
        offers.getChildAt(2).findViewById(R.id.offer_buy).performClick();
        assertEquals(200, value(gws().TOTAL_COINS));
        assertFalse(PremiumUser.getInstance().getNoAdsPremiumUser());
        assertEquals(shop.getString(R.string.shop_not_enough_coins), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogsOpenAcrossARotationServeTheNewScreen() {
        ActivityController<? extends Activity> wheel = GamesNav.open(GameActivity.class);
        GameActivity a = (GameActivity) wheel.get();
        // Four dialogs are left open, all under one tag: the check-in success, 50 coins, a
        // surprise, and 30 coins from an opened surprise.
        click(shown(a, CheckDayDialog.class), R.id.checkin_btn);
        WinCoinsDialog.newInstance(R.layout.dialog_win_coins, 50, a, a.dialogDismissHandler).show(a.getSupportFragmentManager(), "dialogWarning");
        WinSurpriseDialog.newInstance(R.layout.dialog_win_superprize, 0, a).show(a.getSupportFragmentManager(), "dialogWarning");
        WinSurpriseOpenDialog.newInstance(R.layout.dialog_win_superprize_open, 30, a, a.dialogDismissHandler).show(a.getSupportFragmentManager(), "dialogWarning");
        idle(0);
        Bundle state = new Bundle(); // the screen is rotated: saved, destroyed and made again from its state
        // The full teardown a rotation goes through, with the saved state captured in the bundle.
        wheel.pause().stop().saveInstanceState(state).destroy();
        // The screen is rebuilt from the same intent and the saved state, so the fragment manager
        // restores the four dialogs onto the new activity.
        GameActivity turned = Robolectric.buildActivity(GameActivity.class, a.getIntent()).setup(state).get();
        // The label of the new screen, which the restored dialogs must credit.
        TextView count = turned.findViewById(R.id.coinsCount);

        click(shown(turned, WinSurpriseOpenDialog.class), R.id.ok_btn);
        idle(2500);
        // 0 + 30 = 30 after the opened surprise is confirmed.
        assertEquals("30", count.getText().toString());
        click(shown(turned, WinSurpriseDialog.class), R.id.open_btn);
        // Opening the restored surprise must show its open dialog on the new screen.
        assertNotNull(shown(turned, WinSurpriseOpenDialog.class));
        ConnectivityManager cm = (ConnectivityManager) turned.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // While offline, ok on the check-in success and then on the 50-coin dialog each brings up
        // NoNetworkDialog. Both stay open and are found again below.
        click(shown(turned, CheckSuccessDayDialog.class), R.id.ok_btn);
        click(shown(turned, NoNetworkDialog.class), R.id.ok_btn);
        click(shown(turned, WinCoinsDialog.class), R.id.ok_btn);
        click(shown(turned, NoNetworkDialog.class), R.id.ok_btn);
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, both pay: 30 + 20 + 50 = 100.
        click(shown(turned, CheckSuccessDayDialog.class), R.id.ok_btn);
        idle(2500);
        click(shown(turned, WinCoinsDialog.class), R.id.ok_btn);
        idle(2500);
        // The label and the store both read 100. The surprise opened above is never confirmed, so
        // it adds nothing.
        assertEquals("100", count.getText().toString());
        assertEquals(100, value(gws().TOTAL_COINS));
    }
}
