/*
 * Robolectric tests of the pictures vault reached through the home's pictures tile. Each test
 * starts from MediaNav.home(), which clears the EventBus default instance and unlocks. It then
 * makes device pictures or hides seeded ones, drives the screens by clicks and menu items, and
 * checks the outcome in FilesSelection and FoldersSelection rows and in files on disk. Background
 * work is awaited with waitFor, and main-thread work with idle. The tests cover hiding from a
 * device folder, day-grouped sorting and layout switching, album rules, the albums tab, deletion
 * with and without the trash, moving, unhiding, camera capture and the full-screen viewer.
 */
package com.ralvotix.quicknote.media;

import static com.ralvotix.quicknote.media.MediaNav.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.base.ImagesVideosAudiosFilesFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.bigimage.FullScreenImageActivity;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.folders.FoldersActivity;
import com.ralvotix.quicknote.activities.vault.image.ImagesFragmentsActivity;
import com.ralvotix.quicknote.activities.vault.image.add.AddImageFromFolderActivity;
import com.ralvotix.quicknote.activities.vault.image.fragment.AllImagesListFragment;
import com.ralvotix.quicknote.activities.vault.image.fragment.ImagesFoldersListFragment;
import com.ralvotix.quicknote.activities.vault.image_view.ImageView;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PicturesVaultTest {

    /**
     * Clicks the pictures tile, and MediaNav.next asserts that the started screen is an
     * ImagesFragmentsActivity before building it.
     */
    private static ImagesFragmentsActivity pictures(Activity home) {
        return tile(home, R.id.pictures_constr, ImagesFragmentsActivity.class);
    }

    @Test
    public void hidesSelectedPicturesOfADeviceFolderIntoTheChosenAlbum() throws Exception {
        Activity home = home();
        ((BaseActivity) home).editOrCreateFolder(null, "Trip album", 1, false);
        // Both pictures are saved through the media store under DCIM/Trip, so the device folders
        // screen lists a folder titled Trip.
        File a = devicePicture("Trip", "beach.png", System.currentTimeMillis());
        File b = devicePicture("Trip", "hills.jpg", System.currentTimeMillis());
        ImagesFragmentsActivity vault = pictures(home);
        vault.findViewById(R.id.fab_add).performClick();
        vault.findViewById(R.id.fabGallery).performClick();

        FoldersActivity folders = next(vault, FoldersActivity.class);
        // Device folders load in the background, so this polls up to 600 times, idling 250 ms and
        // sleeping 50 ms each round.
        waitFor("device folders", () -> list(folders).getAdapter().getItemCount() > 0);
        // rowTitled matches by prefix and returns the first match in adapter order.
        rowTitled(list(folders), "Trip").performClick();

        AddImageFromFolderActivity add = next(folders, AddImageFromFolderActivity.class);
        waitFor("the folder's pictures", () -> list(add).getAdapter().getItemCount() == 2);
        // With nothing selected, the hide button stays disabled.
        assertFalse(add.findViewById(R.id.btn_hide).isEnabled());
        add.findViewById(R.id.selected_folder_constr).performClick();
        idle();
        // The target album is chosen from the folders_rv picker before hiding; otherwise the files
        // would go to the album shown by default.
        rowTitled(add.findViewById(R.id.folders_rv), "Trip album").performClick();
        idle();
        assertEquals("Trip album", ((TextView) add.findViewById(R.id.folder_name)).getText().toString());
        // item_select selects every listed picture, which enables hiding.
        shadowOf(add).clickMenuItem(R.id.item_select);
        assertTrue(add.findViewById(R.id.btn_hide).isEnabled());
        add.findViewById(R.id.btn_hide).performClick();
        // peekNextStartedActivity does not consume the intent, so next() can still read it
        // afterwards.
        waitFor("hiding", () -> shadowOf(add).peekNextStartedActivity() != null);

        ImagesVideosAudiosFilesFromFolderActivity album = next(add, ImagesVideosAudiosFilesFromFolderActivity.class);
        FolderModel target = (FolderModel) album.getIntent().getSerializableExtra("folder_model");
        assertEquals("Trip album", target.folder_name);
        // For each hidden picture: the original file is gone, its row is in the chosen album,
        // ori_Path is the original's directory, and the encrypted copy exists under
        // CREATED_IMAGE_PATH.
        for (File original : new File[]{a, b}) {
            assertFalse(original.exists());
            AllFilesCursorModel m = row(1, original.getName());
            assertEquals(target.folder_id, m.folder_id);
            assertEquals(original.getParent(), m.ori_Path);
            assertEquals(LockConstants.CREATED_IMAGE_PATH, m.path);
            assertTrue(m.path.endsWith(".hiddennotevault/IMAGES"));
            assertTrue(new File(m.path, m.encrypted_name).exists());
        }
        // The album screen's list shows three adapter items for the two hidden pictures.
        assertEquals(3, album.findViewById(R.id.frame_container_files_list).<RecyclerView>findViewById(R.id.recyclerview).getAdapter().getItemCount());
    }

    @Test
    public void listsByDayTakenAfterSortingAndSwitchesListAndGrid() throws Exception {
        Activity home = home();
        File[] files = seed(home, 1, "day1.png", "day2.png");
        ImagesFragmentsActivity vault = pictures(home);
        RecyclerView list = listOf(vault, AllImagesListFragment.class);
        // seed dates picture i at now minus i times 3 days, so day1 is today and day2 is
        // 259,200,000 ms earlier, and the list has three items.
        assertEquals(3, list.getAdapter().getItemCount());

        vault.findViewById(R.id.sortBy_files).performClick();
        dialog().findViewById(R.id.created_asc_button).performClick();
        idle();
        // The created_asc button stores image sorting value 3.
        assertEquals(3, SharedPref.get_Image_Sorting());
        StickyHeaderGridAdapter adapter = (StickyHeaderGridAdapter) list.getAdapter();
        // Two pictures taken three days apart give one section per day.
        assertEquals(2, adapter.getSectionCount());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long now = System.currentTimeMillis();
        // In ascending order the adapter runs: older day header at 0, files[1] at 1, today's
        // header at 2, files[0] at 3.
        assertEquals(day.format(now - 3 * 24 * 3600 * 1000L), ((TextView) item(list, 0).findViewById(R.id.day_of_img)).getText().toString());
        assertEquals(day.format(now), ((TextView) item(list, 2).findViewById(R.id.day_of_img)).getText().toString());
        assertEquals(files[1].getName(), ((TextView) item(list, 1).findViewById(R.id.txt_title)).getText().toString());
        // a long press in the second day group selects that group's picture
        item(list, 3).performLongClick();
        idle();
        Cursor selected = FilesSelection.getInstance().getAllSelectedFilesByType(1);
        assertEquals(1, count(selected));
        selected.moveToFirst();
        assertEquals(files[0].getName(), new AllFilesCursorModel(selected).display_name);

        Thread.sleep(1100); // a rebuild within a second of the last one is skipped
        shadowOf(vault).clickMenuItem(R.id.item_list);
        idle();
        // The list layout is stored as 2 and shows one column; the grid shows three.
        assertEquals(2, SharedPref.get_Image_Layout());
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The same one-second gap is needed before switching back to the grid.
        Thread.sleep(1100);
        shadowOf(vault).clickMenuItem(R.id.item_grid);
        idle();
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void createsRenamesAndDeletesAlbumsButNotTheDefaultOrCameraOnes() {
        ImagesFragmentsActivity vault = pictures(home());
        // Page 1 of the pager is the albums tab, where item_create_folder applies.
        vault.mViewPager.setCurrentItem(1, false);
        idle();
        shadowOf(vault).clickMenuItem(R.id.item_create_folder);
        typeInFolderDialog("Trip album");
        assertNotNull(folder(1, "Trip album"));
        RecyclerView albums = listOf(vault, ImagesFoldersListFragment.class);

        // A long press on the default album selects nothing and leaves delete disabled, so that
        // album cannot be removed this way.
        rowTitled(albums, "Default images").performLongClick();
        idle();
        assertEquals(0, count(FoldersSelection.getInstance().getAllSelectedFolders()));
        assertFalse(vault.findViewById(R.id.delete_folder).isEnabled());

        // A plain click on a user-made album enables renaming it.
        rowTitled(albums, "Trip album").performClick();
        assertTrue(vault.findViewById(R.id.rename_folder).isEnabled());
        vault.findViewById(R.id.rename_folder).performClick();
        typeInFolderDialog("Holidays");
        // Renaming replaces the folder row rather than adding a second one.
        assertNull(folder(1, "Trip album"));
        assertNotNull(folder(1, "Holidays"));

        rowTitled(albums, "Holidays").performLongClick();
        idle();
        assertTrue(vault.findViewById(R.id.delete_folder).isEnabled());
        vault.findViewById(R.id.delete_folder).performClick();
        yes();
        assertNull(folder(1, "Holidays"));

        // Creating an album named Camera is refused with the please_use_dif_name toast, and no row
        // is added.
        shadowOf(vault).clickMenuItem(R.id.item_create_folder);
        typeInFolderDialog("Camera");
        assertEquals(vault.getString(R.string.please_use_dif_name), ShadowToast.getTextOfLatestToast());
        assertNull(folder(1, "Camera"));
    }

    @Test
    public void firstAlbumOfTheAlbumsTabAndAlbumsMadeAfterAPauseAreListed() {
        home();
        // Runs the shared albums-tab check with the pictures screen and its albums fragment.
        albumsTabListsNewAlbums(ImagesFragmentsActivity.class, ImagesFoldersListFragment.class, "Trip album", "Holidays");
    }

    @Test
    public void editModeSelectsAllAndDeletesToTheTrashOrForGood() throws Exception {
        Activity home = home();
        File[] files = seed(home, 1, "t1.png", "t2.png", "t3.png");
        ImagesFragmentsActivity vault = pictures(home);
        RecyclerView list = listOf(vault, AllImagesListFragment.class);
        // A long press selects the one file, and item_select then selects all three.
        rowTitled(list, files[0].getName()).performLongClick();
        idle();
        assertEquals(1, count(FilesSelection.getInstance().getAllSelectedFilesByType(1)));
        shadowOf(vault).clickMenuItem(R.id.item_select);
        assertEquals(3, count(FilesSelection.getInstance().getAllSelectedFilesByType(1)));

        // With recently-deleted on (1), deletion moves the rows to the trash: none remain listed
        // and three are counted as deleted.
        SharedPref.set_Recently_Deleted(1);
        vault.findViewById(R.id.delete_files).performClick();
        yes();
        assertEquals(0, count(files(null, 1)));
        assertEquals(3, count(FilesSelection.getInstance().getDeletedFilesByType(1)));

        // With the setting at 0, a newly seeded file is deleted for good.
        SharedPref.set_Recently_Deleted(0);
        File kept = seed(home, 1, "gone.png")[0];
        // The tile is opened again so the new screen lists the newly seeded file.
        vault = pictures(home);
        // The row is read before deleting, because afterwards row() returns null and the encrypted
        // file's location would be unknown.
        AllFilesCursorModel m = row(1, kept.getName());
        rowTitled(listOf(vault, AllImagesListFragment.class), kept.getName()).performLongClick();
        idle();
        vault.findViewById(R.id.delete_files).performClick();
        yes();
        assertNull(row(1, kept.getName()));
        // Deleting for good removes the encrypted copy, the device original stays gone, and the
        // trash count stays at 3.
        assertFalse(new File(m.path, m.encrypted_name).exists());
        assertFalse(kept.exists());
        assertEquals(3, count(FilesSelection.getInstance().getDeletedFilesByType(1)));
    }

    @Test
    public void movesToAnotherAlbumAndUnhidesToTheOriginalFolder() throws Exception {
        Activity home = home();
        File[] files = seed(home, 1, "m1.png", "m2.png");
        ((BaseActivity) home).editOrCreateFolder(null, "Moved", 1, false);
        ImagesFragmentsActivity vault = pictures(home);
        RecyclerView list = listOf(vault, AllImagesListFragment.class);

        rowTitled(list, files[0].getName()).performLongClick();
        idle();
        vault.findViewById(R.id.move_files).performClick();
        idle();
        // The move target is picked in the folders_rv picker.
        rowTitled(vault.findViewById(R.id.folders_rv), "Moved").performClick();
        idle();
        // The moved row now names the Moved album, and the toast is files_moved_to filled in with
        // that name.
        assertEquals("Moved", row(1, files[0].getName()).folder_name);
        assertEquals(vault.getString(R.string.files_moved_to, "Moved"), ShadowToast.getTextOfLatestToast());

        rowTitled(list, files[1].getName()).performLongClick();
        idle();
        vault.findViewById(R.id.unhide_files).performClick();
        // Item 1 of the unhide choice dialog is the one that restores into the original folder, as
        // the wait on files[1] existing shows.
        shadowOf(alert()).clickOnItem(1);
        yes();
        // Unhiding runs in the background; it is done once the device file is back and its vault
        // row is gone.
        waitFor("unhiding", () -> files[1].exists() && row(1, files[1].getName()) == null);
        // The moved picture was not unhidden, so its original stays absent.
        assertFalse(files[0].exists());
    }

    @Test
    public void cameraPictureIsWrittenIntoTheCameraAlbum() throws Exception {
        // Registers FakeMediaStore and a camera activity that resolves the capture intent, so the
        // fabCamera path can start it.
        cameraApp(MediaStore.ACTION_IMAGE_CAPTURE);
        ImagesFragmentsActivity vault = pictures(home());
        vault.findViewById(R.id.fab_add).performClick();
        vault.findViewById(R.id.fabCamera).performClick();
        // The fake camera writes 8 bytes to the requested output and returns RESULT_OK for
        // CAMERA_REQUEST.
        capture(vault, SharedPref.CAMERA_REQUEST);

        // The Camera album does not exist beforehand, so it comes into being through the capture.
        FolderModel camera = folder(1, "Camera");
        assertNotNull(camera);
        android.database.Cursor shots = files(camera.folder_id, 1);
        assertEquals(1, count(shots));
        AllFilesCursorModel m = new AllFilesCursorModel(shots);
        assertTrue(m.display_name.endsWith(".jpg"));
        // The stored file has the 8-byte length the fake camera wrote.
        assertEquals(8, new File(m.path, m.encrypted_name).length());
    }

    @Test
    public void fullScreenViewerSwipesZoomsTogglesBarsAndDeletes() throws Exception {
        Activity home = home();
        seed(home, 1, "f1.png", "f2.png");
        ImagesFragmentsActivity vault = pictures(home);
        item(listOf(vault, AllImagesListFragment.class), 1).performClick();
        FullScreenImageActivity viewer = next(vault, FullScreenImageActivity.class);
        assertEquals("all", viewer.getIntent().getStringExtra("activity"));
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens at the position passed in the intent, and 1 - shown flips it to the
        // other of the two pages.
        int shown = viewer.getIntent().getIntExtra("position", -1);
        assertEquals(shown, pager.getCurrentItem());
        pager.setCurrentItem(1 - shown, false);
        idle();
        android.database.Cursor all = files(null, 1);
        all.moveToPosition(1 - shown);
        // The action bar title follows the pager page in the same order as the files(null, 1)
        // cursor.
        assertEquals(new AllFilesCursorModel(all).display_name, viewer.getSupportActionBar().getTitle());

        ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.image);
        // A 100 by 100 bitmap gives the image a known size to fit before zooming.
        image.setImageDrawable(new BitmapDrawable(viewer.getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        float fitted = values[Matrix.MSCALE_X];
        image.set_Scale(2f);
        assertEquals(2f, image.getImage_attacher().getScale(), 0.01f);
        image.getImageMatrix().getValues(values);
        // Zooming to 2 doubles the fitted matrix scale; a fitted 3.0 would read 6.0.
        assertEquals(2 * fitted, values[Matrix.MSCALE_X], 0.01f);
        // The scale goes back to fitted before the tap test.
        image.set_Scale(1f);

        // A down and up at (50, 50), 50 ms apart, make a single tap.
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        idle();
        // Two idles give 600 ms of main-looper time, so the delayed tap handling and the hiding of
        // the bars both run.
        idle();
        assertEquals(View.GONE, viewer.findViewById(R.id.bottom_bar).getVisibility());

        viewer.findViewById(R.id.btn_delete).performClick();
        yes();
        // Deleting from the viewer removes the page and the vault row, leaving one of each.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, count(files(null, 1)));
    }
}
