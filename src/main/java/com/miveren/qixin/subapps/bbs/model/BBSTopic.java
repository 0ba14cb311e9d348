/*
 * Mutable holder for one topic row, built by ModelConvertUtils.toBBSTopic from a JSON object.
 * Every value is kept as a String, so counts are not parsed to numbers and both timestamps arrive
 * already formatted.
 */
package com.miveren.qixin.subapps.bbs.model;

public class BBSTopic {
	private String category_name;
	private String topic_id;
	/**
	 * Formatted text produced by convertTime, not the raw epoch-seconds value; rtime is filled the
	 * same way.
	 */
	private String ctime;
	/**
	 * Stored as the JSON's text, so a missing key gives an empty string from optString rather than
	 * zero; reply_count behaves the same.
	 */
	private String view_count;
	private String reply_count;
	private String title;
	private String rtime;
	private String uname;
	/**
	 * Taken from user_info.login_id rather than a top-level key, and left null when user_info is
	 * absent or not an object.
	 */
	private String UserID;
	/**
	 * toBBSTopic does not set email, so it stays null unless a caller sets it.
	 */
	private String email;
	/**
	 * An empty string when user_info is absent, and null when user_info exists but is not an
	 * object, because that getJSONObject failure is only logged.
	 */
	private String avatar_small;

	public String getAvatar_small() {
		return avatar_small;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getCtime() {
		return ctime;
	}

	public String getEmail() {
		return email;
	}

	public String getReply_count() {
		return reply_count;
	}

	public String getRtime() {
		return rtime;
	}

	public String getTitle() {
		return title;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public String getUname() {
		return uname;
	}

	public String getUserID() {
		return UserID;
	}

	public String getView_count() {
		return view_count;
	}

	public void setAvatar_small(String avatar_small) {
		this.avatar_small = avatar_small;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

}
