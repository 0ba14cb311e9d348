/*
 * Builds the image pipeline configuration for the Fresco library: a bitmap memory cache capped at
 * a quarter of the maximum heap, a small-image disk cache and a main disk cache. Each call to
 * getDefaultImagePipelineConfig builds new cache configs. They come from the same class-level
 * constants and from a cache directory path that is resolved once, when the class loads. That
 * directory is created if missing before the disk caches are configured.
 */
package com.miveren.qixin.ui.widget.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.disk.NoOpDiskTrimmableRegistry;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.AccountCacheUtils;

import java.io.File;

public class ImagePipelineConfigUtils {
    // Cache Path
    private static final String IMAGE_PIPELINE_CACHE_DIR = "ImagePipelineCacheDefault";
    /**
     * Both disk caches end up under the same base directory, so these two distinct names keep
     * their files apart.
     */
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "ImagePipelineCacheSmall";

    // Cache Size
    private static final int MAX_DISK_CACHE_SIZE = 200 * ByteConstants.MB;
    /**
     * Fresco shrinks the main disk cache from 200 MB to 60 MB, then 20 MB, as free device storage
     * falls to low and very low levels.
     */
    private static final int MAX_DISK_CACHE_LOW_SIZE = 60 * ByteConstants.MB;
    private static final int MAX_DISK_CACHE_VERYLOW_SIZE = 20 * ByteConstants.MB;

    /**
     * The small-image cache also starts at 200 MB, then drops to 100 MB and 20 MB on low and very
     * low storage.
     */
    private static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 20 * ByteConstants.MB;
    private static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 100 * ByteConstants.MB;

    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * For example, a 256 MB maximum heap gives a 64 MB cache; the same figure also caps entries
     * waiting for eviction.
     */
    private static final int MAX_MEMORY_CACHE_SIZE = (int) (MAX_HEAP_SIZE / (double) 4);

    private static String cacheDirString;

    static {
        // Resolved once on class load and not reassigned in this class, so every call uses the
        // same path.
        cacheDirString = AccountCacheUtils.getCacheDir(GlobalConfig.BASE_DIR, 3, 512);
    }

    public static ImagePipelineConfig getDefaultImagePipelineConfig(Context context) {
        ImagePipelineConfig config = null;

        // 小图存储路径
        String smallImageCachePath = cacheDirString;

        // Counts and per-image size are left unbounded, so only the byte totals limit this cache.
        MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                MAX_MEMORY_CACHE_SIZE, // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中图片的最大数量。
                MAX_MEMORY_CACHE_SIZE, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE); // 内存缓存中单个图片的最大大小。

        MemoryCacheParams finalBitmapCacheParams = bitmapCacheParams;
        // The supplier hands back the same instance on every get, so the memory limits stay fixed
        // after startup.
        Supplier<MemoryCacheParams> bitmapCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return finalBitmapCacheParams;
            }
        };

        // 小文件缓存目录
        File smallImageCacheFileDir = new File(smallImageCachePath);
        // Created before the disk configs are built, so both caches point at an existing
        // directory.
        if (!smallImageCacheFileDir.exists()) {
            smallImageCacheFileDir.mkdirs();
        }

        DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)
                .setBaseDirectoryPath(smallImageCacheFileDir)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_SMALL_DISK_LOW_CACHE_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance()).build();

        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setBaseDirectoryPath(smallImageCacheFileDir)
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance()).build();

        config = ImagePipelineConfig
                .newBuilder(context)
                .setBitmapsConfig(Bitmap.Config.RGB_565) // 表示在Android之中，每个图片在内存中占用2byte的值，用这个标志可以降低一半的内存占用，但是会降低
                                                         // 图片的颜色表示范围
                .setBitmapMemoryCacheParamsSupplier(bitmapCacheParamsSupplier)
                .setSmallImageDiskCacheConfig(diskSmallCacheConfig)
                .setMainDiskCacheConfig(mainDiskCacheConfig) // 设置大图缓存路径和大小
                .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance()).setResizeAndRotateEnabledForNetwork(true)
                .build();

        return config;
    }
}
