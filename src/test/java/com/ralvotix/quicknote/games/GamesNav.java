package com.ralvotix.quicknote.games;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.weel.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** Reaches the game screens from the unlocked vault home. */
class GamesNav {
    static HomeActivity home;

    /** From the launcher to the unlocked vault home (a fresh app). */
    static void unlock() {
        home = TestApp.unlockedHome();
    }

    /** Taps the home's wheel or block-puzzle button and runs the screen it starts. */
    static ActivityController<? extends Activity> open(Class<? extends Activity> screen) {
        home.findViewById(screen == GameActivity.class ? R.id.btn_wheel : R.id.btn_block_puzzle).performClick();
        TestApp.idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The games animate without end: frames run only as the test moves the clock on.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(50));
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
