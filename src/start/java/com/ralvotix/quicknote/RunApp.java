/*
 * Runs as one Robolectric test, or as a program through main, to open the launcher screen and
 * capture it. It resolves the launcher entry from the package manager and builds that activity. If
 * that activity starts another while it is finishing or showing no text, the started one is built
 * instead. The chosen screen's view tree is walked for visible texts, then its decor view is drawn
 * into a bitmap of the same size and written as a PNG.
 */
package com.ralvotix.quicknote;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start, as a phone starts it: Robolectric builds Main_App (the manifest's application) and the activity
 * behind the manifest's launcher entry, renders the first screen to a PNG (-Dscreenshot, default target/start.png)
 * and prints the texts on it. Run: mvn -B -Pstart test -Dtest=RunApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The package restriction makes only the app's own launcher entries match; the first match
        // is used, and an empty list makes get(0) throw.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        ActivityInfo info = found.get(0).activityInfo;
        // For an activity-alias, name is the alias and targetActivity the class to instantiate;
        // the alias name still goes into the intent below.
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launcher: " + info.name + " -> " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // setup runs create, start, postCreate and resume; idling the main looper then runs work
        // posted during those steps, such as a start of the next screen.
        Activity first = Robolectric.buildActivity(cls, launcher.setClassName(info.packageName, info.name)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        Intent next = org.robolectric.Shadows.shadowOf(first).getNextStartedActivity();
        Activity shown = first;
        // Only one hop is followed. A first screen that finishes or shows no text, like a
        // forwarding splash, is replaced; one with text stays the captured screen even if it
        // started another.
        if (next != null && next.getComponent() != null && (first.isFinishing() || !hasText(first.getWindow().getDecorView()))) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(nextCls, next).setup().visible().get();
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Screen: " + shown.getClass().getName());
        View decor = shown.getWindow().getDecorView();
        printTexts(decor);
        // The decor view is laid out by now; the qualifiers give a 360x640 dp display at xhdpi, 2
        // pixels per dp.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String out = System.getProperty("screenshot", "target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out);
    }

    /**
     * Depth-first, stopping at the first shown TextView with text; buttons and edit fields count,
     * as they extend TextView. isShown also requires every ancestor to be visible.
     */
    private static boolean hasText(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same walk as hasText but over the whole tree, printing texts in child order.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("  text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * JUnit runs just the run method; each failure's stack trace is printed, and the exit code is
     * 0 on success, 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(RunApp.class, "run"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
