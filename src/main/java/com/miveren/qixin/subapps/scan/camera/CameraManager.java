package com.miveren.qixin.subapps.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The camera of the scan screen (portrait): opens it on a surface, runs the preview, hands single
 * preview frames to a handler and cuts the scan frame out of them.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Point screenResolution;
    /**
     * Preview size in the camera's (landscape) orientation.
     */
    private Point cameraResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;

    private CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = findPreviewSize(parameters.getSupportedPreviewSizes());
            cameraResolution = new Point(size.width, size.height);
            parameters.setPreviewSize(size.width, size.height);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(90);
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    /**
     * The supported preview size whose (landscape) aspect is nearest the screen's.
     */
    private Camera.Size findPreviewSize(List<Camera.Size> sizes) {
        float screenRatio = (float) Math.max(screenResolution.x, screenResolution.y) / Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = sizes.get(0);
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width * size.height < 480 * 320) {
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            if (diff < bestDiff || (diff == bestDiff && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.cancelAutoFocus();
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message (arg1 width, arg2 height, obj the YUV data).
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback((data, cam) ->
                    handler.obtainMessage(message, cameraResolution.x, cameraResolution.y, data).sendToTarget());
        }
    }

    /**
     * Focuses, then sends message to handler a moment later so focusing repeats.
     */
    public synchronized void requestAutoFocus(final Handler handler, final int message) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus((success, cam) ->
                        handler.sendMessageDelayed(handler.obtainMessage(message, success), AUTO_FOCUS_INTERVAL_MS));
            } catch (RuntimeException e) {
                // Focus is not possible on this camera; scanning goes on without it.
            }
        }
    }

    /**
     * The scan frame on the screen: a centred square of 5/8 of the screen's width.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (screenResolution == null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
            }
            int side = screenResolution.x * 5 / 8;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 3;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The scan frame in the coordinates of a preview frame turned upright (portrait).
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = new Rect(getFramingRect());
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The scan frame cut from an upright (portrait) YUV frame of width x height.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        int left = Math.max(0, Math.min(rect.left, width - 1));
        int top = Math.max(0, Math.min(rect.top, height - 1));
        int cropWidth = Math.min(rect.width(), width - left);
        int cropHeight = Math.min(rect.height(), height - top);
        return new PlanarYUVLuminanceSource(data, width, height, left, top, cropWidth, cropHeight, false);
    }
}
