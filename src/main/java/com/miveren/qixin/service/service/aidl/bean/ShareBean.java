/*
 * Bundles what a share action needs: an icon and name, a share type, title, summary, picture, link
 * and message text, extra sub-app and message ids, and a flag for sharing outside the app. It
 * implements Parcelable for passing between components and Serializable so it can also go through
 * Java serialization. writeToParcel and the private Parcel constructor, which only CREATOR uses,
 * move the fourteen values in one fixed sequence. toString prints every field.
 */
package com.miveren.qixin.service.service.aidl.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShareBean implements Parcelable,Serializable {

    /**
     * icon : 0
     * name :
     * shareType : 0
     * shareTitle :
     * shareSummary :
     * sharePic :
     * shareLink :
     * shareMessage :
     */
    private int icon;
    private String name;
    private int shareType;
    private String shareTitle;
    private String shareSummary;
    private String sharePic;
    private String shareLink;
    private String shareMessage;

    /**
     * 扩展字段 用于构造数据结构 chatmessage msg
     */
    private String shareSubAppId;
    private String shareSubAppentityId;

    public String getShareMediumType() {
        return shareMediumType;
    }

    public void setShareMediumType(String shareMediumType) {
        this.shareMediumType = shareMediumType;
    }

    public String getShareMessageId() {
        return shareMessageId;
    }

    public void setShareMessageId(String shareMessageId) {
        this.shareMessageId = shareMessageId;
    }

    public String getShareSourceId() {
        return shareSourceId;
    }

    public void setShareSourceId(String shareSourceId) {
        this.shareSourceId = shareSourceId;
    }

    /**
     * mediumType : 9
     * messageId : 558360788151889920
     * sourceId : 123456789
     */

    private String shareMediumType;

    private String shareMessageId;
    private String shareSourceId;
    /**
     * This is an int, so a bean made with the no-argument constructor holds 0 until it is set;
     * this class only stores it and parcels it.
     */
    private int enableOuterShare; // 是否可以分享到外部分享，如微信，钉钉，微博，默认可以


    public int getEnableOuterShare() {
        return enableOuterShare;
    }

    public void setEnableOuterShare(int enableOuterShare) {
        this.enableOuterShare = enableOuterShare;
    }

    /**
     * Alias of setShareSubAppentityId. Both write shareSubAppentityId, so a value set through
     * either is returned by getSubAppentityId and getShareSubAppentityId alike.
     */
    public void setSubAppentityId(String subAppentityId) {
        shareSubAppentityId = subAppentityId;
    }

    /**
     * Reads the same field as getShareSubAppentityId.
     */
    public String getSubAppentityId() {
        return shareSubAppentityId;
    }

    public String getShareSubAppentityId() {
        return shareSubAppentityId;
    }

    public void setShareSubAppentityId(String shareSubAppentityId) {
        this.shareSubAppentityId = shareSubAppentityId;
    }

    public String getShareSubAppId() {
        return shareSubAppId;
    }

    public void setShareSubAppId(String shareSubAppId) {
        this.shareSubAppId = shareSubAppId;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareSummary() {
        return shareSummary;
    }

    public void setShareSummary(String shareSummary) {
        this.shareSummary = shareSummary;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes icon, name and shareType, then the five share texts, the two sub-app ids,
     * shareMediumType, shareSourceId, shareMessageId and finally enableOuterShare. The source id
     * comes before the message id here, unlike the declaration order, and the constructor reads in
     * this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.icon);
        dest.writeString(this.name);
        dest.writeInt(this.shareType);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareSummary);
        dest.writeString(this.sharePic);
        dest.writeString(this.shareLink);
        dest.writeString(this.shareMessage);
        dest.writeString(this.shareSubAppId);
        dest.writeString(this.shareSubAppentityId);
        dest.writeString(this.shareMediumType);
        dest.writeString(this.shareSourceId);
        dest.writeString(this.shareMessageId);
        dest.writeInt(this.enableOuterShare);
    }

    /**
     * Leaves the ints at 0 and the Strings null until the setters fill them.
     */
    public ShareBean() {
    }

    /**
     * Private, so only CREATOR builds a bean from a Parcel. Int and String reads are mixed here,
     * so any slip in order scrambles every value after it rather than just swapping two texts.
     */
    private ShareBean(Parcel in) {
        this.icon = in.readInt();
        this.name = in.readString();
        this.shareType = in.readInt();
        this.shareTitle = in.readString();
        this.shareSummary = in.readString();
        this.sharePic = in.readString();
        this.shareLink = in.readString();
        this.shareMessage = in.readString();
        this.shareSubAppId = in.readString();
        this.shareSubAppentityId = in.readString();
        this.shareMediumType = in.readString();
        this.shareSourceId = in.readString();
        this.shareMessageId = in.readString();
        this.enableOuterShare = in.readInt();
    }

    /**
     * Parcelable finds this field by name to create beans from a Parcel and arrays of a requested
     * size.
     */
    public static final Parcelable.Creator<ShareBean> CREATOR = new Parcelable.Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel source) {
            return new ShareBean(source);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    /**
     * Lists all fourteen fields and wraps the String values in quotes. A null String prints as
     * 'null' inside the quotes, not as an empty value.
     */
    @Override
    public String toString() {
        return "ShareBean{" +
                "icon=" + icon +
                ", name='" + name + '\'' +
                ", shareType=" + shareType +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareSummary='" + shareSummary + '\'' +
                ", sharePic='" + sharePic + '\'' +
                ", shareLink='" + shareLink + '\'' +
                ", shareMessage='" + shareMessage + '\'' +
                ", shareSubAppId='" + shareSubAppId + '\'' +
                ", shareSubAppentityId='" + shareSubAppentityId + '\'' +
                ", shareMediumType='" + shareMediumType + '\'' +
                ", shareSourceId='" + shareSourceId + '\'' +
                ", shareMessageId='" + shareMessageId + '\'' +
                ", enableOuterShare=" + enableOuterShare +
                '}';
    }
}
