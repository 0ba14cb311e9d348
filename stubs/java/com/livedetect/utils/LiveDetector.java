// Stand-in for the face-liveness SDK helpers (com.livedetect.utils): picks the result picture of a passed check.
package com.livedetect.utils;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.dravelin.FaceSDK.FaceCollector;
import com.dravelin.FaceSDK.FrameBuffer;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

public final class LiveDetector {
    private static final LiveDetector INSTANCE = new LiveDetector();
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    public static LiveDetector getInstance() {
        return INSTANCE;
    }

    /**
     * The best collected face frame (else the last shake, else the last nod frame), as a JPEG; null
     * when no frame was collected.
     */
    public byte[] buildBestPicture(FaceCollector faces, FrameBuffer shakeFrames, FrameBuffer nodFrames, FileScanner scanner) {
        byte[] frame = null;
        Iterator<byte[]> best = faces.getFrames().values().iterator();
        if (best.hasNext()) {
            frame = best.next();
        } else if (!shakeFrames.getFrames().isEmpty()) {
            frame = shakeFrames.getFrames().get(shakeFrames.getFrames().size() - 1);
        } else if (!nodFrames.getFrames().isEmpty()) {
            frame = nodFrames.getFrames().get(nodFrames.getFrames().size() - 1);
        }
        if (frame == null || frame.length < FRAME_WIDTH * FRAME_HEIGHT * 3 / 2) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(frame, ImageFormat.NV21, FRAME_WIDTH, FRAME_HEIGHT, null)
                .compressToJpeg(new Rect(0, 0, FRAME_WIDTH, FRAME_HEIGHT), 90, out);
        return out.toByteArray();
    }
}
