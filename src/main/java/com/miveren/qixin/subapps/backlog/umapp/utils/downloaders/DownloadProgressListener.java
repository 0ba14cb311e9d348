/*
 * Callback contract: reports a download size as an int, and signals success.
 */
package com.miveren.qixin.subapps.backlog.umapp.utils.downloaders;

/**
 * 下载进度监听器
 *
 */
public interface DownloadProgressListener {
    public void onDownloadSize(int size);
    public void onDownLoadSuccess();
}
