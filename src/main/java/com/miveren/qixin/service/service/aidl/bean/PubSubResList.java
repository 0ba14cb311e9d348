/*
 * Holds one public account's id, subscription state, category id, description, name, subscriber
 * count, type, avatar address, alpha and pinyin, all as Strings. Instances are filled through
 * setters, as PubSubResListNewToOld does, or rebuilt from a Parcel. The Parcel read order mirrors
 * writeToParcel and does not follow the declaration order.
 */
package com.miveren.qixin.service.service.aidl.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜素公众号返回的字段封装，公众号列表查询公众号的字段封装
 */

public class PubSubResList implements Parcelable{
    private String nodeid;
    private String substate; //订阅状态
    private String description; //描述
    private String name;  //公众号名称
    private String alpha;
    private String pinyin;
    private String avatar;  //公众号头像地址
    /**
     * The count is kept as a String, so a value such as "12" must be parsed before it can be
     * compared or added.
     */
    private String subcount; //订阅数
    private String categoryid ; //所属分类ID
    private String nodetype; //公众号类型
    /**
     * PubSubResListNewToOld starts from this constructor and then fills every field through the
     * setters.
     */
    public PubSubResList() {
    }
    /**
     * Reads ten Strings in the order nodeid, substate, categoryid, description, name, subcount,
     * nodetype, avatar, alpha, pinyin, which must match writeToParcel exactly. Because every value
     * is a String, a slip moves values silently; for example, swapping the description and name
     * reads would show the description as the name.
     */
    public PubSubResList(Parcel in) {
        nodeid = in.readString();
        substate = in.readString();
        categoryid = in.readString();
        description = in.readString();
        name = in.readString();
        subcount = in.readString();
        nodetype = in.readString();
        avatar = in.readString();
        alpha = in.readString();
        pinyin = in.readString();
    }
    public String getNodeid() {
        return nodeid;
    }

    public String getSubstate() {
        return substate;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getSubcount() {
        return subcount;
    }

    public String getNodetype() {
        return nodetype;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAlpha() {
        return alpha;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public void setSubstate(String substate) {
        this.substate = substate;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubcount(String subcount) {
        this.subcount = subcount;
    }

    public void setNodetype(String nodetype) {
        this.nodetype = nodetype;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses the same field order as PubSubResListNew, so both classes lay out a Parcel identically.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeid);
        dest.writeString(substate);
        dest.writeString(categoryid);
        dest.writeString(description);
        dest.writeString(name);
        dest.writeString(subcount);
        dest.writeString(nodetype);
        dest.writeString(avatar);
        dest.writeString(alpha);
        dest.writeString(pinyin);
    }
    /**
     * Parcelable finds this field by name to rebuild entries from a Parcel and to size arrays of
     * them.
     */
    public static final Creator<PubSubResList> CREATOR = new Creator<PubSubResList>() {
        @Override
        public PubSubResList createFromParcel(Parcel source) {
            return new PubSubResList(source);
        }
        @Override
        public PubSubResList[] newArray(int size) {
            return new PubSubResList[size];
        }
    };
}
