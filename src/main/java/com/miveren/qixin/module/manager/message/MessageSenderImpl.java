/*
 * Binds one chat session to ChatMessageManager: each send method builds a fastjson body with the
 * keys the manager reads, then passes it along with the fixed session id and a message type, so
 * callers never handle the id. Text, share and card messages go out without a result callback.
 * File, image and voice sends go through sendFileMessage with a FileType and report back through
 * the caller's callback. Every download ends in downloadFileMessage; the variants differ only in
 * where the target directory and file id come from. attach and close bracket the life of a chat
 * window.
 */
package com.miveren.qixin.module.manager.message;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.module.manager.recent.RecentMessageManager;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.service.aidl.bean.ShareBean;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.MessageCallback;
import com.miveren.qixin.utils.callback.ResultCallback;
import com.miveren.rfutils.utils.StringUtils;

import java.io.File;

/**
 *  发送消息实现类
 */
public class MessageSenderImpl implements MessageSender {

    /**
     * Fixed at construction; every outgoing message and every session call uses it.
     */
    private String sessionId;

    private ChatMessageManager messageService;

    private RecentMessageManager sessionManager;

    private MessageCallback<RuixinBaseMessage> messageQueue = null;

    private boolean attached;

    private Context context;

    public MessageSenderImpl(String sessionId, ChatMessageManager messageService) {
        this.sessionId = sessionId;
        this.messageService = messageService;
        this.attached = false;
        // Fetched once from the locator; close relies on it to reset the unread count.
        sessionManager = RuixinManagerLocator.getInstance().getRecentManager();
    }

    @Override
    public boolean isActive() {
        // False when no manager was supplied; otherwise follows the manager's online state.
        return messageService != null && messageService.isOnline();
    }

    @Override
    public void sendText(String content) {
        //构造消息体
        JSONObject msgBody = new JSONObject();
        msgBody.put("text",content);
        //调用服务发送消息
        messageService.sendTextMessage(sessionId, RuixinMessage.MsgType.TEXT,
                msgBody,null);
    }

    @Override
    public void close() {
        // Window state is dropped first; then the session's unread count is zeroed before the quit
        // event is sent.
        this.context = null;
        this.attached = false;
        sessionManager.clearUnread(sessionId);
        //发送会话关闭通知
        messageService.sendQuitEvent(sessionId);
    }

    @Override
    public void ignoreMessage(RuixinBaseMessage message) {

    }


    @Override
    public void attach(Context context) {
        this.context = context;
        // attach only records the context and the attached flag; close clears both.
        this.attached = true;
    }

    @Override
    public void sendShare(ShareBean bean) {
        JSONObject body = new JSONObject();
        body.put("imageUrl", bean.getSharePic());
        body.put("url", bean.getShareLink());
        body.put("title", bean.getShareTitle());
        body.put("summary", bean.getShareSummary());
        body.put("nodeId", bean.getShareMessageId());
        // nodeId and itemId both carry the shared message id.
        body.put("itemId", bean.getShareMessageId());
        body.put("subAppId", bean.getShareSubAppId());
        body.put("subAppEntityId", bean.getShareSubAppentityId());
        body.put("mediumType", bean.getShareMediumType());
        body.put("enableOuterShare", bean.getEnableOuterShare());
        messageService.sendShareMessage(sessionId, RuixinMessage.MsgType.SHARE, body,null);
        // Any accompanying note goes out as a second, separate text message after the share card;
        // an empty note sends nothing extra.
        if (StringUtils.isNotEmpty(bean.getShareMessage())) {
            sendText(bean.getShareMessage());
        }
    }

