package com.dravelin.facedetectv1small;

@Deprecated
public class BlurDetect {

    private static final String TAG = "BlurDetect";

    /**
     * Set to true if either native library loads. A load failure is only printed.
     */
    private static boolean libraryLoaded = false;

    static {

        try {
            System.loadLibrary("FaceDetect");
            libraryLoaded = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            System.loadLibrary("FaceLiveDetect");
            libraryLoaded = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /*
        input parameter:
        picData: picture data
        picWidth: width of picture, at most 256 when eyepoints is null.
        picHeight: height of picture, at most 256 when eyepoints is null.
        eyepoints: eye points, may be null.
        return: -99 for invalid input, -8 when the native library is not loaded.
     */
    public int detectBlur(byte[] picData, int picWidth, int picHeight, EyeLocate.EyePoints eyepoints
            , float[] blurResult, float[] detectResult) {
        // Packed in the order left, top, right, bottom, score for the native call.
        float[] eyePointsArray = new float[5];
        if (picWidth <= 0 || picHeight <= 0) {
            return -99;
        } else if (eyepoints == null) {
            // Without eye points, the image may be at most 256 by 256.
            if (picWidth > 256 || picHeight > 256) {
                return -99;
            }
            // The native call receives null when no eye points are given.
            eyePointsArray = null;
        } else {
            eyePointsArray[0] = eyepoints.left;
            eyePointsArray[1] = eyepoints.top;
            eyePointsArray[2] = eyepoints.right;
            eyePointsArray[3] = eyepoints.bottom;
            eyePointsArray[4] = eyepoints.score;
        }

        // Input is checked before library availability, so bad input returns -99 even when no
        // library is loaded.
        if (!libraryLoaded) {
            return -8;
        }

        // Stays -8 if the native call throws.
        int result = -8;
        try {
            result = jniBlurDect(picData, picWidth, picHeight, eyePointsArray, blurResult, detectResult);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return result;
    }

    /*
        return:
        -8: the native library is not loaded or the native call failed.
     */
    public int initBlurSdk() {

        if (!libraryLoaded) {
            return -8;
        }

        int res = -8;
        try {
            res = jniInitBlurSDK();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return res;
    }

    /**
     * Returns -8 if no library is loaded or the native call throws.
     */
    public int uninitBlurSdk() {

        if (!libraryLoaded) {
            return -8;
        }

        int res = -8;
        try {
            res = jniUnInitBlurSDK();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return res;
    }

    private native int jniBlurDect(byte[] picData, int picWidth, int picHeight, float[] eyepoints
            , float[] blurResult, float[] detectResult);

    private native int jniInitBlurSDK();

    private native int jniUnInitBlurSDK();

}
