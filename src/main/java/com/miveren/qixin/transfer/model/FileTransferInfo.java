/*
 * Mutable holder for one file transfer's state: the owner, user, chat, group and message ids, file
 * type, size and name, the file, local and thumbnail paths, the download URL, progress and a
 * stored FileTransferConfig. Setters only assign. headers and fileServerType are read through
 * getters here. getToken stores nothing and reads the account token each time it is called.
 */
package com.miveren.qixin.transfer.model;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.FileTransferConfig;
import com.miveren.qixin.utils.global.RuiXinEnum;

public class FileTransferInfo {

    /**
     * Assigned as given by setProgress, with no range check.
     */
    private int progress;

    private FileTransferConfig config;

    private String userId;
    private String ownerId;
    private String chatId;
    private String messageId;
    private String groupId;
    private RuiXinEnum.FileType fileType;
    /**
     * Stored as an int, so it holds values up to 2,147,483,647.
     */
    private int fileSize;
    private String filePath;
    private String fileName;
    private String downloadUrl;
    private String localPath;
    private String thumbnailPath;
    /**
     * Extra request headers for the upload, as a JSON object string; none when empty.
     */
    private String headers;
    /**
     * Type of the file server; empty or "1" means the standard server and its result format.
     */
    private String fileServerType;

    public String getHeaders() {
        return headers;
    }

    public String getFileServerType() {
        return fileServerType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public FileTransferConfig getConfig() {
        return config;
    }

    public int getProgress() {
        return progress;
    }

    public RuiXinEnum.FileType getFileType() {
        return fileType;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUserId() {
        return userId;
    }

    public String getChatId() {
        return chatId;
    }

    /**
     * Looked up through the RuixinManagerLocator singleton on every call, so it returns the
     * current account token rather than one captured when this object was filled.
     */
    public String getToken(){
        return RuixinManagerLocator.getInstance().getAccountInterface().token();
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setConfig(FileTransferConfig config) {
        this.config = config;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setFileType(RuiXinEnum.FileType fileType) {
        this.fileType = fileType;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
