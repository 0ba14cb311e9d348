package com.miveren.qixin.storage.db.entity;

import com.alibaba.fastjson.JSON;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleOAEntityDao;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

@Entity(nameInDb = "t_qx_app_schedule")
public class ScheduleOAEntity implements Serializable{

    private static final long serialVersionUID = 1l;

    @Id(autoincrement = true)
    private Long tableId;
    @NotNull
    @Property(nameInDb = "REMIND_TIME")
    private String remind_time;

    @NotNull
    @Property(nameInDb = "START_TIME")
    private String start_time;

    @NotNull
    @Property(nameInDb = "END_TIME")
    private String end_time;

    @NotNull
    @Property(nameInDb = "PRIORITY")
    private String priority = "UNSELECTED";

    @NotNull
    @Property(nameInDb = "TITLE")
    private String title;

    @NotNull
    @Property(nameInDb = "CREATE_USER")
    private String create_user;

    @NotNull
    @Property(nameInDb = "TYPE")
    private String type;

    @NotNull
    @Property(nameInDb = "CYCLE")
    private String cycle;

    @NotNull
    @Property(nameInDb = "REMIND_WAY")
    private String remind_way;

    @NotNull
    @Property(nameInDb = "ORGANISER_NAME")
    private String organiser_name;
    @NotNull
    @Property(nameInDb = "ALL_DAY")
    private int all_day = 0;
    @NotNull
    @Property(nameInDb = "ORGANISER_ID")
    private String organiser_id;
    @NotNull
    @Property(nameInDb = "LOCATION")
    private String location = "";
    @NotNull
    @Property(nameInDb = "SCHEDULE_ID")
    private long schedule_id;
    @NotNull
    @Property(nameInDb = "STATUS")
    private String status;
    @NotNull
    @Property(nameInDb = "RELATION")
    private int relation;
    @NotNull
    @Property(nameInDb = "ACCEPT_OR_REFUSE")
    private String acceptOrRefuse;
    @NotNull
    @Property(nameInDb = "FILE_LIST")
    private String file_list;
    @Property(nameInDb = "REMARK")
    private String remark;
    @NotNull
    @Property(nameInDb = "GAP")
    private int gap;//时间间隔
    @NotNull
    @Property(nameInDb = "IS_REMIND")
    private int is_remind;//是否提醒

    @NotNull
    @Property(nameInDb = "NO_RESPONSE_NUM")
    private int no_response_num;//未反馈人数
    @NotNull
    @Property(nameInDb = "ACCEPT_NUM")
    private int accept_num;//接受人数
    @NotNull
    @Property(nameInDb = "REFUSE_NUM")
    private int refuse_num;//拒绝人数

    @NotNull
    @Property(nameInDb = "CYCLE_TIME")
    private String cycle_time;//周期

    @NotNull
    @Property(nameInDb = "JID")
    private String jid;
    @NotNull
    @Property(nameInDb = "COMPANYID")
    private String companyId;

    private String date;//时间字符串
    private String review_list;//评审人员
    private String participant_list;//参与人员
    private String original_date;
    private String unit = "";
    private String cycle_end_date = "";
    private String repeat_type = "";
    private String month_type = "";
    private int cycle_end_num;//循环日程重复的频率次数
    private String tag_list;

