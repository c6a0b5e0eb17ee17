/*
 * Drives the video vault end to end under Robolectric: each test starts at home(), reaches the
 * videos activity or its albums tab, and acts on it with clicks, menu items and dialog answers. It
 * then checks what results: database rows, files on disk, started intents and the FilesSelection
 * singleton's queries. Helpers come from MediaNav's static imports. The player test chains
 * activities, building PlayerActivity from the intent the list started, then reopens the list to
 * see the stored watch position come back.
 */
package com.ralvotix.quicknote.media;

import static com.ralvotix.quicknote.media.MediaNav.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.ImagesVideosAudiosFilesFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.folders.FoldersActivity;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.video.VideosFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.video.add.AddVideoFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.video.fragment.AllVideosListFragment;
import com.ralvotix.quicknote.activities.vault.video.fragment.VideosFoldersListFragment;
import com.ralvotix.quicknote.activities.vault.video.player.PlayerActivity;
import com.ralvotix.quicknote.activities.vault.video.player.database.AppDatabase;
import com.ralvotix.quicknote.activities.vault.video.player.database.Video;
import com.ralvotix.quicknote.ui.video.player.model.VideoSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideosVaultTest {

    /**
     * Clicks the video tile on the home activity and returns the activity that click started;
     * every test here but the albums-tab one enters the vault this way.
     */
    private static VideosFragmentsActivity videos(Activity home) {
        return tile(home, R.id.video_constr, VideosFragmentsActivity.class);
    }

    @Test
    public void hidesAVideoOfADeviceFolderIntoTheAlbum() throws Exception {
        Activity home = home();
        // The clip is made in a device folder named Holiday before the vault opens, so the folder
        // picker has that folder to show.
        File clip = deviceVideo("Holiday", "sea.mp4");
        VideosFragmentsActivity vault = videos(home);
        // Two clicks are needed: fab_add first, then fabGallery, which starts FoldersActivity.
        vault.findViewById(R.id.fab_add).performClick();
        vault.findViewById(R.id.fabGallery).performClick();

        FoldersActivity folders = next(vault, FoldersActivity.class);
        // The folder rows are not there right after the activity starts, so the test waits for the
        // adapter to fill instead of asserting at once.
        waitFor("device folders", () -> list(folders).getAdapter().getItemCount() > 0);
        rowTitled(list(folders), "Holiday").performClick();
        AddVideoFromFolderActivity add = next(folders, AddVideoFromFolderActivity.class);
        // Exactly one video is expected, the clip made above.
        waitFor("the folder's videos", () -> list(add).getAdapter().getItemCount() == 1);
        item(list(add), 0).performClick();
        add.findViewById(R.id.btn_hide).performClick();
        // Hiding is finished once the add screen starts its next activity; peeking leaves that
        // intent in place for next() to take.
        waitFor("hiding", () -> shadowOf(add).peekNextStartedActivity() != null);

        next(add, ImagesVideosAudiosFilesFromFolderActivity.class);
        // Hiding moves the clip: the device copy is gone, and the row found by its original name
        // points into the default videos folder under the vault's hidden directory, where the
        // stored file's length is checked.
        assertFalse(clip.exists());
        AllFilesCursorModel m = row(2, clip.getName());
        assertEquals("Default videos", m.folder_name);
        assertEquals(LockConstants.CREATED_VIDEO_PATH, m.path);
        assertTrue(m.path.endsWith(".hiddennotevault/VIDEOS"));
        assertEquals(12, new File(m.path, m.encrypted_name).length());
    }

    @Test
    public void listsVideosCreatesAnAlbumAndDeletesAllSelectedToTheTrash() throws Exception {
        Activity home = home();
        File[] files = seed(home, 2, "v1.mp4", "v2.mp4");
        VideosFragmentsActivity vault = videos(home);
        RecyclerView list = listOf(vault, AllVideosListFragment.class);
        assertEquals(3, list.getAdapter().getItemCount());
        // Each row's title shows the file name it was seeded with.
        assertEquals(files[0].getName(), ((TextView) rowTitled(list, files[0].getName()).findViewById(R.id.txt_title)).getText().toString());

        // A long click starts selection mode, and the select menu item then marks rows, so both
        // seeded videos count as selected.
        rowTitled(list, files[1].getName()).performLongClick();
        idle();
        shadowOf(vault).clickMenuItem(R.id.item_select);
        assertEquals(2, count(FilesSelection.getInstance().getAllSelectedFilesByType(2)));
        // With recently-deleted on, delete moves rows into the trash, which is why
        // getDeletedFilesByType finds both afterwards.
        SharedPref.set_Recently_Deleted(1);
        vault.findViewById(R.id.delete_files).performClick();
        // yes() confirms the delete dialog; after it, the listing across all folders is empty.
        yes();
        assertEquals(0, count(files(null, 2)));
        assertEquals(2, count(FilesSelection.getInstance().getDeletedFilesByType(2)));

        // Page 1 of the pager is the albums tab, whose menu carries the create-folder item.
        vault.mViewPager.setCurrentItem(1, false);
        idle();
        shadowOf(vault).clickMenuItem(R.id.item_create_folder);
        typeInFolderDialog("Clips");
        // The new album must be both stored and shown; rowTitled looks it up in the albums list.
        assertNotNull(folder(2, "Clips"));
        rowTitled(listOf(vault, VideosFoldersListFragment.class), "Clips");
    }

    @Test
    public void firstAlbumOfTheAlbumsTabAndAlbumsMadeAfterAPauseAreListed() {
        home();
        // The shared helper gets the activity, the albums fragment and two album names to create
        // and find.
        albumsTabListsNewAlbums(VideosFragmentsActivity.class, VideosFoldersListFragment.class, "Clips", "Trips");
    }

    @Test
    public void recordsAVideoIntoTheCameraAlbumAfterTheCameraPermission() throws Exception {
        // The capture action is registered with cameraApp before anything starts, so the capture
        // intent can be resolved later.
        cameraApp(MediaStore.ACTION_VIDEO_CAPTURE);
        Activity home = home();
        // With CAMERA denied, the camera button must ask for the permission instead of starting
        // capture.
        shadowOf(home.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        VideosFragmentsActivity vault = videos(home);
        vault.findViewById(R.id.fab_add).performClick();
        vault.findViewById(R.id.fabCamera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(vault).getLastRequestedPermission();
        assertEquals(SharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests by itself, so the grant is applied to
        // the app and then delivered to the callback by hand.
        vault.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // After capture answers the video request code, the clip must sit in an album named Camera
        // with the mime type video/mp4.
        capture(vault, SharedPref.CAMERA_VIDEO_REQUEST);

        FolderModel camera = folder(2, "Camera");
        assertNotNull(camera);
        android.database.Cursor shots = files(camera.folder_id, 2);
        assertEquals(1, count(shots));
        AllFilesCursorModel m = new AllFilesCursorModel(shots);
        assertEquals("video/mp4", m.mime_type);
        assertEquals(8, new File(m.path, m.encrypted_name).length());
    }

    @Test
    public void playsThePlaylistFromTheTappedVideoAndStoresThePositionReached() throws Exception {
        Activity home = home();
        seed(home, 2, "p1.mp4", "p2.mp4", "p3.mp4");
        VideosFragmentsActivity vault = videos(home);
        RecyclerView list = listOf(vault, AllVideosListFragment.class);
        android.database.Cursor all = files(null, 2);
        // Position 1 of the full listing is the second video; tapping its row must open the player
        // at index 1 of a three-video playlist.
        all.moveToPosition(1);
        AllFilesCursorModel m = new AllFilesCursorModel(all);
        rowTitled(list, m.display_name).performClick();

        ShadowActivity.IntentForResult started = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        assertEquals(PlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        VideoSource source = (VideoSource) started.intent.getSerializableExtra("videoSource");
        assertEquals(3, source.getVideos().size());
        assertEquals(1, source.getSelectedSourceIndex());
        // The playlist URL is the path of the encrypted file inside the vault, built from path and
        // encrypted_name.
        assertEquals(new File(m.path, m.encrypted_name).getPath(), source.getVideos().get(1).getUrl());

        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, started.intent).setup();
        VideoView view = player.get().findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(view);
        assertEquals(source.getVideos().get(1).getUrl(), shadow.getVideoPath());
        // The player is playing right after setup; a completion then moves it to the next entry,
        // index 2.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(source.getVideos().get(2).getUrl(), shadow.getVideoPath());

        // The position is saved while the player shuts down: seekTo sets 4200, and the pause,
        // stop, destroy sequence runs before the DAO is read.
        view.seekTo(4200);
        player.get().finish();
        player.pause().stop().destroy();
        Video stored = null;
        // The DAO returns every stored video, so the row is matched by URL; if none matches,
        // stored stays null and the assertion below fails.
        for (Video v : AppDatabase.Companion.getDatabase(home).videoDao().getVideos()) {
            if (v.getVideoUrl().equals(source.getVideos().get(2).getUrl())) stored = v;
        }
        assertEquals(4200L, (long) stored.getWatchedLength());

        // opened again from a newly built list, the video starts where it was left
        all.moveToPosition(2);
        // A new vault activity builds a fresh list, so the 4200 must come back from the stored row
        // rather than from the earlier VideoSource.
        VideosFragmentsActivity again = videos(home);
        rowTitled(listOf(again, AllVideosListFragment.class), new AllFilesCursorModel(all).display_name).performClick();
        Intent reopened = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(4200L, ((VideoSource) reopened.getSerializableExtra("videoSource")).getVideos().get(2).getWatchedLength());
        PlayerActivity replay = Robolectric.buildActivity(PlayerActivity.class, reopened).setup().get();
        // The replayed player seeks to the stored 4200 ms before it plays.
        assertEquals(4200, ((VideoView) replay.findViewById(R.id.video_view)).getCurrentPosition());
    }
}
