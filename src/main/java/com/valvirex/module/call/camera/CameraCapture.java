package com.valvirex.module.call.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.log.L;

import com.valvirex.sdk.otf.NemoSDK;

import java.io.IOException;
import java.util.List;

/**
 * Camera capture of a call: opens the chosen camera and runs its preview, sized to the stream the
 * call engine requested, while not muted. The frames go to the call engine, which this build
 * does not hold, so the preview runs on an offscreen texture only.
 */
public class CameraCapture {

    private static final String TAG = "CameraCapture";

    private final Context context;
    private int cameraId = NemoSDK.defaultCameraId();
    private Camera camera;
    private SurfaceTexture texture;
    private boolean muted;
    private int captureMode;
    private int displayOrientation;
    private int videoOrientation;
    private String sourceId;
    private int width;
    private int height;
    private int frameRate;

    public CameraCapture(Context context) {
        this.context = context;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setCaptureMode(int mode) {
        this.captureMode = mode;
    }

    /** Opens the camera and starts its preview unless muted; does nothing when already open. */
    public void open() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            if (texture == null) {
                texture = new SurfaceTexture(0);
            }
            camera.setPreviewTexture(texture);
            camera.setDisplayOrientation(displayOrientation);
            applyStreamSize();
            if (!muted) {
                camera.startPreview();
            }
        } catch (RuntimeException | IOException e) {
            L.e(TAG, "open camera " + cameraId + " failed", e);
            close();
        }
    }

    /** Stops the preview and frees the camera. */
    public void close() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Frees the offscreen texture; the camera must be closed as well. */
    public void release() {
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    public void mute() {
        muted = true;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void unmute() {
        muted = false;
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void setOrientation(int displayOrientation, int videoOrientation) {
        this.displayOrientation = displayOrientation;
        this.videoOrientation = videoOrientation;
        if (camera != null) {
            camera.setDisplayOrientation(displayOrientation);
        }
    }

    /** Reopens the capture on another camera when it is open. */
    public void switchCamera(int camId) {
        if (camId == cameraId) {
            return;
        }
        boolean wasOpen = camera != null;
        close();
        cameraId = camId;
        if (wasOpen) {
            open();
        }
    }

    /** Sets the stream the call engine wants; the preview takes the nearest supported size and rate. */
    public void requestVideoStream(String sourceId, int width, int height, int frameRate) {
        this.sourceId = sourceId;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        if (camera != null) {
            camera.stopPreview();
            applyStreamSize();
            if (!muted) {
                camera.startPreview();
            }
        }
    }

    private void applyStreamSize() {
        if (width <= 0 || height <= 0) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs(size.width * size.height - width * height)
                        < Math.abs(best.width * best.height - width * height)) {
                    best = size;
                }
            }
            if (best != null) {
                params.setPreviewSize(best.width, best.height);
            }
            if (frameRate > 0) {
                int[] bestRange = null;
                for (int[] range : params.getSupportedPreviewFpsRange()) {
                    if (range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] <= frameRate * 1000
                            && frameRate * 1000 <= range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]) {
                        bestRange = range;
                    }
                }
                if (bestRange != null) {
                    params.setPreviewFpsRange(bestRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                            bestRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                }
            }
            camera.setParameters(params);
        } catch (RuntimeException e) {
            L.e(TAG, "set stream " + width + "x" + height + "@" + frameRate + " failed", e);
        }
    }
}
