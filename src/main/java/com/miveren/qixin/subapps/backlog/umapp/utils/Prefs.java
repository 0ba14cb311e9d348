/*
 * Key names for saved backlog preferences: login state, last update time, last user name and
 * password, and whether to save the password.
 */
package com.miveren.qixin.subapps.backlog.umapp.utils;

public class Prefs {

	// 是否登录
	public static final String IS_LOGIN = "backlog_is_login";
	// 上次更新时间
	public static final String BACKLOG_UPDATE_TIME = "backlog_update_time";
	// 上次登录用户名
	public static final String LAST_LOGIN_USERNAME = "backlog_last_login_username";
	// 上次登录密码
	public static final String LAST_LOGIN_PASSWORD = "backlog_last_login_password";
	public static final String SAVE_PASSWORD = "backlog_save_password";
}
