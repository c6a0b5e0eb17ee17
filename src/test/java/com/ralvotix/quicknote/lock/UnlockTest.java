/*
 * Unlock paths of the PIN screen. A wrong PIN starts nothing. In time-lock mode the current hour
 * and minute as HHmm unlock to HomeActivity. A second account's PIN, set up after turning on the
 * fake_account switch in settings, is stored under its own key. Entering it on the lock screen
 * opens HomeActivity and sets SharedPref.CURRENT_ACCOUNT to 1.
 */
package com.ralvotix.quicknote.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    @Test
    public void pinUnlocksAndAWrongPinDoesNot() {
        TestApp.unlockedHome();
        // Unlocking with the main PIN leaves the first account, index 0, active.
        assertEquals(0, SharedPref.CURRENT_ACCOUNT);
        Activity pin = TestApp.start(TestApp.launcher());
        // The test relies on 111111 differing from TestApp.PIN.
        TestApp.enter(pin, "111111");
        assertNull(shadowOf(pin).getNextStartedActivity());
    }

    @Test
    public void timeLockUnlocksWithTheCurrentTime() throws InterruptedException {
        TestApp.unlockedHome();
        SharedPref.set_Pin_Type(SharedPref.TIME_UNLOCK);
        Activity pin = TestApp.start(TestApp.launcher());
        // If less than 5 s of the minute remain, it sleeps into the next minute. For example, a
        // remainder of 57,200 ms exceeds 55,000, and 6 s later it is 3,200 ms into the next
        // minute.
        if (System.currentTimeMillis() % 60000 > 55000) {
            Thread.sleep(6000); // not across a minute change
        }
        // HHmm with Locale.US gives four 24-hour digits, so 09:05 is typed as "0905".
        TestApp.enter(pin, new SimpleDateFormat("HHmm", Locale.US).format(new Date()));
        assertTrue(TestApp.next(pin) instanceof HomeActivity);
    }

    @Test
    public void secondAccountSetUpFromSettingsOpensItsOwnVault() {
        // The activity started from drawer entry 10 of the unlocked home is used as the settings
        // screen.
        Activity settings = TestApp.next(TestApp.drawer(TestApp.unlockedHome(), 10));
        RecyclerView rows = settings.findViewById(R.id.recyclerview);
        // Only rows currently attached to the RecyclerView are scanned, so the fake_account row
        // must be within the laid-out rows.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView title = row.findViewById(R.id.setings_title);
            if (title.getText().toString().equals(settings.getString(R.string.fake_account))) {
                ((CompoundButton) row.findViewById(R.id.settings_switch)).setChecked(true);
            }
        }
        // The settings screen starts one activity, and that activity starts the PIN screen for the
        // second account.
        Activity pin = TestApp.next(TestApp.next(settings));
        TestApp.enter(pin, "975310");
        Activity confirm = TestApp.next(pin);
        TestApp.enter(confirm, "975310");
        TestApp.clickDialog(R.id.btn_ok);
        assertTrue(TestApp.next(confirm) instanceof HomeActivity);
        // The second account's PIN is kept under its own key, apart from constant_password.
        assertEquals("975310", TestApp.pref("constant_second_passw"));

        // Resetting to account 0 first makes the final check show that the unlock itself switched
        // accounts.
        SharedPref.CURRENT_ACCOUNT = 0;
        Activity lock = TestApp.start(TestApp.launcher());
        TestApp.enter(lock, "975310");
        assertTrue(TestApp.next(lock) instanceof HomeActivity);
        assertEquals(1, SharedPref.CURRENT_ACCOUNT);
    }
}
