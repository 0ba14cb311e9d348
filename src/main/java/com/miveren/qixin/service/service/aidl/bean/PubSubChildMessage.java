/*
 * Carries one child message item between processes as a Parcelable. The item holds ids, a sequence
 * number, title, summary, link, image URL, the publish time as text and as a long, and a type. A
 * caller creates it empty and fills it through setters, or rebuilds it from a Parcel via CREATOR.
 * writeToParcel and the Parcel constructor must keep the same twelve-value order.
 */
package com.miveren.qixin.service.service.aidl.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PubSubChildMessage implements Parcelable{
	private int id;
	private String accountJid;
	private String superid;
	private String itemid;
	private int sequence;
	private String title;
	private String summary;
	private String link;
	private String imageUrl;
	/**
	 * published holds the time as text and publishedlong holds it as a long. Nothing here keeps
	 * the two in step, so setting one leaves the other as it was.
	 */
	private String published;
	private long publishedlong;
	private String type;  //消息类型


	public PubSubChildMessage(){

	}
	public String getAccountJid() {
		return accountJid;
	}

	public int getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getItemid() {
		return itemid;
	}

	public String getLink() {
		return link;
	}

	public String getPublished() {
		return published;
	}

	public long getPublishedlong() {
		return publishedlong;
	}

	public int getSequence() {
		return sequence;
	}

	public String getSummary() {
		return summary;
	}

	public String getSuperid() {
		return superid;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public void setAccountJid(String accountJid) {
		this.accountJid = accountJid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public void setPublishedlong(long publishedlong) {
		this.publishedlong = publishedlong;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setSuperid(String superid) {
		this.superid = superid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes an int, three strings, an int, five strings, a long and a string. The Parcel
	 * constructor must read back exactly this sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(accountJid);
		dest.writeString(superid);
		dest.writeString(itemid);
		dest.writeInt(sequence);
		dest.writeString(title);
		dest.writeString(summary);
		dest.writeString(link);
		dest.writeString(imageUrl);
		dest.writeString(published);
		dest.writeLong(publishedlong);
		dest.writeString(type);
	}
	/**
	 * createFromParcel hands the source to the public Parcel constructor. newArray returns an
	 * array of null slots.
	 */
	public static final Parcelable.Creator<PubSubChildMessage> CREATOR = new Parcelable.Creator<PubSubChildMessage>() {
		@Override
		public PubSubChildMessage createFromParcel(Parcel source) {
			return new PubSubChildMessage(source);
		}

		@Override
		public PubSubChildMessage[] newArray(int size) {
			return new PubSubChildMessage[size];
		}
	};

	/**
	 * If a read type does not match what was written, such as readString where an int was written,
	 * every later field shifts.
	 */
	public PubSubChildMessage(Parcel in){
		id = in.readInt();
		accountJid = in.readString();
		superid = in.readString();
		itemid = in.readString();
		sequence = in.readInt();
		title = in.readString();
		summary = in.readString();
		link = in.readString();
		imageUrl = in.readString();
		published = in.readString();
		publishedlong = in.readLong();
		type = in.readString();
	}
}
