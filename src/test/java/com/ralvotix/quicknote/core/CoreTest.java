/*
 * Robolectric tests for the vault core: the theme on the PIN screen, stored timestamps and the
 * queries that group and purge by them, the purchase signature check, and hiding and unhiding
 * files through MovingFiles against the vault database. The tests call the app's singletons
 * directly (SharedPref, DBHelper, FilesSelection, MovingFiles). To stand for a fresh install or a
 * restart, they null the singletons' static fields through reflection. Background moves are not
 * read at once. Instead waitFor polls a condition and runs the main looper through TestApp.idle
 * between checks.
 */
package com.ralvotix.quicknote.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.util.Base64;
import android.util.TypedValue;

import org.robolectric.RobolectricTestRunner;

import com.ralvotix.quicknote.Main_App;
import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.vault.PinActivity;
import com.ralvotix.quicknote.activities.vault.database.ContactsSelection;
import com.ralvotix.quicknote.activities.vault.database.DBHelper;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;
import com.ralvotix.quicknote.activities.vault.utils.MovingFiles;
import com.ralvotix.quicknote.activities.vault.utils.Security;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;
import com.ralvotix.quicknote.activities.vault.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Calendar;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. Because DAY is a long, a product
     * such as 40 * DAY = 3,456,000,000 is computed as a long; as an int it would pass
     * 2,147,483,647.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** A fresh install opens the PIN screen in the default theme; a stored dark theme is what the next screen uses. */
    @Test
    public void freshInstallOpensWithTheDefaultThemeAndDarkThemeApplies() throws Exception {
        Main_App app = (Main_App) RuntimeEnvironment.getApplication();
        // An empty preferences file, as after installing, and the app's start on it.
        Field prefs = SharedPref.class.getDeclaredField("prefs");
        // SharedPref holds its preferences in a static field. Nulling it drops the reference an
        // earlier start left there, before onCreate runs again on the cleared file.
        prefs.setAccessible(true);
        prefs.set(null, null);
        // The name is the default preferences file, the package name plus _preferences. commit
        // writes synchronously, so the clear is complete before onCreate reads the file.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().clear().commit();
        app.onCreate();
        TestApp.reset();

        PinActivity pin = TestApp.start(TestApp.launcher());
        // With nothing stored, get_Theme yields AppThemeBlue, and the launched PIN screen resolves
        // colorPrimary to that theme's color.
        assertEquals(R.style.AppThemeBlue, SharedPref.get_Theme());
        assertEquals(0xFF0053CD, colorPrimary(pin));

        // The dark theme is stored first, and only a screen launched afterwards is checked for its
        // primary color.
        SharedPref.set_Theme(R.style.AppThemeDark);
        PinActivity dark = TestApp.start(TestApp.launcher());
        assertEquals(0xFF212121, colorPrimary(dark));
        // Puts the default theme back in the stored preferences.
        SharedPref.set_Theme(R.style.AppThemeBlue);
    }

    /** Dates are stored in a form SQLite reads: the day groups of the lists and the 30-day trash purge work on them. */
    @Test
    public void storedDatesGroupByDayAndOldTrashIsFound() {
        TestApp.reset();
        // One clock reading for every row, so all the offsets below count from the same instant.
        long now = System.currentTimeMillis();
        addImage("today", TimeUtils.getFormattedTimestamp(null, now), "");
        addImage("yesterday", TimeUtils.getFormattedTimestamp(null, now - DAY), "");
        // Deleted 31 days ago, past the 30-day limit, so getOldDeletedFiles must return this row.
        addImage("old", TimeUtils.getFormattedTimestamp(null, now - 40 * DAY), TimeUtils.getFormattedTimestamp(null, now - 31 * DAY));
        // Added as long ago as 'old' but deleted only 10 days ago, so it stays out of the purge
        // result.
        addImage("recent", TimeUtils.getFormattedTimestamp(null, now - 40 * DAY), TimeUtils.getFormattedTimestamp(null, now - 10 * DAY));

        Cursor groups = FilesSelection.getInstance().getSessionsGroupedBy(null, 1);
        // Two day groups, today and yesterday. Both trashed rows were added 40 days ago and would
        // form a third day, so the count of 2 holds only if trashed rows are left out.
        assertEquals(2, groups.getCount());
        // The cursor is read without a move, so it comes back already on its first row. That row
        // must be yesterday's day in yyyy-MM-dd.
        assertEquals(TimeUtils.formatTimestamp(now - DAY, "yyyy-MM-dd"), groups.getString(groups.getColumnIndexOrThrow("group_a")));
        Cursor old = FilesSelection.getInstance().getOldDeletedFiles();
        // Of the two trashed rows only 'old' qualifies, and it is identified by its
        // encrypted_name.
        assertEquals(1, old.getCount());
        assertEquals("old.cvault", old.getString(old.getColumnIndexOrThrow("encrypted_name")));

        assertTrue(TimeUtils.isDateToday(now));
        assertTrue(TimeUtils.isYesterday(now - DAY));
        assertFalse(TimeUtils.isYesterday(now));
        Calendar late = Calendar.getInstance();
        late.add(Calendar.DAY_OF_MONTH, -3);
        late.set(Calendar.HOUR_OF_DAY, 23);
        Calendar early = Calendar.getInstance();
        early.set(Calendar.HOUR_OF_DAY, 0);
        // late is three days back at 23:xx and early is today at 00:xx, only about 2 days 1 hour
        // apart, yet the expected result is 3. The helper counts calendar days, not 24-hour spans.
        assertEquals(3, TimeUtils.gaysBetweenTowDate(late.getTime(), early.getTime()));
        // time_format keeps whole seconds only, so the round trip drops the milliseconds. For
        // example, now = 12,345 ms comes back as 12,000.
        assertEquals(now / 1000 * 1000,
                TimeUtils.stringToDate(TimeUtils.formatTimestamp(now, TimeUtils.time_format), TimeUtils.time_format).getTime());
    }

    /** Only data signed with the key's private half passes; empty, tampered or unsigned data and a bad key do not. */
    @Test
    public void verifyPurchaseChecksTheRsaSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit RSA pair is made on each run, so no stored key is involved.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // Only the public half is handed to verifyPurchase, as Base64 without line breaks.
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"life_subscription\",\"purchaseState\":0}";
        // SHA1withRSA over the UTF-8 bytes of the data. verifyPurchase must check with the same
        // algorithm and encoding for the genuine pair to pass.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(key, data, signature));
        // Changing purchaseState from 0 to 1 changes the signed bytes, so the old signature no
        // longer matches.
        assertFalse(Security.verifyPurchase(key, data.replace("0}", "1}"), signature));
        // An empty signature, an empty key and a signature that is not Base64 each yield false
        // rather than an exception.
        assertFalse(Security.verifyPurchase(key, data, ""));
        assertFalse(Security.verifyPurchase("", data, signature));
        assertFalse(Security.verifyPurchase(key, data, "not base64 !"));
        try {
            // Unlike the cases above, a key string that does not parse as a public key must throw
            // IOException.
            Security.verifyPurchase("bm90IGEga2V5", data, signature);
            fail("a bad key is an IOException, which the billing client counts as unverified");
        } catch (IOException expected) {
        }
    }

    /** A device picture is hidden into the vault and back; after a restart the vault database opens first through another class. */
    @Test
    public void hidesAndUnhidesARealFileAndTheVaultReopensWithOneKey() throws Exception {
        // The unlocked home activity serves as the Context and dialog host for MovingFiles.
        Activity home = TestApp.unlockedHome();
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip/beach.jpg");
        picture.getParentFile().mkdirs();
        byte[] bytes = "a picture".getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), bytes);
        // Folder 'album-1' is of type 1, the same type later passed to the file queries, and it is
        // stored before the hide names it as target.
        FolderModel album = new FolderModel("album-1", "Trip", 1, TimeUtils.getFormattedTimestamp(home, 0), TimeUtils.getFormattedTimestamp(home, 0), 0);
        DBHelper.getInstance().addFolder(album);

        // The test then polls for both effects of the hide: one row under album-1 and the original
        // file removed.
        MovingFiles.getInstance().hideFile(Collections.singletonList(picture.getAbsolutePath()), album, home, "none");
        waitFor(() -> count(FilesSelection.getInstance().getFilesByFileIdOrFolderType("album-1", 1)) == 1 && !picture.exists());
        File[] hidden = new File(LockConstants.CREATED_IMAGE_PATH).listFiles();
        // Exactly one file is in the image vault folder, and it holds the same bytes as the
        // original picture.
        assertEquals(1, hidden.length);
        assertArrayEquals(bytes, Files.readAllBytes(hidden[0].toPath()));

        // The app starts again; this time the contacts store opens the vault database first.
        forget(DBHelper.class, ContactsSelection.class, FilesSelection.class, FoldersSelection.class, MovingFiles.class);
        // ContactsSelection is the first to reach the database after the restart. The file query
        // after it must still find the hidden row.
        ContactsSelection.getInstance().getContactsSortedByName();
        Cursor files = FilesSelection.getInstance().getFilesByFileIdOrFolderType("album-1", 1);
        assertEquals(1, count(files));
        String encrypted = files.getString(files.getColumnIndexOrThrow("encrypted_name"));

        // Marks the row as selected by its encrypted name. The unhide dialog is then built from
        // the selected type-1 files, the list item at index 1 is picked and the positive button
        // confirms.
        FilesSelection.getInstance().selectUnselectFile(1, encrypted);
        MovingFiles.getInstance().showUnhideAlertDialog(FilesSelection.getInstance().getAllSelectedFilesByType(1), home);
        AlertDialog unhide = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(unhide).clickOnItem(1);
        unhide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The unhide is done when the picture is back at its original path and the album has no
        // rows left.
        waitFor(() -> picture.exists() && count(FilesSelection.getInstance().getFilesByFileIdOrFolderType("album-1", 1)) == 0);
        assertArrayEquals(bytes, Files.readAllBytes(picture.toPath()));
        // The vault folder ends up empty, and the restored picture keeps its original bytes.
        assertEquals(0, new File(LockConstants.CREATED_IMAGE_PATH).listFiles().length);
    }

    /** A picture whose folder is on a memory card the app cannot write to stays in the vault when unhidden there, and the next hide still runs. */
    @Test
    public void aFailedUnhideKeepsTheFileAndTheNextHideRuns() throws Exception {
        Activity home = TestApp.unlockedHome();
        File hidden = new File(LockConstants.CREATED_IMAGE_PATH, "card.cvault");
        hidden.getParentFile().mkdirs();
        // The hidden file and its row are created directly. The row's original folder is a
        // memory-card path, the case the method comment describes.
        Files.write(hidden.toPath(), "a card picture".getBytes(StandardCharsets.UTF_8));
        String added = TimeUtils.getFormattedTimestamp(home, System.currentTimeMillis());
        DBHelper.getInstance().addNewFile(new AllFilesCursorModel(0, 1, "/storage/1234-ABCD/DCIM", "card.jpg", LockConstants.CREATED_IMAGE_PATH,
                "card.cvault", "album-1", "Trip", "image/jpeg", 14, added, added, added, "", 0, null));

        FilesSelection.getInstance().selectUnselectFile(1, "card.cvault");
        MovingFiles.getInstance().showUnhideAlertDialog(FilesSelection.getInstance().getAllSelectedFilesByType(1), home);
        AlertDialog unhide = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(unhide).clickOnItem(1);
        unhide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A failed move leaves no file change to wait for. The test therefore waits until the
        // progress dialog has been created and is no longer showing.
        waitFor(() -> MovingFiles.getInstance().progress_dialog != null && !MovingFiles.getInstance().progress_dialog.isShowing());
        // Both the vault copy and its database row survive the failed unhide.
        assertTrue(hidden.exists());
        assertEquals(1, count(FilesSelection.getInstance().getFilesByFileIdOrFolderType("album-1", 1)));

        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip/beach.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), "a picture".getBytes(StandardCharsets.UTF_8));
        FolderModel album = new FolderModel("album-1", "Trip", 1, added, added, 0);
        DBHelper.getInstance().addFolder(album);
        MovingFiles.getInstance().hideFile(Collections.singletonList(picture.getAbsolutePath()), album, home, "none");
        // The next hide must still complete. The album count reaches 2: the card row plus the new
        // picture.
        waitFor(() -> count(FilesSelection.getInstance().getFilesByFileIdOrFolderType("album-1", 1)) == 2 && !picture.exists());
    }

    /**
     * Resolves colorPrimary through the activity's theme with reference resolution on, so
     * value.data is the final ARGB color rather than a resource id.
     */
    private static int colorPrimary(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    /**
     * Inserts a type-1 image row under folder 'f' with the given added and deleted timestamps. No
     * file is written to disk, and the date queries above read only the row.
     */
    private static void addImage(String name, String added, String deleted) {
        DBHelper.getInstance().addNewFile(new AllFilesCursorModel(0, 1, "/sdcard/DCIM", name + ".jpg", LockConstants.CREATED_IMAGE_PATH,
                name + ".cvault", "f", "Default images", "image/jpeg", 10, added, added, added, deleted, 0, null));
    }

    private static int count(Cursor cursor) {
        // Treats a null cursor as empty, so polled conditions do not throw while a query returns
        // nothing.
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Each listed class must declare a static field named instance. Otherwise getDeclaredField
     * throws NoSuchFieldException and the test fails.
     */
    private static void forget(Class<?>... singletons) throws Exception {
        for (Class<?> c : singletons) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Polls up to 100 times, sleeping 50 ms and running the main looper between checks, about 5 s
     * in all. The final assertTrue fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            TestApp.idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
