package com.miveren.qixin.module.manager.message;

import android.content.Context;

import com.miveren.qixin.module.manager.proxy.StatisticInfo;
import com.miveren.qixin.service.service.aidl.bean.ShareBean;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.callback.ResultCallback;

import java.io.File;

/**
 * Module：发送消息借口
 */
public interface MessageSender {

    /**
     * 返回当前员工是否登录
     * @return
     */
    boolean isActive();

    /**
     * 发送文字格式消息
     * @param content
     */
    @StatisticInfo(key = "sendMessage")
    void sendText(String content);

    /**
     * 关闭聊天session
     */
    void close();

    /**
     * 忽略不需要显示的消息
     * @param message
     */
    void ignoreMessage(RuixinBaseMessage message);

    /**
     * 将聊天窗口与消息发送管理类绑定
     * @param context
     */
    void attach(Context context);

    /**
     * 发送分享消息
     * @param bean
     */
    void sendShare(ShareBean bean);

    /**
     * 删除消息
     * @param message
     */
    boolean deleteMessage(RuixinBaseMessage message);

    /**
     * 发送名片消息
     * @param recipient 被推荐的用户
     */
    void sendVCard(String recipient);

    /**
     * 重新发送消息
     * @param message
     */
    void resendMessage(RuixinBaseMessage message);

    /**
     * 撤回消息
     * @param messageId
     * @param callback 回调通知消息是否撤回成功
     */
    void revokeMessage(String messageId, ResultCallback<Boolean> callback);

    /**
     * 获取当前会话的草稿
     * @return
     */
    String getSessionDraft();

    /**
     * 下载文件
     * @param fileUrl   文件的url地址
     * @param fileName  文件名
     * @param fileId    文件id
     * @param fileType  文件类型
     * @param fileSize  文件大小
     * @param callback  完成状态回调
     */
    void downloadFile(String fileUrl, String fileName, String fileId, RuiXinEnum.FileType fileType, String fileSize,
                      ResultCallback<File> callback);

    //更新文件名
    void updateFileName(String fileUrl,String fileName);

    /**
     * 发送文件消息类型的文件消息
     * @param fileURL
     * @param name
     * @param iconId
     * @param size
     * @param callback
     */
    void sendFile(String fileURL, String name, int iconId, String size, ResultCallback<RuixinBaseMessage> callback);

    /**
     * Session this sender was constructed for.
     */
    String getSessionId();

    /**
     * 发送图片消息类型的文件消息
     * @param original  是否是原图
     * @param filePath
     * @param callback
     */
    void sendImage(boolean original,String filePath, ResultCallback<RuixinBaseMessage> callback);

    /**
     * Like sendFile, but the payload's filePath is the full fileURL rather than its parent
     * directory.
     */
    void sendLocalFile(String fileURL,String name,int iconId,String size,ResultCallback<RuixinBaseMessage> callback);

    /**
     * Like downloadFile, but saves into the given path instead of the default download directory
     * for fileType.
     */
    void downloadToPath(String fileUrl, String fileName, String fileId, RuiXinEnum.FileType fileType, String path, String fileSize,
                      ResultCallback<File> callback);

    void downloadSource(String localPath,String remotePath,String filename,RuiXinEnum.FileType fileType,ResultCallback<File> callback);

    /**
     * voiceDuration is a string and is sent as part of a voice message payload.
     */
    void sendVoice(String filePath,String voiceDuration,ResultCallback<RuixinBaseMessage> callback);

    /**
     * Sends the image with original set to false, as sendImage(false, ...).
     */
    void sendCompressedImage(String imagePath, ResultCallback<RuixinBaseMessage> callback);
}
