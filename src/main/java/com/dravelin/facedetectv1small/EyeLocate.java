/*
 * Locates the eyes inside a face rectangle from face detection by passing the image and the
 * rectangle to a native routine. The five values it returns are copied into a caller-supplied
 * EyePoints. The static initializer loads the native libraries once for the class, and locateEyes
 * checks the resulting flag before any native call.
 */
package com.dravelin.facedetectv1small;

@Deprecated
public class EyeLocate {

    static private boolean libraryLoaded = false;

    /**
     * Loading either library is enough: the flag ends true if at least one of the two loads
     * succeeds, and a failed load only prints its stack trace.
     */
    static
    {
        try
        {
            System.loadLibrary("FaceDetect");
            libraryLoaded = true;
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }

        try
        {
            System.loadLibrary("FaceLiveDetect");
            libraryLoaded = true;
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    public static class EyePoints {
        public EyePoints() {
            left = 0f;
            top = 0f;
            right = 0f;
            bottom = 0f;
            score = 0f;
        }

        public float left;
        public float top;
        public float right;
        public float bottom;
        public float score;
    }

    /**
     * Returns -99 for null or non-positive input and -8 when no library loaded or the native call
     * throws; otherwise it returns the native result. Only outEyePoints[0] is filled, so that
     * element must be non-null.
     */
    public int locateEyes(byte[] picData, int picWidth, int picHeight, FaceDetect.Detector detector, EyePoints[] outEyePoints) {

        if (picData == null || picWidth <= 0 || picHeight <=0
            || detector == null || outEyePoints == null) {
            return -99;
        }

        if (!libraryLoaded)
        {
            return -8;
        }

        int res = -8;
        // The face rectangle goes to native code as [left, top, right, bottom, score], and the eye
        // result comes back in the same five-value order.
        float[] detectPoint = new float[5];
        detectPoint[0] = detector.left;
        detectPoint[1] = detector.top;
        detectPoint[2] = detector.right;
        detectPoint[3] = detector.bottom;
        detectPoint[4] = detector.score;

        float[] outEyesPoint = new float[5];

        try {
            res = jniTHIDEyeLocateEx(picData, picWidth, picHeight, detectPoint, outEyesPoint);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return res;
        }

        outEyePoints[0].left = outEyesPoint[0];
        outEyePoints[0].top = outEyesPoint[1];
        outEyePoints[0].right = outEyesPoint[2];
        outEyePoints[0].bottom = outEyesPoint[3];
        outEyePoints[0].score = outEyesPoint[4];

        return res;
    }
    /*
        定位人眼
     */
    private native int jniTHIDEyeLocateEx(byte[] picData, int picWidth, int picHeight, float[] detectResult, float[] outEyesPoint);
}
