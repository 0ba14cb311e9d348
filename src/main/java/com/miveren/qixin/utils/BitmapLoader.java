/*
 * Decodes image files on a single background thread, shrinking them by a sample rate chosen from
 * file size and rotating them to their EXIF orientation. The results are held in an LRU memory
 * cache keyed by path. loadBitmap returns a cache hit directly. On a miss it returns null, queues
 * a decode, posts the result to the callback through a Handler and then caches it. One shared
 * instance serves all callers.
 */
package com.miveren.qixin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;

import androidx.collection.LruCache;

import com.miveren.qixin.f.config.AppLogger;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapLoader {

    private static BitmapLoader INSTANCE = new BitmapLoader();

    private LruCache<String, Bitmap> memoryCache;
    private ExecutorService executor;

    private BitmapLoader() {
        // 最大分配内存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 取内存的1/4作为缓存
        int cacheSize = maxMemory / 4;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are counted in KB to match the cache limit above. A 1000x1000 RGB_565
                // bitmap has 2000 row bytes, so it counts as 2000*1000/1024 = 1953 KB.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
        // With one worker thread, decodes run one at a time in the order they were submitted.
        executor = Executors.newFixedThreadPool(1);
    }

    private void cacheBitmap(String key, Bitmap bitmap) {
        // The first bitmap cached for a path is kept, and null decode results are never stored.
        if (getCachedBitmap(key) == null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;

        if (reqWidth != 0 && reqWidth != 0) {
            if (width > reqWidth || height > reqWidth) {
                int widthRadio = Math.round(width * 1.0f / reqWidth);
                int heightRadio = Math.round(height * 1.0f / reqWidth);
                // The width and height ratios are both taken against reqWidth, and the smaller
                // rounded ratio wins: 4000x3000 with reqWidth 1000 gives ratios 4 and 3, so 3.
                // With reqWidth 0 the rate stays 1.
                sampleSize = widthRadio < heightRadio ? widthRadio : heightRadio;
            }

        }
        return sampleSize;
    }

    private Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {

        AppLogger.info("Decode Bitmap", path);
        // 首先获得图片的尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixel memory.
        BitmapFactory.decodeFile(path, options);
        // 计算采样后的图片的尺寸
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;// 同inPurgeable配合使用表示系统内存不足时图片自动被回收

        // RGB_565 stores 2 bytes per pixel and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // 按文件大小确定最终的采样率
        File file = new File(path);
        // Steps: under 20 KB gives rate 1, under 50 KB gives 2, under 300 KB gives 4, under 800 KB
        // gives 6, under 1 MB gives 8, and anything larger gives 10. A 500 KB file (512000 bytes)
        // is at least 307200 but under 819200, so it gets 6.
        if (file.length() < 20480) {
            options.inSampleSize = 1;
        } else if (file.length() < 51200) {
            options.inSampleSize = 2;
        } else if (file.length() < 307200) {
            options.inSampleSize = 4;
        } else if (file.length() < 819200) {
            options.inSampleSize = 6;
        } else if (file.length() < 1048576) {
            options.inSampleSize = 8;
        } else {
            options.inSampleSize = 10;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            LogUtils.error(e);
            // If EXIF cannot be read, the failure is logged and the image is treated as unrotated.
            exifInterface = null;
        }

        int rotation = 0;
        if (exifInterface != null) {
            // Orientations other than the three rotations, including the default 0 and mirrored
            // ones, leave rotation at 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        }

        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // createBitmap returns a new bitmap with the matrix applied, and filtering smooths the
            // rotated pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }

    private Bitmap getCachedBitmap(String key) {
        return memoryCache.get(key);
    }

    public static BitmapLoader getInstance() {
        return INSTANCE;
    }

    /**
     * 获取图片并进行压缩
     *
     * @param path     图片路径
     * @param size     目标尺寸，可为null
     * @param callback 回调
     * @return 缓存中的图片，未缓存时为null
     */
    public synchronized Bitmap loadBitmap(final String path, final Point size, final ImageLoadCallback callback) {
        Bitmap bitmap = getCachedBitmap(path);
        // A Handler made with no Looper binds to the calling thread's Looper, so the callback runs
        // on the thread that called loadBitmap, and that thread must have a Looper.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callback != null) {
                    callback.onImageLoader((Bitmap) msg.obj, path);
                }
            }
        };

        // 缓存中不存在
        if (bitmap == null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A null size passes 0 for both dimensions, which leaves calculateSampleSize
                    // at 1.
                    Bitmap matrixBitmap = decodeBitmap(path, size == null ? 0 : size.x, size == null ? 0 : size.y);
                    Message message = handler.obtainMessage();
                    message.obj = matrixBitmap;
                    handler.sendMessage(message);
                    // The result is posted before it is cached, so a request for the same path in
                    // between misses the cache and queues a second decode.
                    cacheBitmap(path, matrixBitmap);
                }
            });
        }

        return bitmap;
    }

    /**
     * 不指定尺寸获取图片
     *
     * @param path     图片路径
     * @param callback 回调
     * @return 缓存中的图片，未缓存时为null
     */
    public Bitmap loadBitmapDefault(String path, ImageLoadCallback callback) {
        return loadBitmap(path, null, callback);
    }

    public interface ImageLoadCallback {
        void onImageLoader(Bitmap bitmap, String path);
    }

}
