package com.ralvotix.quicknote.audiofiles;

import static com.ralvotix.quicknote.audiofiles.Nav.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.audios.AudiosFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.audios.add.AddAudioFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.base.ImagesVideosAudiosFilesFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.folders.FoldersActivity;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AudioVaultTest {

    private AudiosFragmentsActivity audio(Activity home) {
        home.findViewById(R.id.audio_constr).performClick();
        return next(home, AudiosFragmentsActivity.class);
    }

    @Test
    public void hidesPickedAudioOfADeviceFolderIntoTheAlbum() throws Exception {
        Activity home = home();
        File song = deviceFile("Music/Band", "song.mp3");
        File other = deviceFile("Music/Band", "other.m4a");
        AudiosFragmentsActivity vault = audio(home);
        vault.findViewById(R.id.fab_add).performClick();

        FoldersActivity folders = next(vault, FoldersActivity.class);
        waitFor("device folders", () -> list(folders).getAdapter().getItemCount() > 0);
        rowTitled(list(folders), "Band").performClick();

        AddAudioFromFolderActivity add = next(folders, AddAudioFromFolderActivity.class);
        waitFor("the folder's audio", () -> list(add).getAdapter().getItemCount() == 2);
        rowTitled(list(add), "song.mp3").performClick();
        assertTrue(add.findViewById(R.id.btn_hide).isEnabled());
        add.findViewById(R.id.btn_hide).performClick();
        waitFor("hiding", () -> shadowOf(add).peekNextStartedActivity() != null);

        ImagesVideosAudiosFilesFromFolderActivity album = next(add, ImagesVideosAudiosFilesFromFolderActivity.class);
        FolderModel target = (FolderModel) album.getIntent().getSerializableExtra("folder_model");
        assertEquals("Default audios", target.folder_name);
        assertFalse(song.exists());
        assertTrue(other.exists());
        AllFilesCursorModel m = row("song.mp3");
        assertEquals(3, m.file_type);
        assertEquals(target.folder_id, m.folder_id);
        assertTrue(new File(LockConstants.CREATED_AUDIO_PATH, m.encrypted_name).exists());
        RecyclerView inAlbum = albumList(album);
        assertEquals(View.VISIBLE, rowTitled(inAlbum, "song.mp3").getVisibility());
    }
}
