/*
 * Decodes a barcode from one still image and reports to the callback on whatever thread runs
 * run(). A path is only read when no bitmap was given. The pixels become an RGB luminance source,
 * which is decoded first with a hybrid binarizer and, if that throws, again with a global
 * histogram binarizer.
 */
package com.miveren.qixin.subapps.scan.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.miveren.qixin.subapps.scan.callback.DecodeImgCallback;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes a QR (or other) code from a picture file or a bitmap and reports to the callback. run()
 * may be called directly or the thread started.
 */
public class DecodeImgThread extends Thread {

    private static final int MAX_SIDE = 1024;

    private final String imgPath;
    private Bitmap bitmap;
    private final DecodeImgCallback callback;

    public DecodeImgThread(String imgPath, DecodeImgCallback callback) {
        this.imgPath = imgPath;
        this.callback = callback;
    }

    public DecodeImgThread(Bitmap bitmap, DecodeImgCallback callback) {
        this.imgPath = null;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (bitmap == null && imgPath != null) {
            bitmap = loadBitmap(imgPath);
        }
        // This is reached with no image when the file could not be decoded or when neither a path
        // nor a bitmap was given; the failure callback then fires once.
        if (bitmap == null) {
            callback.onImageDecodeFailed();
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER asks the reader for a slower, more thorough search of the image.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        Result result;
        try {
            // Any exception from the first attempt, not only a missing code, leads to the second
            // binarizer; if that also throws, the result stays null.
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (Exception e) {
            try {
                result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
            } catch (Exception e2) {
                result = null;
            }
        }
        if (result != null) {
            callback.onImageDecodeSuccess(result);
        } else {
            callback.onImageDecodeFailed();
        }
    }

    /**
     * The picture scaled down so its longer side is at most MAX_SIDE.
     */
    private static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles until the longer side divided by it is at most 1024. A 4000x3000
        // picture gives 4000, then 2000, then 1000, so the sample is 4 and the bitmap is about
        // 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
