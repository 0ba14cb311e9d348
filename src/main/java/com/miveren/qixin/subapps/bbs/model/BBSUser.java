/*
 * Plain mutable holder for one user's profile values, each a String with a getter and setter and
 * no conversion or validation. ModelConvertUtils does not build it; topics and replies carry their
 * own copies of the user id and avatar instead. Each field is null until its setter runs.
 */
package com.miveren.qixin.subapps.bbs.model;

public class BBSUser {
	private String uname;
	private String truename;
	private String login;
	/**
	 * uid is a String, so compare ids with equals rather than ==.
	 */
	private String uid;
	private String avatar_small;
	private String city;
	private String department_id;
	private String space_url;
	private String sex;

	public String getAvatar_small() {
		return avatar_small;
	}

	public String getCity() {
		return city;
	}

	public String getDepartment_id() {
		return department_id;
	}

	public String getLogin() {
		return login;
	}

	public String getSex() {
		return sex;
	}

	public String getSpace_url() {
		return space_url;
	}

	public String getTruename() {
		return truename;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public void setAvatar_small(String avatar_small) {
		this.avatar_small = avatar_small;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSpace_url(String space_url) {
		this.space_url = space_url;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

}
