/*
 * Holds the same ten public account fields as PubSubResList under snake_case names and parcels
 * them as Strings in the same sequence. PubSubResListNewToOld copies an instance into a
 * PubSubResList so that code written against the older class can use it. Accessors are plain reads
 * and writes of the fields.
 */
package com.miveren.qixin.service.service.aidl.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜素公众号返回的字段封装，公众号列表查询公众号的字段封装
 */

public class PubSubResListNew implements Parcelable {
    private String node_id;
    private String sub_state; //订阅状态
    private String description; //描述
    private String name;  //公众号名称
    private String alpha;
    private String pinyin;
    private String avatar;  //公众号头像地址
    /**
     * The count is kept as text and must be parsed before any arithmetic.
     */
    private String sub_count; //订阅数
    private String category_id; //所属分类ID
    private String node_type; //公众号类型

    public PubSubResListNew() {
    }

    /**
     * This constructor is protected, so code outside this package and its subclasses gets
     * instances from CREATOR or the no-argument constructor. It reads node_id, sub_state,
     * category_id, description, name, sub_count, node_type, avatar, alpha and pinyin, the order
     * writeToParcel uses.
     */
    protected PubSubResListNew(Parcel in) {
        node_id = in.readString();
        sub_state = in.readString();
        category_id = in.readString();
        description = in.readString();
        name = in.readString();
        sub_count = in.readString();
        node_type = in.readString();
        avatar = in.readString();
        alpha = in.readString();
        pinyin = in.readString();
    }

    /**
     * Parcelable looks up this public static CREATOR by name. Because it is nested in this class,
     * it can call the protected Parcel constructor.
     */
    public static final Creator<PubSubResListNew> CREATOR = new Creator<PubSubResListNew>() {
        @Override
        public PubSubResListNew createFromParcel(Parcel in) {
            return new PubSubResListNew(in);
        }

        @Override
        public PubSubResListNew[] newArray(int size) {
            return new PubSubResListNew[size];
        }
    };

    public String getNode_id() {
        return node_id;
    }

    public String getSub_state() {
        return sub_state;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getSub_count() {
        return sub_count;
    }

    public String getNode_type() {
        return node_type;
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

    public void setNode_id(String node_id) {
        this.node_id = node_id;
    }

    public void setSub_state(String sub_state) {
        this.sub_state = sub_state;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSub_count(String sub_count) {
        this.sub_count = sub_count;
    }

    public void setNode_type(String node_type) {
        this.node_type = node_type;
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
     * Returns 0 because nothing here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same ten Strings in the same order as PubSubResList, so a Parcel written by
     * either class has the layout the other reads. Renaming fields here changes nothing in the
     * Parcel, but reordering the writes does.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(node_id);
        dest.writeString(sub_state);
        dest.writeString(category_id);
        dest.writeString(description);
        dest.writeString(name);
        dest.writeString(sub_count);
        dest.writeString(node_type);
        dest.writeString(avatar);
        dest.writeString(alpha);
        dest.writeString(pinyin);
    }
}
