/*
 * Mutable holder for a topic's detail view, filled by ModelConvertUtils.toBBSTopicDetail. It keeps
 * the header counts and names as strings, two flags decoded from "1" strings, and the replies
 * built from reply_data.data.
 */
package com.miveren.qixin.subapps.bbs.model;

import java.util.List;

public class BBSTopicDetail {
	private String reply_count;
	private String category_id;
	private String tip_count;
	private String category_name;
	private String title;
	private String view_count;
	/**
	 * Raw noreply text from the JSON, stored without any interpretation.
	 */
	private String noReply;
	/**
	 * Stays null rather than empty when the reply array has no elements, because setData is called
	 * only for a non-empty array; it also stays null if any element fails to parse, so readers
	 * must null-check it.
	 */
	private List<BBSReplyData> data;
	/**
	 * True only when the JSON dig value is exactly the string "1"; any other value, including a
	 * missing key, gives false. collect follows the same rule.
	 */
	private boolean dig;
	private boolean collect;

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public List<BBSReplyData> getData() {
		return data;
	}

	public String getNoReply() {
		return noReply;
	}

	public String getReply_count() {
		return reply_count;
	}

	public String getTip_count() {
		return tip_count;
	}

	public String getTitle() {
		return title;
	}

	public String getView_count() {
		return view_count;
	}

	public boolean isCollect() {
		return collect;
	}

	public boolean isDig() {
		return dig;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public void setData(List<BBSReplyData> data) {
		this.data = data;
	}

	public void setDig(boolean dig) {
		this.dig = dig;
	}

	public void setNoReply(String noReply) {
		this.noReply = noReply;
	}

	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}

	public void setTip_count(String tip_count) {
		this.tip_count = tip_count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

}
