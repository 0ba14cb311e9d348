/*
 * Mutable holder for one board, filled by ModelConvertUtils.toBoard. fid is the value passed by
 * the caller rather than one read from JSON, and isLast is true only when the board's JSON has no
 * "child" key.
 */
package com.miveren.qixin.subapps.bbs.model;

public class BBSBoard {
	private String name;
	private String fid;
	private String categoryId;
	private boolean isLast;
	
	
	public String getCategoryId() {
		return categoryId;
	}
	public String getFid() {
		return fid;
	}
	public String getName() {
		return name;
	}
	public boolean isLast() {
		return isLast;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}
	public void setName(String name) {
		this.name = name;
	}

}
