/*
 * Holds one mail folder entry: a nullable Integer folder_id, its folder_name and a remark, keyed
 * by a nullable table_id. Like the other mail entities, it binds to a DaoSession through
 * __setDaoSession and then forwards delete, refresh and update to the session's
 * MailCatalogEntityDao. Without a bound DAO, those calls throw DaoException.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.MailCatalogEntityDao;

import org.greenrobot.greendao.DaoException;

public class MailCatalogEntity {
    private transient DaoSession daoSession;
    private transient MailCatalogEntityDao myDao;
    private Long table_id;
    /**
     * folder_id is a boxed Integer, so it may be null, and unboxing it without a check would
     * throw.
     */
    private Integer folder_id;
    private String folder_name;
    private String remark;
    public MailCatalogEntity(Long table_id, Integer folder_id, String folder_name,
            String remark) {
        this.table_id = table_id;
        this.folder_id = folder_id;
        this.folder_name = folder_name;
        this.remark = remark;
    }
    /**
     * The no-arg constructor leaves all fields null and the entity detached.
     */
    public MailCatalogEntity() {
    }
    public Integer getFolder_id() {
        return this.folder_id;
    }
    public String getFolder_name() {
        return this.folder_name;
    }
    public String getRemark() {
        return this.remark;
    }
    public Long getTable_id() {
        return this.table_id;
    }
    public void setFolder_id(Integer folder_id) {
        this.folder_id = folder_id;
    }
    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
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
        // Binding a null session resets myDao to null and detaches the entity.
        myDao = daoSession != null ? daoSession.getMailCatalogEntityDao() : null;
    }
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }
    /**
     * Overwrites this object's fields with the stored row and discards unsaved setter changes.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

   
}
