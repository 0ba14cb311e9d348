/*
 * Represents one person in a task's executor or carbon-copy JSON list; MissionDBManager.setRole
 * matches login_id with the current account and copies is_complete onto the task. The class is
 * Parcelable, and its parcel order is login_id, user_name, complete_time, is_complete,
 * complete_info for both writing and reading.
 */
package com.miveren.qixin.subapps.TODO.db;

import android.os.Parcel;
import android.os.Parcelable;

public class MissionMember implements Parcelable {

    /**
     * Compared with the account to decide the executor and carbon-copy roles.
     */
    private String login_id;
    private String user_name;
    private long complete_time;
    /**
     * String completion state that setRole copies to MissionEntity.is_complete for the matching
     * executor.
     */
    private String is_complete;
    private String complete_info;

    /**
     * No-argument constructor, so JSON parsing or callers can fill the fields through setters.
     */
    public MissionMember() {
    }

    public String getComplete_info() {
        return complete_info;
    }

    public void setComplete_info(String complete_info) {
        this.complete_info = complete_info;
    }

    public long getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(long complete_time) {
        this.complete_time = complete_time;
    }

    public String getIs_complete() {
        return is_complete;
    }

    public void setIs_complete(String is_complete) {
        this.is_complete = is_complete;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public String toString() {
        return "MissionMember{" +
                "login_id='" + login_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", complete_time=" + complete_time +
                ", is_complete='" + is_complete + '\'' +
                ", complete_info='" + complete_info + '\'' +
                '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor below.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.login_id);
        dest.writeString(this.user_name);
        dest.writeLong(this.complete_time);
        dest.writeString(this.is_complete);
        dest.writeString(this.complete_info);
    }

    /**
     * Reads back in the same order that writeToParcel uses.
     */
    protected MissionMember(Parcel in) {
        this.login_id = in.readString();
        this.user_name = in.readString();
        this.complete_time = in.readLong();
        this.is_complete = in.readString();
        this.complete_info = in.readString();
    }

    public static final Parcelable.Creator<MissionMember> CREATOR = new Parcelable.Creator<MissionMember>() {
        @Override
        public MissionMember createFromParcel(Parcel source) {
            return new MissionMember(source);
        }

        @Override
        public MissionMember[] newArray(int size) {
            return new MissionMember[size];
        }
    };
}
