/*
 * Wraps one call from page script: the feature name plus the JSON argument object, from which the
 * names of the script functions to call back are pulled once at construction.
 */
package com.miveren.qixin.subapps.pubsub.js;

import org.json.JSONObject;

public class RXJSCommand {
	/**
	 * 一个method表示一项功能
	 */
	private String method;
	/**
	 * 统一的callback类型的参数
	 */
	private String success;
	private String complete;
	private String fail;
	private String cancel;
	private String percent;
	private String menuClickCallback;
	private String setListener;
	/**
	 * js传递过来的json参数
	 */
	private JSONObject param;
	
	public String getCancel() {
		return cancel;
	}
	
	public String getComplete() {
		return complete;
	}
	
	public String getFail() {
		return fail;
	}

	public String getMenuClickCallback() {
		return menuClickCallback;
	}

	public String getMethod() {
		return method;
	}
	
	public JSONObject getParam() {
		return param;
	}
	
	public String getPercent() {
		return percent;
	}
	
	public String getSetListener() {
		return setListener;
	}
	
	public String getSuccess() {
		return success;
	}
	
	/**
	 * Each callback field stays null when its key is absent or when object is null, and the
	 * listener callback is read from the key willAppear. param keeps the whole object, callback
	 * keys included, so plugins can read other fields such as callId from it.
	 */
	public RXJSCommand(String method, JSONObject object) {
		if(object != null){
			success = object.optString("success", null);
			complete = object.optString("complete", null);
			fail = object.optString("fail", null);
			cancel = object.optString("cancel", null);
			percent = object.optString("percent", null);
			menuClickCallback = object.optString("menuClickCallback", null);
			setListener = object.optString("willAppear", null);
		}
		
		param = object;
		this.method = method;
	}

	public void setParam(JSONObject param) {
		this.param = param;
	}
}
