package com.ralvotix.quicknote.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;
import com.ralvotix.quicknote.activities.vault.utils.MovingFiles;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Paths through the app for the pictures and videos vault tests, and device files to hide. */
final class MediaNav {

    /** The unlocked vault home, with an empty vault and no subscribers left from earlier tests. */
    static Activity home() {
        try {
            Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return TestApp.unlockedHome();
    }

    /** Opens a vault tile (R.id.pictures_constr or R.id.video_constr) of the home. */
    static <T extends Activity> T tile(Activity home, int tileId, Class<T> screen) {
        home.findViewById(tileId).performClick();
        return next(home, screen);
    }

    /** The activity that {@code from} started last, built as the system would build it. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main thread's work due in the next 300 ms (frames, menus, delayed events). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Runs the main looper until the background work (AsyncTask, Timer) has done what is asked. */
    static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** A picture saved into a device folder through the media store, as a camera app saves it. */
    static File devicePicture(String folder, String name, long modified) throws Exception {
        File file = save(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/" + folder, name, "image/png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    static File deviceVideo(String folder, String name) throws Exception {
        File file = save(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/" + folder, name, "video/mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        return file;
    }

    /** Adds the media store row and returns the file its DATA column names. */
    private static File save(Uri table, String relativePath, String name, String mime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath + "/");
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri row = resolver.insert(table, values);
        try (Cursor c = resolver.query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            return file;
        }
    }

    /** The row view at an adapter position, after the list has been laid out. */
    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerview);
    }

    /** The list of a fragment of the screen (a pager page or the album's fragment). */
    static RecyclerView listOf(FragmentActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** The row whose title (file or album name) is the text. */
    static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = item(list, i);
            for (int id : new int[]{R.id.txt_title, R.id.folderName}) {
                TextView t = row.findViewById(id);
                if (t != null && t.getText().toString().startsWith(title)) return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Opens the screen on its albums tab, as going back from an album does, before any album exists; makes the first
     * album, then another after a pause (a dialog over the screen), and finds each listed.
     */
    static <T extends FragmentActivity> void albumsTabListsNewAlbums(Class<T> screen, Class<? extends Fragment> page,
            String first, String second) {
        ActivityController<T> shown = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("back", true)).setup();
        idle();
        shadowOf(shown.get()).clickMenuItem(R.id.item_create_folder);
        typeInFolderDialog(first);
        RecyclerView albums = listOf(shown.get(), page);
        rowTitled(albums, first);
        shown.pause().resume();
        shadowOf(shown.get()).clickMenuItem(R.id.item_create_folder);
        typeInFolderDialog(second);
        rowTitled(albums, second);
    }

    static void typeInFolderDialog(String name) {
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.et_folder_name)).setText(name);
        d.findViewById(R.id.btn_submit).performClick();
        idle();
    }

    static void yes() {
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A camera app for the capture action, as the phone has one, and the media scanner it writes through. */
    static void cameraApp(String action) {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.camera";
        info.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    /** The camera app's side: writes the capture where it was asked to and returns RESULT_OK. */
    static Intent capture(Activity vault, int requestCode) throws Exception {
        ShadowActivity.IntentForResult shot = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals(requestCode, shot.requestCode);
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String path = out.getPath();
        if ("content".equals(out.getScheme())) {
            try (Cursor c = vault.getContentResolver().query(out, null, null, null, null)) {
                c.moveToFirst();
                path = c.getString(0);
            }
        }
        try (FileOutputStream o = new FileOutputStream(path)) {
            o.write(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        }
        shadowOf(vault).receiveResult(shot.intent, Activity.RESULT_OK, null);
        idle();
        return shot.intent;
    }

    /** The vault's rows of a type in an album (or in all albums for null). */
    static Cursor files(String albumId, int type) {
        return FilesSelection.getInstance().getFilesByFileIdOrFolderType(albumId, type);
    }

    static AllFilesCursorModel row(int type, String displayName) {
        Cursor c = files(null, type);
        for (int i = 0; c != null && i < c.getCount(); i++) {
            c.moveToPosition(i);
            AllFilesCursorModel m = new AllFilesCursorModel(c);
            if (m.display_name.equals(displayName)) return m;
        }
        return null;
    }

    /** Device files hidden into the default album by the app's own hiding routine. */
    static File[] seed(Activity any, int type, String... names) throws Exception {
        String album = type == 1 ? "Default images" : "Default videos";
        ((BaseActivity) any).createDefaultFolder(album, type);
        FolderModel model = folder(type, album);
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = type == 1 ? devicePicture("Seed", names[i], System.currentTimeMillis() - i * 3 * 24 * 3600 * 1000L)
                    : deviceVideo("Seed", names[i]);
            MovingFiles.getInstance().newFileToBeHidded(any, model.folder_id, model.folder_name, files[i],
                    type == 1 ? "image/png" : "video/mp4", type == 1 ? LockConstants.CREATED_IMAGE_PATH : LockConstants.CREATED_VIDEO_PATH, type);
        }
        return files;
    }

    static AlertDialog alert() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static android.app.Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static FolderModel folder(int type, String name) {
        Cursor c = FoldersSelection.getInstance().getFolderByNameAndType(type, name);
        return c != null && c.getCount() > 0 ? new FolderModel(c) : null;
    }

    static int count(Cursor cursor) {
        return cursor == null ? 0 : cursor.getCount();
    }
}