    @Override
    public boolean deleteMessage(RuixinBaseMessage message) {
        // Deletion removes the message's linked index record from the store, not the message
        // object itself; the box's result is returned as is.
        RuixinMessageIndex messageIndex = message.getMessageIndexToOne().getTarget();
        return BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).remove(messageIndex);
    }

    @Override
    public void sendVCard(String recipient) {
        JSONObject body = new JSONObject();
        body.put("shareUserId",recipient);
        //发送卡片消息
        messageService.sendVCardMessage(sessionId, RuixinMessage.MsgType.VCARD, body, null);
    }

    @Override
    public void resendMessage(RuixinBaseMessage message) {
        //重发消息
        messageService.sendLocalMessage(message, null);
    }

    @Override
    public void revokeMessage(String messageId, ResultCallback<Boolean> callback) {
        //构造消息消息体
        JSONObject body = new JSONObject();
        body.put("revokeId", messageId);
        //发送消息撤回的通知消息
        messageService.revokeMessage(sessionId, messageId, callback);
    }

    @Override
    public String getSessionDraft() {
        return messageService.getDraftText(sessionId);
    }

    @Override
    public void downloadFile(String fileUrl, String fileName, String fileId, RuiXinEnum.FileType fileType, String fileSize, ResultCallback<File> callback) {
        //下载文件到本地
        messageService.downloadFileMessage(fileUrl, fileId, BaseMessageManager.getDownloadDir(fileType), fileName,fileType,false,callback);
    }

    @Override
    public void updateFileName(String fileUrl, String fileName) {
        messageService.updateRecentConversation(sessionId,fileUrl,fileName);
    }

    @Override
    public void sendFile(String fileURL, String name, int iconId, String size, ResultCallback<RuixinBaseMessage> callback) {
        JSONObject body = new JSONObject();
        body.put("fileURL", fileURL);
        body.put("fileName", name);
        // The URL doubles as the file id.
        body.put("fileId", fileURL);
        body.put("fileSize", size);
        // Directory part of fileURL with a trailing separator, e.g. "/sdcard/docs/a.pdf" gives
        // "/sdcard/docs/"; a fileURL with no "/" makes lastIndexOf return -1 and substring throw.
        String path = fileURL.substring(0, fileURL.lastIndexOf("/")) + File.separator;
        body.put("filePath", path);
        messageService.sendFileMessage(sessionId, RuixinMessage.MsgType.FILE, body, RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE,false,callback);
    }


    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void sendImage(boolean original,String filePath, ResultCallback<RuixinBaseMessage> callback) {
        JSONObject body = new JSONObject();
        // Only the path goes into the body; original is passed on to the manager untouched.
        body.put("fileURL", filePath);
        messageService.sendFileMessage(sessionId, RuixinMessage.MsgType.IMAGE, body, RuiXinEnum.FileType.FILE_TYPE_IMAGE,original, callback);

    }

    @Override
    public void sendLocalFile(String fileURL, String name, int iconId, String size, ResultCallback<RuixinBaseMessage> callback) {
        JSONObject body = new JSONObject();
        body.put("fileURL", fileURL);
        body.put("fileName", name);
        body.put("fileId", fileURL);
        body.put("fileSize", size);
        // Unlike sendFile, filePath here is the full fileURL rather than its parent directory.
        body.put("filePath", fileURL);
        messageService.sendFileMessage(sessionId, RuixinMessage.MsgType.FILE, body, RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE,false,callback);
    }

    @Override
    public void downloadToPath(String fileUrl, String fileName, String fileId, RuiXinEnum.FileType fileType, String path, String fileSize, ResultCallback<File> callback) {
        messageService.downloadFileMessage(fileUrl, fileId, path, fileName,fileType,false,callback);
    }

    @Override
    public void downloadSource(String localPath, String remotePath, String filename, RuiXinEnum.FileType fileType, ResultCallback<File> callback) {
        // remotePath serves as both URL and file id, and localPath as the directory.
        messageService.downloadFileMessage(remotePath, remotePath, localPath, filename,fileType,false,callback);
    }

    @Override
    public void sendVoice(String filePath, String voiceDuration, ResultCallback<RuixinBaseMessage> callback) {
        //构造文件消息体
        JSONObject body = new JSONObject();
        body.put("fileURL", filePath);
        // The duration string fills both fileSize and duration.
        body.put("fileSize", voiceDuration);
        body.put("duration", voiceDuration);
        //发送语音消息
        messageService.sendFileMessage(sessionId, RuixinMessage.MsgType.VOICE, body, RuiXinEnum.FileType.FILE_TYPE_VOICE,false, callback);
    }

    @Override
    public void sendCompressedImage(String imagePath, ResultCallback<RuixinBaseMessage> callback) {
        // Same as sendImage with original set to false.
        sendImage(false,imagePath,callback);
    }

}
