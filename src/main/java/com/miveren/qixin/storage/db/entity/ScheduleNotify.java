package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleNotifyDao;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

@Entity(nameInDb = "t_qx_app_schedule_notify")
public class ScheduleNotify implements Serializable{

    private static final long serialVersionUID = 1l;

    @NotNull
    @Property(nameInDb = "SCHEDULE_ID")
    private String schedule_id;
    @Property(nameInDb = "ORIGINAL_DATE")
    private String original_date;
    @Property(nameInDb = "ACTION")
    private String action;
    @Property(nameInDb = "CREATOR")
    private String creator;
    @Property(nameInDb = "TITLE")
    private String title;
    @Property(nameInDb = "SUBJECT")
    private String subject;
    @Property(nameInDb = "LOCATION")
    private String location;
    @Property(nameInDb = "CYCLE")
    private String cycle;
    @Property(nameInDb = "ISPOPUP_DIALOG")
    private boolean ispopup_dialog;

    @Property(nameInDb = "STARTTIME")
    private long startTime;

    @Property(nameInDb = "ENDTIME")
    private long endTime ;

    /**
     * 是否全天
     */
    @Property(nameInDb = "IS_ALL")
    private int isAll = 0;

    @Property(nameInDb = "ISAFTER_REMIND")
    private boolean isafterRemind;

    /**
     * 提醒次数
     */
    @Property(nameInDb = "REMIND_TIMES")
    private long remindTimes;

    @Property(nameInDb = "ISRECRIVE")
    private boolean isRecrive;

    @Property(nameInDb = "ISAPPREMIND")
    private boolean isAppremind;

    @Property(nameInDb = "APPREMIND_TIME")
    private String appRemindTime;
    @Generated(hash = 611077723)
    public ScheduleNotify(String schedule_id, String original_date,
            String action, String creator, String title, String subject,
            String location, String cycle, boolean ispopup_dialog, long startTime,
            long endTime, int isAll, boolean isafterRemind, long remindTimes,
            boolean isRecrive, boolean isAppremind, String appRemindTime) {
        this.schedule_id = schedule_id;
        this.original_date = original_date;
        this.action = action;
        this.creator = creator;
        this.title = title;
        this.subject = subject;
        this.location = location;
        this.cycle = cycle;
        this.ispopup_dialog = ispopup_dialog;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isAll = isAll;
        this.isafterRemind = isafterRemind;
        this.remindTimes = remindTimes;
        this.isRecrive = isRecrive;
        this.isAppremind = isAppremind;
        this.appRemindTime = appRemindTime;
    }


    @Generated(hash = 1201738621)
    public ScheduleNotify() {
    }
    public String getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getOriginal_date() {
        return original_date;
    }

    public void setOriginal_date(String original_date) {
        this.original_date = original_date;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public boolean getIspopup_dialog() {
        return ispopup_dialog;
    }

    public void setIspopup_dialog(boolean ispopup_dialog) {
        this.ispopup_dialog = ispopup_dialog;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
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
    @Generated(hash = 1942392019)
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
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 58184243)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getScheduleNotifyDao() : null;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getIsAll() {
        return isAll;
    }

    public void setIsAll(int isAll) {
        this.isAll = isAll;
    }

    public boolean getIsafterRemind() {
        return isafterRemind;
    }

    public void setIsafterRemind(boolean isafterRemind) {
        this.isafterRemind = isafterRemind;
    }

    public long getRemindTimes() {
        return remindTimes;
    }

    public void setRemindTimes(long remindTimes) {
        this.remindTimes = remindTimes;
    }

    public boolean getIsRecrive() {
        return isRecrive;
    }

    public void setIsRecrive(boolean isRecrive) {
        this.isRecrive = isRecrive;
    }

    public boolean getIsAppremind() {
        return isAppremind;
    }

    public void setIsAppremind(boolean isAppremind) {
        this.isAppremind = isAppremind;
    }

    public String getAppRemindTime() {
        return appRemindTime;
    }

    public void setAppRemindTime(String appRemindTime) {
        this.appRemindTime = appRemindTime;
    }

    /** used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /** used for active entity operations */
    @Generated(hash = 1496035235)
    private transient ScheduleNotifyDao myDao;
}
