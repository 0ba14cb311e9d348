/*
 * Stores the file attached to a message, found by messageId, with its name, id, local path, uri,
 * download progress, thumbnail, size, info and a read flag, as a greenDAO active entity. Once
 * __setDaoSession binds a DaoSession, delete, refresh and update act on this row through that
 * session's FileContentDao. Before binding, or after null is bound, each of the three throws
 * DaoException.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.FileContentDao;

import org.greenrobot.greendao.DaoException;

public class FileContent {

    /**
     * transient keeps the session and DAO out of Java serialization, since they are links to the
     * runtime database.
     */
    private transient DaoSession daoSession;
    private transient FileContentDao myDao;

    /**
     * Row key; greenDAO uses it to find this row for update, refresh and delete.
     */
    private Long tableId;  //数据库主键
    /**
     * 以下为数据模板内容部分
     */
    private String messageId;   //传入messageId
    private Boolean isRead; //是否阅读
    private Integer fileContentType; //文件类型
    private String fileName; //文件名
    private String fileId; //文件id
    private String filePath; //文件保存路径
    private String fileUri; //文件 uri
    private Integer fileProgress; //文件下载进度
    private String fileThumbnails; //缩略图
    private String fileSize; //文件大小
    private String fileInfo; //文件信息
    /**
     * Positional parameters, several of them Strings, so fileName, fileId, filePath and fileUri
     * can be swapped silently.
     */
    public FileContent(Long tableId, String messageId, Boolean isRead, Integer fileContentType,
            String fileName, String fileId, String filePath, String fileUri,
            Integer fileProgress, String fileThumbnails, String fileSize, String fileInfo) {
        this.tableId = tableId;
        this.messageId = messageId;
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
    public FileContent() {
    }

    // 绑定会话后实体才能自行删除、刷新和更新
    public void __setDaoSession(DaoSession daoSession) {
        // The DAO is fetched once and cached here; passing null clears both fields and detaches
        // the entity.
        this.daoSession = daoSession;
        this.myDao = daoSession != null ? daoSession.getFileContentDao() : null;
    }
    public void delete() {
        // Copies the field into a local, so the null check and the call use the same DAO even if
        // __setDaoSession runs in between.
        FileContentDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }
    public void refresh() {
        FileContentDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites this object's fields with the values stored for its tableId.
        myDao.refresh(this);
    }
    public void update() {
        FileContentDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes all current field values to the row that has this tableId.
        myDao.update(this);
    }

    public Long getTableId() {
        return this.tableId;
    }
    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }
    public String getMessageId() {
        return this.messageId;
    }
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
    public Boolean getIsRead() {
        // A null isRead reads as false, so a row stored without a read flag counts as unread; the
        // setter still stores null as given.
        return isRead == null ?false:isRead;
    }
    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }
    public Integer getFileContentType() {
        return this.fileContentType;
    }
    public void setFileContentType(Integer fileContentType) {
        this.fileContentType = fileContentType;
    }
    public String getFileName() {
        return this.fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public String getFileId() {
        return this.fileId;
    }
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
    public String getFilePath() {
        return this.filePath;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public String getFileUri() {
        return this.fileUri;
    }
    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }
    public Integer getFileProgress() {
        // Boxed and returned as stored, so it is null when no progress was recorded.
        return this.fileProgress;
    }
    public void setFileProgress(Integer fileProgress) {
        this.fileProgress = fileProgress;
    }
    public String getFileThumbnails() {
        return this.fileThumbnails;
    }
    public void setFileThumbnails(String fileThumbnails) {
        this.fileThumbnails = fileThumbnails;
    }
    public String getFileSize() {
        return this.fileSize;
    }
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
    public String getFileInfo() {
        return this.fileInfo;
    }
    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }
    
}
