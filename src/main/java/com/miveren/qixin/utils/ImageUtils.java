/*
 * Decodes pictures into bitmaps, optionally sampled down by powers of two, and turns bitmaps into
 * drawables, bytes, round avatars and files. decodeSampledBitmap and compressImage both read the
 * picture's bounds first and then decode again with a sample size, so only a reduced bitmap is
 * ever held in memory. compressImage decodes, scales and writes on a new thread, then reports back
 * through the shared main-thread handler; the other methods run on the caller's thread. The
 * extension checks at the end compare lower-cased names against one fixed set of picture types.
 */
package com.miveren.qixin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.miveren.qixin.callback.FileCallback;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Bitmap helpers: loading (sampled), round avatars, saving, compressing pictures for upload, and
 * telling picture files by name.
 */
public final class ImageUtils {

    private static final String TAG = "ImageUtils";
    /** Longest side of a compressed picture. */
    private static final int COMPRESS_MAX_SIDE = 1280;
    /**
     * JPEG quality for compressImage, on the 0–100 scale of Bitmap.compress.
     */
    private static final int COMPRESS_QUALITY = 80;
    /**
     * Extensions are held lower-case without the dot, and isImageType normalises its input to the
     * same form before looking it up.
     */
    private static final Set<String> IMAGE_TYPES = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    /**
     * Bound to the main looper, so callbacks posted by compressImage run on the UI thread
     * whichever thread finishes the work.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageUtils() {
    }

    // ---- loading

    public static Bitmap getBitmap(File file) {
        // Null is returned for a missing or non-regular file without decoding, and a file that is
        // not a picture also yields null from BitmapFactory.
        return file == null || !file.isFile() ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static Bitmap getBitmap(int resId) {
        // Decodes with the application context's resources, so it can be called without an
        // activity.
        return BitmapFactory.decodeResource(AppUtils.getAppContext().getResources(), resId);
    }

    /**
     * The picture decoded at the smallest power-of-two sample that keeps it at least
     * reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels, so the sample
        // size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: a 4000x3000 picture asked for at 1000x1000 gets sample 2 and decodes to
        // 2000x1500.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmap(path, reqWidth, reqHeight);
    }

    /**
     * Doubles the sample while halving once more still leaves both sides at or above the request.
     * Tracing 4000x3000 for 1000x1000: sample 1 tests 2000 and 1500, passes, and becomes 2; sample
     * 2 tests 1000 and 750, 750 falls short, so 2 is returned. A picture already smaller than the
     * request keeps sample 1.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    // ---- conversion

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(AppUtils.getAppContext().getResources(), bitmap);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the highest setting; PNG ignores the value because it is lossless.
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    /**
     * The largest centred circle of the bitmap, on a transparent square.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Example: a 300x200 bitmap gives size 200, and the shader is shifted 50 pixels left so
        // that the circle is cut from the middle.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Pixels outside the circle are never drawn, so they stay transparent in the ARGB_8888
        // output.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    public static Bitmap convertBitmap(Bitmap bitmap) {
        return toRoundBitmap(bitmap);
    }

    public static Bitmap processAvatarBitmap(Bitmap bitmap) {
        return toRoundBitmap(bitmap);
    }

    // ---- saving

    /**
     * Writes the bitmap to the file; recycles it afterwards when asked.
     */
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        // A recycled bitmap cannot be compressed, so it is rejected up front along with null
        // arguments, and nothing is recycled in that case.
        if (bitmap == null || bitmap.isRecycled() || file == null) {
            return false;
        }
        boolean ok;
        try (OutputStream out = new FileOutputStream(file)) {
            ok = bitmap.compress(format, 100, out);
        } catch (IOException e) {
            LogUtils.e(TAG, "save failed: " + file, e);
            ok = false;
        }
        // Runs after the stream is closed, whether or not the write succeeded, so a caller asking
        // for recycle must not use the bitmap again in either case.
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return ok;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        // A null path yields false without touching the bitmap, so no recycling happens then.
        return path != null && save(bitmap, new File(path), format, recycle);
    }

    /**
     * On a background thread, writes a JPEG copy of the picture at srcPath to destPath, scaled
     * down to at most 1280 pixels on its longest side; the callback then runs on the main thread.
     */
    public static void compressImage(Context context, final String srcPath, final String destPath, final FileCallback callback) {
        new Thread(() -> {
            String error = null;
            File dest = new File(destPath);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(srcPath, options);
                // The bounds stay non-positive when the path is missing or cannot be decoded; this
                // is reported as a failure and dest is not written.
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    error = "not a picture: " + srcPath;
                } else {
                    int longest = Math.max(options.outWidth, options.outHeight);
                    int sample = 1;
                    // Coarse step: the power-of-two sample keeps the longest side at or above
                    // 1280. For a 4000x3000 picture, 4000/2=2000 passes and 4000/4=1000 fails, so
                    // sample 2 decodes to 2000x1500.
                    while (longest / (sample * 2) >= COMPRESS_MAX_SIDE) {
                        sample *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sample;
                    Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
                    if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > COMPRESS_MAX_SIDE) {
                        // Exact step: continuing the example, scale is 1280/2000=0.64, giving
                        // 1280x960. Math.max(1, …) keeps a very thin side from rounding to zero.
                        float scale = (float) COMPRESS_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                        // createScaledBitmap may hand back the same object, and recycling it then
                        // would destroy the result.
                        if (scaled != bitmap) {
                            bitmap.recycle();
                            bitmap = scaled;
                        }
                    }
                    File parent = dest.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(dest)) {
                        // A failed decode leaves bitmap null; by then the destination file has
                        // already been opened, and the error is still reported.
                        if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out)) {
                            error = "compress failed: " + srcPath;
                        }
                    } finally {
                        // Recycled whether compression succeeded or not, since the bitmap belongs
                        // only to this thread.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                }
            } catch (IOException | OutOfMemoryError e) {
                LogUtils.e(TAG, "compress failed: " + srcPath, e);
                error = e.toString();
            }
            // Copied into an effectively final local so that the posted lambda can read it.
            final String failure = error;
            if (callback != null) {
                // With a null callback the work still runs and dest is still written, but nobody
                // is notified.
                MAIN.post(() -> {
                    if (failure == null) {
                        callback.onSuccess(dest);
                    } else {
                        callback.onFailed(failure);
                    }
                });
            }
        }).start();
    }

    public static void uploadImage(Context context, String srcPath, String destPath, FileCallback callback) {
        // Only compresses to destPath; no network call is made here.
        compressImage(context, srcPath, destPath, callback);
    }

    // ---- file types

    public static boolean isEmptyString(String text) {
        // Text made only of whitespace counts as empty.
        return text == null || text.trim().isEmpty();
    }

    /**
     * True for a picture file extension such as "jpg" (with or without the dot).
     */
    public static boolean isImageType(String fileType) {
        if (fileType == null) {
            return false;
        }
        // Locale.US keeps lower-casing stable under locales such as Turkish, where 'I' would
        // otherwise not become 'i'.
        String type = fileType.trim().toLowerCase(Locale.US);
        if (type.startsWith(".")) {
            type = type.substring(1);
        }
        return IMAGE_TYPES.contains(type);
    }

    public static boolean isImageName(String fileName) {
        if (fileName == null) {
            return false;
        }
        int dot = fileName.lastIndexOf('.');
        // Only the text after the last dot counts: "a.JPG" gives true, "a.tar.gz" checks "gz", and
        // a name with no dot gives false.
        return dot >= 0 && isImageType(fileName.substring(dot + 1));
    }

    public static boolean isImageFile(String path) {
        // Checks the name only; the file is never opened, so its content is not inspected.
        return isImageName(path);
    }
}
