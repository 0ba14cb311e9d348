/*
 * Holds one chat group's record in two forms: a fastjson object whose JSON keys ("id", "name",
 * "member_count" and so on) are mapped onto these fields, and an ObjectBox entity stored through
 * GroupInfoCursor and described by GroupInfo_. The class-level ignores list keeps tableId and
 * account out of JSON in both directions, so those two exist only locally and must be filled in by
 * the caller after parsing. The member list is kept as raw JSON text in userListJson rather than
 * parsed into objects.
 */
package com.miveren.qixin.storage.db.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.NameInDb;

/**
 * 群组信息
 */
@JSONType(ignores = {"tableId","account"})
@Entity
public class GroupInfo {
    // Primary key in the store, in the column TABLE_ID. A value of 0 makes ObjectBox assign a new
    // id on put, and GroupInfoCursor.put writes that id back here.
    @Id
    @NameInDb("TABLE_ID")
    private long tableId;
    // Never read from or written to JSON because of the ignores list, so a parsed group has a null
    // account until one is set.
    private String account;
    //群组id
    @JSONField(name = "id")
    private String group_id;
    //群组名称
    @JSONField(name = "name")
    private String group_name;
    // Has no @JSONField name, unlike the fields around it, and nothing in this class derives it
    // from group_name.
    private String group_name_pinyin;
    //群组类型
    @JSONField(name = "type")
    private int type;
    //成员数量
    @JSONField(name = "member_count")
    private int count;
    //创建人员
    @JSONField(name = "creator_id")
    private String creator;
    //创建时间
    @JSONField(name = "create_dt")
    private long create_date;
    //群组更新时间
    @JSONField(name = "update_dt")
    private long update_date;
    //群组内成员列表
    @JSONField(name = "members")
    private String userListJson;

    // Copies every value as given. count is passed in separately from userListJson, and nothing
    // here keeps the two consistent.
    public GroupInfo(long tableId, String account, String group_id, String group_name, String group_name_pinyin, int type, int count, String creator, long create_date, long update_date, String userListJson) {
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getGroup_name_pinyin() {
        return group_name_pinyin;
    }

    public void setGroup_name_pinyin(String group_name_pinyin) {
        this.group_name_pinyin = group_name_pinyin;
    }

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    public long getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(long update_date) {
        this.update_date = update_date;
    }

    public String getUserListJson() {
        return userListJson;
    }

    public void setUserListJson(String userListJson) {
        this.userListJson = userListJson;
    }

    // Leaves every field at its default: tableId 0, ints and longs 0, strings null.
    public GroupInfo() {
    }


}
