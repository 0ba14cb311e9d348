/*
 * Process-wide LRU cache of Bitmaps by string key, shared through the eagerly created INSTANCE and
 * capped at a quarter of the VM's maximum heap. The limit and each entry's size are both counted
 * in kilobytes, e.g. a 256 MB heap gives 262144 KB and a cap of 65536.
 */
package com.miveren.qixin.utils;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * 图像缓存
 */
public class BitmapCache {

    private static BitmapCache INSTANCE = new BitmapCache();
    private LruCache<String, Bitmap> cache;

    BitmapCache() {
        // a quarter of the available memory, in kilobytes
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        int maxSize = maxMemory / 4;
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Pixel data size in KB, e.g. a 1080x1920 ARGB_8888 bitmap has 4320 row bytes,
                // giving 4320 * 1920 / 1024 = 8100.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap(String key) {
        if (key == null) {
            return null;
        }
        return cache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // An existing entry for the key is kept, so the first bitmap stored under a key wins.
        if (getBitmap(key) == null) {
            if (bitmap == null) {
                return;
            }
            cache.put(key, bitmap);
        }
    }
}
