/*
 * Holds one task row as stored per account, including the role flags that MissionDBManager.setRole
 * derives and the member lists as raw JSON strings. MissionDBManager merges, queries and sorts
 * these objects by field, and Parcelable lets them travel between Android components.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because the
 * parcel stores no names.
 */
package com.miveren.qixin.subapps.TODO.db;

import android.os.Parcel;
import android.os.Parcelable;

public class MissionEntity implements Parcelable {

    /**
     * Row key, kept as a nullable Long; it is parceled with writeValue so that null survives the
     * round trip.
     */
    private Long id;
    /**
     * Stamped by insertMissions; every query and the upsert key filter on it.
     */
    private String account;// 登录id
    /**
     * Copied from this user's executor entry by setRole; the finished and unfinished queries
     * compare it with STATE_COMPLETED and STATE_UNDONE.
     */
    private String is_complete;// 任务是否完成
    /**
     * True when admin_id equals the account, set by setRole.
     */
    private boolean is_creator; // 是否是任务创建者
    /**
     * True when the account appears among execute_members.
     */
    private boolean is_executor;//是否是执行者
    /**
     * True when the account appears among cc_members.
     */
    private boolean is_copy;//是否是抄送人
    /**
     * In insertOrUpdateEntity, -1 means "keep the stored value".
     */
    private long calendar_id;
    /**
     * Compared with STATE_COMPLETED or STATE_UNDONE in the status queries.
     */
    private String task_state;
    /**
     * Together with account, identifies a row for lookup, update and delete.
     */
    private String task_id; // 任务id
    private String task_type_alias; // 任务类型标识
    private String task_type_name;
    private String major_alias;
    private String major;
    private String view_source;
    private String subject; // 任务描述
    /**
     * Sort key, descending, for the default query.
     */
    private long stime; // 开始时间戳
    /**
     * Sort key, descending, for the finished query.
     */
    private long etime; // 结束时间戳
    /**
     * Sort key, descending, for the creator, executor, carbon-copy and unfinished queries.
     */
    private long ctime; // 任务的创建时间戳
    /**
     * Compared with the account to decide is_creator.
     */
    private String admin_id;
    private String overdue;
    private String members_dynamic_total;
    private String members_complete_total;
    private String remind;
    private String admin_username;
    private String is_allday;
    private String whose_task;
    /**
     * JSON array of MissionMember that setRole parses to find executors and the user's completion
     * state.
     */
    private String execute_members;
    private String execute_dynamic;
    /**
     * JSON array of MissionMember that setRole parses to find carbon-copy recipients.
     */
    private String cc_members;

    /**
     * Empty constructor for callers that fill fields through setters.
     */
    public MissionEntity() {
    }

