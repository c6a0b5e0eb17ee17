/*
 * Robolectric test that shares two files with Start_Activity through ACTION_SEND_MULTIPLE before
 * unlocking. It then checks that once the PIN is entered, the vault moves each file into the
 * default folder for its type. After TestApp.reset the main password, security question and answer
 * are written straight into PrefsSelection, so TestApp.PIN unlocks. Completion is found by
 * polling: the shared originals must disappear, then one database row per type must appear, type 1
 * for images and type 2 for videos.
 */
package com.ralvotix.quicknote.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.Start_Activity;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.database.PrefsSelection;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** Files another app shares with the launcher are hidden by the vault home after unlock. */
@RunWith(RobolectricTestRunner.class)
public class ShareInTest {

    private static File shared(String name) throws IOException {
        // The files go under Download on external storage, where shared files would come from.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    private static int hidden(int type) {
        // The number of rows the query returns for the folder type when no file id is given.
        return FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, type).getCount();
    }

    /** The one hidden file of the type is in the named folder, under the type's vault path. */
    private static void assertHiddenIn(int type, String folder, String path) {
        Cursor files = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, type);
        // Only the first row is read; callers wait until exactly one row exists.
        files.moveToFirst();
        AllFilesCursorModel file = new AllFilesCursorModel(files);
        // The file's folder_id must equal the id of the folder looked up by name for the same
        // type.
        assertEquals(new FolderModel(FoldersSelection.getInstance().searchFolder(folder, type)).folder_id, file.folder_id);
        // Files are stored under their encrypted name, so existence is checked by that name in the
        // type's vault path.
        assertTrue(new File(path, file.encrypted_name).exists());
    }

    @Test
    public void twoSharedFilesEndUpHiddenInTheirDefaultFolders() throws IOException {
        TestApp.reset();
        PrefsSelection.getInstance().AddPrefs("constant_password", TestApp.PIN);
        PrefsSelection.getInstance().AddPrefs("constant_question",
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.questions)[TestApp.QUESTION]);
        PrefsSelection.getInstance().AddPrefs("constant_answer", TestApp.ANSWER);
        File picture = shared("beach.jpg");
        File video = shared("party.mp4");
        // The explicit class sends the intent straight to Start_Activity, and EXTRA_STREAM carries
        // file URIs for both files.
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .setClass(RuntimeEnvironment.getApplication(), Start_Activity.class)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        new ArrayList<>(Arrays.asList(Uri.fromFile(picture), Uri.fromFile(video))));

        Activity pin = TestApp.start(send);
        TestApp.enter(pin, TestApp.PIN);
        // Starts the activity that the correct PIN opened; the hiding runs there after unlock.
        TestApp.next(pin);
        // Hiding runs in the background, so both conditions are polled: the originals must be gone
        // before the database rows are counted.
        IntruderTest.waitFor(() -> !picture.exists() && !video.exists());
        IntruderTest.waitFor(() -> hidden(1) == 1 && hidden(2) == 1);
        assertHiddenIn(1, "Default images", LockConstants.CREATED_IMAGE_PATH);
        assertHiddenIn(2, "Default videos", LockConstants.CREATED_VIDEO_PATH);
    }
}
