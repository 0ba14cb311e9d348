// Stand-in for the native face SDK (com.dravelin.facedetectv1small, libFaceDetect.so is absent): face detection entry points,
// under the names its callers use (b_2 with a..d for a face box, a(...) grayscale, e(...) detect, i(...) face facts, j() init).
// Grayscale conversion is done for real; the detector itself finds no faces, since no detection engine is available here.
package com.dravelin.facedetectv1small;

import android.graphics.Rect;

public class FaceDetect {

    /** A face rectangle in frame pixels: a left, b top, c right, d bottom. */
    public static class b_2 {
        public int a;
        public int b;
        public int c;
        public int d;
    }

    /** The face rectangle under its readable names (guide rectangles, eye and skin checks), with the detector's score. */
    public static class Detector extends b_2 {
        public int left;
        public int top;
        public int right;
        public int bottom;
        public float score;
    }

    /** Facts about one detected face: c is its quality, 0 to 100. */
    public static class FaceInfo {
        public int c;
    }

    public static class a_2 extends FaceInfo {
    }

    private boolean initialized;

    public int j() {
        initialized = true;
        return 0;
    }

    /** RGB (3 bytes a pixel) to 8-bit luminance; a null rgb leaves gray untouched. */
    public int a(byte[] rgb, byte[] gray, int width, int height) {
        if (rgb == null || gray == null) {
            return -1;
        }
        int pixels = Math.min(width * height, Math.min(gray.length, rgb.length / 3));
        for (int i = 0; i < pixels; i++) {
            int r = rgb[3 * i] & 0xff;
            int g = rgb[3 * i + 1] & 0xff;
            int b = rgb[3 * i + 2] & 0xff;
            gray[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        return 0;
    }

    /**
     * Finds faces of at least minFaceSize pixels inside area; writes them to faces and their number to
     * faceCount[0]. Returns 0, or -1 when not initialised. No engine is available, so the count is 0.
     */
    public int e(int mode, byte[] gray, int width, int height, Rect area, int minFaceSize, int stride,
                 b_2[] faces, int[] faceCount) {
        if (!initialized) {
            return -1;
        }
        faceCount[0] = 0;
        return 0;
    }

    /** Fills info for the face rectangle {left, top, right, bottom}; with no engine the quality is 0. */
    public int i(byte[] gray, int[] faceRect, a_2 info, int width, int height) {
        info.c = 0;
        return initialized ? 0 : -1;
    }
}
