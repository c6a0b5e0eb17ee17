/*
 * Singleton that drives the front camera through camera2. The texture listener calls openCamera
 * once the surface exists, the device callback starts a repeating preview into R.id.textureView,
 * and takePicture copies the visible frame to a bitmap and writes it as a JPEG on the background
 * thread. startBackgroundThread should run before the camera opens, since the open and session
 * callbacks are posted to its handler; closeCamera and stopBackgroundThread release everything.
 * Each getInstance call replaces the activity, so the latest caller's views are used.
 */
package com.ralvotix.quicknote.activities.vault.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.activities.vault.utils.LockConstants;
import com.ralvotix.quicknote.activities.vault.utils.SharedPref;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * Intruder selfie: streams the front camera into the screen's R.id.textureView and, on
 * takePicture(), saves the current frame as a JPEG in LockConstants.IMAGE_INTRUDER_ACCESS_PATH.
 */
public class Camera {

    private static final String TAG = Camera.class.getCanonicalName();
    /**
     * One instance is shared by every caller, so camera state and permissionAsked persist across
     * activities.
     */
    private static Camera instance;

    private Activity activity;
    private CameraDevice cameraDevice;
    private CameraCaptureSession cameraCaptureSession;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    /**
     * Stored by openCamera so that createCameraPreview can size the texture buffer to match the
     * view.
     */
    private int previewWidth, previewHeight;
    private boolean permissionAsked;

    public static Camera getInstance(Activity activity) {
        if (instance == null) {
            instance = new Camera();
        }
        // The activity is swapped on every call, so later lookups of R.id.textureView go to the
        // newest caller's layout.
        instance.activity = activity;
        return instance;
    }

    public TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
            // The preview is sized to the view's current width and height when its surface first
            // becomes available.
            openCamera(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
            // Returning true lets the TextureView release its SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
        }
    };

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            cameraDevice = camera;
            // The device is stored first because createCameraPreview reads it from the field.
            createCameraPreview();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            camera.close();
            // Clearing the field lets onConfigured and closeCamera see that the device is gone.
            cameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            camera.close();
            cameraDevice = null;
        }
    };

    public void startBackgroundThread() {
        mBackgroundThread = new HandlerThread("Camera Background");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    public void stopBackgroundThread() {
        if (mBackgroundThread == null) {
            return;
        }
        // quitSafely lets already queued tasks, such as a pending JPEG write, finish before the
        // looper stops, and join waits for that.
        mBackgroundThread.quitSafely();
        try {
            mBackgroundThread.join();
        } catch (InterruptedException e) {
            Log.d(TAG, e.toString());
        }
        // With the handler null, takePicture returns early instead of posting to a dead thread.
        mBackgroundThread = null;
        mBackgroundHandler = null;
    }

    /** Opens the front camera; the preview goes to the texture view at width x height. */
    public void openCamera(int width, int height) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Asked once per run, so a refusal does not bring the request back on every resume.
            if (!permissionAsked) {
                permissionAsked = true;
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, SharedPref.MY_CAMERA_PERMISSION_CODE);
            }
            return;
        }
        previewWidth = width;
        previewHeight = height;
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            // The first camera that reports front facing is opened. If there is none, nothing
            // opens and no error is shown.
            for (String cameraId : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    // If the background thread was not started the handler is null, and camera2
                    // then delivers the callbacks on the calling thread's looper.
                    manager.openCamera(cameraId, stateCallback, mBackgroundHandler);
                    return;
                }
            }
        } catch (CameraAccessException | SecurityException e) {
            Log.d(TAG, e.toString());
        }
    }

    private void createCameraPreview() {
        try {
            TextureView textureView = activity.findViewById(R.id.textureView);
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The buffer takes the size saved in openCamera, which is the view's size when its
            // surface appeared.
            texture.setDefaultBufferSize(previewWidth, previewHeight);
            Surface surface = new Surface(texture);
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            // The session has a single output, the preview surface; frames for photos are read
            // from the view instead.
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // The device may have been disconnected or closed while the session was being
                    // configured.
                    if (cameraDevice == null) {
                        return;
                    }
                    cameraCaptureSession = session;
                    try {
                        // No capture callback is needed, because the preview only has to keep the
                        // view updated.
                        session.setRepeatingRequest(builder.build(), null, mBackgroundHandler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.d(TAG, e.toString());
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    Log.d(TAG, "preview configuration failed");
                }
            }, mBackgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.d(TAG, e.toString());
        }
    }

    /** Saves the front camera's current frame as a JPEG; nothing happens while no preview runs. */
    public void takePicture() {
        TextureView textureView = activity.findViewById(R.id.textureView);
        if (cameraCaptureSession == null || textureView == null) {
            return;
        }
        // getBitmap copies the frame on the calling thread; only the compression and file write go
        // to the background thread.
        final Bitmap bitmap = textureView.getBitmap();
        if (bitmap == null || mBackgroundHandler == null) {
            return;
        }
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                File folder = new File(LockConstants.IMAGE_INTRUDER_ACCESS_PATH);
                // The folder is created on every shot so the first save works even when it does
                // not exist yet.
                folder.mkdirs();
                File file = new File(folder, "intruder_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // JPEG at quality 90; a failed write is only logged.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    public void closeCamera() {
        // The session is closed before the device, and both fields are cleared so takePicture
        // stops capturing.
        if (cameraCaptureSession != null) {
            cameraCaptureSession.close();
            cameraCaptureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }
}
