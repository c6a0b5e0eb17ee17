package com.ralvotix.quicknote.audiofiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.vault.base.BaseActivity;
import com.ralvotix.quicknote.activities.vault.database.FilesSelection;
import com.ralvotix.quicknote.activities.vault.database.FoldersSelection;
import com.ralvotix.quicknote.activities.vault.models.AllFilesCursorModel;
import com.ralvotix.quicknote.activities.vault.models.FolderModel;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;
import com.ralvotix.quicknote.activities.vault.utils.MovingFiles;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Paths through the app for the audio, files and trash tests, and device files to hide. */
final class Nav {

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

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return shown(from, screen).get();
    }

    static <T extends Activity> ActivityController<T> shown(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    /** Back on a screen that others covered, as the system brings it back (a list rebuild within a second of the last is skipped). */
    static void backTo(ActivityController<?> screen) throws InterruptedException {
        Thread.sleep(1100);
        screen.restart().resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's work of the next 300 ms (the vault's events come 200 ms after a change). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Runs the main looper until background work (AsyncTask, Timer) has done what is asked. */
    static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** A file on the device's storage. */
    static File deviceFile(String dir, String name) throws Exception {
        return write(new File(new File(Environment.getExternalStorageDirectory(), dir), name));
    }

    /** An audio file saved through the media store, as a music app saves it (the store picks the file name). */
    static File deviceAudio(String dir, String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir + "/");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor c = resolver.query(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            return write(new File(c.getString(0)));
        }
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("content of " + file.getName()).getBytes());
        }
        return file;
    }

    /** Device files hidden into the type's default album by the app's own hiding routine. */
    static void seed(Activity any, int type, String... names) throws Exception {
        String album = type == 3 ? "Default audios" : "Default files";
        ((BaseActivity) any).createDefaultFolder(album, type);
        FolderModel folder = folder(type, album);
        for (String name : names) {
            File file = deviceFile("Seed", name);
            MovingFiles.getInstance().newFileToBeHidded(any, folder.folder_id, folder.folder_name, file, "*/*",
                    type == 3 ? LockConstants.CREATED_AUDIO_PATH : LockConstants.CREATED_FILES_PATH, type);
        }
    }

    static FolderModel folder(int type, String name) {
        Cursor c = FoldersSelection.getInstance().getFolderByNameAndType(type, name);
        return c != null && c.getCount() > 0 ? new FolderModel(c) : null;
    }

    /** The vault's row of a hidden file, by its shown name, or null. */
    static AllFilesCursorModel row(String displayName) {
        Cursor c = FilesSelection.getInstance().searchFile(displayName);
        for (int i = 0; c != null && i < c.getCount(); i++) {
            c.moveToPosition(i);
            AllFilesCursorModel m = new AllFilesCursorModel(c);
            if (m.display_name.equals(displayName)) return m;
        }
        return null;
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

    /** The row whose title (R.id.txt_title or R.id.folderName) is the text. */
    static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = item(list, i);
            TextView t = row.findViewById(R.id.txt_title);
            if (t == null) t = row.findViewById(R.id.folderName);
            if (t != null && title.equals(t.getText().toString())) return row;
        }
        throw new AssertionError("no row " + title);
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

    static AlertDialog alert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void yes() {
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static int count(Cursor cursor) {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Opens the screen on its albums tab, as an album's back button does, before any album exists; makes the first
     * album, then another after a pause (a dialog over the screen), and finds each listed.
     */
    static <T extends FragmentActivity> void albumsTabListsNewAlbums(Class<T> screen, Class<? extends Fragment> page,
            String first, String second) {
        Intent albums = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("back", true);
        ActivityController<T> shown = Robolectric.buildActivity(screen, albums).setup();
        idle();
        newAlbum(shown.get(), first);
        rowTitled(listOf(shown.get(), page), first);
        shown.pause().resume();
        newAlbum(shown.get(), second);
        rowTitled(listOf(shown.get(), page), second);
    }

    /** Makes an album through the screen's "create folder" menu item and its dialog. */
    static void newAlbum(Activity screen, String name) {
        shadowOf(screen).clickMenuItem(R.id.item_create_folder);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.et_folder_name)).setText(name);
        dialog.findViewById(R.id.btn_submit).performClick();
        settle();
    }
}
