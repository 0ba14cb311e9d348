/*
 * Holds sixteen text values for one item and moves them between processes as a Parcelable. The
 * values are node id, user name, display name, type, category, subscription, description,
 * department, contact numbers, email, pinyin and alphabet initial, user count and avatar URL.
 * Every field is a public String, so callers may bypass the getters and setters. writeToParcel and
 * the Parcel constructor use their own order, not the declaration order, and the two must stay
 * identical to each other.
 */
package com.miveren.qixin.service.service.aidl.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PubSubItem implements Parcelable{
	public String username;
	public String node_id;
	public String display_name;
	public String type;
	public String alpha;
	public String avatarUrl;
	public String subscription;
	public String category;
	public String pinyin;
	public String pubsubcategory;
	public String description;
	public String department;
	/**
	 * Held as a String, so callers that need a number must parse it themselves.
	 */
	public String userCount;
	public String mobile;
	public String office_phone;
	public String email;

	public PubSubItem(){
	}

	public String getAlpha() {
		return alpha;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getCategory() {
		return category;
	}

	public String getDepartment() {
		return department;
	}

	public String getDescription() {
		return description;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNode_id() {
		return node_id;
	}

	/**
	 * Backed by the field office_phone, although the accessor names drop the underscore that
	 * getNode_id keeps.
	 */
	public String getOfficePhone() {
		return office_phone;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getPubsubcategory() {
		return pubsubcategory;
	}

	public String getSubscription() {
		return subscription;
	}

	public String getType() {
		return type;
	}

	public String getUserCount() {
		return userCount;
	}

	public String getUsername() {
		return username;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNode_id(String node_id) {
		this.node_id = node_id;
	}

	public void setOfficePhone(String office_phone) {
		this.office_phone = office_phone;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setPubsubcategory(String pubsubcategory) {
		this.pubsubcategory = pubsubcategory;
	}

	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Starts with node_id and then username, which differs from the declaration order. Because
	 * every value is a string, moving a line here without the matching read swaps data between
	 * fields and raises no error.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(node_id);
		dest.writeString(username);
		dest.writeString(description);
		dest.writeString(department);
		dest.writeString(display_name);
		dest.writeString(category);
		dest.writeString(subscription);
		dest.writeString(pinyin);
		dest.writeString(type);
		dest.writeString(mobile);
		dest.writeString(office_phone);
		dest.writeString(email);
		dest.writeString(pubsubcategory);
		dest.writeString(alpha);
		dest.writeString(userCount);
		dest.writeString(avatarUrl);
	}

	/**
	 * createFromParcel delegates to the Parcel constructor; newArray returns an array of null
	 * slots.
	 */
	public static final Parcelable.Creator<PubSubItem> CREATOR = new Parcelable.Creator<PubSubItem>() {
		@Override
		public PubSubItem createFromParcel(Parcel source) {
			return new PubSubItem(source);
		}

		@Override
		public PubSubItem[] newArray(int size) {
			return new PubSubItem[size];
		}
	};
	/**
	 * Reads the sixteen strings in the same order writeToParcel writes them.
	 */
	public PubSubItem(Parcel in){
		node_id = in.readString();
		username = in.readString();
		description = in.readString();
		department = in.readString();
		display_name = in.readString();
		category = in.readString();
		subscription = in.readString();
		pinyin = in.readString();
		type = in.readString();
		mobile = in.readString();
		office_phone = in.readString();
		email = in.readString();
		pubsubcategory = in.readString();
		alpha = in.readString();
		userCount = in.readString();
		avatarUrl = in.readString();
	}
}
