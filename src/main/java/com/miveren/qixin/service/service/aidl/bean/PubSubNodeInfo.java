/*
 * Carries one public account node's id, display name, description, category, creator's department,
 * the user's subscription state, avatar address and owner username. The fields are public and also
 * have getters and setters. writeToParcel and the Parcel constructor move all eight Strings in one
 * agreed sequence, which differs from the declaration order.
 */
package com.miveren.qixin.service.service.aidl.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公众号json返回的nodeinfo封装
 */

public class PubSubNodeInfo implements Parcelable {
    /**
     * These fields are public, so callers may read or change them directly as well as through the
     * accessors; both ways use the same storage.
     */
    public String node_id;
    public String description;
    public String display_name;
    public String category;  //首刊政务 的 分类id 设置后在 N-ti 中09 的标签中显示
    public String department; //创建者所在部门 用于判断 部门公众号 和 公共公众号
    public String subscription; //用户的订阅状态 ： 订阅 or 待审批 or 成为成员 判断是否订阅，未订阅显示订阅按钮，已订阅显示写消息图标，待审批显示待审批字段
    public String image_url; //头像地址
    public String username; //群聊时群主jid 代表用户的所属部门 判断订阅  显示或不显示所属部门  点击 显示或添加企业号

    /**
     * The no-argument constructor leaves every field null until it is assigned.
     */
    public PubSubNodeInfo() {
    }

    /**
     * Reads node_id, username, image_url, description, department, display_name, category and
     * subscription, the same order writeToParcel writes. Every value is a String, so a reordering
     * raises no error and only puts values into the wrong fields.
     */
    public PubSubNodeInfo(Parcel in) {
        node_id = in.readString();
        username = in.readString();
        image_url = in.readString();
        description = in.readString();
        department = in.readString();
        display_name = in.readString();
        category = in.readString();
        subscription = in.readString();
    }

    public String getNode_id() {
        return node_id;
    }

    public String getUsername() {
        return username;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getDescription() {
        return description;
    }

    public String getDepartment() {
        return department;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getCategory() {
        return category;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setNode_id(String node_id) {
        this.node_id = node_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(node_id);
        dest.writeString(username);
        dest.writeString(image_url);
        dest.writeString(description);
        dest.writeString(department);
        dest.writeString(display_name);
        dest.writeString(category);
        dest.writeString(subscription);
    }

    /**
     * This public static CREATOR lets Android rebuild node info from a Parcel and allocate arrays
     * of it.
     */
    public static final Parcelable.Creator<PubSubNodeInfo> CREATOR = new Parcelable.Creator<PubSubNodeInfo>() {
        @Override
        public PubSubNodeInfo createFromParcel(Parcel source) {
            return new PubSubNodeInfo(source);
        }

        @Override
        public PubSubNodeInfo[] newArray(int size) {
            return new PubSubNodeInfo[size];
        }
    };
}