    @Generated(hash = 851179536)
    public ScheduleOAEntity(Long tableId, String remind_time, String start_time,
            String end_time, String priority, String title, String create_user,
            String type, String cycle, String remind_way, String organiser_name,
            int all_day, String organiser_id, String location, long schedule_id,
            String status, int relation, String acceptOrRefuse, String file_list,
            String remark, int gap, int is_remind, int no_response_num,
            int accept_num, int refuse_num, String cycle_time, String jid,
            String companyId, String date, String review_list, String participant_list,
            String original_date, String unit, String cycle_end_date, String repeat_type, String month_type, int cycle_end_num, String tag_list) {
        this.tableId = tableId;
        this.remind_time = remind_time;
        this.start_time = start_time;
        this.end_time = end_time;
        this.priority = priority;
        this.title = title;
        this.create_user = create_user;
        this.type = type;
        this.cycle = cycle;
        this.remind_way = remind_way;
        this.organiser_name = organiser_name;
        this.all_day = all_day;
        this.organiser_id = organiser_id;
        this.location = location;
        this.schedule_id = schedule_id;
        this.status = status;
        this.relation = relation;
        this.acceptOrRefuse = acceptOrRefuse;
        this.file_list = file_list;
        this.remark = remark;
        this.gap = gap;
        this.is_remind = is_remind;
        this.no_response_num = no_response_num;
        this.accept_num = accept_num;
        this.refuse_num = refuse_num;
        this.cycle_time = cycle_time;
        this.jid = jid;
        this.companyId = companyId;
        this.date = date;
        this.review_list = review_list;
        this.participant_list = participant_list;
        this.original_date = original_date;
        this.unit = unit;
        this.cycle_end_date = cycle_end_date;
        this.repeat_type = repeat_type;
        this.month_type = month_type;
        this.cycle_end_num = cycle_end_num;
        this.tag_list = tag_list;
    }

    @Generated(hash = 821100553)
    public ScheduleOAEntity() {
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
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

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_user() {
        return create_user;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getRemind_way() {
        return remind_way;
    }

    public void setRemind_way(String remind_way) {
        this.remind_way = remind_way;
    }

    public String getOrganiser_name() {
        return organiser_name;
    }

    public void setOrganiser_name(String organiser_name) {
        this.organiser_name = organiser_name;
    }

    public int getAll_day() {
        return all_day;
    }

    public void setAll_day(int all_day) {
        this.all_day = all_day;
    }

    public String getOrganiser_id() {
        return organiser_id;
    }

    public void setOrganiser_id(String organiser_id) {
        this.organiser_id = organiser_id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(long schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getAcceptOrRefuse() {
        return acceptOrRefuse;
    }

    public void setAcceptOrRefuse(String acceptOrRefuse) {
        this.acceptOrRefuse = acceptOrRefuse;
    }

    public String getFile_list() {
        return file_list;
    }

    public void setFile_list(String file_list) {
        this.file_list = file_list;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getIs_remind() {
        return is_remind;
    }

    public void setIs_remind(int is_remind) {
        this.is_remind = is_remind;
    }

    public int getNo_response_num() {
        return no_response_num;
    }

    public void setNo_response_num(int no_response_num) {
        this.no_response_num = no_response_num;
    }

    public int getAccept_num() {
        return accept_num;
    }

    public void setAccept_num(int accept_num) {
        this.accept_num = accept_num;
    }

    public int getRefuse_num() {
        return refuse_num;
    }

    public void setRefuse_num(int refuse_num) {
        this.refuse_num = refuse_num;
    }

    public String getCycle_time() {
        return cycle_time;
    }

    public void setCycle_time(String cycle_time) {
        this.cycle_time = cycle_time;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReview_list() {
        return review_list;
    }

    public void setReview_list(String review_list) {
        this.review_list = review_list;
    }

    public String getParticipant_list() {
        return participant_list;
    }

    public void setParticipant_list(String participant_list) {
        this.participant_list = participant_list;
    }

    public String getOriginal_date() {
        return original_date;
    }

    public void setOriginal_date(String original_date) {
        this.original_date = original_date;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCycle_end_date() {
        return cycle_end_date;
    }

    public void setCycle_end_date(String cycle_end_date) {
        this.cycle_end_date = cycle_end_date;
    }

    public String getRepeat_type() {
        return repeat_type;
    }

    public void setRepeat_type(String repeat_type) {
        this.repeat_type = repeat_type;
    }

    public String getMonth_type() {
        return month_type;
    }

    public void setMonth_type(String month_type) {
        this.month_type = month_type;
    }

    public int getCycle_end_num() {
        return cycle_end_num;
    }

    public void setCycle_end_num(int cycle_end_num) {
        this.cycle_end_num = cycle_end_num;
    }

    public String getTag_list() {
        return tag_list;
    }

    public void setTag_list(String tag_list) {
        this.tag_list = tag_list;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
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
    @Generated(hash = 847130582)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getScheduleOAEntityDao() : null;
    }

    /** used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /** used for active entity operations */
    @Generated(hash = 1440351870)
    private transient ScheduleOAEntityDao myDao;
}
