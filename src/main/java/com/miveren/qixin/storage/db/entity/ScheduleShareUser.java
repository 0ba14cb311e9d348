/*
 * Holds one user that a schedule is shared with (display name, permission string, rtx id and login
 * id) and lets it move between Android components as a Parcelable. Identity rests on
 * be_shared_user alone, because equals and hashCode both read only that field, so sets and maps
 * treat two entries with the same id as one user. The fields go into and come out of the Parcel in
 * one fixed order.
 */
package com.miveren.qixin.storage.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 日程分享的用户类,数据暂时不存数据库中
 *
 */

public class ScheduleShareUser implements Parcelable {

    // 用户名
    private String be_shared_user_name;
    // 用户权限
    private String permission;
    // 用户rtx
    private String be_shared_user;
    // 用户的登录账号
    private String be_shared_user_login_id;

    public String getBe_shared_user_name() {
        return be_shared_user_name;
    }

    public void setBe_shared_user_name(String be_shared_user_name) {
        this.be_shared_user_name = be_shared_user_name;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getBe_shared_user() {
        return be_shared_user;
    }

    public void setBe_shared_user(String be_shared_user) {
        this.be_shared_user = be_shared_user;
    }

    public String getBe_shared_user_login_id() {
        return be_shared_user_login_id;
    }

    public void setBe_shared_user_login_id(String be_shared_user_login_id) {
        this.be_shared_user_login_id = be_shared_user_login_id;
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public ScheduleShareUser() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // The exact class must match, so a subclass instance never equals a ScheduleShareUser. Two
        // users whose be_shared_user is null on both sides compare equal.
        if (ScheduleShareUser.class == o.getClass()) {
            ScheduleShareUser that = (ScheduleShareUser) o;
            return Objects.equals(be_shared_user, that.be_shared_user); //注意这里必须为非空判断，否则会出现java.lang.NullPointerException错误
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal users hash alike.
        return Objects.hash(be_shared_user);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor below. Swapping two writes would silently
        // swap those fields on the receiving side.
        dest.writeString(this.be_shared_user_name);
        dest.writeString(this.permission);
        dest.writeString(this.be_shared_user);
        dest.writeString(this.be_shared_user_login_id);
    }

    protected ScheduleShareUser(Parcel in) {
        this.be_shared_user_name = in.readString();
        this.permission = in.readString();
        this.be_shared_user = in.readString();
        this.be_shared_user_login_id = in.readString();
    }

    /**
     * Android reads this static field to rebuild instances from a Parcel and to allocate arrays of
     * them.
     */
    public static final Creator<ScheduleShareUser> CREATOR = new Creator<ScheduleShareUser>() {
        @Override
        public ScheduleShareUser createFromParcel(Parcel source) {
            return new ScheduleShareUser(source);
        }

        @Override
        public ScheduleShareUser[] newArray(int size) {
            return new ScheduleShareUser[size];
        }
    };
}
