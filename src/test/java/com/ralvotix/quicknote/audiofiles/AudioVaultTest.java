/*
 * Robolectric tests that drive the audio vault from the unlocked home screen through hiding,
 * listing, opening and editing, using the Nav helpers for navigation, seeding and database
 * lookups. Each test starts from home(), which clears EventBus's default instance and gives an
 * empty vault. It then either hides real device files through the UI or seeds them through the
 * app's hiding routine. A screen started by a click is built from the intent the shadow recorded,
 * so each step must come after the click that starts it. Background work is awaited with waitFor,
 * and results are checked against the vault's database rows and the encrypted copies on disk.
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
import android.widget.CheckBox;
import android.widget.TextView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.audios.AudiosFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.audios.add.AddAudioFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.audios.fragment.AudiosFromFolderFragment;
import com.ralvotix.quicknote.activities.vault.audios.fragment.AllAudiosListFragment;
import com.ralvotix.quicknote.activities.vault.audios.fragment.AudioFoldersListFragment;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.base.ImagesVideosAudiosFilesFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.google.android.material.tabs.TabLayout;
import com.ralvotix.quicknote.activities.vault.folders.FoldersActivity;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AudioVaultTest {

    /**
     * Taps the home screen's audio tile and builds the vault screen from the intent that tap
     * recorded; the tests seed before calling it and read the list right after.
     */
    private AudiosFragmentsActivity audio(Activity home) {
        home.findViewById(R.id.audio_constr).performClick();
        return next(home, AudiosFragmentsActivity.class);
    }

    @Test
    public void hidesPickedAudioOfADeviceFolderIntoTheAlbum() throws Exception {
        Activity home = home();
        // Both files go into the same media-store folder, so the Band folder lists exactly two
        // audio files and only the picked one should leave the device.
        File song = deviceAudio("Music/Band", "song.mp3");
        File other = deviceAudio("Music/Band", "other.m4a");
        home.findViewById(R.id.audio_constr).performClick();
        ActivityController<AudiosFragmentsActivity> screen = shown(home, AudiosFragmentsActivity.class);
        AudiosFragmentsActivity vault = screen.get();
        vault.findViewById(R.id.fab_add).performClick();
        // The vault is paused and stopped as if covered by the next screen, so backTo can later
        // restart it the way the system would.
        screen.pause().stop();

        FoldersActivity folders = next(vault, FoldersActivity.class);
        // The device-folder list fills in the background, so the test idles until it has rows
        // before looking for Band.
        waitFor("device folders", () -> list(folders).getAdapter().getItemCount() > 0);
        rowTitled(list(folders), "Band").performClick();

        AddAudioFromFolderActivity add = next(folders, AddAudioFromFolderActivity.class);
        waitFor("the folder's audio", () -> list(add).getAdapter().getItemCount() == 2);
        // A tap on a row toggles its selection: the checkbox becomes visible and checked, and the
        // hide button turns on.
        rowTitled(list(add), song.getName()).performClick();
        CheckBox mark = rowTitled(list(add), song.getName()).findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertTrue(mark.isChecked());
        assertTrue(add.findViewById(R.id.btn_hide).isEnabled());
        add.findViewById(R.id.btn_hide).performClick();
        // Hiding is background work; it is done once the add screen has started the album screen.
        waitFor("hiding", () -> shadowOf(add).peekNextStartedActivity() != null);

        ImagesVideosAudiosFilesFromFolderActivity album = next(add, ImagesVideosAudiosFilesFromFolderActivity.class);
        FolderModel target = (FolderModel) album.getIntent().getSerializableExtra("folder_model");
        // With the vault empty at the start, the picked file lands in the album named Default
        // audios.
        assertEquals("Default audios", target.folder_name);
        assertFalse(song.exists());
        assertTrue(other.exists());
        // The row records type 3, which seed also pairs with Default audios, plus the album's id,
        // and an encrypted copy named by encrypted_name sits under CREATED_AUDIO_PATH.
        AllFilesCursorModel m = row(song.getName());
        assertEquals(3, m.file_type);
        assertEquals(target.folder_id, m.folder_id);
        assertTrue(new File(LockConstants.CREATED_AUDIO_PATH, m.encrypted_name).exists());
        RecyclerView inAlbum = listOf(album, AudiosFromFolderFragment.class);
        assertEquals(View.VISIBLE, rowTitled(inAlbum, song.getName()).getVisibility());

        // back in the vault, its list shows what was hidden
        backTo(screen);
        RecyclerView all = listOf(vault, AllAudiosListFragment.class);
        assertEquals(View.VISIBLE, all.getVisibility());
        rowTitled(all, song.getName());
    }

    @Test
    public void tapsAndLongPressesActOnTheFileOfEachDayGroup() throws Exception {
        Activity home = home();
        seed(home, 3, "old.mp3", "new1.mp3", "new2.mp3");
        // The private database field is reached by reflection, and old.mp3 is backdated by two
        // days so the list puts it in its own day group.
        Field db = FilesSelection.class.getDeclaredField("sqLiteDatabase");
        db.setAccessible(true);
        ((net.sqlcipher.database.SQLiteDatabase) db.get(FilesSelection.getInstance())).execSQL(
                "update vault_files_table set add_date = datetime('now', '-2 days') where encrypted_name = ?",
                new Object[]{row("old.mp3").encrypted_name});
        AudiosFragmentsActivity vault = audio(home);
        RecyclerView list = listOf(vault, AllAudiosListFragment.class);
        // Three files in two day groups: 3 file rows plus 2 day headers make 5 items.
        assertEquals(5, list.getAdapter().getItemCount());
        // Each tap must open that file's encrypted copy (path plus encrypted_name), whichever day
        // group holds it; getNextStartedActivity consumes the intent, so each pass reads the one
        // its own tap started.
        for (String name : new String[]{"old.mp3", "new1.mp3", "new2.mp3"}) {
            rowTitled(list, name).performClick();
            AllFilesCursorModel m = row(name);
            assertEquals(Uri.fromFile(new File(m.path, m.encrypted_name)), shadowOf(vault).getNextStartedActivity().getData());
        }
        // A long press selects only the pressed row, so exactly one type-3 file is marked selected
        // and it is new2.mp3.
        rowTitled(list, "new2.mp3").performLongClick();
        idle();
        android.database.Cursor selected = FilesSelection.getInstance().getAllSelectedFilesByType(3);
        assertEquals(1, count(selected));
        selected.moveToFirst();
        assertEquals("new2.mp3", new AllFilesCursorModel(selected).display_name);
    }

    @Test
    public void listsByDayShowsAlbumsAndOpensAFileInAnOutsideApp() throws Exception {
        Activity home = home();
        seed(home, 3, "alpha.mp3", "beta.mp3");
        AudiosFragmentsActivity vault = audio(home);
        RecyclerView list = listOf(vault, AllAudiosListFragment.class);
        // Two files from today: 2 file rows plus 1 day header make 3, and the header at position 0
        // shows today's date as yyyy-MM-dd.
        assertEquals(3, list.getAdapter().getItemCount());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, ((TextView) item(list, 0).findViewById(R.id.day_of_img)).getText().toString());

        rowTitled(list, "beta.mp3").performClick();
        Intent view = shadowOf(vault).getNextStartedActivity();
        AllFilesCursorModel m = row("beta.mp3");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals(Uri.fromFile(new File(m.path, m.encrypted_name)), view.getData());

        ((TabLayout) vault.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        View album = rowTitled(listOf(vault, AudioFoldersListFragment.class), "Default audios");
        assertEquals("(2)", ((TextView) album.findViewById(R.id.folder_quantity)).getText().toString());
        album.performClick();
        ImagesVideosAudiosFilesFromFolderActivity opened = next(vault, ImagesVideosAudiosFilesFromFolderActivity.class);
        assertEquals(3, listOf(opened, AudiosFromFolderFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void editModeDeletesMovesUnhidesAndSorts() throws Exception {
        Activity home = home();
        seed(home, 3, "a.mp3", "b.mp3", "c.mp3");
        ((BaseActivity) home).editOrCreateFolder(null, "Live", 3, false);
        AudiosFragmentsActivity vault = audio(home);
        RecyclerView list = listOf(vault, AllAudiosListFragment.class);

        rowTitled(list, "a.mp3").performLongClick();
        idle();
        assertEquals(1, count(FilesSelection.getInstance().getAllSelectedFilesByType(3)));
        // With recently-deleted turned on, deleting sends a.mp3 to the trash, which leaves one
        // deleted row and two files still hidden.
        SharedPref.set_Recently_Deleted(1);
        vault.findViewById(R.id.delete_files).performClick();
        yes();
        assertEquals(1, count(FilesSelection.getInstance().getDeletedFilesByType(3)));
        assertEquals(2, count(FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 3)));

        // The list is fetched again before each long press, so the test works on the fragment's
        // current list after the previous action.
        list = listOf(vault, AllAudiosListFragment.class);
        rowTitled(list, "b.mp3").performLongClick();
        idle();
        vault.findViewById(R.id.move_files).performClick();
        idle();
        // Moving opens an album picker in folders_rv; settle runs the 300 ms that cover the
        // vault's delayed events before the row is checked.
        rowTitled(vault.findViewById(R.id.folders_rv), "Live").performClick();
        settle();
        assertEquals("Live", row("b.mp3").folder_name);

        // The original device path is read before unhiding, since the row is gone afterwards.
        File original = new File(row("c.mp3").ori_Path, "c.mp3");
        list = listOf(vault, AllAudiosListFragment.class);
        rowTitled(list, "c.mp3").performLongClick();
        idle();
        vault.findViewById(R.id.unhide_files).performClick();
        // The unhide dialog's second item is picked and confirmed. The test then waits for the
        // file to be back at its original place and its row removed, while a.mp3 stays in the
        // trash and b.mp3 stays in Live.
        shadowOf(alert()).clickOnItem(1);
        yes();
        waitFor("unhiding", () -> original.exists() && row("c.mp3") == null);
        assertEquals(1, count(FilesSelection.getInstance().getDeletedFilesByType(3)));
        assertEquals("Live", row("b.mp3").folder_name);

        // Choosing name-descending in the sort dialog stores 6 as the audio sorting.
        vault.findViewById(R.id.sortBy_files).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.name_desc_button).performClick();
        idle();
        assertEquals(6, SharedPref.get_Audio_Sorting());
    }

    @Test
    public void albumsTabShowsTheFirstAlbumAndOnesMadeAfterAPause() throws Exception {
        home();
        // The shared helper opens the vault on its albums tab with no album yet, makes Live,
        // pauses and resumes, makes Trips, and expects each one listed.
        albumsTabListsNewAlbums(AudiosFragmentsActivity.class, AudioFoldersListFragment.class, "Live", "Trips");
    }

    @Test
    public void albumScreenOpenedWithoutAnAlbumShowsItsPlainTitle() throws Exception {
        home();
        // Built with no intent, so there is no folder_model extra and the title falls back to
        // R.string.image.
        ImagesVideosAudiosFilesFromFolderActivity bare = Robolectric.buildActivity(ImagesVideosAudiosFilesFromFolderActivity.class).setup().get();
        assertEquals(bare.getString(R.string.image), bare.getSupportActionBar().getTitle().toString());
    }
}
