/*
 * Persists one mail contact for one account: address, real name, pinyin, sort key, alpha, origin
 * code and update time, all nullable boxed or String fields that the constructor and setters store
 * without checks. The two transient fields tie an instance to a greenDAO session. Only after
 * __setDaoSession receives a non-null session do delete, refresh and update reach the
 * MailContactsEntityDao; before that, each of them throws DaoException.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.MailContactsEntityDao;

import org.greenrobot.greendao.DaoException;

/**
 * 邮箱联系人.
 */
public class MailContactsEntity {
    /**
     * Transient, so it is not part of the stored or serialized state; it only links this instance
     * to its session.
     */
    private transient DaoSession daoSession;
    private transient MailContactsEntityDao myDao;
    private Long table_id;
    private String account_id;
    private String mail_address;
    private String mail_realname;
    private String mail_pinyin;
    private String mail_sort_key;
    private String mail_alpha;
    private Integer origin;
    private Long update_time;
    /**
     * Parameters follow field order, and mail_address, mail_realname, mail_pinyin, mail_sort_key
     * and mail_alpha are adjacent Strings, so swapping two still compiles but stores values in the
     * wrong fields.
     */
    public MailContactsEntity(Long table_id, String account_id,
            String mail_address, String mail_realname, String mail_pinyin,
            String mail_sort_key, String mail_alpha, Integer origin,
            Long update_time) {
        this.table_id = table_id;
        this.account_id = account_id;
        this.mail_address = mail_address;
        this.mail_realname = mail_realname;
        this.mail_pinyin = mail_pinyin;
        this.mail_sort_key = mail_sort_key;
        this.mail_alpha = mail_alpha;
        this.origin = origin;
        this.update_time = update_time;
    }
    public MailContactsEntity() {
    }
    public Long getTable_id() {
        return this.table_id;
    }
    public void setTable_id(Long table_id) {
        this.table_id = table_id;
    }
    public String getAccount_id() {
        return this.account_id;
    }
    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }
    public String getMail_address() {
        return this.mail_address;
    }
    public void setMail_address(String mail_address) {
        this.mail_address = mail_address;
    }
    public String getMail_realname() {
        return this.mail_realname;
    }
    public void setMail_realname(String mail_realname) {
        this.mail_realname = mail_realname;
    }
    public String getMail_pinyin() {
        return this.mail_pinyin;
    }
    public void setMail_pinyin(String mail_pinyin) {
        this.mail_pinyin = mail_pinyin;
    }
    public String getMail_sort_key() {
        return this.mail_sort_key;
    }
    public void setMail_sort_key(String mail_sort_key) {
        this.mail_sort_key = mail_sort_key;
    }
    public String getMail_alpha() {
        return this.mail_alpha;
    }
    public void setMail_alpha(String mail_alpha) {
        this.mail_alpha = mail_alpha;
    }
    public Integer getOrigin() {
        return this.origin;
    }
    public void setOrigin(Integer origin) {
        this.origin = origin;
    }
    public Long getUpdate_time() {
        return this.update_time;
    }
    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }
    /**
     * Passing null detaches the instance: myDao becomes null, so later delete, refresh and update
     * throw instead of reaching a DAO.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMailContactsEntityDao() : null;
    }
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }
    /**
     * Overwrites this object's fields with the values the DAO reads back for it, discarding setter
     * changes not yet written by update.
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
