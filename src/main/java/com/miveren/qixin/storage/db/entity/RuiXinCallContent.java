/*
 * Stores the call-status details attached to one chat message: the message id, a VoIP session id,
 * the media type and a status text. Like PubSubItemContent, it carries greenDAO wiring:
 * __setDaoSession caches the DAO, and delete, refresh and update forward to it, throwing
 * DaoException while no session is attached. RuiXinCallContentConvert saves and loads these rows
 * by messageId and tableId.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.RuiXinCallContentDao;
import com.miveren.qixin.utils.global.RuiXinEnum;

import org.greenrobot.greendao.DaoException;

public class RuiXinCallContent {
    /**
     * 数据库ID,系统自增
     */
    private Long tableId;

    /**
     * 消息ID
     */
    private String messageId;

    /**
     * 会话ID
     */
    private String voipSessionId;

    /**
     * 媒体类型
     */
    private RuiXinEnum.MediaType mediaType;

    /**
     * 呼叫状态信息
     */
    private String text;

    /**
     * The parameter order matches the field declaration order.
     */
    public RuiXinCallContent(Long tableId, String messageId, String voipSessionId, RuiXinEnum.MediaType mediaType, String text) {
        this.tableId = tableId;
        this.messageId = messageId;
        this.voipSessionId = voipSessionId;
        // The enum is stored as given; how it maps to a column is left to the DAO layer.
        this.mediaType = mediaType;
        this.text = text;
    }

    public RuiXinEnum.MediaType getMediaType() {
        return mediaType;
    }

    public String getMessageId() {
        return messageId;
    }

    public Long getTableId() {
        return tableId;
    }

    public String getText() {
        return text;
    }

    public String getVoipSessionId() {
        return voipSessionId;
    }

    public void setMediaType(RuiXinEnum.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVoipSessionId(String voipSessionId) {
        this.voipSessionId = voipSessionId;
    }

    /**
     * Leaves the entity detached: myDao stays null until __setDaoSession is called.
     */
    public RuiXinCallContent() {
    }

    /**
 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
 * Entity must attached to an entity context.
 */
    public void delete() {
        // myDao is set only by __setDaoSession with a non-null session.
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
        // Same guard as delete before reloading columns from the database.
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
        // Same guard before writing the current fields back.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity again.
        myDao = daoSession != null ? daoSession.getRuiXinCallContentDao() : null;
    }

    /**
     * Transient fields are skipped by Java serialization, so a deserialized copy is detached.
     */
    private transient DaoSession daoSession;

    private transient RuiXinCallContentDao myDao;
}
