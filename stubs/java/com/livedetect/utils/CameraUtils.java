// Stand-in for the face-liveness SDK helpers (com.livedetect.utils): opens the front camera and streams preview frames to a callback.
package com.livedetect.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

public final class CameraUtils {
    private static Camera camera;
    private static boolean cameraError;

    private CameraUtils() {
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static void setCameraError(boolean error) {
        cameraError = error;
    }

    public static boolean isCameraError() {
        return cameraError;
    }

    /** Opens the front camera (else the first one) onto the holder's surface; false when none opens. */
    public static boolean openCamera(Context context, SurfaceHolder holder) {
        if (openCamera() == null) {
            return false;
        }
        try {
            camera.setPreviewDisplay(holder);
            return true;
        } catch (java.io.IOException e) {
            cameraError = true;
            releaseCamera();
            return false;
        }
    }

    private static Camera openCamera() {
        releaseCamera();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            cameraError = true;
            camera = null;
        }
        return camera;
    }

    /** Starts the opened camera's preview with 640x480 frames going to the callback. */
    public static void startPreview(Context context, Camera.PreviewCallback callback, Handler handler) {
        if (camera == null && openCamera() == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(640, 480);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(callback);
            camera.startPreview();
        } catch (RuntimeException e) {
            cameraError = true;
        }
    }

    public static void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
