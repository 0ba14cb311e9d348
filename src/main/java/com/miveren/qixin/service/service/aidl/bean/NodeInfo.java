/*
 * Holds the details of one node and passes them between processes as a Parcelable. The details are
 * account, name, image URL, ids, an accepted-message string and a subscription time, category and
 * status codes, and descriptive strings. A caller builds it empty and fills it through setters, or
 * rebuilds it from a Parcel through CREATOR. writeToParcel and the Parcel constructor share one
 * fixed sequence of fifteen values, so they must always be changed together.
 */
package com.miveren.qixin.service.service.aidl.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NodeInfo implements Parcelable{
	private String accountJID;
	private  String name;
	/**
	 * Public, unlike every other field, so callers can read or change it directly as well as
	 * through getIMAGEURL and setIMAGEURL.
	 */
	public  String IMAGEURL;
	private  String nodeId;
	private String pubSubacceptMessage;
	private long pubsubscriptionTime;
	private int CATEGORY;
	private int STATUS;
	private String DESCRIPTION;
	private String DEPARTMENT;
	private String ACTIONNORMAL;
	private String PINYIN;
	private String entityID;
	private String SUBID;
	private String SUBSCRIPTION;

	/**
	 * Reads in exactly the order writeToParcel writes: five strings, one long, two ints, then
	 * seven strings. A Parcel carries no field names, so one read out of place shifts every later
	 * field onto the wrong data.
	 */
	public NodeInfo(Parcel in) {
		accountJID = in.readString();
		name = in.readString();
		IMAGEURL = in.readString();
		nodeId = in.readString();
		pubSubacceptMessage = in.readString();
		pubsubscriptionTime = in.readLong();
		CATEGORY = in.readInt();
		STATUS = in.readInt();
		DESCRIPTION = in.readString();
		DEPARTMENT = in.readString();
		ACTIONNORMAL = in.readString();
		PINYIN = in.readString();
		entityID = in.readString();
		SUBID = in.readString();
		SUBSCRIPTION = in.readString();
	}

	public String getACTIONNORMAL() {
		return ACTIONNORMAL;
	}

	public String getAccountJID() {
		return accountJID;
	}

	public int getCATEGORY() {
		return CATEGORY;
	}

	public String getDEPARTMENT() {
		return DEPARTMENT;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public String getEntityID() {
		return entityID;
	}

	public String getIMAGEURL() {
		return IMAGEURL;
	}

	public String getName() {
		return name;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getPINYIN() {
		return PINYIN;
	}

	public String getPubSubacceptMessage() {
		return pubSubacceptMessage;
	}

	public long getPubsubscriptionTime() {
		return pubsubscriptionTime;
	}

	public int getSTATUS() {
		return STATUS;
	}

	public String getSUBID() {
		return SUBID;
	}

	public String getSUBSCRIPTION() {
		return SUBSCRIPTION;
	}

	public void setACTIONNORMAL(String ACTIONNORMAL) {
		this.ACTIONNORMAL = ACTIONNORMAL;
	}

	public void setAccountJID(String accountJID) {
		this.accountJID = accountJID;
	}

	public void setCATEGORY(int CATEGORY) {
		this.CATEGORY = CATEGORY;
	}

	public void setDEPARTMENT(String DEPARTMENT) {
		this.DEPARTMENT = DEPARTMENT;
	}

	public void setDESCRIPTION(String DESCRIPTION) {
		this.DESCRIPTION = DESCRIPTION;
	}

	public void setEntityID(String entityID) {
		this.entityID = entityID;
	}

	public void setIMAGEURL(String IMAGEURL) {
		this.IMAGEURL = IMAGEURL;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public void setPINYIN(String PINYIN) {
		this.PINYIN = PINYIN;
	}

	public void setPubSubacceptMessage(String pubSubacceptMessage) {
		this.pubSubacceptMessage = pubSubacceptMessage;
	}

	public void setPubsubscriptionTime(long pubsubscriptionTime) {
		this.pubsubscriptionTime = pubsubscriptionTime;
	}

	public void setSTATUS(int STATUS) {
		this.STATUS = STATUS;
	}

	public void setSUBID(String SUBID) {
		this.SUBID = SUBID;
	}

	public void setSUBSCRIPTION(String SUBSCRIPTION) {
		this.SUBSCRIPTION = SUBSCRIPTION;
	}

	/**
	 * Leaves strings null and the long and ints at 0 until the setters run.
	 */
	public  NodeInfo(){

	}
	/**
	 * Android calls this static field to unmarshal NodeInfo objects. createFromParcel delegates to
	 * the Parcel constructor, and newArray returns an array of null slots of the requested size.
	 */
	public static final Creator<NodeInfo> CREATOR = new Creator<NodeInfo>() {
		@Override
		public NodeInfo createFromParcel(Parcel in) {
			return new NodeInfo(in);
		}

		@Override
		public NodeInfo[] newArray(int size) {
			return new NodeInfo[size];
		}
	};

	/**
	 * Returns 0 because the parcel holds only strings and numbers, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Ignores flags. A null string is written as null and is read back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(accountJID);
		dest.writeString(name);
		dest.writeString(IMAGEURL);
		dest.writeString(nodeId);
		dest.writeString(pubSubacceptMessage);
		dest.writeLong(pubsubscriptionTime);
		dest.writeInt(CATEGORY);
		dest.writeInt(STATUS);
		dest.writeString(DESCRIPTION);
		dest.writeString(DEPARTMENT);
		dest.writeString(ACTIONNORMAL);
		dest.writeString(PINYIN);
		dest.writeString(entityID);
		dest.writeString(SUBID);
		dest.writeString(SUBSCRIPTION);
	}
}