    /**
     * Sets every field directly in declaration order; it does no parsing or role calculation.
     */
    public MissionEntity(Long id, String account, String is_complete, boolean is_creator, boolean is_executor, boolean is_copy, long calendar_id, String task_state, String task_id, String task_type_alias, String task_type_name, String major_alias, String major, String view_source, String subject, long stime, long etime, long ctime, String admin_id, String overdue, String members_dynamic_total, String members_complete_total, String remind, String admin_username, String is_allday, String whose_task, String execute_members, String execute_dynamic, String cc_members) {
        this.id = id;
        this.account = account;
        this.is_complete = is_complete;
        this.is_creator = is_creator;
        this.is_executor = is_executor;
        this.is_copy = is_copy;
        this.calendar_id = calendar_id;
        this.task_state = task_state;
        this.task_id = task_id;
        this.task_type_alias = task_type_alias;
        this.task_type_name = task_type_name;
        this.major_alias = major_alias;
        this.major = major;
        this.view_source = view_source;
        this.subject = subject;
        this.stime = stime;
        this.etime = etime;
        this.ctime = ctime;
        this.admin_id = admin_id;
        this.overdue = overdue;
        this.members_dynamic_total = members_dynamic_total;
        this.members_complete_total = members_complete_total;
        this.remind = remind;
        this.admin_username = admin_username;
        this.is_allday = is_allday;
        this.whose_task = whose_task;
        this.execute_members = execute_members;
        this.execute_dynamic = execute_dynamic;
        this.cc_members = cc_members;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getAdmin_username() {
        return admin_username;
    }

    public void setAdmin_username(String admin_username) {
        this.admin_username = admin_username;
    }

    public long getCalendar_id() {
        return calendar_id;
    }

    public void setCalendar_id(long calendar_id) {
        this.calendar_id = calendar_id;
    }

    public String getCc_members() {
        return cc_members;
    }

    public void setCc_members(String cc_members) {
        this.cc_members = cc_members;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getEtime() {
        return etime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public String getExecute_dynamic() {
        return execute_dynamic;
    }

    public void setExecute_dynamic(String execute_dynamic) {
        this.execute_dynamic = execute_dynamic;
    }

    public String getExecute_members() {
        return execute_members;
    }

    public void setExecute_members(String execute_members) {
        this.execute_members = execute_members;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIs_allday() {
        return is_allday;
    }

    public void setIs_allday(String is_allday) {
        this.is_allday = is_allday;
    }

    public String getIs_complete() {
        return is_complete;
    }

    public void setIs_complete(String is_complete) {
        this.is_complete = is_complete;
    }

    /**
     * getIs_copy and isIs_copy both return the same field.
     */
    public boolean getIs_copy() {
        return is_copy;
    }

    public void setIs_copy(boolean is_copy) {
        this.is_copy = is_copy;
    }

    public boolean getIs_creator() {
        return is_creator;
    }

    public void setIs_creator(boolean is_creator) {
        this.is_creator = is_creator;
    }

    /**
     * Boolean-style alias of getIs_copy.
     */
    public boolean isIs_copy() {
        return is_copy;
    }

    /**
     * Boolean-style alias of getIs_creator.
     */
    public boolean isIs_creator() {
        return is_creator;
    }

    public boolean getIs_executor() {
        return is_executor;
    }

    public void setIs_executor(boolean is_executor) {
        this.is_executor = is_executor;
    }

    /**
     * Boolean-style alias of getIs_executor.
     */
    public boolean isIs_executor() {
        return is_executor;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMajor_alias() {
        return major_alias;
    }

    public void setMajor_alias(String major_alias) {
        this.major_alias = major_alias;
    }

    public String getMembers_complete_total() {
        return members_complete_total;
    }

    public void setMembers_complete_total(String members_complete_total) {
        this.members_complete_total = members_complete_total;
    }

    public String getMembers_dynamic_total() {
        return members_dynamic_total;
    }

    public void setMembers_dynamic_total(String members_dynamic_total) {
        this.members_dynamic_total = members_dynamic_total;
    }

    public String getOverdue() {
        return overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_state() {
        return task_state;
    }

    public void setTask_state(String task_state) {
        this.task_state = task_state;
    }

    public String getTask_type_alias() {
        return task_type_alias;
    }

    public void setTask_type_alias(String task_type_alias) {
        this.task_type_alias = task_type_alias;
    }

    public String getTask_type_name() {
        return task_type_name;
    }

    public void setTask_type_name(String task_type_name) {
        this.task_type_name = task_type_name;
    }

    public String getView_source() {
        return view_source;
    }

    public void setView_source(String view_source) {
        this.view_source = view_source;
    }

    public String getWhose_task() {
        return whose_task;
    }

    public void setWhose_task(String whose_task) {
        this.whose_task = whose_task;
    }

    @Override
    public String toString() {
        // Prints every field, with string values in single quotes, so a null shows as 'null'.
        return "MissionEntity{" +
                "id=" + id +
                ", account='" + account + '\'' +
                ", is_complete='" + is_complete + '\'' +
                ", is_creator=" + is_creator +
                ", is_executor=" + is_executor +
                ", is_copy=" + is_copy +
                ", calendar_id=" + calendar_id +
                ", task_state='" + task_state + '\'' +
                ", task_id='" + task_id + '\'' +
                ", task_type_alias='" + task_type_alias + '\'' +
                ", task_type_name='" + task_type_name + '\'' +
                ", major_alias='" + major_alias + '\'' +
                ", major='" + major + '\'' +
                ", view_source='" + view_source + '\'' +
                ", subject='" + subject + '\'' +
                ", stime=" + stime +
                ", etime=" + etime +
                ", ctime=" + ctime +
                ", admin_id='" + admin_id + '\'' +
                ", overdue='" + overdue + '\'' +
                ", members_dynamic_total='" + members_dynamic_total + '\'' +
                ", members_complete_total='" + members_complete_total + '\'' +
                ", remind='" + remind + '\'' +
                ", admin_username='" + admin_username + '\'' +
                ", is_allday='" + is_allday + '\'' +
                ", whose_task='" + whose_task + '\'' +
                ", execute_members='" + execute_members + '\'' +
                ", execute_dynamic='" + execute_dynamic + '\'' +
                ", cc_members='" + cc_members + '\'' +
                '}';
    }

    /**
     * Returns 0: the entity writes no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the wire format and must match the Parcel constructor field by field; adding
     * a field means adding it at the same position in both.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.account);
        dest.writeString(this.is_complete);
        // Each boolean is written as one byte, 1 or 0, because Parcel here is used with plain
        // bytes.
        dest.writeByte(this.is_creator ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_executor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_copy ? (byte) 1 : (byte) 0);
        // calendar_id is boxed by writeValue, so the reader gets a Long back and unboxes it.
        dest.writeValue(this.calendar_id);
        dest.writeString(this.task_state);
        dest.writeString(this.task_id);
        dest.writeString(this.task_type_alias);
        dest.writeString(this.task_type_name);
        dest.writeString(this.major_alias);
        dest.writeString(this.major);
        dest.writeString(this.view_source);
        dest.writeString(this.subject);
        dest.writeLong(this.stime);
        dest.writeLong(this.etime);
        dest.writeLong(this.ctime);
        dest.writeString(this.admin_id);
        dest.writeString(this.overdue);
        dest.writeString(this.members_dynamic_total);
        dest.writeString(this.members_complete_total);
        dest.writeString(this.remind);
        dest.writeString(this.admin_username);
        dest.writeString(this.is_allday);
        dest.writeString(this.whose_task);
        dest.writeString(this.execute_members);
        dest.writeString(this.execute_dynamic);
        dest.writeString(this.cc_members);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value.
     */
    protected MissionEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.account = in.readString();
        this.is_complete = in.readString();
        // Any nonzero byte reads back as true.
        this.is_creator = in.readByte() != 0;
        this.is_executor = in.readByte() != 0;
        this.is_copy = in.readByte() != 0;
        // The cast and unboxing depend on writeValue having stored a non-null Long, which it
        // always does for this primitive field.
        this.calendar_id = (Long) in.readValue(Long.class.getClassLoader());
        this.task_state = in.readString();
        this.task_id = in.readString();
        this.task_type_alias = in.readString();
        this.task_type_name = in.readString();
        this.major_alias = in.readString();
        this.major = in.readString();
        this.view_source = in.readString();
        this.subject = in.readString();
        this.stime = in.readLong();
        this.etime = in.readLong();
        this.ctime = in.readLong();
        this.admin_id = in.readString();
        this.overdue = in.readString();
        this.members_dynamic_total = in.readString();
        this.members_complete_total = in.readString();
        this.remind = in.readString();
        this.admin_username = in.readString();
        this.is_allday = in.readString();
        this.whose_task = in.readString();
        this.execute_members = in.readString();
        this.execute_dynamic = in.readString();
        this.cc_members = in.readString();
    }

    /**
     * Used by Android to rebuild entities and arrays of them from a Parcel.
     */
    public static final Creator<MissionEntity> CREATOR = new Creator<MissionEntity>() {
        @Override
        public MissionEntity createFromParcel(Parcel source) {
            return new MissionEntity(source);
        }

        @Override
        public MissionEntity[] newArray(int size) {
            return new MissionEntity[size];
        }
    };
}
