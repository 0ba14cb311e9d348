/*
 * Process-wide holder of media upload state: a list of file paths plus the current image and video
 * names, created lazily under a double-checked lock. The list object is created once and never
 * replaced. setPathList copies items into it, so a reference from getPathList stays live and
 * reflects later sets.
 */
package com.miveren.qixin.subapps.hse.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc 处理视频或图片的单例
 */
public class MediaUtil {
    private static MediaUtil INSTANCE;
    private List<String> pathList;//上传文件时的路径path
    private String imageName;//带文件后缀名的图片名称（不带路径）
    private String videoName;

    private MediaUtil() {
        imageName = "";
        videoName = "";
        pathList = new ArrayList<>();
    }

    public static MediaUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (MediaUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MediaUtil();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Removes the entry at index i. An empty list is left alone, but an index outside 0..size-1 on
     * a non-empty list throws IndexOutOfBoundsException.
     */
    public void clearPathList(int i) {
        if (pathList != null && pathList.size() > 0) {
            pathList.remove(i);
        }
    }

    public String getImageName() {
        return imageName;
    }

    public List<String> getPathList() {
        return pathList;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setPathList(List<String> pathList) {
        // A null argument leaves the list unchanged. Passing the list returned by getPathList
        // clears it before copying, so it ends up empty.
        if (this.pathList != null && pathList != null) {
            //重新设值时原值和新值应分开存储
            this.pathList.clear();
            this.pathList.addAll(pathList);
        }
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
