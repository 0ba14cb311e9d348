/*
 * Contract for an IM connection of message type T. It covers the connection lifecycle, sink
 * registration, message sending and read state, file transfer, unread counts and group access.
 * sendContent and queryUnreadCount report through the rfutils ResultCallback, while the file
 * methods use com.miveren.qixin.utils.callback.ResultCallback. Neither of these is the
 * ResultCallback in this module's callback package, so check the import when implementing.
 */
package com.miveren.qixin.service.im.engine.interfaces;

import android.content.Context;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.im.engine.interfaces.message.MessageFilter;
import com.miveren.qixin.service.im.engine.interfaces.message.dispatch.RuixinMessageSink;
import com.miveren.qixin.service.im.engine.interfaces.message.sink.MessageSink;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.File;

/**
 * T is the message type passed to sendContent and its callback, and also the type of sinks
 * accepted by register.
 */
public interface RuixinConnection<T> extends Registry<T> {
    /**
     * 连接IM Server
     */
    void connect();

    void disconnect();

    /**
     * 注册user profile
     */
    void updateUserProfile(UserProfile userProfile);

    /**
     * Setup entry taking the Android context, a connect callback and a connection status listener.
     */
    void init(Context context, ImConnectCallback connectionCallback, IRuixinConnectionStatusListener ruixinConnectionStatusListener);

    void logout();

    boolean isConnected();

    boolean isAuthenticated();

    /**
     * Re-declared from Registry, so sinks registered here receive messages of type T.
     */
    @Override
    void register(MessageSink<T> messageSink, MessageFilter<T> filter);

    /**
     * 注册自定义消息处理器
     */
    void removeMessageSink(RuixinMessageSink handler);

    /**
     * Registers a sink for RuixinMessage objects with its own filter. This is separate from
     * register, which works with sinks of type T.
     */
    void addMessageSink(RuixinMessageSink sink, MessageFilter<RuixinMessage> filter);

    /**
     * 发送消息
     *
     * @param curMsg：消息实例
     * @param notificationMsg：推送通知内容
     * @param extra：推送附加信息
     * @param conversationType：会话类型
     * @param callback：消息结果回调
     */
    void sendContent(T curMsg, String notificationMsg, String extra, RuixinMessage.RuixinConversationType conversationType, ResultCallback<T> callback);

    /**
     * 下载文件
     */
    void downloadFile(String destID, String filepath, String msgId, String nodeId, RuiXinEnum.FileType fileType, String orgId, String folderName, boolean isOriginalPic, com.miveren.qixin.utils.callback.ResultCallback<File> resultCallback);

    /**
     * 设置消息已读
     *
     * @param msgId 消息ID
     * @param name  会话ID
     */
    void markAsRead(String msgId, String name);

    /**
     * 发送文件
     *
     * @param targetId     会话ID
     * @param fileType     文件类型
     * @param receiverType 会话类型
     * @param file         文件
     * @param mimeType     文件类型
     * @param callback     消息发送回调
     */
    public void sendFileToUser(String targetId, RuiXinEnum.FileType fileType, RuiXinEnum.FileReceiverType receiverType,
                               File file, String mimeType, com.miveren.qixin.utils.callback.ResultCallback<String> callback);

    /**
     * Takes the same parameters as sendFileToUser but for a group target, and the callback
     * receives a String result.
     */
    public void sendFileToGroup(String targetId, RuiXinEnum.FileType fileType, RuiXinEnum.FileReceiverType receiverType,
                                File file, String mimeType, com.miveren.qixin.utils.callback.ResultCallback<String> callback);


    /**
     * 下载文件
     */
    public void downloadMedia(String destID, String filepath, String msgId, String nodeId, RuiXinEnum.FileType fileType,
                              String orgId, String folderName, boolean isOriginalPic, com.miveren.qixin.utils.callback.ResultCallback<File> callback);


    /**
     * 上传文件
     *
     * @param targetID
     * @param messageType
     * @param fileType
     * @param filePath
     * @param callback
     */
    public void uploadFile(String targetID, String fileType, RuiXinEnum.FileReceiverType messageType
            , String filePath, com.miveren.qixin.utils.callback.ResultCallback<String> callback);

    /**
     * 获取未读信息条数
     */
    void queryUnreadCount(ResultCallback<Integer> end);

    /**
     * Group operations are reached through this separate IRuixinGroupApi object rather than
     * through methods here.
     */
    IRuixinGroupApi getGroupApi();
}
