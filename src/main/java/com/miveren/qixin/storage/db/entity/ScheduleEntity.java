/*
 * Maps one schedule record for greenDAO: twenty data fields, plain getters and setters, and the
 * active-entity operations delete, refresh and update. A session must first be attached with
 * __setDaoSession, which looks up the matching DAO and keeps it in myDao; the three operations
 * then hand this object to that DAO. Until a session is attached, or after a null one is passed,
 * each of those operations throws DaoException instead of touching the database. Getters and
 * setters only read and write fields and never reach the DAO, so changes stay in memory until
 * update is called.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleEntityDao;

import org.greenrobot.greendao.DaoException;

public class ScheduleEntity {
    private Long calendarID;
    private Integer type;
    private Long firstAlertTime;
    private Integer contentID;
    private String createTime;
    private String notificationArray;
    private String taskTimeRange;
    private String title;
    private String source;
    private String pubsubName;
    private String shareSummary;
    private String sharePic;
    private String pubsubAvatar;
    private String meetingID;
    private String eventIDArray;
    private Long lastAlertTime;
    private String remark;
    private String jid;
    private int enableOuterShare;
    private int todoID;

    /**
     * Sets all twenty values in declaration order but attaches no session, so an object made here
     * cannot delete, refresh or update until __setDaoSession is called.
     */
    public ScheduleEntity(Long calendarID, Integer type, Long firstAlertTime, Integer contentID, String createTime, String notificationArray, String taskTimeRange, String title, String source, String pubsubName, String shareSummary, String sharePic, String pubsubAvatar, String meetingID, String eventIDArray, Long lastAlertTime, String remark, String jid, int enableOuterShare, int todoID) {
        this.calendarID = calendarID;
        this.type = type;
        this.firstAlertTime = firstAlertTime;
        this.contentID = contentID;
        this.createTime = createTime;
        this.notificationArray = notificationArray;
        this.taskTimeRange = taskTimeRange;
        this.title = title;
        this.source = source;
        this.pubsubName = pubsubName;
        this.shareSummary = shareSummary;
        this.sharePic = sharePic;
        this.pubsubAvatar = pubsubAvatar;
        this.meetingID = meetingID;
        this.eventIDArray = eventIDArray;
        this.lastAlertTime = lastAlertTime;
        this.remark = remark;
        this.jid = jid;
        this.enableOuterShare = enableOuterShare;
        this.todoID = todoID;
    }

    /**
     * Keeps the session and asks it for the schedule DAO. Passing null clears both, which puts the
     * entity back in the detached state that makes delete, refresh and update throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getScheduleEntityDao() : null;
    }

    /**
     * Removes this object's row through the bound DAO, so it needs an earlier __setDaoSession call
     * with a non-null session.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        } else {
            myDao.delete(this);
        }
    }

    public Long getCalendarID() {
        return calendarID;
    }

    public Integer getContentID() {
        return contentID;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getEnableOuterShare() {
        return enableOuterShare;
    }

    public String getEventIDArray() {
        return eventIDArray;
    }

    public Long getFirstAlertTime() {
        return firstAlertTime;
    }

    public String getJid() {
        return jid;
    }

    public Long getLastAlertTime() {
        return lastAlertTime;
    }

    public String getMeetingID() {
        return meetingID;
    }

    public String getNotificationArray() {
        return notificationArray;
    }

    public String getPubsubAvatar() {
        return pubsubAvatar;
    }

    public String getPubsubName() {
        return pubsubName;
    }

    public String getRemark() {
        return remark;
    }

    public String getSharePic() {
        return sharePic;
    }

    public String getShareSummary() {
        return shareSummary;
    }

    public String getSource() {
        return source;
    }

    public String getTaskTimeRange() {
        return taskTimeRange;
    }

    public String getTitle() {
        return title;
    }

    public int getTodoID() {
        return todoID;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Reloads the fields from the stored row through the DAO, overwriting any unsaved changes made
     * with the setters.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        } else {
            myDao.refresh(this);
        }
    }

    public void setCalendarID(Long calendarID) {
        this.calendarID = calendarID;
    }

    public void setContentID(Integer contentID) {
        this.contentID = contentID;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEnableOuterShare(int enableOuterShare) {
        this.enableOuterShare = enableOuterShare;
    }

    public void setEventIDArray(String eventIDArray) {
        this.eventIDArray = eventIDArray;
    }

    public void setFirstAlertTime(Long firstAlertTime) {
        this.firstAlertTime = firstAlertTime;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setLastAlertTime(Long lastAlertTime) {
        this.lastAlertTime = lastAlertTime;
    }

    public void setMeetingID(String meetingID) {
        this.meetingID = meetingID;
    }

    public void setNotificationArray(String notificationArray) {
        this.notificationArray = notificationArray;
    }

    public void setPubsubAvatar(String pubsubAvatar) {
        this.pubsubAvatar = pubsubAvatar;
    }

    public void setPubsubName(String pubsubName) {
        this.pubsubName = pubsubName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public void setShareSummary(String shareSummary) {
        this.shareSummary = shareSummary;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTaskTimeRange(String taskTimeRange) {
        this.taskTimeRange = taskTimeRange;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTodoID(int todoID) {
        this.todoID = todoID;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Writes the current field values to the stored row through the DAO; setter changes reach
     * storage only through this call.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        } else {
            myDao.update(this);
        }
    }

    /**
     * Leaves every boxed and string field null, the two int fields at 0, and no session attached.
     */
    public ScheduleEntity() {
    }

    /** Used for active entity operations. */
    private transient DaoSession daoSession;
    /**
     * Holds the DAO for this entity type; null means detached, which is the state the three
     * operations check for. The transient modifier keeps it out of the persisted properties.
     */
    private transient ScheduleEntityDao myDao;
}
