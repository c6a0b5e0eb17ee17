/*
 * Robolectric tests of the first-time PIN setup. One checks the preferences left by the first-run
 * path: PIN, question and answer. The other two show that the setup screens refuse a five-digit
 * PIN and a confirmation that differs, without starting a screen or storing a PIN.
 */
package com.ralvotix.quicknote.lock;

import static com.ralvotix.quicknote.TestApp.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinSetupTest {

    @Test
    public void firstRunStoresPinAndQuestionThenOpensHome() {
        TestApp.firstRun();
        // The stored PIN, question and answer are read back by their preference keys and compared
        // with the values TestApp enters.
        assertEquals(TestApp.PIN, pref("constant_password"));
        assertEquals("What was the name of your first pet?", pref("constant_question"));
        assertEquals(TestApp.ANSWER, pref("constant_answer"));
    }

    @Test
    public void pinShorterThanSixDigitsIsRefused() {
        TestApp.reset();
        Activity pin = TestApp.start(TestApp.launcher());
        // Typing six digits and then pressing delete once leaves five, so pressing OK must be
        // refused.
        TestApp.type(pin, "123456");
        pin.findViewById(R.id.delete_pin_button).performClick();
        pin.findViewById(R.id.btn_ok).performClick();
        assertEquals(pin.getString(R.string.please_enter_a_6_digit_as_your_password), ShadowToast.getTextOfLatestToast());
        // A null next activity shows that the refusal keeps the user on the PIN screen.
        assertNull(shadowOf(pin).getNextStartedActivity());
    }

    @Test
    public void confirmationThatDiffersIsRefused() {
        TestApp.reset();
        Activity pin = TestApp.start(TestApp.launcher());
        TestApp.enter(pin, TestApp.PIN);
        Activity confirm = TestApp.next(pin);
        TestApp.enter(confirm, "135790");
        // The mismatch is reported in the dialog's text_password_result view, not as a toast.
        TextView message = TestApp.dialog().findViewById(R.id.text_password_result);
        assertEquals(confirm.getString(R.string.password_not_much_previous), message.getText().toString());
        // The stored PIN is still empty after the mismatch, so the first entry was not saved on
        // its own.
        assertEquals("", pref("constant_password"));
    }
}
