/*
 * Holds a parsed service reply: the header's status and desc become state and desc_result, and the
 * body becomes content.
 */
package com.miveren.qixin.subapps.backlog.request;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceResponse {

	private String type = null;
	private String state = null;
	private String desc_result = null;
	private JSONObject content = null;
	private int flag;

	public ServiceResponse() {

	}

	public boolean contentIsNull() {

		return content == null;
	}

	public JSONObject getContent() {
		return content;
	}

	public String getDesc_result() {
		return desc_result;
	}

	public int getFlag() {
		return flag;
	}

	public String getState() {
		return state;
	}

	public String getType() {
		return type;
	}

	/**
	 * Only the exact state "0" counts as success; the null state left by empty content is a
	 * failure.
	 */
	public boolean isSuccess() {
		if ("0".equals(this.state)) {
			return true;
		} else {
			return false;
		}
	}

	public void setContent(String content) {
		// Null or empty input leaves every field unchanged.
		if (content == null || ("").equals(content)) {
			return;
		}
		try {
			this.content = new JSONObject(content);
			this.state = this.content.getJSONObject("header").optString("status");
			this.desc_result = this.content.getJSONObject("header").optString("desc");
			// content briefly holds the whole reply; if body is missing, it keeps that object
			// while state becomes "1".
			this.content = this.content.getJSONObject("body");
		} catch (JSONException e) {
			state = "1";
			desc_result = "返回信息格式错误";
		}
	}

	public void setDesc_result(String desc_result) {
		this.desc_result = desc_result;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setType(String type) {
		this.type = type;
	}

}
