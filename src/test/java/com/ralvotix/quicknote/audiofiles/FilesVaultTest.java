/*
 * Robolectric tests for the documents vault: the file browser for picking device files to hide,
 * the hidden-files list, the albums tab and the folder adapter's route to the add screen. As in
 * the audio tests, each test begins at the unlocked home from home(), builds screens from the
 * intents clicks recorded, and waits for background work with waitFor. tap and position work on
 * the browser's ListView and compare its adapter items by equals against an entry name, so folders
 * and files are found by their shown names.
 */
package com.ralvotix.quicknote.audiofiles;

import static com.ralvotix.quicknote.audiofiles.Nav.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.ImagesVideosAudiosFilesFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.files.AddFilesActivity;
import com.ralvotix.quicknote.activities.vault.files.FilesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.files.fragment.AllFilesListFragment;
import com.ralvotix.quicknote.activities.vault.files.fragment.FilesFoldersListFragment;
import com.ralvotix.quicknote.activities.vault.files.fragment.FilesFromFolderFragment;
import com.ralvotix.quicknote.activities.vault.folders.FoldersAdapter;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FilesVaultTest {

    /**
     * Taps the home screen's files tile and builds the documents vault from the intent it started.
     */
    private FilesFragmentsActivity files(Activity home) {
        home.findViewById(R.id.files_constr).performClick();
        return next(home, FilesFragmentsActivity.class);
    }

    /** Taps the browser's entry with that name, once the folder's listing has it. */
    private void tap(ListView browser, String name) {
        // The wait comes first because a folder's listing loads in the background. The click then
        // passes the adapter's view for that position, as a real tap would, and idle runs what the
        // click posts.
        waitFor(name, () -> position(browser, name) >= 0);
        int p = position(browser, name);
        browser.performItemClick(browser.getAdapter().getView(p, null, browser), p, p);
        idle();
    }

    /**
     * Returns the index of the first adapter item equal to the name, or -1 when there is no match.
     * With no adapter yet the loop stops at once and also gives -1, so waitFor simply keeps
     * polling.
     */
    private int position(ListView browser, String name) {
        ListAdapter adapter = browser.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (name.equals(adapter.getItem(i))) return i;
        }
        return -1;
    }

    @Test
    public void browsesDeviceFoldersAndHidesPickedDocumentsIntoTheAlbum() throws Exception {
        Activity home = home();
        // Three files sit in Documents/Work, but only report.pdf and notes.txt are expected in the
        // browser; photo.png is left out, so the count below is 2.
        File report = deviceFile("Documents/Work", "report.pdf");
        File notes = deviceFile("Documents/Work", "notes.txt");
        deviceFile("Documents/Work", "photo.png");
        home.findViewById(R.id.files_constr).performClick();
        ActivityController<FilesFragmentsActivity> screen = shown(home, FilesFragmentsActivity.class);
        FilesFragmentsActivity vault = screen.get();
        vault.findViewById(R.id.fab_add).performClick();
        // The vault is paused and stopped as if covered, so backTo can restart it later.
        screen.pause().stop();

        AddFilesActivity add = next(vault, AddFilesActivity.class);
        ListView browser = add.findViewById(R.id.list_files);
        tap(browser, "Documents");
        tap(browser, "Work");
        waitFor("the documents", () -> position(browser, "notes.txt") >= 0);
        assertEquals(2, browser.getAdapter().getCount());
        // Hide stays disabled until a file is picked; tapping a file marks it rather than opening
        // it.
        assertFalse(add.findViewById(R.id.btn_hide).isEnabled());
        tap(browser, "report.pdf");
        assertTrue(add.findViewById(R.id.btn_hide).isEnabled());
        add.findViewById(R.id.btn_hide).performClick();
        // Hiding finishes in the background and ends by starting the album screen.
        waitFor("hiding", () -> shadowOf(add).peekNextStartedActivity() != null);

        ImagesVideosAudiosFilesFromFolderActivity album = next(add, ImagesVideosAudiosFilesFromFolderActivity.class);
        FolderModel target = (FolderModel) album.getIntent().getSerializableExtra("folder_model");
        // The file goes to Default files as type 4, which seed pairs with that album, and its
        // encrypted copy is under CREATED_FILES_PATH; notes.txt stays on the device.
        assertEquals("Default files", target.folder_name);
        assertFalse(report.exists());
        assertTrue(notes.exists());
        AllFilesCursorModel m = row("report.pdf");
        assertEquals(4, m.file_type);
        assertTrue(new File(LockConstants.CREATED_FILES_PATH, m.encrypted_name).exists());
        rowTitled(listOf(album, FilesFromFolderFragment.class), "report.pdf");

        // backTo waits past the one-second rebuild guard before restarting, so the vault's list
        // rebuilds and shows report.pdf.
        backTo(screen);
        RecyclerView all = listOf(vault, AllFilesListFragment.class);
        assertEquals(View.VISIBLE, all.getVisibility());
        rowTitled(all, "report.pdf");
    }

    @Test
    public void browserGoesBackUpAndLeavesAtTheStorageRoot() throws Exception {
        Activity home = home();
        deviceFile("Documents", "a.txt");
        home.findViewById(R.id.files_constr).performClick();
        ActivityController<FilesFragmentsActivity> screen = shown(home, FilesFragmentsActivity.class);
        FilesFragmentsActivity vault = screen.get();
        vault.findViewById(R.id.fab_add).performClick();
        screen.pause().stop();
        AddFilesActivity add = next(vault, AddFilesActivity.class);
        ListView browser = add.findViewById(R.id.list_files);
        tap(browser, "Documents");
        waitFor("the folder", () -> position(browser, "a.txt") >= 0);
        // The first back key climbs from Documents to the storage root without closing the screen;
        // a second back at the root finishes the activity.
        add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor("the root", () -> position(browser, "Documents") >= 0);
        assertFalse(add.isFinishing());
        add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(add.isFinishing());
    }

    @Test
    public void listsHiddenFilesAndOpensOneInAnOutsideApp() throws Exception {
        Activity home = home();
        seed(home, 4, "plan.pdf", "list.txt");
        FilesFragmentsActivity vault = files(home);
        rowTitled(listOf(vault, AllFilesListFragment.class), "plan.pdf").performClick();
        Intent view = shadowOf(vault).getNextStartedActivity();
        AllFilesCursorModel m = row("plan.pdf");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/*", view.getType());
        assertEquals(Uri.fromFile(new File(m.path, m.encrypted_name)), view.getData());
    }

    @Test
    public void albumsTabShowsTheFirstAlbumAndOnesMadeAfterAPause() throws Exception {
        home();
        // The same albums-tab check as the audio vault, with Work and then Home as the albums.
        albumsTabListsNewAlbums(FilesFragmentsActivity.class, FilesFoldersListFragment.class, "Work", "Home");
    }

    @Test
    public void aDeviceFolderRowOfFilesOpensTheFilesAddScreen() throws Exception {
        Activity home = home();
        File report = deviceFile("Documents/Work", "report.pdf");
        FilesFragmentsActivity vault = files(home);
        // The adapter is built directly with type 4 and a single device-folder row. A bare
        // RecyclerView hosts it and item lays it out so the row can be clicked, and the click must
        // start AddFilesActivity.
        FoldersAdapter adapter = new FoldersAdapter(vault, 4, null);
        adapter.addItems(new ArrayList<>(Collections.singletonList(
                new FolderModel(report.getParent(), "Work", report.getPath(), 1))));
        RecyclerView rows = new RecyclerView(vault);
        rows.setLayoutManager(new LinearLayoutManager(vault));
        rows.setAdapter(adapter);
        item(rows, 0).performClick();
        assertEquals(AddFilesActivity.class.getName(), shadowOf(vault).getNextStartedActivity().getComponent().getClassName());
    }
}
