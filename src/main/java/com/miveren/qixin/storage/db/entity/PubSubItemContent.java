/*
 * Stores one item of a grouped public-account message: items sharing a groupId form one message,
 * and index gives each item's position within the group. Besides plain fields it carries greenDAO
 * session wiring: __setDaoSession caches this entity's DAO, and delete, refresh and update then
 * forward to it. Those three calls work only after a non-null session has been attached. Until
 * then they throw DaoException.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.PubSubItemContentDao;

import org.greenrobot.greendao.DaoException;

/**
 * enableOuterShare is the one primitive field, so it defaults to 0 and can never be null, unlike
 * every other field here.
 */
public class PubSubItemContent {
    /**
     * 表id
     */
    private Long tableId;
    /**
     * 公众号消息ID
     */
    private String messageId;
    /**
     * 当前消息属于groupId的第几条
     */
    private Integer index;
    /**
     * 公众号所在组Id
     */
    private Long groupId;
    /**
     * 公众号一组消息中具体Item Id
     */
    private String itemId;
    /**
     * 公众号标题
     */
    private String title;
    /**
     * 公众号内容简要
     */
    private String summary;
    /**
     * 链接
     */
    private String link;
    /**
     * 图片Url
     */
    private String imageUrl;
    /**
     * 公众号发布日期
     */
    private String published;

    /**
     * 是否支持对外分享
     */
    private int enableOuterShare;

    /**
     * 当前消息对应的JSON
     */
    private String itemJson;

    /**
     * The parameter order differs from the field order, because groupId and itemId come before
     * index; positional callers must follow this signature, not the field list.
     */
    public PubSubItemContent(Long tableId, String messageId, Long groupId, String itemId, Integer index, String title, String summary, String link, String imageUrl, String published, int enableOuterShare, String itemJson) {
        this.tableId = tableId;
        this.messageId = messageId;
        this.groupId = groupId;
        this.itemId = itemId;
        this.index = index;
        this.title = title;
        this.summary = summary;
        this.link = link;
        this.imageUrl = imageUrl;
        this.published = published;
        this.enableOuterShare = enableOuterShare;
        this.itemJson = itemJson;
    }

    public int getEnableOuterShare() {
        return enableOuterShare;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Position of the item within its group; PubSubItemContentListConvert sorts a group's items by
     * this value when it loads them.
     */
    public Integer getIndex() {
        return index;
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getItemJson() {
        return itemJson;
    }

    public String getLink() {
        return this.link;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public String getPublished() {
        return this.published;
    }

    public String getSummary() {
        return this.summary;
    }

    public Long getTableId() {
        return this.tableId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setEnableOuterShare(int enableOuterShare) {
        this.enableOuterShare = enableOuterShare;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemJson(String itemJson) {
        this.itemJson = itemJson;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Keeps the session itself alongside the DAO taken from it.
        this.daoSession = daoSession;
        // A null session clears myDao, which detaches the entity so that delete, refresh and
        // update throw again.
        myDao = daoSession != null ? daoSession.getPubSubItemContentDao() : null;
    }

    /**
     * Leaves myDao null, so the entity stays detached until __setDaoSession is called with a
     * session.
     */
    public PubSubItemContent() {
    }

    /**
 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
 * Entity must attached to an entity context.
 */
    public void delete() {
        // myDao is null until __setDaoSession receives a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
 * Entity must attached to an entity context.
 */
    public void refresh() {
        // Same guard as delete: a detached entity cannot reload its columns.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
 * Entity must attached to an entity context.
 */
    public void update() {
        // Same guard: this writes the current field values through the cached DAO only when one is
        // attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Transient, so Java serialization skips the session reference and a deserialized copy comes
     * back detached.
     */
    private transient DaoSession daoSession;

    /**
     * Cached from daoSession by __setDaoSession; it is the only DAO the delete, refresh and update
     * helpers use.
     */
    private transient PubSubItemContentDao myDao;
}
