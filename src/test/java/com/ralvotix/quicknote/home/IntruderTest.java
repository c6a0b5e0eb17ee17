/*
 * Robolectric tests for the intruder-photo screen opened from drawer row 8 of the unlocked home.
 * Each test writes two three-byte files into LockConstants.IMAGE_INTRUDER_ACCESS_PATH with
 * modification times of 1000000 and 2000000 ms. It then waits for the grid to load them and
 * deletes one, either from the full-screen pager or from the multi-select bottom sheet. The older
 * and newer fields record which file must vanish and which must stay. waitFor is package-private
 * and ShareInTest reuses it.
 */
package com.ralvotix.quicknote.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.vault.bigimage.FullScreenIntruderImage;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.intruder.Intruder_Activity;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Intruder photos, from the drawer of the unlocked home. */
@RunWith(RobolectricTestRunner.class)
public class IntruderTest {

    private File older;
    private File newer;

    /** The unlocked home, two intruder photos as the camera leaves them, and the intruder screen. */
    private Intruder_Activity openIntruder() throws IOException {
        // The photos are written after TestApp.unlockedHome returns and before row 8 opens the
        // screen.
        return TestApp.next(HomeTest.startedFromDrawer(homeWithPhotos(), 8));
    }

    private HomeActivity homeWithPhotos() throws IOException {
        HomeActivity home = TestApp.unlockedHome();
        older = photo("intruder_1.jpg", 1000000L);
        newer = photo("intruder_2.jpg", 2000000L);
        return home;
    }

    private static File photo(String name, long modified) throws IOException {
        File dir = new File(LockConstants.IMAGE_INTRUDER_ACCESS_PATH);
        // mkdirs returns false when the directory already exists, as it does for the second photo;
        // that result is ignored.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The modification times fix the order: intruder_2 is the newer photo.
        file.setLastModified(modified);
        return file;
    }

    static void waitFor(BooleanSupplier done) {
        // Up to 300 rounds of idle, check and a 20 ms sleep, about six seconds, before failing
        // with "timed out". The check follows the idle so that results posted from background
        // threads are seen.
        for (int i = 0; i < 300; i++) {
            TestApp.idle();
            if (done.getAsBoolean()) {
                return;
            }
            HomeTest.sleep();
        }
        throw new AssertionError("timed out");
    }

    private static RecyclerView grid(Intruder_Activity intruder, int count) {
        RecyclerView grid = intruder.findViewById(R.id.recyclerview);
        // The adapter fills asynchronously; waiting for the exact count keeps the test from
        // clicking rows that do not exist yet.
        waitFor(() -> grid.getAdapter().getItemCount() == count);
        // One more idle lets the list lay out the new rows so that
        // findViewHolderForAdapterPosition can return them.
        TestApp.idle();
        return grid;
    }

    private static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    @Test
    public void photosAreListedAndOpenFullScreen() throws IOException {
        Intruder_Activity intruder = openIntruder();
        grid(intruder, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        // peek leaves the intent queued so that TestApp.next can still start it.
        Intent open = shadowOf(intruder).peekNextStartedActivity();
        assertEquals(FullScreenIntruderImage.class.getName(), open.getComponent().getClassName());
        // The grid lists the newest photo first: position 0 is intruder_2, which the delete below
        // removes.
        assertEquals(0, open.getIntExtra("position", -1));

        FullScreenIntruderImage full = TestApp.next(intruder);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        android.widget.ImageView image = pager.findViewById(R.id.image);
        // The page image loads asynchronously, so the tap is only sent once a drawable is present.
        waitFor(() -> image.getDrawable() != null);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap. One second of main-looper
        // time then lets any delayed tap handling run, and the toolbar should then be hidden.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, full.findViewById(R.id.toolbar).getVisibility());

        full.findViewById(R.id.btn_delete).performClick();
        TestApp.idle();
        clickPositive();
        // Deleting from page 0 removes only the newer file and shrinks the pager to one page.
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void selectedPhotosAreDeletedFromTheBottomSheet() throws IOException {
        Intruder_Activity intruder = openIntruder();
        // A long press on position 1, the older photo, starts selection and shows the bottom
        // sheet.
        grid(intruder, 2).findViewHolderForAdapterPosition(1).itemView.performLongClick();
        View sheet = intruder.findViewById(R.id.bottom_sheet_intruder);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        intruder.findViewById(R.id.delete_files).performClick();
        TestApp.idle();
        clickPositive();
        // Waits until the grid is down to one row, which also shows that the deletion reached the
        // list.
        grid(intruder, 1);
        assertFalse(older.exists());
        assertTrue(newer.exists());
        // Any visibility other than VISIBLE passes.
        assertFalse(sheet.getVisibility() == View.VISIBLE);
    }
}
