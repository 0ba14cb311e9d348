/*
 * Models a file or document chat message as an ObjectBox entity. It adds read state and file
 * metadata (name, id, local path, uri, upload progress, thumbnails, size and info) to the fields
 * kept by RuixinBaseMessage. Each message can point at one RuixinMessageIndex through a ToOne,
 * which the store resolves using the transient __boxStore reference. Objects come either from the
 * all-arguments constructor or from the empty one followed by setters.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

import java.util.List;

@Entity
public class RuixinFileMessage extends RuixinBaseMessage{


    /**
     * Used to resolve relations
     */
    transient BoxStore __boxStore;
    /**
     * Bound to this object and to the relation description in RuixinFileMessage_. Field
     * initialisers run after super() returns in every constructor, so this ToOne is never null
     * right after construction.
     */
    public ToOne<RuixinMessageIndex> messageIndexToOne = new ToOne<>(this, RuixinFileMessage_.messageIndexToOne);

    /**
     * Shared message fields, including content, are handed to the base constructor; the file
     * fields and isRead are then copied from the matching arguments, and any of them may be null.
     */
    public RuixinFileMessage(long id, String messageId, String account, String fromId, String toId, RuixinMessage.Direction direction, String conversationId, String conversationName, String avatarUrl, long msgServerTime, String remark, String content, RuixinMessage.MsgStatus sendStatus, Integer version, String domain, String event, String keyWord, RuixinMessage.MsgType msgType, MentionedType mentionedType, List<String> mentionedList, Boolean isRead, Integer fileContentType, String fileName, String fileId, String filePath, String fileUri, Integer fileProgress, String fileThumbnails, String fileSize, String fileInfo) {
        super(id, messageId, account, fromId, toId, direction, conversationId, conversationName, avatarUrl, msgServerTime, remark, content, version, domain, event, keyWord, msgType, mentionedType, mentionedList);
        this.isRead = isRead;
        this.fileContentType = fileContentType;
        this.fileName = fileName;
        this.fileId = fileId;
        this.filePath = filePath;
        this.fileUri = fileUri;
        this.fileProgress = fileProgress;
        this.fileThumbnails = fileThumbnails;
        this.fileSize = fileSize;
        this.fileInfo = fileInfo;
    }

    /**
     * Boxed types keep null apart from false or zero, so an unknown read state or progress can be
     * held as absent.
     */
    private Boolean   isRead;
    private Integer   fileContentType;
    private String    fileName;
    private String    fileId;
    private String    filePath;
    private String    fileUri;
    private Integer   fileProgress;
    private String    fileThumbnails;
    private String    fileSize;
    private String    fileInfo;

    public Integer getFileContentType() {
        return this.fileContentType;
    }

    /**
     *  设置当消息为文档消息时所属的文档类别
     */
    public void setFileContentType(Integer fileContentType) {
        this.fileContentType = fileContentType;
    }

    public String getFileId() {
        return this.fileId;
    }

    /**
     *  设置当消息为文档消息时的id
     */
    public void setFileId(String FileId) {
        this.fileId = FileId;
    }

    public String getFileInfo() {
        return this.fileInfo;
    }

    /**
     *  设置当消息为文档消息时的文档信息
     */
    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     *  设置当消息为文档消息时的文档名
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    /**
     *  设置当消息为文档消息时的文档的本地存储路径
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Integer getFileProgress() {
        return this.fileProgress;
    }
    /**
     *  设置当消息为文档、图片 消息时的文档上传进度
     */
    public void setFileProgress(Integer fileProgress) {
        this.fileProgress = fileProgress;
    }
    public String getFileSize() {
        return this.fileSize;
    }
    /**
     *  设置当消息为文档消息时的文档大小
     */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
    public String getFileThumbnails() {
        return this.fileThumbnails;
    }

    /**
     *  设置当消息为文档消息时的文档缩略图
     */
    public void setFileThumbnails(String fileThumbnails) {
        this.fileThumbnails = fileThumbnails;
    }

    public String getFileUri() {
        return this.fileUri;
    }

    /**
     *  设置当消息为文档消息时的文档uri
     */
    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public Boolean getIsRead() {
        return this.isRead;
    }

    /**
     *  设置当消息为文档消息时的是否已读
     */
    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }



    /**
     * Returns the same ToOne held in the public field, so changes made through either are shared.
     */
    @Override
    public ToOne<RuixinMessageIndex> getMessageIndexToOne() {
        return messageIndexToOne;
    }

    @Override
    public void setMessageIndexToOne(ToOne<RuixinMessageIndex> messageIndexToOne) {
        this.messageIndexToOne = messageIndexToOne;
    }

    /**
     * Leaves every file field null; the ToOne is still created by its field initialiser.
     */
    public RuixinFileMessage() {}
}
