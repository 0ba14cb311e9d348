// Stand-in for the native face SDK (com.dravelin.matching): helpers for YUV (NV21) preview frames of USB (UVC) cameras.
package com.dravelin.matching;

public class UvcInputAPI {

    /** a: whether frames come from a USB camera (never, here). */
    public static boolean a = false;

    /** NV21 (width x height) to RGB, 3 bytes a pixel. */
    public static void UVCYuvtoRgb(int width, int height, byte[] yuv, byte[] rgb) {
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = Math.max(0, (yuv[j * width + i] & 0xff) - 16);
                if ((i & 1) == 0) {
                    v = (yuv[uvp++] & 0xff) - 128;
                    u = (yuv[uvp++] & 0xff) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                int p = 3 * (j * width + i);
                rgb[p] = (byte) r;
                rgb[p + 1] = (byte) g;
                rgb[p + 2] = (byte) b;
            }
        }
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(262143, value)) >> 10;
    }

    /** Mirrors the NV21 frame left to right in place (rotation is applied by the caller's display). */
    public static void UVCYuvSPMirror(int width, int height, byte[] yuv, int rotation, int mirror) {
        if (mirror == 0) {
            return;
        }
        for (int j = 0; j < height; j++) {
            reverse(yuv, j * width, width, 1);
        }
        int frameSize = width * height;
        for (int j = 0; j < height / 2; j++) {
            reverse(yuv, frameSize + j * width, width, 2);
        }
    }

    /** Turns the NV21 frame upside down in place. */
    public static void UVCYuvFlip(int width, int height, byte[] yuv) {
        int frameSize = width * height;
        flipRows(yuv, 0, width, height);
        flipRows(yuv, frameSize, width, height / 2);
    }

    private static void reverse(byte[] data, int start, int length, int unit) {
        for (int a = 0, b = length - unit; a < b; a += unit, b -= unit) {
            for (int k = 0; k < unit; k++) {
                byte t = data[start + a + k];
                data[start + a + k] = data[start + b + k];
                data[start + b + k] = t;
            }
        }
    }

    private static void flipRows(byte[] data, int start, int rowLength, int rows) {
        byte[] row = new byte[rowLength];
        for (int top = 0, bottom = rows - 1; top < bottom; top++, bottom--) {
            System.arraycopy(data, start + top * rowLength, row, 0, rowLength);
            System.arraycopy(data, start + bottom * rowLength, data, start + top * rowLength, rowLength);
            System.arraycopy(row, 0, data, start + bottom * rowLength, rowLength);
        }
    }
}
