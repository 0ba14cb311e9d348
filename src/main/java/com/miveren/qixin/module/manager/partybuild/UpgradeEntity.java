/*
 * Holds one upgrade or maintenance notice as plain fields with getters and setters, and implements
 * Parcelable so it can be written to and rebuilt from an Android Parcel. writeToParcel and the
 * Parcel constructor must list the fields in the same order and with matching read and write
 * types, because a Parcel holds values by position only, not by name. CREATOR is the entry point
 * Android uses to rebuild instances. Times, states and types are kept as raw strings, while
 * maintainId, showDate and isDelete are ints.
 */
package com.miveren.qixin.module.manager.partybuild;

import android.os.Parcel;
import android.os.Parcelable;

//版本升级实体类
public class UpgradeEntity implements Parcelable {

    /** Unique identification */
    private int maintainId;
    /** Maintenance start time */
    private String remstartTime;
    /**
     * Stored as a raw string like the other time fields; no format is parsed or checked.
     */
    private String remendTime;
    /** Prompt */
    private String promptMessage;
    /** Status id */
    private String state;
    /** Upgrade content */
    private String upgradeContent;
    /** Upgrade Start Time */
    private String upstartTime;
    private String upendTime;
    private String stateTime;
    /**
     * An int, so it is written with writeInt and is 0 when never set.
     */
    private int showDate;
    /** End content */
    private String endContent;
    /** Deletion flag */
    private int isDelete;
    //user id
    private String createUserid;
    /**
     * Creation and update fields are only carried through parceling and toString; nothing in this
     * class reads them.
     */
    private String createTime;
    private String updateUserid;
    private String updateTime;
    /**
     * Both type fields are opaque strings that the entity passes through unchanged.
     */
    private String remType;
    private String popupType;
    //Update title
    private String title;
    //Update address
    private String url;

    /**
     * Leaves every String field null and every int 0 until setters fill them.
     */
    public UpgradeEntity() {}

    /**
     * Accessors store and return fields directly, with no validation or conversion.
     */
    public int getMaintainId() {
        return maintainId;
    }

    public void setMaintainId(int maintainId) {
        this.maintainId = maintainId;
    }

    public String getRemstartTime() {
        return remstartTime;
    }

    public void setRemstartTime(String remstartTime) {
        this.remstartTime = remstartTime;
    }

    public String getRemendTime() {
        return remendTime;
    }

    public void setRemendTime(String remendTime) {
        this.remendTime = remendTime;
    }

    public String getPromptMessage() {
        return promptMessage;
    }

    public void setPromptMessage(String promptMessage) {
        this.promptMessage = promptMessage;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
    }

    public String getUpstartTime() {
        return upstartTime;
    }

    public void setUpstartTime(String upstartTime) {
        this.upstartTime = upstartTime;
    }

    public String getUpendTime() {
        return upendTime;
    }

    public void setUpendTime(String upendTime) {
        this.upendTime = upendTime;
    }

    public String getStateTime() {
        return stateTime;
    }

    public void setStateTime(String stateTime) {
        this.stateTime = stateTime;
    }

    public int getShowDate() {
        return showDate;
    }

    public void setShowDate(int showDate) {
        this.showDate = showDate;
    }

    public String getEndContent() {
        return endContent;
    }

    public void setEndContent(String endContent) {
        this.endContent = endContent;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(String createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(String updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getRemType() {
        return remType;
    }

    public void setRemType(String remType) {
        this.remType = remType;
    }

    public String getPopupType() {
        return popupType;
    }

    public void setPopupType(String popupType) {
        this.popupType = popupType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    @Override
    public String toString() {
        // Labels use underscore names such as remstart_time rather than the Java field names;
        // string values are wrapped in single quotes, ints are not, and null prints as null.
        return "UpgradeEntity{" +
                "maintainId=" + maintainId +
                ", remstart_time='" + remstartTime + '\'' +
                ", remend_time='" + remendTime + '\'' +
                ", prompt_message='" + promptMessage + '\'' +
                ", state='" + state + '\'' +
                ", upgrade_content='" + upgradeContent + '\'' +
                ", upstart_time='" + upstartTime + '\'' +
                ", upend_time='" + upendTime + '\'' +
                ", state_time='" + stateTime + '\'' +
                ", show_date=" + showDate +
                ", end_content='" + endContent + '\'' +
                ", is_delete=" + isDelete +
                ", create_userid='" + createUserid + '\'' +
                ", create_time='" + createTime + '\'' +
                ", update_userid='" + updateUserid + '\'' +
                ", update_time='" + updateTime + '\'' +
                ", rem_type='" + remType + '\'' +
                ", popup_type='" + popupType + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order starts with maintainId, with the ints showDate and isDelete at fixed
        // positions among the strings. Any field added, removed or reordered here must be mirrored
        // in the Parcel constructor, or every later value is read into the wrong field.
        dest.writeInt(this.maintainId);
        dest.writeString(this.remstartTime);
        dest.writeString(this.remendTime);
        dest.writeString(this.promptMessage);
        dest.writeString(this.state);
        dest.writeString(this.upgradeContent);
        dest.writeString(this.upstartTime);
        dest.writeString(this.upendTime);
        dest.writeString(this.stateTime);
        // Written as an int, so the reader must use readInt at this same position.
        dest.writeInt(this.showDate);
        dest.writeString(this.endContent);
        dest.writeInt(this.isDelete);
        dest.writeString(this.createUserid);
        dest.writeString(this.createTime);
        dest.writeString(this.updateUserid);
        dest.writeString(this.updateTime);
        dest.writeString(this.remType);
        dest.writeString(this.popupType);
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them; a Parcel has no field
     * names, so any mismatch puts values into the wrong fields. The constructor is protected, so
     * code outside the package and subclasses reaches it only through CREATOR.
     */
    protected UpgradeEntity(Parcel in) {
        this.maintainId = in.readInt();
        this.remstartTime = in.readString();
        this.remendTime = in.readString();
        this.promptMessage = in.readString();
        this.state = in.readString();
        this.upgradeContent = in.readString();
        this.upstartTime = in.readString();
        this.upendTime = in.readString();
        this.stateTime = in.readString();
        this.showDate = in.readInt();
        this.endContent = in.readString();
        this.isDelete = in.readInt();
        this.createUserid = in.readString();
        this.createTime = in.readString();
        this.updateUserid = in.readString();
        this.updateTime = in.readString();
        this.remType = in.readString();
        this.popupType = in.readString();
        this.title = in.readString();
        this.url = in.readString();
    }

    /**
     * Required by Parcelable: Android looks up this static field by name to rebuild instances from
     * a Parcel and to create typed arrays.
     */
    public static final Parcelable.Creator<UpgradeEntity> CREATOR = new Parcelable.Creator<UpgradeEntity>() {
        @Override
        public UpgradeEntity createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes the values in write order.
            return new UpgradeEntity(source);
        }

        @Override
        public UpgradeEntity[] newArray(int size) {
            // Returns an array of nulls of the requested length.
            return new UpgradeEntity[size];
        }
    };
}
