/*
 * Estimates skin color inside a detected face rectangle through native code. initSkinColorDetect
 * must be given the model directory before detectSkinColor is called, and uninitSkinColorDetect
 * releases the native side. Invalid input here returns -8, the same code as a missing library, so
 * -8 alone does not tell the two cases apart.
 */
package com.dravelin.facedetectv1small;

/*
    use: call initSkinColorDetect to init lib,
    then call detectSkinColor for check one image.
 */
@Deprecated
public class SkinColorDetect {

    /**
     * Skin type codes 0 to 4 for the skinType argument of detectSkinColor; the Java side passes
     * the value on without checking it against these codes.
     */
    public static final int SKIN_TYPE_0 = 0;
    public static final int SKIN_TYPE_1 = 1;
    public static final int SKIN_TYPE_2 = 2;
    public static final int SKIN_TYPE_3 = 3;
    public static final int SKIN_TYPE_4 = 4;
    private static final String TAG = "SkinColorDetect";

    private static boolean libraryLoaded = false;
    static
    {

        // Either library loading sets the flag; failures are ignored without output.
        try
        {
            System.loadLibrary("FaceDetect");
            libraryLoaded = true;
        }
        catch (Throwable throwable)
        {
        }
        try
        {
            System.loadLibrary("FaceLiveDetect");
            libraryLoaded = true;
        }
        catch (Throwable throwable)
        {
        }
    }

    public int initSkinColorDetect(String modelDirectory)
    {

        // An empty path returns -8 before any native call, and a null path throws
        // NullPointerException at this check.
        if (modelDirectory.isEmpty()) {
            return -8;
        }

        if (!libraryLoaded) {
            return -8;
        }

        int result = -8;
        try {
            result = jniInitSkinColorDetect(modelDirectory);
        } catch (Throwable throwable) {

            throwable.printStackTrace();
        }

        return result;
    }

    /*
    output:
    skinColorResult: float array of at least 100 elements
     */
    public int detectSkinColor(byte[] imageData, FaceDetect.Detector detector, int frameWidth,
                              int frameHeight, int skinType, float[] skinColorResult) {
        // The result array must hold at least 10 x 10 = 100 floats, so a 99-element array is
        // rejected with -8.
        if (imageData == null || detector == null || frameWidth <= 0 || frameHeight <= 0
                || skinColorResult == null || skinColorResult.length < (10 * 10)) {
            return -8;
        }

        int result = -8;
        // The face rectangle goes to native code as [left, top, right, bottom, score].
        float[] detectRect = new float[5];
        detectRect[0] = detector.left;
        detectRect[1] = detector.top;
        detectRect[2] = detector.right;
        detectRect[3] = detector.bottom;
        detectRect[4] = detector.score;

        if (!libraryLoaded) {
            return result;
        }

        try {
            result = jniSkinColorDetect(imageData, detectRect, frameWidth, frameHeight,
                        skinType, skinColorResult);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    public int uninitSkinColorDetect() {
        if (!libraryLoaded) {
            return -8;
        }

        int res = -8;

        try {
            res = jniUninitSkinColorDetect();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

        return res;
    }

    private native int jniInitSkinColorDetect(String modelDirectory);

    private native int jniSkinColorDetect(byte[] imageData, float[] detectRect, int frameWidth,
                                          int frameHeight, int skinType,
                                          float[] skinColorResult);

    private native int jniUninitSkinColorDetect();
}
