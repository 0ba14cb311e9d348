package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.StepCountEntityDao;

/**
 * 存放步数数据
 */
public class StepCountEntity {

    private Long tableId;

    private String jid;        //服务账号

    /**
     * The date is kept as a String, and no format is enforced in this class.
     */
    private String curDate;    //当前日期

    /**
     * The step count is a String, so it must be parsed before arithmetic. Text order puts "9"
     * after "10".
     */
    private String totalSteps; //当前日期下的总步数

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getCurDate() {
        return curDate;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }

    public String getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(String totalSteps) {
        this.totalSteps = totalSteps;
    }

    /**
     * Arguments follow field order, and jid, curDate and totalSteps are all Strings, so a swap
     * still compiles.
     */
    public StepCountEntity(Long tableId, String jid, String curDate,
            String totalSteps) {
        this.tableId = tableId;
        this.jid = jid;
        this.curDate = curDate;
        this.totalSteps = totalSteps;
    }

    /**
     * All fields start null and the entity is detached.
     */
    public StepCountEntity() {
    }

    /** used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient StepCountEntityDao myDao;

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, and the guarded operations below then throw.
        myDao = daoSession != null ? daoSession.getStepCountEntityDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // This throws DaoException when the entity was never attached, for example after creation
        // with a constructor.
        if (myDao == null) {
            throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
