/*
 * Represents one subscribable account row, which xUtils maps to the table pubsubitemv2 through its
 * Table and Column annotations. The row holds category, node id, display name, description, name,
 * publisher, subscriber count, node type, avatar, subscription state, menu, administrator and
 * storage time. The same object also travels between processes as a Parcelable. Each persisted
 * field names its column explicitly, so renaming a Java field leaves the column name unchanged.
 * writeToParcel and the protected Parcel constructor share one fourteen-value order, and toString
 * prints every field.
 */
package com.miveren.qixin.service.service.aidl.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The table name comes from this annotation, not from the class name.
 */
@Table(name = "pubsubitemv2")
public class PubSubItemV2 implements Parcelable {
    /**
     * Private and, unlike every other field, carries no Column annotation. It is still parcelled
     * first and printed by toString.
     */
    private int id;
    @Column(column = "categoryid")
    public String categoryid;
    @Column(column = "nodeid")
    public String nodeid;         //帐号id
    @Column(column = "username")
    public String username;      //呈现名称
    @Column(column = "description")
    public String description;
    @Column(column = "name")
    public String name;
    @Column(column = "publisher")
    public String publisher;
    /**
     * Typed String, so the value is stored and parcelled as text and nothing checks that it is
     * numeric.
     */
    @Column(column = "subcount")
    public String subcount;            //订阅人数
    @Column(column = "nodetype")
    public String nodetype;
    @Column(column = "avatar")
    public String avatar;           //头像
    @Column(column = "substate")
    public String substate;         //订阅状态
    @Column(column = "menu")
    public String menu;         //菜单
    @Column(column = "administrator")
    public String administrator;
    /**
     * The only long field. It is parcelled last, with writeLong.
     */
    @Column(column = "intotime")
    public long intotime; //入库、更新时间
    /**
     * Leaves strings null and id and intotime at 0 until setters fill them.
     */
    public PubSubItemV2() {
    }

    public String getAdministrator() {
        return administrator;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public long getIntotime() {
        return intotime;
    }

    public String getMenu() {
        return menu;
    }

    public String getName() {
        return name;
    }

    public String getNodeid() {
        return nodeid;
    }

    public String getNodetype() {
        return nodetype;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getSubcount() {
        return subcount;
    }

    public String getSubstate() {
        return substate;
    }

    public String getUsername() {
        return username;
    }

    public void setAdministrator(String administrator) {
        this.administrator = administrator;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntotime(long intotime) {
        this.intotime = intotime;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public void setNodetype(String nodetype) {
        this.nodetype = nodetype;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setSubcount(String subcount) {
        this.subcount = subcount;
    }

    public void setSubstate(String substate) {
        this.substate = substate;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Builds one line with all fourteen fields and quotes the string values, so empty and null can
     * be told apart. An empty name prints name='' and a null one prints name='null'. id and
     * intotime print unquoted.
     */
    @Override
    public String toString() {
        return "PubSubItemV2{" +
                "id=" + id +
                ", categoryid='" + categoryid + '\'' +
                ", nodeid='" + nodeid + '\'' +
                ", username='" + username + '\'' +
                ", description='" + description + '\'' +
                ", name='" + name + '\'' +
                ", publisher='" + publisher + '\'' +
                ", subcount='" + subcount + '\'' +
                ", nodetype='" + nodetype + '\'' +
                ", avatar='" + avatar + '\'' +
                ", substate='" + substate + '\'' +
                ", menu='" + menu + '\'' +
                ", administrator='" + administrator + '\'' +
                ", intotime=" + intotime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes one int, twelve strings, then one long; any of the strings may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.categoryid);
        dest.writeString(this.nodeid);
        dest.writeString(this.username);
        dest.writeString(this.description);
        dest.writeString(this.name);
        dest.writeString(this.publisher);
        dest.writeString(this.subcount);
        dest.writeString(this.nodetype);
        dest.writeString(this.avatar);
        dest.writeString(this.substate);
        dest.writeString(this.menu);
        dest.writeString(this.administrator);
        dest.writeLong(this.intotime);
    }

    /**
     * Protected; CREATOR calls it for unparcelling, and its reads follow writeToParcel exactly.
     */
    protected PubSubItemV2(Parcel in) {
        this.id = in.readInt();
        this.categoryid = in.readString();
        this.nodeid = in.readString();
        this.username = in.readString();
        this.description = in.readString();
        this.name = in.readString();
        this.publisher = in.readString();
        this.subcount = in.readString();
        this.nodetype = in.readString();
        this.avatar = in.readString();
        this.substate = in.readString();
        this.menu = in.readString();
        this.administrator = in.readString();
        this.intotime = in.readLong();
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor; newArray returns an array of
     * null slots.
     */
    public static final Parcelable.Creator<PubSubItemV2> CREATOR = new Parcelable.Creator<PubSubItemV2>() {
        @Override
        public PubSubItemV2 createFromParcel(Parcel source) {
            return new PubSubItemV2(source);
        }

        @Override
        public PubSubItemV2[] newArray(int size) {
            return new PubSubItemV2[size];
        }
    };
}
