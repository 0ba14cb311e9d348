/*
 * Holds one statistics record and renders it as a single pipe-separated line through toString. The
 * fields are package-private and are also exposed through getters and setters.
 */
package com.miveren.qixin.storage.db.entity;

import java.io.Serializable;
import java.util.Date;

public class StatisticReport implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 982162014199431886L;

	private static final String DEFAULT_FORMAT = "yyyyMMddHHmmss";

	private Long tableId;
	String userId;
	Date date;
	String action;
	String version;
	String device_sn;
	String json_string;

	public StatisticReport(Long tableId, String userId, Date date, String action, String version, String device_sn, String json_string) {
		this.tableId = tableId;
		this.userId = userId;
		this.date = date;
		this.action = action;
		this.version = version;
		this.device_sn = device_sn;
		this.json_string = json_string;
	}

	/**
	 * 系统使用用户id|时间戳(秒)|行为和动作|系统版本|设备序列号|行为描述
	 */
	@Override
	public String toString() {
		// The date is written in whole seconds, so a getTime of 1500000123456 ms becomes
		// 1500000123. A null date throws NullPointerException here, while a null string field
		// prints as "null".
		return userId + "|" + date.getTime() / 1000L + "|"
				+ action + "|"
				+ version + "|" + device_sn + "|" + json_string;
	}

	public Long getTableId() {
		return tableId;
	}

	public void setTableId(Long tableId) {
		this.tableId = tableId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDevice_sn() {
		return device_sn;
	}

	public void setDevice_sn(String device_sn) {
		this.device_sn = device_sn;
	}

	public String getJson_string() {
		return json_string;
	}

	public void setJson_string(String json_string) {
		this.json_string = json_string;
	}

	public StatisticReport() {
	}
}
