/*
 * Holds one mail attachment's data as Strings: the owning account and mail, name, extension, size,
 * address, content id, MIME type, content disposition and a local file path. It can also act on
 * its own database row through the MailAttachEntityDao taken from the DaoSession passed to
 * __setDaoSession. delete, refresh and update forward to that DAO and throw DaoException while no
 * DAO is bound.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.MailAttachEntityDao;

import org.greenrobot.greendao.DaoException;

public class MailAttachEntity {

    /**
     * Both DAO links are transient, so Java serialization drops them and __setDaoSession must
     * restore them.
     */
    private transient DaoSession daoSession;
    private transient MailAttachEntityDao myDao;
    private Long table_id;
    private String account;
    private String attach_id;
    /**
     * mail_id ties the attachment to a mail by value only; nothing here checks that such a mail
     * exists.
     */
    private String mail_id;
    private String extend_name;
    private String attach_name;
    private String attach_size;
    private String attach_address;
    private String content_id;
    private String mimetype;
    private String content_disposition;
    private String remark;
    private String file_path;
    /**
     * The full constructor stores each argument as given and leaves the entity detached from any
     * DAO.
     */
    public MailAttachEntity(Long table_id, String account, String attach_id, String mail_id,
            String extend_name, String attach_name, String attach_size,
            String attach_address, String content_id, String mimetype,
            String content_disposition, String remark, String file_path) {
        this.table_id = table_id;
        this.account = account;
        this.attach_id = attach_id;
        this.mail_id = mail_id;
        this.extend_name = extend_name;
        this.attach_name = attach_name;
        this.attach_size = attach_size;
        this.attach_address = attach_address;
        this.content_id = content_id;
        this.mimetype = mimetype;
        this.content_disposition = content_disposition;
        this.remark = remark;
        this.file_path = file_path;
    }
    public MailAttachEntity() {
    }
    public String getAccount() {
        return this.account;
    }
    public String getAttach_address() {
        return this.attach_address;
    }
    public String getAttach_id() {
        return this.attach_id;
    }
    public String getAttach_name() {
        return this.attach_name;
    }
    public String getAttach_size() {
        return this.attach_size;
    }
    public String getContent_disposition() {
        return this.content_disposition;
    }
    public String getContent_id() {
        return this.content_id;
    }
    public String getExtend_name() {
        return this.extend_name;
    }
    public String getFile_path() {
        return this.file_path;
    }
    public String getMail_id() {
        return this.mail_id;
    }
    public String getMimetype() {
        return this.mimetype;
    }
    public String getRemark() {
        return this.remark;
    }
    public Long getTable_id() {
        return this.table_id;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public void setAttach_address(String attach_address) {
        this.attach_address = attach_address;
    }
    public void setAttach_id(String attach_id) {
        this.attach_id = attach_id;
    }
    public void setAttach_name(String attach_name) {
        this.attach_name = attach_name;
    }
    public void setAttach_size(String attach_size) {
        this.attach_size = attach_size;
    }
    public void setContent_disposition(String content_disposition) {
        this.content_disposition = content_disposition;
    }
    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }
    public void setExtend_name(String extend_name) {
        this.extend_name = extend_name;
    }
    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
    public void setMail_id(String mail_id) {
        this.mail_id = mail_id;
    }
    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setTable_id(Long table_id) {
        this.table_id = table_id;
    }
    // Binds this entity to a session so delete/refresh/update can reach its DAO.
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so the later operations throw DaoException instead of
        // a NullPointerException.
        myDao = daoSession != null ? daoSession.getMailAttachEntityDao() : null;
    }
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }
    /**
     * Replaces field values with those stored in the database and discards local edits made
     * through setters.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
    /**
     * Persists the current field values; setter calls alone never reach the database.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
    
}
