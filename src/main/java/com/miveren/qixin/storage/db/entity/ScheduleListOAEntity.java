/*
 * Maps one OA schedule list entry for greenDAO and defines how entries are matched and ordered.
 * Equality and hashing use only schedule_id, original_date and share_user, so two objects with
 * different table ids or titles still count as the same entry when those three match. Sorting goes
 * by start_time and then end_time, both parsed as yyyy-MM-dd HH:mm text through DateUtils2. As an
 * active entity it needs a session attached through __setDaoSession before delete, refresh or
 * update, each of which throws DaoException while detached; the getters and setters only touch
 * fields.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleListOAEntityDao;
import com.miveren.qixin.utils.DateUtils2;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;

public class ScheduleListOAEntity implements Comparable<ScheduleListOAEntity> {
    private Long tableId;
    private String inviter_name;
    private int startDate;
    private int endDate;
    private String start_time;
    private String end_time;
    /**
     * Starts as an empty string rather than null when the no-arg constructor is used. The
     * all-fields constructor overwrites it with whatever is passed, null included. remind_time and
     * share_user follow the same rule.
     */
    private String location = "";
    private String title;
    private String remark;
    private String user_status;
    private String permission;
    private int all_day;
    private String status;
    private String shareUserName;
    private long schedule_id;
    private String jid;
    private String original_date;
    private String priority;
    private String remind_time = "";
    private String cycle;
    private String date_type;
    /**
     * Defaults to 1 under the no-arg constructor and is replaced by the argument in the all-fields
     * constructor.
     */
    private int overLapCount = 1;
    private int order;
    private String organiser_name;
    private String organiser_id;
    private String create_user_name;
    private String create_user;
    /**
     * Part of the equality key along with schedule_id and original_date. Its empty default means
     * entries built without a share_user match each other on this field.
     */
    private String share_user = "";
    private String type;
    private String app_id;
    private String eventIDArray;
    private String tag_list;
    private int is_open_detail_app;
    private String command;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses an exact class check, not instanceof, so a subclass instance never equals a
        // ScheduleListOAEntity even when the keys match.
        if (o == null || ScheduleListOAEntity.class != o.getClass()) return false;
        ScheduleListOAEntity that = (ScheduleListOAEntity) o;
        // schedule_id is compared first, so the string fields are read only when the ids match. At
        // that point this object's original_date and share_user must be non-null, while a null on
        // the other side simply gives false. Example: two occurrences of one recurring schedule,
        // with the same id but different original_date, are not equal.
        return schedule_id == that.getSchedule_id() &&
                original_date.equals(that.getOriginal_date()) &&
                share_user.equals(that.getShare_user());
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal entries land in the same
        // bucket and a HashSet keeps only one of them.
        return Objects.hash(schedule_id, original_date, share_user);
    }

    @Override
    public int compareTo(ScheduleListOAEntity entity) {
        // Parses both start times to milliseconds, using a new SimpleDateFormat for each parse,
        // then compares them. The order ignores the equality key, so different schedules with
        // identical start and end times compare as 0.
        int value = Long.compare(DateUtils2.parseToMillis(this.getStart_time(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())),
                DateUtils2.parseToMillis(entity.getStart_time(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
        // A tie on start time falls back to end time. Two entries starting at 09:00 on the same
        // day and ending at 10:00 and 11:00 are compared by end, so the 10:00 one sorts first.
        if (value == 0) {
            value = Long.compare(DateUtils2.parseToMillis(this.getEnd_time(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())),
                    DateUtils2.parseToMillis(entity.getEnd_time(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
        }
        return value;
    }

    /**
     * Keeps the session and fetches the DAO for this entity type. A null session clears both and
     * leaves the entity detached.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getScheduleListOAEntityDao() : null;
    }

    /**
     * Removes the stored row through the bound DAO and throws DaoException when no session is
     * attached.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        } else {
            myDao.delete(this);
        }
    }

    public int getAll_day() {
        return all_day;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getCommand() {
        return command;
    }

    public String getCreate_user() {
        return create_user;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }

    public String getCycle() {
        return cycle;
    }

    public String getDate_type() {
        return date_type;
    }

    public int getEndDate() {
        return endDate;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getEventIDArray() {
        return eventIDArray;
    }

    public String getInviter_name() {
        return inviter_name;
    }

    public int getIs_open_detail_app() {
        return is_open_detail_app;
    }

    public String getJid() {
        return jid;
    }

    public String getLocation() {
        return location;
    }

    public int getOrder() {
        return order;
    }

    public String getOrganiser_id() {
        return organiser_id;
    }

    public String getOrganiser_name() {
        return organiser_name;
    }

    public String getOriginal_date() {
        return original_date;
    }

    public int getOverLapCount() {
        return overLapCount;
    }

    public String getPermission() {
        return permission;
    }

    public String getPriority() {
        return priority;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public long getSchedule_id() {
        return schedule_id;
    }

    public String getShareUserName() {
        return shareUserName;
    }

    public String getShare_user() {
        return share_user;
    }

    public int getStartDate() {
        return startDate;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public Long getTableId() {
        return tableId;
    }

    public String getTag_list() {
        return tag_list;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUser_status() {
        return user_status;
    }

    /**
     * Overwrites the fields, including unsaved setter changes, with the stored row's values.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        } else {
            myDao.refresh(this);
        }
    }

    public void setAll_day(int all_day) {
        this.all_day = all_day;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setDate_type(String date_type) {
        this.date_type = date_type;
    }

    public void setEndDate(int endDate) {
        this.endDate = endDate;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setEventIDArray(String eventIDArray) {
        this.eventIDArray = eventIDArray;
    }

    public void setInviter_name(String inviter_name) {
        this.inviter_name = inviter_name;
    }

    public void setIs_open_detail_app(int is_open_detail_app) {
        this.is_open_detail_app = is_open_detail_app;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOrganiser_id(String organiser_id) {
        this.organiser_id = organiser_id;
    }

    public void setOrganiser_name(String organiser_name) {
        this.organiser_name = organiser_name;
    }

    public void setOriginal_date(String original_date) {
        this.original_date = original_date;
    }

    public void setOverLapCount(int overLapCount) {
        this.overLapCount = overLapCount;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    public void setSchedule_id(long schedule_id) {
        this.schedule_id = schedule_id;
    }

    public void setShareUserName(String shareUserName) {
        this.shareUserName = shareUserName;
    }

    public void setShare_user(String share_user) {
        this.share_user = share_user;
    }

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public void setTag_list(String tag_list) {
        this.tag_list = tag_list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    /**
     * Persists the current field values; setter calls on their own change this object only in
     * memory.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        } else {
            myDao.update(this);
        }
    }

    /**
     * Keeps the field initializers: location, remind_time and share_user empty, overLapCount 1,
     * all other references null and all other numbers 0.
     */
    public ScheduleListOAEntity() {
    }

    /**
     * Assigns every field from its argument, replacing the declared defaults, and attaches no
     * session.
     */
    public ScheduleListOAEntity(Long tableId, String inviter_name, int startDate, int endDate, String start_time, String end_time, String location, String title, String remark, String user_status, String permission, int all_day, String status, String shareUserName, long schedule_id, String jid, String original_date, String priority, String remind_time, String cycle, String date_type, int overLapCount, int order, String organiser_name, String organiser_id, String create_user_name, String create_user, String share_user, String type, String app_id, String eventIDArray, String tag_list, int is_open_detail_app, String command) {
        this.tableId = tableId;
        this.inviter_name = inviter_name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.start_time = start_time;
        this.end_time = end_time;
        this.location = location;
        this.title = title;
        this.remark = remark;
        this.user_status = user_status;
        this.permission = permission;
        this.all_day = all_day;
        this.status = status;
        this.shareUserName = shareUserName;
        this.schedule_id = schedule_id;
        this.jid = jid;
        this.original_date = original_date;
        this.priority = priority;
        this.remind_time = remind_time;
        this.cycle = cycle;
        this.date_type = date_type;
        this.overLapCount = overLapCount;
        this.order = order;
        this.organiser_name = organiser_name;
        this.organiser_id = organiser_id;
        this.create_user_name = create_user_name;
        this.create_user = create_user;
        this.share_user = share_user;
        this.type = type;
        this.app_id = app_id;
        this.eventIDArray = eventIDArray;
        this.tag_list = tag_list;
        this.is_open_detail_app = is_open_detail_app;
        this.command = command;
    }

    /** Used for active entity operations. */
    private transient DaoSession daoSession;
    /**
     * Null while detached; delete, refresh and update test it before calling the DAO. The
     * transient modifier keeps it out of the persisted columns.
     */
    private transient ScheduleListOAEntityDao myDao;
}
