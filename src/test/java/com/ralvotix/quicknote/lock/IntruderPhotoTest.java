/*
 * Robolectric tests for the PIN screen's intruder camera. With intruder access on, a wrong PIN
 * must save exactly one front-camera JPEG under IMAGE_INTRUDER_ACCESS_PATH. The second-account
 * password must instead open HomeActivity and save no photo. A front-facing camera with id "1" is
 * registered and the preview texture is handed to the view by hand. settle then drains every live
 * looper so that camera work on background threads and on the main thread completes.
 */
package com.ralvotix.quicknote.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.TextureView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;
import com.ralvotix.quicknote.activities.vault.database.PrefsSelection;
import com.ralvotix.quicknote.activities.vault.home.HomeActivity;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IntruderPhotoTest {

    /** Lets the camera's background thread and the main thread finish their work. */
    private static void settle() {
        // Three passes, because work drained on one looper can post more work to another, such as
        // camera callbacks posting to the main thread.
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    /** The PIN screen with intruder access on, its front camera started as the display hands it the preview. */
    private static Activity pinWithFrontCamera() {
        // Stored before the launcher starts, so the PIN screen reads it when it is first created.
        SharedPref.set_IntruderAccess(1);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        Activity pin = TestApp.start(TestApp.launcher());
        // The camera is added after the activity exists but before the texture becomes available,
        // which is the point where the camera starts.
        shadowOf((CameraManager) pin.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);

        // The display hands the preview texture to the view, which starts the camera.
        TextureView view = pin.findViewById(R.id.textureView);
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        // Calls the view's own listener, so the screen's camera-start code runs unchanged.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        settle();
        return pin;
    }

    @Test
    public void wrongPinWithIntruderAccessSavesAFrontCameraPhoto() {
        // Starts from an unlocked home so that passwords are stored, then opens a new PIN screen
        // from the launcher intent.
        TestApp.unlockedHome();
        Activity pin = pinWithFrontCamera();
        // 999999 matches no stored password, so it counts as a wrong attempt.
        TestApp.enter(pin, "999999");
        settle();
        File[] photos = new File(LockConstants.IMAGE_INTRUDER_ACCESS_PATH).listFiles();
        assertEquals(1, photos.length);
        // The photo must be a non-empty file ending in .jpg.
        assertTrue(photos[0].getName().endsWith(".jpg") && photos[0].length() > 0);
    }

    @Test
    public void secondAccountPasswordOpensItsVaultWithoutAPhoto() {
        TestApp.unlockedHome();
        PrefsSelection.getInstance().AddPrefs("constant_second_passw", "975310");
        // Both the stored second password and the enabled flag are set so that 975310 opens the
        // second vault.
        SharedPref.setSecondAccountEnabled(1);
        Activity pin = pinWithFrontCamera();
        TestApp.enter(pin, "975310");
        settle();
        assertTrue(TestApp.next(pin) instanceof HomeActivity);
        File[] photos = new File(LockConstants.IMAGE_INTRUDER_ACCESS_PATH).listFiles();
        // A folder that does not exist, which gives null, also counts as no photo.
        assertTrue(photos == null || photos.length == 0);
    }
}
