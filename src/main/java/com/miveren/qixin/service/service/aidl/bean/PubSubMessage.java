/*
 * Holds one published message tied to a logged-in account, with its direction, read state, timing,
 * display text, links, node and member list, and carries it between processes as a Parcelable.
 * Callers fill it through setters. writeToParcel flattens the fields in a fixed sequence, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence. The int
 * constants give names for message kinds, body kinds, status values and direction values, so code
 * can compare against them instead of raw numbers.
 */
package com.miveren.qixin.service.service.aidl.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;

public class PubSubMessage implements Parcelable {

    /**
     * Numeric identifier; it is the first value written to and read from a Parcel.
     */
    private int id;
    private String accountJid;//相关联的登录Jid
    private int direction; //0表示发送，1表示接收
    private int status; //0表示未读，1表示已读
    private long time; //消息的发送时间
    private String chatMessageId;//每条消息的ID
    private String title; //标题
    private String summary; //综述
    private String webUrl; //链接
    private long publisherDate; //时间
    private long updateDate;  //更改时间
    private String imageUrl; //图片地址
    private String flag;   //消息类型
    private String category;   //消息类型
    private String nodeID;
    private RuixinInteractiveBean bean;
    private int menuType;  //自定义菜单的type：view还是click
    /**
     * Held as a String, so these codes are compared as text, for example "1" rather than the int
     * 1.
     */
    private String type; //1跳转、2弹窗、3post、4get
    private String avatarImgUrl;
    private int submitid; //publisherId;
    private String itemtype;
    private String members; //如果是企信群空间的话，要展示的是群成员ＩＤ
    /**
     * 新菜单
     */
    public final static int TYPE_NORMAL = 0;
    /**
     * 单聊对象消息
     */
    public final static int TYPE_CHAT = 1;
    /**
     * 群聊对象消息
     */
    public final static int TYPE_GROUPCHAT = 2;
    /**
     * 不显示视图消息 主要用于投票
     */
    public final static int TYPE_HEADLINE = 3;
    /**
     * 错误信息对象
     */
    public final static int TYPE_ERROR = 4;
    /**
     * Kind code 5 for publish-subscribe messages, the next value after the error kind's 4.
     */
    public final static int TYPE_PUBSUB = 5;

    /**
     * Body content kinds, numbered from 0. They are separate from the TYPE_ codes, so the value 1
     * means file here but single chat there.
     */
    public static final int BODY_TYPE_TEXT = 0;
    public static final int BODY_TYPE_FILE = 1;
    public static final int BODY_TYPE_IMAGE = 2;
    public static final int BODY_TYPE_VOICE = 3;

    /**
     * Status values. 0 and 1 agree with the note on the status field, and 2 and 3 extend it to a
     * message still being sent and one marked deleted.
     */
    public static final int STATUS_UNREAD = 0;
    public static final int STATUS_READED = 1;
    public static final int STATUS_SENDING = 2;
    public static final int STATUS_DELETED = 3;

    /**
     * These match the 0/1 meaning noted on the direction field: 0 for messages this account sent,
     * 1 for messages it received.
     */
    public static final int DIRECTION_SEND_FROM_ME = 0;
    public static final int DIRECTION_SEND_FROM_OTHERS = 1;

    /**
     * The no-argument constructor leaves every int and long at 0 and every reference null until
     * the setters fill them.
     */
    public PubSubMessage(){}
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getAccountJid() {
        return accountJid;
    }
    public void setAccountJid(String accountJid) {
        this.accountJid = accountJid;
    }
    public int getDirection() {
        return direction;
    }
    public void setDirection(int direction) {
        this.direction = direction;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public String getChatMessageId() {
        return chatMessageId;
    }
    public void setChatMessageId(String chatMessageId) {
        this.chatMessageId = chatMessageId;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getSummary() {
        return summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public String getWebUrl() {
        return webUrl;
    }
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
    public long getPublisherDate() {
        return publisherDate;
    }
    public void setPublisherDate(long publisherDate) {
        this.publisherDate = publisherDate;
    }
    public long getUpdateDate() {
        return updateDate;
    }
    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getFlag() {
        return flag;
    }
    public void setFlag(String flag) {
        this.flag = flag;
    }
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public String getNodeID() {
        return nodeID;
    }
    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }
    public RuixinInteractiveBean getBean() {
        return bean;
    }
    public void setBean(RuixinInteractiveBean bean) {
        this.bean = bean;
    }
    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getAvatarImgUrl() {
        return avatarImgUrl;
    }
    public void setAvatarImgUrl(String avatarImgUrl) {
        this.avatarImgUrl = avatarImgUrl;
    }
    public int getSubmitid() {
        return submitid;
    }
    public void setSubmitid(int submitid) {
        this.submitid = submitid;
    }
    public String getItemtype() {
        return itemtype;
    }
    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }
    public String getMembers() {
        return members;
    }
    public void setMembers(String members) {
        this.members = members;
    }
    /**
     * Parcelable requires this public static field. Android looks it up by name to rebuild
     * messages from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<PubSubMessage> CREATOR = new Creator<PubSubMessage>() {
        @Override
        public PubSubMessage createFromParcel(Parcel source) {
            return new PubSubMessage(source);
        }

        @Override
        public PubSubMessage[] newArray(int size) {
            return new PubSubMessage[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes ints, Strings and longs in a fixed sequence. A Parcel stores no field names, so the
     * Parcel constructor must read the same types in the same sequence; one mismatch shifts every
     * later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.accountJid);
        dest.writeInt(this.direction);
        dest.writeInt(this.status);
        dest.writeLong(this.time);
        dest.writeString(this.chatMessageId);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.webUrl);
        // The two date longs sit between webUrl and imageUrl. Moving either write without moving
        // its read would pair a long read with a String write.
        dest.writeLong(this.publisherDate);
        dest.writeLong(this.updateDate);
        dest.writeString(this.imageUrl);
        dest.writeString(this.flag);
        dest.writeString(this.category);
        dest.writeString(this.nodeID);
        dest.writeString(this.type);
        dest.writeString(this.avatarImgUrl);
        dest.writeInt(this.submitid);
        dest.writeString(this.itemtype);
        dest.writeString(this.members);
    }
    /**
     * Rebuilds a message from a Parcel made by writeToParcel. For example, the fifth value read is
     * the long time, matching the fifth value written after id, accountJid, direction and status.
     */
    public PubSubMessage(Parcel in) {
        this.id = in.readInt();
        this.accountJid = in.readString();
        this.direction = in.readInt();
        this.status = in.readInt();
        this.time = in.readLong();
        this.chatMessageId = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.webUrl = in.readString();
        this.publisherDate = in.readLong();
        this.updateDate = in.readLong();
        this.imageUrl = in.readString();
        this.flag = in.readString();
        this.category = in.readString();
        this.nodeID = in.readString();
        this.type = in.readString();
        this.avatarImgUrl = in.readString();
        this.submitid = in.readInt();
        this.itemtype = in.readString();
        // This stays the final read, matching the last write, so new fields must be appended after
        // members on both sides.
        this.members =in.readString();

    }
}
