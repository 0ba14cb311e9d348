/*
 * Mutable holder for one reply, built by ModelConvertUtils.toReplyData and collected into the
 * reply list of BBSTopicDetail; every field is a String copied as text from the JSON.
 */
package com.miveren.qixin.subapps.bbs.model;

public class BBSReplyData {
	private String uname;
	private String content;
	/**
	 * Holds already formatted date text, because toReplyData passes the raw seconds value through
	 * convertTime before calling the setter.
	 */
	private String ctime;
	/**
	 * Copied from login_id inside the nested user_info object; stays null when user_info is absent
	 * or is not an object.
	 */
	private String userID;
	private String lou;
	private String team_id;
	private String topic_id;
	/**
	 * An empty string when the JSON has no user_info key, but null when user_info is present and
	 * not an object.
	 */
	private String avatar_small;

	public String getAvatar_small() {
		return avatar_small;
	}

	public String getContent() {
		return content;
	}

	public String getCtime() {
		return ctime;
	}

	public String getLou() {
		return lou;
	}

	public String getTeam_id() {
		return team_id;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public String getUname() {
		return uname;
	}

	public String getUserID() {
		return userID;
	}

	public void setAvatar_small(String avatar_small) {
		this.avatar_small = avatar_small;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setLou(String lou) {
		this.lou = lou;
	}

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

}
