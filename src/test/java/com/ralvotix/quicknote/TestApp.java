package com.ralvotix.quicknote;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.activities.Start_Activity;
import com.ralvotix.quicknote.activities.vault.database.DBHelper;
import com.ralvotix.quicknote.activities.vault.database.PrefsSelection;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** Shared test steps: from the app's launcher to the unlocked vault home. */
public final class TestApp {

    public static final String PIN = "246810";
    /** Index in R.array.questions of the question the helpers choose. */
    public static final int QUESTION = 1;
    public static final String ANSWER = "Rex";

    private static final String[] STATICS = {
            "activities.vault.database.DBHelper", "activities.vault.database.PrefsSelection",
            "activities.vault.database.FilesSelection", "activities.vault.database.FoldersSelection",
            "activities.vault.database.NotesSelection", "activities.vault.database.ContactsSelection",
            "activities.vault.database.BookmarksSelection", "activities.vault.database.GameWheelSelection",
            "activities.vault.database.PremiumUserSelection", "activities.vault.models.PremiumUser",
            "activities.vault.utils.MovingFiles", "activities.vault.utils.AdManagerIronSource",
            "activities.vault.camera.Camera", "activities.vault.utils.SharedPref#prefs",
            "activities.vault.premium.CurrentPurchase#current_purchase"};

    private TestApp() {
    }

    /** Fresh app state for a test: empty vault and database, no leftover static state, permissions granted. */
    public static void reset() {
        for (String name : STATICS) {
            String[] parts = (name + "#instance").split("#");
            try {
                Field f = Class.forName("com.ralvotix.quicknote." + parts[0]).getDeclaredField(parts[1]);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException ignored) {
                // not written yet
            }
        }
        RuntimeEnvironment.getApplication().onCreate();
        SharedPref.CURRENT_ACCOUNT = 0;
        delete(new File(LockConstants.IMAGE_INTRUDER_ACCESS_PATH).getParentFile());
        new File(DBHelper.DATABASE_PATH).mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The intent the home screen sends to the launcher alias (Start_Activity). */
    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Start_Activity.class);
    }

    /** Starts Start_Activity with the intent and returns the screen it opens (the PIN screen). */
    public static <T extends Activity> T start(Intent intent) {
        return next(Robolectric.buildActivity(Start_Activity.class, intent).setup().get());
    }

    /** First run from the launcher: PIN, confirmation, success dialog, security question; returns the vault home. */
    public static HomeActivity firstRun() {
        reset();
        Activity pin = start(launcher());
        enter(pin, PIN);
        Activity confirm = next(pin);
        enter(confirm, PIN);
        clickDialog(R.id.btn_ok);
        Activity question = next(confirm);
        answer(question, QUESTION, ANSWER);
        return next(question);
    }

    /** PIN and security question stored as PinActivity stores them, then unlock on the PIN screen; returns the vault home. */
    public static HomeActivity unlockedHome() {
        reset();
        PrefsSelection.getInstance().AddPrefs("constant_password", PIN);
        PrefsSelection.getInstance().AddPrefs("constant_question",
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.questions)[QUESTION]);
        PrefsSelection.getInstance().AddPrefs("constant_answer", ANSWER);
        Activity pin = start(launcher());
        enter(pin, PIN);
        return next(pin);
    }

    /** Builds and resumes the activity last started (by any activity), after running pending main-thread work. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity activity) {
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started by " + activity);
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks row `position` of the vault home's drawer; returns the home (for next()). */
    public static HomeActivity drawer(HomeActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.drawer_recyclerview);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
        idle();
        return home;
    }

    /** Clicks the PIN pad's digit keys for each character. */
    public static void type(Activity pin, String digits) {
        for (char c : digits.toCharArray()) {
            ArrayList<View> found = new ArrayList<>();
            pin.getWindow().getDecorView().findViewsWithText(found, String.valueOf(c), View.FIND_VIEWS_WITH_TEXT);
            View key = null;
            for (View v : found) {
                if (v instanceof Button && ((Button) v).getText().toString().equals(String.valueOf(c))) {
                    key = v;
                }
            }
            if (key == null) {
                throw new AssertionError("no key " + c);
            }
            key.performClick();
        }
    }

    /** Types the digits and presses OK (which must be showing). */
    public static void enter(Activity pin, String digits) {
        type(pin, digits);
        View ok = pin.findViewById(R.id.btn_ok);
        if (ok.getVisibility() != View.VISIBLE) {
            throw new AssertionError("OK is not shown");
        }
        ok.performClick();
        idle();
    }

    /** On the security question screen: picks the question, types the answer, submits. */
    public static void answer(Activity screen, int question, String answer) {
        ((Spinner) screen.findViewById(R.id.spin_questions)).setSelection(question);
        idle();
        ((EditText) screen.findViewById(R.id.et_answer)).setText(answer);
        screen.findViewById(R.id.btn_submit).performClick();
        idle();
    }

    /** A value of the app's own store (prefs_table), "" when unset. */
    public static String pref(String name) {
        return PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName(name));
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the dialog shown last. */
    public static void clickDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    /** Runs the main thread's pending work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
