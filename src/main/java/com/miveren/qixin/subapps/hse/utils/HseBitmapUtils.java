/*
 * Takes a frame from a video with ThumbnailUtils.createVideoThumbnail for the given kind, then
 * scales and centre-crops it to with by height, recycling the intermediate frame.
 */
package com.miveren.qixin.subapps.hse.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class HseBitmapUtils {

    //根据规定的宽、高，显示缩略图
    public static Bitmap getVideoThumbnail(String videoPath, int with, int height, int kind) {
        Bitmap bitmap = null;
        //调用ThumbnailUtils类的静态方法createVideoThumbnail获取视频的截图；
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        //调用ThumbnailUtils类的静态方法extractThumbnail将原图片（即上方截取的图片）生成指定大小的缩略图；
        //这里的height和width是我们要生成的缩略图的索要达到的宽度和高度；
        //这里的ThumbnailUtils.OPTIONS_RECYCLE_INPUT是用于回收截取bitmap资源的
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, with, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

}
