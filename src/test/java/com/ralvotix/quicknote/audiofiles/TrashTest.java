/*
 * Robolectric tests of the trash, which has one tab per file type and lists trashed files with the
 * days they have left. They cover opening, restoring into an album, deleting for good, sorting,
 * and the purge of old entries when the vault is unlocked. Files reach the trash by being seeded
 * and then having each row marked deleted by its encrypted name. page switches the pager and finds
 * the DeletedFilesListFragment whose fileType matches, so a page's list is read only after the
 * pager has created it.
 */
package com.ralvotix.quicknote.audiofiles;

import static com.ralvotix.quicknote.audiofiles.Nav.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.trash.TrashFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.trash.fragment.DeletedFilesListFragment;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TrashTest {

    /** Hidden files of the type, then moved to the trash as the vault's delete does with "recently deleted" on. */
    private void trashed(Activity home, int type, String... names) throws Exception {
        // Seeding comes first because markFileDeletedByName works on the encrypted_name that
        // hiding stores in each row.
        seed(home, type, names);
        for (String name : names) {
            FilesSelection.getInstance().markFileDeletedByName(row(name).encrypted_name, type);
        }
    }

    private RecyclerView page(TrashFragmentsActivity trash, int type) {
        // The page index is the type minus one, so type 3 is page 2 and type 4 is page 3; the
        // fragment is then found by its fileType rather than by index.
        trash.mViewPager.setCurrentItem(type - 1, false); // the page a swipe lands on
        idle();
        for (Fragment f : trash.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeletedFilesListFragment && ((DeletedFilesListFragment) f).fileType == type) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no page of type " + type);
    }

    @Test
    public void fourTabsListTheTrashWithDaysLeftRestoreOpenAndDeleteForGood() throws Exception {
        Activity home = home();
        trashed(home, 3, "gone.mp3", "back.mp3");
        trashed(home, 4, "old.pdf");
        TrashFragmentsActivity trash = next(TestApp.drawer((HomeActivity) home, 11), TrashFragmentsActivity.class);
        assertEquals(4, ((TabLayout) trash.findViewById(R.id.tabs)).getTabCount());

        RecyclerView audio = page(trash, 3);
        assertEquals(2, audio.getAdapter().getItemCount());
        // A file trashed just now shows 31 through R.string.days.
        assertEquals(trash.getString(R.string.days, 31),
                ((TextView) rowTitled(audio, "back.mp3").findViewById(R.id.txt_days_left)).getText().toString());
        rowTitled(audio, "gone.mp3").performClick();
        Intent view = shadowOf(trash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());

        // In edit mode a tap selects the row instead of opening it. Restore asks for a target
        // album, and afterwards the row's delete_date is empty and only gone.mp3 is still in the
        // trash.
        shadowOf(trash).clickMenuItem(R.id.item_edit);
        rowTitled(audio, "back.mp3").performClick();
        trash.findViewById(R.id.restore_files).performClick();
        idle();
        rowTitled(trash.findViewById(R.id.folders_rv), "Default audios").performClick();
        settle();
        assertEquals("", row("back.mp3").delete_date);
        assertEquals(1, count(FilesSelection.getInstance().getDeletedFilesByType(3)));

        // deleting the other one for good leaves the restored file alone
        AllFilesCursorModel back = row("back.mp3");
        shadowOf(trash).clickMenuItem(R.id.item_edit);
        rowTitled(page(trash, 3), "gone.mp3").performClick();
        trash.findViewById(R.id.delete_files).performClick();
        yes();
        // Deleting from the trash removes gone.mp3's row altogether.
        assertNull(row("gone.mp3"));
        assertNotNull(row("back.mp3"));
        assertTrue(new File(back.path, back.encrypted_name).exists());

        RecyclerView files = page(trash, 4);
        AllFilesCursorModel m = row("old.pdf");
        shadowOf(trash).clickMenuItem(R.id.item_edit);
        // Edit and then select, with old.pdf the only file on this page; deleting removes both its
        // row and its encrypted file.
        shadowOf(trash).clickMenuItem(R.id.item_select);
        trash.findViewById(R.id.delete_files).performClick();
        yes();
        assertNull(row("old.pdf"));
        assertFalse(new File(m.path, m.encrypted_name).exists());

        shadowOf(trash).clickMenuItem(R.id.item_sort_by_date);
        // Choosing name-ascending in the trash sort dialog stores 5 as the deleted-files sorting.
        ShadowDialog.getLatestDialog().findViewById(R.id.name_asc_button).performClick();
        idle();
        assertEquals(5, SharedPref.get_Deleted_Files_Sorting());
    }

    @Test
    public void filesDeletedMoreThanThirtyDaysAgoArePurgedWhenTheVaultOpens() throws Exception {
        Activity home = home();
        trashed(home, 3, "expired.mp3", "recent.mp3");
        AllFilesCursorModel expired = row("expired.mp3");
        Field db = FilesSelection.class.getDeclaredField("sqLiteDatabase");
        db.setAccessible(true);
        ((net.sqlcipher.database.SQLiteDatabase) db.get(FilesSelection.getInstance())).execSQL(
                "update vault_files_table set delete_date = datetime('now', '-31 days') where encrypted_name = ?",
                new Object[]{expired.encrypted_name});

        // Unlocking from the launcher with the PIN reaches HomeActivity; by then the expired row
        // and its encrypted file are gone and the recent one remains.
        Activity pin = TestApp.start(TestApp.launcher());
        TestApp.enter(pin, TestApp.PIN);
        assertTrue(TestApp.next(pin) instanceof HomeActivity);
        assertNull(row("expired.mp3"));
        assertFalse(new File(expired.path, expired.encrypted_name).exists());
        assertNotNull(row("recent.mp3"));
    }
}
