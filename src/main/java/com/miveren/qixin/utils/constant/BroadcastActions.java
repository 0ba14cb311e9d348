package com.miveren.qixin.utils.constant;

/**
 * <p>
 * BroadcastReceiver里的Action统一管理
 */
public class BroadcastActions {

    //文件传输队列  文件上传
    public static final String ACTION_FILE_UPLOAD = "com.cnpc.miveren.qx.filetransfer.upload";

    //文件传输队列  文件下载
    public static final String ACTION_FILE_DOWNLOAD = "com.cnpc.miveren.qx.filetransfer.download";

    /**
     * 未读消息广播
     */
    public static final String ACTION_UNREAD_COUNT = "com.miveren.qixin.chatinfo.unreadcount.broadcast.receiver";


    /**
     * 发布订阅， 取消关注
     */
    public static final String ACTION_PUBSUB_UNFOLLOW = "com.miveren.ruixin.pubsub_unfollow";
}
