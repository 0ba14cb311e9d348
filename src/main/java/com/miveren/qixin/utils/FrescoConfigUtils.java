/*
 * Builds one Fresco ImagePipelineConfig on first request and returns that same object on every
 * later call, so the Context given on later calls is ignored. The bitmap memory cache is limited
 * by bytes to a third of the heap limit, read once at class load. The main disk cache is capped at
 * 300 MB under the directory that getDiskCacheDir returns.
 */
package com.miveren.qixin.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

/**
 * Fresco 配置
 */
public class FrescoConfigUtils {

    private static final String CACHE_DIR_NAME = "imagepipeline_cache";
    public static final int MAX_DISK_CACHE_SIZE = 300 * ByteConstants.MB;
    /**
     * Read once when the class loads; for a 256 MB heap (268435456 bytes), MEMORY_CACHE_SIZE
     * becomes 89478485.
     */
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    //使用最大内存的1/3
    public static final int MEMORY_CACHE_SIZE = maxMemory / 3;

    private static ImagePipelineConfig pipelineConfig = null;

    private static void configureFresco(ImagePipelineConfig.Builder builder, Context context) {
        // The first and third values cap cache bytes and eviction-queue bytes; the entry counts
        // and the per-entry size are Integer.MAX_VALUE, so only the byte limits take effect.
        final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(MEMORY_CACHE_SIZE, Integer.MAX_VALUE, MEMORY_CACHE_SIZE, Integer.MAX_VALUE,
                Integer.MAX_VALUE);
        builder.
                setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        return memoryCacheParams;
                    }
                }).
                setMainDiskCacheConfig(DiskCacheConfig
                        .newBuilder(context)
                        .setBaseDirectoryPath(getDiskCacheDir(context))//缓存图片基路径
                        .setBaseDirectoryName(CACHE_DIR_NAME)//文件夹名
                        .setMaxCacheSize(MAX_DISK_CACHE_SIZE)//默认缓存的最大大小。
                        .build());

    }

    public static File createDirFile(String path, String fileName) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // With an empty fileName, as getDiskCacheDir passes, the returned File denotes the
        // directory itself.
        return new File(path, fileName);
    }

    /**
     * 应用缓存根目录
     *
     * @param context
     * @return
     */
    public static File getDiskCacheDir(Context context) {
        if (supportsExternalCache()) {//2.2以上
            // Android documents that getExternalCacheDir may return null when shared storage is
            // unavailable.
            return context.getExternalCacheDir();
        } else {//2.2以下
            // Below API 8 the cache path is built by hand as external storage root +
            // /Android/data/ + package name + /cache/.
            String SDCard = Environment.getExternalStorageDirectory().getPath();
            String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
            return createDirFile(SDCard + cacheDir, "");
        }
    }

    /**
     * 获取ImagePipeline配置
     *
     * @param context
     * @return
     */
    public static ImagePipelineConfig getPipelineConfig(Context context) {
        if (null == pipelineConfig) {
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
            configureFresco(builder, context);
            pipelineConfig = builder.build();
        }
        return pipelineConfig;
    }

    /**
     * 是否支持外部缓存
     * 从Android 2.2(API级别8)开始，getExternalCacheDir() 是可用的；
     * 如果在API级别8之前使用它，则需要在SD卡上构建自己的缓存文件
     *
     * @return
     */
    public static boolean supportsExternalCache() {
        // FROYO is API level 8.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
