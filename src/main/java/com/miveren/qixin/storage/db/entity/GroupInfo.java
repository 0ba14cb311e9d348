/*
 * Describes one chat group and maps it to and from JSON with fastjson. The @JSONField names link
 * the JSON keys id, name, type, member_count, creator_id, create_dt, update_dt and members to
 * fields with different names. @JSONType leaves tableId and account out of JSON entirely, so only
 * the constructor or setters fill those two. There is no other logic: getters and setters read and
 * write fields directly.
 */
package com.miveren.qixin.storage.db.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * Because tableId and account are ignored, a GroupInfo parsed from JSON has both null until the
 * caller fills them, and neither is ever written out.
 */
@JSONType(ignores={"tableId", "account"})
public class GroupInfo {
    private Long tableId;
    private String account;
    @JSONField(name = "id")
    private String group_id;
    @JSONField(name = "name")
    private String group_name;
    // This field has no @JSONField, so it is not renamed like its neighbours and takes the name
    // fastjson derives from its getter and setter.
    private String group_name_pinyin;
    @JSONField(name = "type")
    private int type;
    // count holds the JSON member_count value as a stored number; it is not derived from the
    // members value, so the two can disagree.
    @JSONField(name = "member_count")
    private int count;
    @JSONField(name = "creator_id")
    private String creator;
    // create_date and update_date are longs read from create_dt and update_dt; their unit is
    // whatever the JSON source uses.
    @JSONField(name = "create_dt")
    private long create_date;
    @JSONField(name = "update_dt")
    private long update_date;
    // The members value is held as a String rather than a list, so callers parse it themselves to
    // reach individual members.
    @JSONField(name = "members")
    private String userListJson;
    public GroupInfo(Long tableId, String account, String group_id,
            String group_name, String group_name_pinyin, int type, int count,
            String creator, long create_date, long update_date,
            String userListJson) {
        this.tableId = tableId;
        this.account = account;
        this.group_id = group_id;
        this.group_name = group_name;
        this.group_name_pinyin = group_name_pinyin;
        this.type = type;
        this.count = count;
        this.creator = creator;
        this.create_date = create_date;
        this.update_date = update_date;
        this.userListJson = userListJson;
    }
    public GroupInfo() {
    }
    public String getAccount() {
        return this.account;
    }
    public int getCount() {
        return this.count;
    }
    public long getCreate_date() {
        return this.create_date;
    }
    public String getCreator() {
        return this.creator;
    }
    public String getGroup_id() {
        return this.group_id;
    }
    public String getGroup_name() {
        return this.group_name;
    }
    public String getGroup_name_pinyin() {
        return this.group_name_pinyin;
    }
    public Long getTableId() {
        return this.tableId;
    }
    public int getType() {
        return this.type;
    }
    public long getUpdate_date() {
        return this.update_date;
    }
    public String getUserListJson() {
        return this.userListJson;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }
    public void setCreator(String creator) {
        this.creator = creator;
    }
    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
    public void setGroup_name_pinyin(String group_name_pinyin) {
        this.group_name_pinyin = group_name_pinyin;
    }
    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setUpdate_date(long update_date) {
        this.update_date = update_date;
    }
    public void setUserListJson(String userListJson) {
        this.userListJson = userListJson;
    }

}
