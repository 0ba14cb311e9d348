/*
 * Records one account's follow of a subscription node, keeping the node's id, name, pinyin and
 * alpha plus pubSubEntityID, a to-one link to a PubSubEntity row. getPubSubEntity loads that
 * entity lazily through the attached DaoSession and caches it with the key it was loaded for.
 * setPubSubEntity sets the object, the id and the cached key in one step. __setDaoSession must run
 * first: without it delete, refresh and update throw DaoException, and so does getPubSubEntity
 * whenever it has to load.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.PubSubAttentionDao;
import com.miveren.qixin.storage.db.greendao.dao.PubSubEntityDao;

import org.greenrobot.greendao.DaoException;

/**
 * 用于标记用户对订阅内容进行的一系列操作
 * 包括关注操作，取消关注操作
 */
public class PubSubAttention {
    private Long tableId;
    /**帐号，用于区分不同的帐号**/
    private String account;

    /**订阅号id**/
    private String attentionNodeId;
    /**订阅号名称**/
    private String attentionNodeName;

    /**发布号名字的拼音**/
    private String pinyin;

    /**发布号名字首字母**/
    private String alpha;
    /**
     * Stored link value; changing it through setPubSubEntityID leaves the cached pubSubEntity in
     * place, but the next getPubSubEntity sees the key mismatch and reloads.
     */
    private Long pubSubEntityID;
    private PubSubEntity pubSubEntity;
    /**
     * Key the cached pubSubEntity was resolved for; null means nothing has been resolved yet, so
     * the first getPubSubEntity always loads.
     */
    private transient Long pubSubEntity__resolvedKey;
    public PubSubAttention(Long tableId, String account, String attentionNodeId,
            String attentionNodeName, String pinyin, String alpha,
            Long pubSubEntityID) {
        this.tableId = tableId;
        this.account = account;
        this.attentionNodeId = attentionNodeId;
        this.attentionNodeName = attentionNodeName;
        this.pinyin = pinyin;
        this.alpha = alpha;
        this.pubSubEntityID = pubSubEntityID;
    }
    public PubSubAttention() {
    }
    public Long getTableId() {
        return this.tableId;
    }
    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }
    public String getAccount() {
        return this.account;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public String getAttentionNodeId() {
        return this.attentionNodeId;
    }
    public void setAttentionNodeId(String attentionNodeId) {
        this.attentionNodeId = attentionNodeId;
    }
    public String getAttentionNodeName() {
        return this.attentionNodeName;
    }
    public void setAttentionNodeName(String attentionNodeName) {
        this.attentionNodeName = attentionNodeName;
    }
    public String getPinyin() {
        return this.pinyin;
    }
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
    public String getAlpha() {
        return this.alpha;
    }
    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }
    public Long getPubSubEntityID() {
        return this.pubSubEntityID;
    }
    public void setPubSubEntityID(Long pubSubEntityID) {
        this.pubSubEntityID = pubSubEntityID;
    }


    /** To-one relationship, resolved on first access. */
    public PubSubEntity getPubSubEntity() {
        Long __key = this.pubSubEntityID;
        // Example: a resolved key of 5 and a pubSubEntityID of 5 return the cache without touching
        // the session; after the id becomes 7 the test fails and load(7) runs. When both are null
        // the first clause holds every time, so each call with a null id loads again.
        if (pubSubEntity__resolvedKey == null || !pubSubEntity__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // Reached only when a load is needed; a detached instance whose cached key still
            // matches returns its cached entity.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PubSubEntityDao targetDao = daoSession.getPubSubEntityDao();
            // The load runs outside the lock; the synchronized block then assigns the entity and
            // its key together under this object's lock, the same lock setPubSubEntity takes.
            PubSubEntity pubSubEntityNew = targetDao.load(__key);
            synchronized (this) {
                pubSubEntity = pubSubEntityNew;
            	pubSubEntity__resolvedKey = __key;
            }
        }
        return pubSubEntity;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setPubSubEntity(PubSubEntity pubSubEntity) {
        synchronized (this) {
            this.pubSubEntity = pubSubEntity;
            // The id comes from the entity's getTableId, and a null entity clears it; setting the
            // resolved key to that same value lets the next getPubSubEntity return this object
            // without loading.
            pubSubEntityID = pubSubEntity == null ? null : pubSubEntity.getTableId();
            pubSubEntity__resolvedKey = pubSubEntityID;
        }
    }

    /** used to resolve relations */
    private transient DaoSession daoSession;

    /** used for active entity operations */
    private transient PubSubAttentionDao myDao;

    /**
    * called by internal mechanisms, do not call yourself.
    */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches both the relation lookup and the active-entity calls.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPubSubAttentionDao() : null;
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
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
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
}
