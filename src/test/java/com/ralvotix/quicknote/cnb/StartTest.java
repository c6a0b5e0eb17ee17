/*
 * Covers the app's entry activity. Opened from the launcher it hands off to the vault's PIN
 * screen, and with the constant_back_to_note extra it shows a cover notes screen whose notes are
 * stored in a database. Each test builds Start_Activity directly and reads the intents it started
 * from its Robolectric shadow.
 */
package com.ralvotix.quicknote.cnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.Start_Activity;
import com.ralvotix.quicknote.activities.vault.PinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ActivityController<Start_Activity> openCover() {
        Application app = RuntimeEnvironment.getApplication();
        // With constant_back_to_note set, the activity stays on its cover notes screen, which the
        // tests below use instead of the PIN screen.
        Intent intent = new Intent(app, Start_Activity.class).putExtra("constant_back_to_note", 1);
        return Robolectric.buildActivity(Start_Activity.class, intent).setup();
    }

    @Test
    public void launcherOpensPinScreenWithPasswordExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        // The launcher entry is an alias whose target is Start_Activity, so targetActivity is
        // checked rather than the entry's own name.
        assertEquals(Start_Activity.class.getName(), launcher.activityInfo.targetActivity);

        // Started from the launcher, it starts PinActivity and finishes itself.
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class, main).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // The change-password entry of the vault comes back through the launcher.
        Intent change = new Intent(app, Start_Activity.class).putExtra("change_password", true);
        start = Robolectric.buildActivity(Start_Activity.class, change).setup().get();
        // The change_password extra is passed on in the intent it starts.
        assertTrue(shadowOf(start).getNextStartedActivity().getBooleanExtra("change_password", false));
    }

    @Test
    public void coverAddsListsAndDeletesNotesThatSurviveRestart() {
        ActivityController<Start_Activity> cover = openCover();
        Start_Activity activity = cover.get();
        ((EditText) activity.findViewById(R.id.cover_note_title)).setText("Shopping");
        ((EditText) activity.findViewById(R.id.cover_note_text)).setText("Milk and bread");
        activity.findViewById(R.id.cover_add).performClick();
        // Adding puts one entry in the list.
        assertEquals(1, ((ListView) activity.findViewById(R.id.cover_notes_list)).getAdapter().getCount());
        // The activity is torn down fully before a new one is built, so the note can only come
        // from storage.
        cover.pause().stop().destroy();

        // The app starts again: a new Room instance over the same file.
        activity = openCover().get();
        ListView list = activity.findViewById(R.id.cover_notes_list);
        // Each entry shows the title and the text joined by a newline.
        assertEquals("Shopping\nMilk and bread", list.getAdapter().getItem(0));

        // Tapping an entry asks for confirmation; the positive answer deletes it once the main
        // looper runs.
        shadowOf(list).performItemClick(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());

        // A long press on the cover title leads to the PIN screen.
        activity.findViewById(R.id.cover_title).performLongClick();
        assertEquals(PinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
