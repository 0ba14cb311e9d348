/*
 * Keeps three static parameter maps, selected by FLOW_TAG, GLOBAL_TAG or PAGE_TAG, that callers
 * fill with single values or whole JSON objects and later read back as JSON. Any other tag is
 * ignored by the setters and clearers and makes getParamsMap return null.
 */
package com.miveren.qixin.subapps.backlog.umapp.utils;

import com.miveren.qixin.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FieldsService {

	public static final int FLOW_TAG = 1;
	public static final int GLOBAL_TAG = 2;
	public static final int PAGE_TAG = 3;
	
	private static final Map<String, Object> FLOW_PARAMS_MAP = new HashMap<String, Object>();
	private static final Map<String, Object> GLOBAL_PARAMS_MAP = new HashMap<String, Object>();
	private static final Map<String, Object> PAGE_PARAMS_MAP = new HashMap<String, Object>();
	
	/**
	 * Empties all three maps at once; the int overload clears only one.
	 */
	public static final void clearParamsMap() {
		FLOW_PARAMS_MAP.clear();
		GLOBAL_PARAMS_MAP.clear();
		PAGE_PARAMS_MAP.clear();
	}
	
	public static final JSONObject getParamsMap(int tag) {
		switch (tag) {
		case FLOW_TAG:
			return JsonUtils.toJsonObject(FLOW_PARAMS_MAP);
		case GLOBAL_TAG:
			return JsonUtils.toJsonObject(GLOBAL_PARAMS_MAP);
		case PAGE_TAG:
			return JsonUtils.toJsonObject(PAGE_PARAMS_MAP);
		default:
			return null;
		}
	}
	
	public static final void setParamsMap(int tag, String key, Object value) {
		switch (tag) {
		case FLOW_TAG:
			FLOW_PARAMS_MAP.put(key, value);
			break;
		case GLOBAL_TAG:
			GLOBAL_PARAMS_MAP.put(key, value);
			break;
		case PAGE_TAG:
			PAGE_PARAMS_MAP.put(key, value);
			break;
		default:
			break;
		}
	}
	
	public static final void clearParamsMap(int tag) {
		switch (tag) {
		case FLOW_TAG:
			FLOW_PARAMS_MAP.clear();
			break;
		case GLOBAL_TAG:
			GLOBAL_PARAMS_MAP.clear();
			break;
		case PAGE_TAG:
			PAGE_PARAMS_MAP.clear();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Merges with putAll, so keys already present take the JSON values and other keys stay. The
	 * JSON is converted before the tag is checked, so a conversion error leaves every map
	 * unchanged, and an unknown tag converts but stores nothing.
	 */
	public static final void setParamsMap(int tag, JSONObject jsonObject) throws JSONException {
		Map<String, Object> params = JsonUtils.jsonObjectToMap(jsonObject);
		
		switch (tag) {
		case FLOW_TAG:
			FLOW_PARAMS_MAP.putAll(params);
			break;
		case GLOBAL_TAG:
			GLOBAL_PARAMS_MAP.putAll(params);
			break;
		case PAGE_TAG:
			PAGE_PARAMS_MAP.putAll(params);
			break;
		default:
			break;
		}
	}
}
