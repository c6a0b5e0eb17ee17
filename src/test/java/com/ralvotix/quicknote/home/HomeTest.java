/*
 * Robolectric tests that drive the unlocked vault home: each taps a home tile or a drawer row and
 * checks which activity the resulting intent targets, and with which extras. Drawer rows are
 * clicked by binding a fresh view holder from the drawer's own adapter. clickDrawer then idles the
 * main looper and pops the next started intent. getNextStartedActivity removes the intent it
 * returns, so every click needs its own read, or later assertions see the wrong intent.
 */
package com.ralvotix.quicknote.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.Start_Activity;
import com.ralvotix.quicknote.activities.vault.PinActivity;
import com.ralvotix.quicknote.activities.vault.Security_Question_Activity;
import com.ralvotix.quicknote.activities.vault.audios.AudiosFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.blockpuzzle.ActivityBlockPuzzle;
import com.ralvotix.quicknote.activities.vault.browser.BrowserLinksActivity;
import com.ralvotix.quicknote.activities.vault.contacts.ContactsActivyty;
import com.ralvotix.quicknote.activities.vault.database.PrefsSelection;
import com.ralvotix.quicknote.activities.vault.files.FilesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.image.ImagesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.informarion.InfromationActivity;
import com.ralvotix.quicknote.activities.vault.intruder.Intruder_Activity;
import com.ralvotix.quicknote.activities.vault.notes.NotesListActivyty;
import com.ralvotix.quicknote.activities.vault.settings.SettingsActivity;
import com.ralvotix.quicknote.activities.vault.trash.TrashFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.video.VideosFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.weel.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The package-private helpers startedFromDrawer and sleep are also called from IntruderTest and
 * SettingsTest, so changing them changes those tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Clicks drawer row `position` through the drawer's own adapter; returns the intent it started. */
    static Intent clickDrawer(HomeActivity home, int position) {
        startedFromDrawer(home, position);
        // Idles so that work posted by the row's click handler runs before the started intent is
        // read.
        TestApp.idle();
        // Null when the row starts nothing, as when a dialog opens instead;
        // changePasswordAsksWhichOneWhenAFakeAccountExists relies on that.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertStarts(Class<?> expected, Intent intent) {
        // Compares class names only; a null intent, or a chooser intent with no component, throws
        // NullPointerException instead of failing the assertion.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    private static Intent clickTile(HomeActivity home, int id) {
        // No looper idling here, so only an activity that the click starts directly is seen.
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void tilesAndGamesOpenTheirScreens() {
        HomeActivity home = TestApp.unlockedHome();
        assertStarts(ImagesFragmentsActivity.class, clickTile(home, R.id.pictures_constr));
        assertStarts(VideosFragmentsActivity.class, clickTile(home, R.id.video_constr));
        assertStarts(FilesFragmentsActivity.class, clickTile(home, R.id.files_constr));
        assertStarts(AudiosFragmentsActivity.class, clickTile(home, R.id.audio_constr));
        assertStarts(GameActivity.class, clickTile(home, R.id.btn_wheel));
        assertStarts(ActivityBlockPuzzle.class, clickTile(home, R.id.btn_block_puzzle));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        HomeActivity home = TestApp.unlockedHome();
        // Thirteen rows at positions 0 to 12; positions 5 to 7 are covered in shareRateAndChannel.
        assertEquals(13, ((RecyclerView) home.findViewById(R.id.drawer_recyclerview)).getAdapter().getItemCount());
        assertStarts(ContactsActivyty.class, clickDrawer(home, 0));
        assertStarts(BrowserLinksActivity.class, clickDrawer(home, 1));
        assertStarts(NotesListActivyty.class, clickDrawer(home, 2));
        // With no constant_second_passw stored, row 3 goes straight to PinActivity; once one is
        // stored it asks first (see the test below).
        Intent change = clickDrawer(home, 3);
        assertStarts(PinActivity.class, change);
        assertTrue(change.getBooleanExtra("change_password", false));
        Intent question = clickDrawer(home, 4);
        assertStarts(Security_Question_Activity.class, question);
        assertEquals("change", question.getStringExtra("type"));
        assertStarts(Intruder_Activity.class, clickDrawer(home, 8));
        assertStarts(InfromationActivity.class, clickDrawer(home, 9));
        assertStarts(SettingsActivity.class, clickDrawer(home, 10));
        assertStarts(TrashFragmentsActivity.class, clickDrawer(home, 11));
        Intent back = clickDrawer(home, 12);
        assertStarts(Start_Activity.class, back);
        // The default of 0 makes the assertion fail when the extra is missing, not only when it
        // differs.
        assertEquals(1, back.getIntExtra("constant_back_to_note", 0));
    }

    @Test
    public void shareRateAndChannel() {
        HomeActivity home = TestApp.unlockedHome();
        Intent chooser = clickDrawer(home, 5);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the store-page prefix of the shared text is checked, not the package id after it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));

        clickDrawer(home, 6);
        // reviewManager is read directly from HomeActivity and must be set once row 6 has been
        // clicked.
        assertTrue(home.reviewManager != null);
        // Up to 50 rounds of a 20 ms sleep plus idling, about one second, for an asynchronous
        // toast; the loop stops early as soon as any toast exists.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            sleep();
            TestApp.idle();
        }
        // In this environment the expected outcome of row 6 is the something_went_wrong toast.
        assertEquals(home.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        // Row 7 opens a fixed channel address with ACTION_VIEW.
        Intent channel = clickDrawer(home, 7);
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertEquals("https://t.me/sample_channel", channel.getDataString());
    }

    @Test
    public void changePasswordAsksWhichOneWhenAFakeAccountExists() {
        HomeActivity home = TestApp.unlockedHome();
        PrefsSelection.getInstance().AddPrefs("constant_second_passw", "135790");
        // A stored second password makes row 3 open a choice dialog instead of starting an
        // activity, hence the null intent.
        assertEquals(null, clickDrawer(home, 3));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 selects the second password and the positive button confirms the choice.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertStarts(Start_Activity.class, intent);
        // Here the change goes through Start_Activity with change_second_password set, not through
        // the PinActivity used for the main password.
        assertTrue(intent.getBooleanExtra("change_second_password", false));
    }

    @Test
    public void informationListsTheInfoEntries() {
        HomeActivity home = TestApp.unlockedHome();
        // Row 9 queues its intent on home, and TestApp.next turns that intent into a running
        // activity whose views can be read.
        Activity info = TestApp.next(startedFromDrawer(home, 9));
        RecyclerView list = info.findViewById(R.id.recyclerview);
        String[] titles = info.getResources().getStringArray(R.array.info_Titles);
        // One row for each entry of info_Titles.
        assertEquals(titles.length, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
        // position 0 must be on screen.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals(titles[0], ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
    }

    /** Clicks a drawer row and leaves its intent to TestApp.next. */
    static HomeActivity startedFromDrawer(HomeActivity home, int position) {
        RecyclerView drawer = home.findViewById(R.id.drawer_recyclerview);
        RecyclerView.Adapter adapter = drawer.getAdapter();
        // View type 0 is used for every row; a holder made outside the list's layout lets any
        // position be clicked, whether or not it is visible.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(drawer, 0);
        // Binding at position makes the holder act as that row, so the click below is that row's
        // click.
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        // Returns home so that callers can pass it straight to TestApp.next.
        return home;
    }

    static void sleep() {
        try {
            // Background threads need real time to run; idling the looper alone does not advance
            // them.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interruption becomes a test failure instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
