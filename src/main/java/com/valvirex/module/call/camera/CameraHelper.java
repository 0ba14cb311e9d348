/*
 * Opens and closes a camera through CameraCapture and keeps its preview and outgoing-video
 * rotation in step with the screen. As an OrientationEventListener, it is enabled by open and
 * resume and disabled by pause and close; while enabled, sensor updates that change the display
 * rotation trigger sendOrientation. sendOrientation derives a preview angle and a video angle from
 * the camera's mounting and facing plus the current display rotation, and passes both to the
 * capture object. The opened flag gates setCaptureMode; open sets it, close clears it, and pause
 * and resume leave it as it is.
 */
package com.valvirex.module.call.camera;

import android.content.Context;
import android.hardware.Camera;
import android.log.L;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.valvirex.sdk.otf.NemoSDK;

public class CameraHelper extends OrientationEventListener {

    private boolean opened;
    private Context context;
    /**
     * Starts at -1, which no display rotation equals, so the first updateOrientation call always
     * reports a change.
     */
    private int lastOrientation = -1;
    private CameraCapture capture;


    public CameraHelper(Context context) {
        super(context);
        this.capture = new CameraCapture(context);
        this.context = context;
    }

    public static boolean hasBackCamera() {
        // 0 matches CameraInfo.CAMERA_FACING_BACK; hasFrontCamera passes 1, CAMERA_FACING_FRONT.
        return hasCameraFacing(0);
    }

    public static boolean hasFrontCamera() {
        return hasCameraFacing(1);
    }

    /**
     * Scans every camera index and returns true at the first one with the given facing; with no
     * cameras the loop does not run and the result is false.
     */
    private static boolean hasCameraFacing(int facing) {
        // Get the number of cameras
        int nCamera = android.hardware.Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < nCamera; i++) {
            android.hardware.Camera.getCameraInfo(i, cameraInfo);
            if (facing == cameraInfo.facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the new rotation and returns true only when it differs from the last one, so repeated
     * sensor events at the same rotation send nothing.
     */
    private boolean updateOrientation() {
        int newOrientation = this.getDisplayRotation(this.context);
        if (newOrientation != lastOrientation) {
            lastOrientation = newOrientation;
            return true;
        }
        return false;
    }

    public void open(int camId) {
        // The capture's camera id is set here only when camId equals the SDK's default id; any
        // other camId leaves the current id in place.
        if (camId == NemoSDK.defaultCameraId()) {
            capture.setCameraId(camId);
        }
        L.i("CameraHelper","open called");
        capture.open();
        opened = true;
        // Listening starts after the camera is open, and sendOrientation then pushes the current
        // angles at once instead of waiting for the device to move.
        this.enable();
        sendOrientation();
    }

    public void mute() {
        L.i("CameraHelper","mute camera called");
        capture.mute();
    }

    public void unmute() {
        L.i("CameraHelper","unmute camera called");
        capture.unmute();
    }

    public void destroy() {
        L.i("CameraHelper","destroy called");
        capture.release();
        capture.close();
    }

    /**
     * Reopens without touching opened, so a pause followed by resume keeps setCaptureMode working.
     */
    public void resume() {
        capture.open();
        this.enable();
        sendOrientation();
    }

    public void pause() {
        capture.close();
        this.disable();
    }


    public void sendOrientation() {
        final int cameraId = capture.getCameraId();
        int displayOrientation = this.getDisplayOrientation(context, cameraId);
        int videoOrientation = this.getVideoOrientation(context);
        L.i(String.format("CameraOrientationListener send orientation event, displayDegree:%d, videoDegree:%d", displayOrientation, videoOrientation));
        capture.setOrientation(displayOrientation, videoOrientation);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // -1 is the listener's value when the device is flat or its orientation is unknown.
        if (orientation == -1) {
            return;  // Unknown, ignore.
        }
        // Updates are skipped while the system auto-rotate setting is off; a missing setting reads
        // as 0 and also skips.
        if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
            return;
        }
        if (this.updateOrientation()) {
            sendOrientation();
        }
    }

    public void switchCamera(int camId) {
        L.i("CameraHelper","switchCamera called");
        capture.switchCamera(camId);
    }

    public void setCaptureMode(int mode) {
        // Ignored before open and after close, when the opened flag is false.
        if (capture != null && opened) {
            capture.setCaptureMode(mode);
        }
    }

    /**
     * Rotation to apply to the outgoing video for the current camera and display rotation.
     */
    protected int getVideoOrientation(Context context) {
        android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
        try {
            // If this throws, the error is logged and cameraInfo keeps its default fields.
            android.hardware.Camera.getCameraInfo(capture.getCameraId(), cameraInfo);
        } catch (RuntimeException e) {
            e.printStackTrace();
            L.e("Get camera info error.", e);
        }
        int deviceRotation = this.getDisplayRotation(context);
        // Back camera: mounted at 90 with display rotation 270 gives (360 - 270 + 90) % 360 = 180.
        // Front camera: mounted at 270 with rotation 90 gives (270 + 90) % 360 = 0.
        if (cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
            return (360 - deviceRotation + cameraInfo.orientation) % 360;
        } else {
            return (cameraInfo.orientation + deviceRotation) % 360;
        }
    }

    public void close() {
        L.i("CameraHelper","close called");
        capture.close();
        capture.release();
        opened = false;
        this.disable();
    }

    public void capture() {
        // The front camera is tried first; with neither camera present nothing is opened.
        if (hasFrontCamera()) {
            L.i("CameraHelper","isFrontCamera. cameraId7===0");
            open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else if (hasBackCamera()) {
            L.i("CameraHelper","isFrontCamera. cameraId7===1");
            open(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    public void requestVideoStream(String localSourceId, int localWidth, int localHeight, float localFrameRate) {
        // Float.intValue drops the fraction, so 29.97 fps becomes 29.
        int localFrameRateInt = Float.valueOf(localFrameRate).intValue();
        L.i("CameraHelper","requestVideoStream called, localSourceId=" + localSourceId + ",localWidth=" + localWidth + ",localHeight=" + localHeight + ",localFrameRate=" + localFrameRateInt);
        capture.requestVideoStream(localSourceId, localWidth, localHeight, localFrameRateInt);

    }

    protected int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Maps the Surface rotation constants to degrees; any other value falls back to 0.
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    protected int getDisplayOrientation(Context context, int cameraId) {
        android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
        try {
            android.hardware.Camera.getCameraInfo(cameraId, cameraInfo);
        } catch (RuntimeException e) {
            e.printStackTrace();
            L.e("Get camera info error.", e);
        }
        int rotation = this.getDisplayRotation(context);
        // Front-camera previews are mirrored, so the angle is negated: mounted at 270 with
        // rotation 0 gives (360 - 270) % 360 = 90. Back camera mounted at 90 with rotation 270
        // gives (90 - 270 + 360) % 360 = 180.
        if (cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (cameraInfo.orientation + rotation) % 360) % 360;
        } else {
            return (cameraInfo.orientation - rotation + 360) % 360;
        }

    }

}
