/*
 * Holds one mail account's server and login settings: POP3, IMAP and SMTP host names, ports and
 * SSL flags, all as Strings, plus name, password, signature, a default marker and sync fields.
 * Besides plain getters and setters, it can act on its own database row. __setDaoSession keeps the
 * session's MailAccountConfigEntityDao, and delete, refresh and update forward to that DAO. Those
 * three calls therefore need __setDaoSession with a non-null session first; before that, or after
 * binding null, each one throws DaoException.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.MailAccountConfigEntityDao;

import org.greenrobot.greendao.DaoException;

public class MailAccountConfigEntity {
    /**
     * transient keeps the session and DAO out of Java serialization, so a deserialized entity is
     * detached until it is rebound.
     */
    private transient DaoSession daoSession;
    /**
     * Only __setDaoSession sets this field; delete, refresh and update each test it for null
     * before use.
     */
    private transient MailAccountConfigEntityDao myDao;
    private Long table_id;
    private String account_id;
    private String pop3_name;
    private String pop3_outer_name;
    private String pop3_port;
    private String pop_ssl;
    private String imap_name;
    private String imap_port;
    private String imap_ssl;
    private String smtp_name;
    private String smtp_outer_name;
    private String smtp_port;
    private String smtp_ssl;
    private String account_name;
    private String password;
    private String account_sign;
    /**
     * is_default is a boxed Integer, so it may be null; callers must check for null before
     * unboxing it.
     */
    private Integer is_default;
    private String remark;
    private String synCount;
    private String updateType;
    /**
     * obtainTime is a nullable Long; this class fixes no unit for it.
     */
    private Long obtainTime;
    /**
     * Stores every data field as given, in declaration order; the DAO link is not set here, so an
     * entity built this way is still detached.
     */
    public MailAccountConfigEntity(Long table_id, String account_id,
            String pop3_name, String pop3_outer_name, String pop3_port,
            String pop_ssl, String imap_name, String imap_port, String imap_ssl,
            String smtp_name, String smtp_outer_name, String smtp_port,
            String smtp_ssl, String account_name, String password,
            String account_sign, Integer is_default, String remark,
            String synCount, String updateType, Long obtainTime) {
        this.table_id = table_id;
        this.account_id = account_id;
        this.pop3_name = pop3_name;
        this.pop3_outer_name = pop3_outer_name;
        this.pop3_port = pop3_port;
        this.pop_ssl = pop_ssl;
        this.imap_name = imap_name;
        this.imap_port = imap_port;
        this.imap_ssl = imap_ssl;
        this.smtp_name = smtp_name;
        this.smtp_outer_name = smtp_outer_name;
        this.smtp_port = smtp_port;
        this.smtp_ssl = smtp_ssl;
        this.account_name = account_name;
        this.password = password;
        this.account_sign = account_sign;
        this.is_default = is_default;
        this.remark = remark;
        this.synCount = synCount;
        this.updateType = updateType;
        this.obtainTime = obtainTime;
    }
    /**
     * Leaves every field null, myDao included, so delete, refresh and update throw until
     * __setDaoSession is called.
     */
    public MailAccountConfigEntity() {
    }
    public String getAccount_id() {
        return this.account_id;
    }
    public String getAccount_name() {
        return this.account_name;
    }
    public String getAccount_sign() {
        return this.account_sign;
    }
    public String getImap_name() {
        return this.imap_name;
    }
    public String getImap_port() {
        return this.imap_port;
    }
    public String getImap_ssl() {
        return this.imap_ssl;
    }
    public Integer getIs_default() {
        return this.is_default;
    }
    public Long getObtainTime() {
        return this.obtainTime;
    }
    public String getPassword() {
        return this.password;
    }
    public String getPop3_name() {
        return this.pop3_name;
    }
    public String getPop3_outer_name() {
        return this.pop3_outer_name;
    }
    public String getPop3_port() {
        return this.pop3_port;
    }
    public String getPop_ssl() {
        return this.pop_ssl;
    }
    public String getRemark() {
        return this.remark;
    }
    public String getSmtp_name() {
        return this.smtp_name;
    }
    public String getSmtp_outer_name() {
        return this.smtp_outer_name;
    }
    public String getSmtp_port() {
        return this.smtp_port;
    }
    public String getSmtp_ssl() {
        return this.smtp_ssl;
    }
    public String getSynCount() {
        return this.synCount;
    }
    public Long getTable_id() {
        return this.table_id;
    }
    public String getUpdateType() {
        return this.updateType;
    }
    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }
    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }
    public void setAccount_sign(String account_sign) {
        this.account_sign = account_sign;
    }
    public void setImap_name(String imap_name) {
        this.imap_name = imap_name;
    }
    public void setImap_port(String imap_port) {
        this.imap_port = imap_port;
    }
    public void setImap_ssl(String imap_ssl) {
        this.imap_ssl = imap_ssl;
    }
    public void setIs_default(Integer is_default) {
        this.is_default = is_default;
    }
    public void setObtainTime(Long obtainTime) {
        this.obtainTime = obtainTime;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public void setPop3_name(String pop3_name) {
        this.pop3_name = pop3_name;
    }
    public void setPop3_outer_name(String pop3_outer_name) {
        this.pop3_outer_name = pop3_outer_name;
    }
    public void setPop3_port(String pop3_port) {
        this.pop3_port = pop3_port;
    }
    public void setPop_ssl(String pop_ssl) {
        this.pop_ssl = pop_ssl;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setSmtp_name(String smtp_name) {
        this.smtp_name = smtp_name;
    }
    public void setSmtp_outer_name(String smtp_outer_name) {
        this.smtp_outer_name = smtp_outer_name;
    }
    public void setSmtp_port(String smtp_port) {
        this.smtp_port = smtp_port;
    }
    public void setSmtp_ssl(String smtp_ssl) {
        this.smtp_ssl = smtp_ssl;
    }
    public void setSynCount(String synCount) {
        this.synCount = synCount;
    }
    public void setTable_id(Long table_id) {
        this.table_id = table_id;
    }
    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }
    // Binds this entity to a session so delete/refresh/update can reach its DAO.
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session clears myDao, which detaches the entity again.
        myDao = daoSession != null ? daoSession.getMailAccountConfigEntityDao() : null;
    }
    /**
     * Removes this entity's row through the bound DAO; the DAO, not this class, decides which row
     * matches.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }
    /**
     * Reloads this object's fields from the database through the bound DAO and overwrites any
     * unsaved changes made with setters.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
    /**
     * Writes the current field values back to the existing row; setters change only the object, so
     * call this to persist them.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
    
}
