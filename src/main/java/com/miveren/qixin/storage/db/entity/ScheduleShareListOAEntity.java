package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleShareListOAEntityDao;
import com.miveren.qixin.utils.DateUtils2;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

@Entity(nameInDb = "t_share_qx_app_schedule")
public class ScheduleShareListOAEntity implements Comparable<ScheduleShareListOAEntity>{

    @Id(autoincrement = true)
    private Long tableId;
    @NotNull
    @Property(nameInDb = "INVITER_NAME")
    private String inviter_name;

    @NotNull
    @Property(nameInDb = "START_DATE")
    private int startDate;

    @NotNull
    @Property(nameInDb = "END_DATE")
    private int endDate;

    @NotNull
    @Property(nameInDb = "START_TIME")
    private String start_time;
    @NotNull
    @Property(nameInDb = "END_TIME")
    private String end_time;

    @NotNull
    @Property(nameInDb = "LOCATION")
    private String location = "";

    @NotNull
    @Property(nameInDb = "TITLE")
    private String title;
    @NotNull
    @Property(nameInDb = "REMARK")
    private String remark;

    @NotNull
    @Property(nameInDb = "USER_STATUS")
    private String user_status;

    @NotNull
    @Property(nameInDb = "PERMISSION")
    private String permission;
    @NotNull
    @Property(nameInDb = "ALL_DAY")
    private int all_day;
    @NotNull
    @Property(nameInDb = "STATUS")
    private String status;

    @NotNull
    @Property(nameInDb = "SHARE_USE_NAME")
    private String shareUserName;

    @NotNull
    @Property(nameInDb = "SCHEDULE_ID")
    private long schedule_id;
    @NotNull
    @Property(nameInDb = "JID")
    private String jid;

    @NotNull
    @Property(nameInDb = "ORIGINAL_DATE")
    private String original_date;
    @NotNull
    @Property(nameInDb = "PRIORITY")
    private String priority;

    @NotNull
    @Property(nameInDb = "REMIND_TIME")
    private String remind_time = "";

    @NotNull
    @Property(nameInDb = "CYCLE")
    private String cycle;

    @NotNull
    @Property(nameInDb = "DATE_TYPE")
    private String date_type;

    //绘图所需字段 交叉重叠 int
    @NotNull
    @Property(nameInDb = "OVER_LAP_COUNT")
    private int overLapCount = 1;

    //View的top值 绘制次序当相同的时候 按输入次序绘制  记录输入值
    @NotNull
    @Property(nameInDb = "ORDER")
    private int order;
    @NotNull
    @Property(nameInDb = "ORGANISER_NAME")
    private String organiser_name;
    @NotNull
    @Property(nameInDb = "ORGANISER_ID")
    private String organiser_id;
    @NotNull
    @Property(nameInDb = "CREATE_USER_NAME")
    private String create_user_name;
    @NotNull
    @Property(nameInDb = "CREATE_USER")
    private String create_user;
    @NotNull
    @Property(nameInDb = "SHARE_USER")
    private String share_user = "";
    @NotNull
    @Property(nameInDb = "TYPE")
    private String type;

    @NotNull
    @Property(nameInDb = "APP_ID")
    private String app_id;

    @NotNull
    @Property(nameInDb = "EVENTIDARRAY")
    private String eventIDArray;

    @NotNull
    @Property(nameInDb = "TAG_LIST")
    private String tag_list;

    @Generated(hash = 1501959550)
    public ScheduleShareListOAEntity(Long tableId, String inviter_name,
            int startDate, int endDate, String start_time, String end_time,
            String location, String title, String remark, String user_status, String permission, int all_day, String status, String shareUserName, long schedule_id, String jid, String original_date, String priority, String remind_time, String cycle, String date_type, int overLapCount, int order, String organiser_name, String organiser_id, String create_user_name, String create_user, String share_user, String type, 
            String app_id, String eventIDArray, String tag_list) {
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
    }

    @Generated(hash = 1231277325)
    public ScheduleShareListOAEntity() {
    }
    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getInviter_name() {
        return inviter_name;
    }

    public void setInviter_name(String inviter_name) {
        this.inviter_name = inviter_name;
    }

    public int getStartDate() {
        return startDate;
    }

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }

    public int getEndDate() {
        return endDate;
    }

    public void setEndDate(int endDate) {
        this.endDate = endDate;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public int getAll_day() {
        return all_day;
    }

    public void setAll_day(int all_day) {
        this.all_day = all_day;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShareUserName() {
        return shareUserName;
    }

    public void setShareUserName(String shareUserName) {
        this.shareUserName = shareUserName;
    }

    public long getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(long schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getOriginal_date() {
        return original_date;
    }

    public void setOriginal_date(String original_date) {
        this.original_date = original_date;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getDate_type() {
        return date_type;
    }

    public void setDate_type(String date_type) {
        this.date_type = date_type;
    }

    public int getOverLapCount() {
        return overLapCount;
    }

    public void setOverLapCount(int overLapCount) {
        this.overLapCount = overLapCount;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getOrganiser_name() {
        return organiser_name;
    }

    public void setOrganiser_name(String organiser_name) {
        this.organiser_name = organiser_name;
    }

    public String getOrganiser_id() {
        return organiser_id;
    }

    public void setOrganiser_id(String organiser_id) {
        this.organiser_id = organiser_id;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }

    public String getCreate_user() {
        return create_user;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public String getShare_user() {
        return share_user;
    }

    public void setShare_user(String share_user) {
        this.share_user = share_user;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getEventIDArray() {
        return eventIDArray;
    }

    public void setEventIDArray(String eventIDArray) {
        this.eventIDArray = eventIDArray;
    }

    public String getTag_list() {
        return tag_list;
    }

    public void setTag_list(String tag_list) {
        this.tag_list = tag_list;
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
    @Generated(hash = 1637812888)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getScheduleShareListOAEntityDao() : null;
    }

    /** used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /** used for active entity operations */
    @Generated(hash = 708570814)
    private transient ScheduleShareListOAEntityDao myDao;


    // Orders by start time, then by end time.
    @Override
    public int compareTo(ScheduleShareListOAEntity o) {
        int num=0;
        num=Long.compare(DateUtils2.parseDateToMillis(getStart_time(),new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())),
                DateUtils2.parseDateToMillis(o.getStart_time(),new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
        if(num==0){
            num=Long.compare(DateUtils2.parseDateToMillis(getEnd_time(),new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())),
                    DateUtils2.parseDateToMillis(o.getEnd_time(),new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
        }
        return num;
    }

    @Override
    public int hashCode() {
        return Objects.hash(schedule_id, original_date, share_user);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ScheduleShareListOAEntity.class != o.getClass()) return false;
        ScheduleShareListOAEntity that = (ScheduleShareListOAEntity) o;
        return schedule_id == that.getSchedule_id() &&
                original_date.equals(that.getOriginal_date()) &&
                share_user.equals(that.getShare_user());
    }
}
