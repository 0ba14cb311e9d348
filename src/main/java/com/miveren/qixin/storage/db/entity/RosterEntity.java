/*
 * Stores one roster contact for a login account: display name, sort key, pinyin, initial letter,
 * the contact's login name and roster id, and an active flag. It has no behaviour beyond the full
 * constructor, the no-argument constructor and the plain accessors.
 */
package com.miveren.qixin.storage.db.entity;

public class RosterEntity {
	/**
	* 表ID系统自增
	*/
	private Long tableId;
	/**
	* 账号
	*/
	private String account;
	/**
	* 好友显示名称
	*/
	private String realname;
	/**
	* 排序规则标识
	*/
	private String sortKey;

	/**
	 * 好友姓名拼音
	 */
	private String pinyin;
	/**
	 * 好友登录账号
	 */
	private String username;
	/**
	* 好友姓名拼音首字母
	*/
	private String alpha;
	/**
	* 好友的ROSTER ID
	*/
	private String rosterId;

	/**
	 * 好友是否为激活状态
	 */
	private String isActive;
	/**
	 * Assigns every field from the argument of the same name; the parameter order matches the
	 * field declaration order from tableId to isActive.
	 */
	public RosterEntity(Long tableId, String account, String realname, String sortKey, String pinyin, String username, String alpha, String rosterId, String isActive) {
		this.tableId = tableId;
		this.account = account;
		this.realname = realname;
		this.sortKey = sortKey;
		this.pinyin = pinyin;
		this.username = username;
		this.alpha = alpha;
		this.rosterId = rosterId;
		this.isActive = isActive;
	}

	public String getAccount() {
		return account;
	}

	public String getAlpha() {
		return alpha;
	}

	/**
	 * isActive is kept as a String, so callers compare text, not a boolean.
	 */
	public String getIsActive() {
		return isActive;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getRealname() {
		return realname;
	}

	public String getRosterId() {
		return rosterId;
	}

	public String getSortKey() {
		return sortKey;
	}

	public Long getTableId() {
		return tableId;
	}

	public String getUsername() {
		return username;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setRosterId(String rosterId) {
		this.rosterId = rosterId;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setTableId(Long tableId) {
		this.tableId = tableId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Leaves every field null, tableId included.
	 */
	public RosterEntity() {
	}
}
