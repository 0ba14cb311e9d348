/*
 * Parcelable record of one pubsub subscription, carried between processes inside a Parcel.
 * writeToParcel and the private Parcel constructor handle the same eleven values in the same
 * order, and CREATOR rebuilds instances through that constructor. Equality and hashing look only
 * at id, jid, name, node and subscription. Two records that differ only in category, status,
 * description, image path, publisher or time therefore compare equal and hash alike. The fields
 * are protected, so subclasses can fill them directly.
 */
package com.miveren.qixin.service.service.aidl.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscriptionInfo implements Parcelable {
    /**
     * jid：订阅节点id
     */
    protected String jid;
    /**
     * Part of the equality and hash key; null is allowed, and two nulls count as equal.
     */
    protected String id;
    /**
     * node：节点名称
     */
    protected String node;
    /**
     * name: 节点名称
     * publisher: 发布者
     * ImageURL: 图片路径
     * subscription: 订阅状态
     */
    protected String name, publisher, description, ImageURL, subscription;

    /**
     * Integer codes copied unchanged through the Parcel; they take no part in equals or hashCode.
     */
    protected int category, status;
    /**
     * Written last to the Parcel as a long; it is 0 when never set.
     */
    private long pubsubscriptionTime;

    /**
     * Leaves every string null and every number 0; equals and hashCode both accept these nulls.
     */
    public SubscriptionInfo() {

    }

    /**
     * Reads must follow the exact order writeToParcel writes: jid, id, node, name, subscription,
     * category, status, ImageURL, description, publisher, time. Moving one read without the
     * matching write hands every later value to the wrong field.
     */
    private SubscriptionInfo(Parcel in) {
        jid = in.readString();
        id = in.readString();
        node = in.readString();
        name = in.readString();
        subscription = in.readString();
        category = in.readInt();
        status = in.readInt();
        ImageURL = in.readString();
        description = in.readString();
        publisher = in.readString();
        pubsubscriptionTime = in.readLong();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        SubscriptionInfo other = (SubscriptionInfo) obj;
        if (id == null) {
            if (other.id != null) return false;
        } else if (!id.equals(other.id)) return false;
        if (jid == null) {
            if (other.jid != null) return false;
        } else if (!jid.equals(other.jid)) return false;
        if (name == null) {
            if (other.name != null) return false;
        } else if (!name.equals(other.name)) return false;
        if (node == null) {
            if (other.node != null) return false;
        } else if (!node.equals(other.node)) return false;
        if (subscription == null) {
            if (other.subscription != null) return false;
        } else if (!subscription.equals(other.subscription)) return false;
        return true;
    }

    public int getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public String getNode() {
        return node;
    }

    public String getPublisher() {
        return publisher;
    }

    public long getPubsubscriptionTime() {
        return pubsubscriptionTime;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        // Folds the same five fields that equals uses with multiplier 31, counting null as 0, so
        // equal objects get equal hashes. With all five null, result goes from 1 to 31, 961,
        // 29791, 923521 and ends at 28629151.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((jid == null) ? 0 : jid.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((node == null) ? 0 : node.hashCode());
        result = prime * result + ((subscription == null) ? 0 : subscription.hashCode());
        return result;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPubsubscriptionTime(long pubsubscriptionTime) {
        this.pubsubscriptionTime = pubsubscriptionTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android that the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jid);
        dest.writeString(id);
        dest.writeString(node);
        dest.writeString(name);
        dest.writeString(subscription);
        dest.writeInt(category);
        dest.writeInt(status);
        dest.writeString(ImageURL);
        dest.writeString(description);
        dest.writeString(publisher);
        dest.writeLong(pubsubscriptionTime);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances;
     * createFromParcel delegates to the private constructor, and newArray returns an array of
     * nulls.
     */
    public static final Parcelable.Creator<SubscriptionInfo> CREATOR = new Parcelable.Creator<SubscriptionInfo>() {
        @Override
        public SubscriptionInfo[] newArray(int size) {
            return new SubscriptionInfo[size];
        }

        @Override
        public SubscriptionInfo createFromParcel(Parcel source) {
            return new SubscriptionInfo(source);
        }
    };
}
