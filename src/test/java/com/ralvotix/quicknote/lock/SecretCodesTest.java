/*
 * Tests the secret codes typed on the PIN screen in place of a PIN. The forgot-password code leads
 * to a security-question screen. A wrong answer there gives a toast, and the right answer shows
 * the main PIN in a dialog whose OK returns to PinActivity. The lock-type code opens a list dialog
 * through chooseLockType. Choosing fingerprint shows GoPremiumDialog and leaves the password type,
 * while choosing the time lock takes effect.
 */
package com.ralvotix.quicknote.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.vault.PinActivity;
import com.ralvotix.quicknote.activities.vault.dialog.GoPremiumDialog;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecretCodesTest {

    @Test
    public void forgotPasswordCodeShowsThePasswordsAfterTheRightAnswer() {
        TestApp.unlockedHome();
        Activity pin = TestApp.start(TestApp.launcher());
        // The code comes from a string resource and is entered like a PIN, so it must not clash
        // with the stored PIN.
        TestApp.enter(pin, pin.getString(R.string.change_password_numbers));
        Activity question = TestApp.next(pin);

        TestApp.answer(question, TestApp.QUESTION, "Max");
        assertEquals(question.getString(R.string.security_question_incorrect), ShadowToast.getTextOfLatestToast());

        TestApp.answer(question, TestApp.QUESTION, TestApp.ANSWER + " "); // a space typed after it, as stored answers are trimmed
        TextView main = TestApp.dialog().findViewById(R.id.et_file_name);
        // The dialog text is the your_main_pw_is format string filled in with the stored PIN.
        assertEquals(question.getString(R.string.your_main_pw_is, TestApp.PIN), main.getText().toString());
        TestApp.clickDialog(R.id.btn_ok);
        assertTrue(TestApp.next(question) instanceof PinActivity);
    }

    @Test
    public void lockTypeCodeSetsTheTypeAndFingerprintNeedsPremium() {
        TestApp.unlockedHome();
        AppCompatActivity pin = TestApp.start(TestApp.launcher());
        chooseLockType(pin, SharedPref.FINGER_UNLOCK);
        // The premium prompt is found by its fragment tag "dialogWarning".
        assertTrue(pin.getSupportFragmentManager().findFragmentByTag("dialogWarning") instanceof GoPremiumDialog);
        // Without premium the fingerprint choice is not saved, so the type stays PASSWORD_UNLOCK.
        assertEquals(SharedPref.PASSWORD_UNLOCK, SharedPref.get_Pin_Type());

        // A fresh PIN screen from the launcher is used for the second code.
        chooseLockType(TestApp.<AppCompatActivity>start(TestApp.launcher()), SharedPref.TIME_UNLOCK);
        assertEquals(SharedPref.TIME_UNLOCK, SharedPref.get_Pin_Type());
    }

    /**
     * Enters the lock-type code, clicks the item at index type in the latest alert dialog, then
     * confirms with the positive button. The SharedPref type constants are used as list positions,
     * so they must match the order of the dialog's items.
     */
    private static void chooseLockType(Activity pin, int type) {
        TestApp.enter(pin, pin.getString(R.string.change_lock_type_numbers));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(type);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }
}
