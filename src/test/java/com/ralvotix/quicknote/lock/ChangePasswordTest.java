/*
 * Robolectric tests that change the main password, the second password and the security question
 * from the home drawer. They drive the PIN and question screens through TestApp helpers and read
 * the results back with pref. Each test starts from TestApp.unlockedHome.
 */
package com.ralvotix.quicknote.lock;

import static com.ralvotix.quicknote.TestApp.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Spinner;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.vault.database.PrefsSelection;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drawer entries "change password" (3) and "security question" (4). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /** Current password, new one, confirm dialog, new one again, success dialog. */
    private static void change(Activity pin, String current, String updated) {
        TestApp.enter(pin, current);
        TestApp.enter(pin, updated);
        // The first OK accepts the new value and asks for it again; the second closes the success
        // dialog.
        TestApp.clickDialog(R.id.btn_ok);
        TestApp.enter(pin, updated);
        TestApp.clickDialog(R.id.btn_ok);
    }

    @Test
    public void mainPasswordIsChangedFromTheDrawer() {
        HomeActivity home = TestApp.unlockedHome();
        Activity pin = TestApp.next(TestApp.drawer(home, 3));
        change(pin, TestApp.PIN, "112233");
        // The new password replaces the stored one and the PIN screen finishes.
        assertEquals("112233", pref("constant_password"));
        assertTrue(pin.isFinishing());
    }

    @Test
    public void secondPasswordIsChangedFromTheDrawer() {
        HomeActivity home = TestApp.unlockedHome();
        PrefsSelection.getInstance().AddPrefs("constant_second_passw", "975310");
        TestApp.drawer(home, 3);
        AlertDialog which = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 selects the second password, as in HomeTest.
        shadowOf(which).clickOnItem(1);
        which.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two steps: home starts Start_Activity, which in turn starts the PIN screen.
        Activity pin = TestApp.next(TestApp.next(home));
        change(pin, "975310", "445566");
        assertEquals("445566", pref("constant_second_passw"));
        // Changing the second password must leave the main one untouched.
        assertEquals(TestApp.PIN, pref("constant_password"));
    }

    @Test
    public void securityQuestionIsChangedFromTheDrawer() {
        HomeActivity home = TestApp.unlockedHome();
        Activity screen = TestApp.next(TestApp.drawer(home, 4));
        // The screen opens on the question index that is currently stored.
        assertEquals(TestApp.QUESTION, ((Spinner) screen.findViewById(R.id.spin_questions)).getSelectedItemPosition());
        // Picks question 2 and answers Paris; both values are stored and the screen finishes.
        TestApp.answer(screen, 2, "Paris");
        assertEquals(screen.getResources().getStringArray(R.array.questions)[2], pref("constant_question"));
        assertEquals("Paris", pref("constant_answer"));
        assertTrue(screen.isFinishing());
    }
}
