/*
 * Measures image lighting through native code. detectIllumination works on raw picture data and
 * writes into four caller-supplied result arrays, while detectRgbIllumination measures one region
 * of a picture in a given pixel format, together with a thumbnail size. initIllumineDetect and
 * uninitIllumineDetect wrap the native set-up and tear-down calls. Every entry point returns -8
 * without calling native code when neither library loaded, and also returns -8 when the native
 * call throws.
 */
package com.dravelin.facedetectv1small;

@Deprecated
public class IllumineDetect {

    private static final String TAG = "IllumineDetect";

    private static boolean libraryLoaded = false;

    static {

        // The two loads are independent: success of either one sets the flag, and failures are
        // ignored here without any output.
        try {
            System.loadLibrary("FaceDetect");
            libraryLoaded = true;
        } catch (Throwable throwable) {
        }

        try {
            System.loadLibrary("FaceLiveDetect");
            libraryLoaded = true;
        } catch (Throwable throwable) {
        }
    }

    /**
     * Thumbnail dimensions for detectRgbIllumination; both default to 0.
     */
    public static class ImageSize{
        public int width = 0;
        public int height = 0;
    }

    /**
     * Region to measure, in picture coordinates; ratio defaults to 50.0 and is sent as the fifth
     * packed value.
     */
    public static class IllumineRegion{
        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;
        public float ratio = 50.0f;
    }

    /**
     * No argument checks are made here: the picture and all four output arrays go straight to
     * native code, which writes the results into the arrays.
     */
    public int detectIllumination(byte[] picData, int picWidth, int picHeight,
                                  float[] yilum,
                                  float[] uilum,
                                  float[] vilum,
                                  float[] grey
                                  )
    {
        if (!libraryLoaded)
        {
            return -8;
        }

        int res = -8;

        try {
            res = jniIllumineDetect(picData, picWidth, picHeight,
                               yilum, uilum, vilum, grey);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return res;
    }

    public int initIllumineDetect() {
        if (!libraryLoaded)
        {
            return -8;
        }

        int res = -8;
        try {
             res = jniInitIllumineDetect();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

        return res;
    }

    public int detectRgbIllumination(byte[] picData, int pixelFormat, int picWidth, int picHeight,
                                     IllumineRegion region,
                                     ImageSize size,
                                     float[] avg_illum,
                                     float[] illum_type) {

        // The region is packed as [left, top, right, bottom, ratio]; with default values that is
        // [0, 0, 0, 0, 50.0]. This packing runs before the library check, so region and size must
        // be non-null even when -8 would be returned.
        float[] region_rect = new float[5];
        region_rect[0] = region.left;
        region_rect[1] = region.top;
        region_rect[2] = region.right;
        region_rect[3] = region.bottom;
        region_rect[4] = region.ratio;

        float[] thumbnail_size = new float[2];
        // Width and height are sent as floats; a 112 by 112 thumbnail becomes [112.0, 112.0].
        thumbnail_size[0] = (float)size.width;
        thumbnail_size[1] = (float)size.height;

        if (!libraryLoaded) {
            return -8;
        }

        int res = -8;

        try {
            res = jniRGBPicIllumineDetect(picData, pixelFormat, picWidth, picHeight, region_rect, thumbnail_size, avg_illum, illum_type);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

        return res;
    }


    private native int jniIllumineDetect(byte[] picData, int picWidth, int picHeight,
                           float[] yilum,
                           float[] uilum,
                           float[] vilum,
                           float[] grey
    );

    private native int jniInitIllumineDetect();

    private native int jniRGBPicIllumineDetect(byte[] picData, int pixelFormat, int picWidth, int picHeight,
                                               float[] region_rect,
                                               float[] thumbnail_size,
                                               float[] avg_illum,
                                               float[] illum_type
    );

    public int uninitIllumineDetect() {
        if (!libraryLoaded) {
            return -8;
        }

        int res = -8;
        try {
            res = jniUnInitIllumineDetect();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

        return res;
    }

    private native int jniUnInitIllumineDetect();

}
