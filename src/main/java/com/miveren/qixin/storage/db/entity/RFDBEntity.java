/*
 * Base for cached database rows: it stores the owning login account, a source id, an xUtils
 * primary key and the time of the last update. isExpired treats data older than eight hours, or
 * never stamped with an update time, as stale for the Cacheable contract.
 */
package com.miveren.qixin.storage.db.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.miveren.qixin.cache.loader.Cacheable;

import java.util.Date;

/**
 * 数据库实体基类
 */
public class RFDBEntity implements Cacheable {

    //默认过期时间8小时
    public static final long DEFAULT_ENTITY_EXPIRE_DISTANCE = 8 * 60 * 60 * 1000;

    private String account;
    private String id;
    /**
     * Marks dbId as the primary key column for the xUtils database layer.
     */
    @Id()
    private int dbId;
    private Date lastUpdateDate;

    /**
     * 获取当前数据所对应的登陆用户
     */
    public String getAccount() {
        return account;
    }

    /**
     * 获取当前数据在数据库中的id
     * @return dbId
     */
    public int getDbId() {
        return dbId;
    }

    /**
     * 获取当前数据在服务器或其他数据源中的id
     * @return  id
     */
    public String getId() {
        return id;
    }

    /**
     * 获取当前数据的最新更新时间
     */
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    @Override
    public boolean isExpired() {
        if (lastUpdateDate == null) {
            return true;
        }
        // Elapsed milliseconds since the last update; DEFAULT_ENTITY_EXPIRE_DISTANCE is
        // 8*60*60*1000 = 28,800,000 ms.
        long distance = System.currentTimeMillis() - lastUpdateDate.getTime();
        // The comparison is strict: data updated exactly 28,800,000 ms ago is still fresh, and one
        // millisecond later it is expired.
        return DEFAULT_ENTITY_EXPIRE_DISTANCE < distance;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @Override
    public String toString() {
        return "RFDBEntity{" +
                "account='" + account + '\'' +
                ", id='" + id + '\'' +
                ", dbId=" + dbId +
                ", lastUpdateDate=" + lastUpdateDate +
                '}';
    }

    @Override
    public boolean shouldUpdateDB() {
        // Unconditionally true, so every instance asks to be written back to the database.
        return true;
    }
}
