package com.miveren.qixin.subapps.backlog.umapp.utils.downloaders;

/**
 * 下载后执行任务侦听器
 *
 */
public interface IDownloaderListener {
    //此方法表示处理下载后的任务
	public void doStuffOnResult(Object o);
}
