/*
 * Converts org.json objects into the BBS model classes. toBBSTopicDetail hands each element of
 * reply_data.data to toReplyData, and the topic and reply converters pass their time fields
 * through convertTime. Missing string keys become empty strings through optString, while failures
 * reading nested objects are logged and skipped rather than thrown.
 */
package com.miveren.qixin.subapps.bbs.model;

import android.util.Log;

import com.miveren.qixin.utils.DateUtils2;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelConvertUtils {
	/**
	 * Treats the input as whole seconds since the epoch and multiplies it by 1000 to get
	 * milliseconds for Date, so "1500000000" becomes new Date(1500000000000L) before DateUtils2
	 * formats it. Input that is empty or not a number makes Long.parseLong throw
	 * NumberFormatException out of the calling converter.
	 */
	private static String convertTime(String time) {
		return DateUtils2.formatDateTime(new Date(Long.parseLong(time) * 1000));
	}

	/**
	 * json转换为帖子
	 */
	public static BBSTopic toBBSTopic(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		BBSTopic topic = new BBSTopic();
		topic.setTitle(obj.optString("title"));
		topic.setUname(obj.optString("uname"));
		topic.setView_count(obj.optString("view_count"));
		topic.setReply_count(obj.optString("reply_count"));
		topic.setCtime(convertTime(obj.optString("ctime")));
		topic.setRtime(convertTime(obj.optString("rtime")));
		topic.setTopic_id(obj.optString("topic_id"));
		topic.setCategory_name(obj.optString("category_name"));
		if (obj.has("user_info")) {
			// If user_info is present but not an object, optJSONObject returns null and the
			// user ID stays unset.
			JSONObject user_object = obj.optJSONObject("user_info");
			if (user_object != null) {
				topic.setUserID(user_object.optString("login_id"));
			}
			// Reads user_info again with the throwing getter; if it is not an object, the
			// JSONException is logged and the avatar stays null.
			try {
				topic.setAvatar_small(obj.getJSONObject("user_info").optString("avatar_small"));
			} catch (JSONException e) {
				LogUtils.e(e);
			}
		} else {
			topic.setAvatar_small("");
		}

		return topic;

	}

	/**
	 * json转换为帖子详情
	 */
	public static BBSTopicDetail toBBSTopicDetail(JSONObject obj) {
		if (obj == null) {
			return null;
		}

		BBSTopicDetail topic = new BBSTopicDetail();
		topic.setReply_count(obj.optString("reply_count"));
		topic.setTip_count(obj.optString("tip_count"));
		topic.setTitle(obj.optString("title"));
		topic.setView_count(obj.optString("view_count"));
		topic.setCategory_id(obj.optString("category_id"));
		topic.setCategory_name(obj.optString("category_name"));
		// Only the exact string "1" counts as true; "0", "true" or a missing key all give false.
		topic.setDig("1".equals(obj.optString("dig")));
		topic.setCollect("1".equals(obj.optString("collect")));
		topic.setNoReply(obj.optString("noreply"));
		Log.i("tag", "collect------" + obj.optString("collect"));
		// obj now points to the nested reply_data object, so every later read comes from it and
		// not from the topic root.
		obj = obj.optJSONObject("reply_data");
		JSONArray data_object = obj.optJSONArray("data");

		try {
			if (data_object.length() > 0) {
				List<BBSReplyData> list = new ArrayList<>();
				for (int i = 0; i < data_object.length(); i++) {
					// A non-object element throws here and skips setData, which drops the whole
					// list, not just that element.
					JSONObject tempObj = data_object.getJSONObject(i);
					BBSReplyData data = toReplyData(tempObj);
					list.add(data);
				}
				topic.setData(list);
			}
		} catch (JSONException e) {
			LogUtils.e(e);
		}

		return topic;

	}

	/**
	 * json转换为Board
	 */
	public static BBSBoard toBoard(JSONObject obj, String fid) {
		if (obj == null) {
			return null;
		}
		BBSBoard board = new BBSBoard();
		board.setCategoryId(obj.optString("category_id"));
		board.setName(obj.optString("name"));
		board.setFid(fid);
		// has() tests only whether the key exists, so a present but empty child value still marks
		// the board as not last.
		if (obj.has("child")) {
			board.setLast(false);
		} else {
			board.setLast(true);
		}
		return board;
	}

	/**
	 * json转换为Reply
	 */
	public static BBSReplyData toReplyData(JSONObject obj) {
		// Unlike the other converters it has no null check, so obj must be non-null.
		BBSReplyData data = new BBSReplyData();
		data.setUname(obj.optString("uname"));
		data.setContent(obj.optString("content"));
		data.setCtime(convertTime(obj.optString("ctime")));
		data.setLou(obj.optString("lou"));
		data.setTeam_id(obj.optString("team_id"));
		data.setTopic_id(obj.optString("topic_id"));
		if (obj.has("user_info")) {
			JSONObject user_object = obj.optJSONObject("user_info");
			if (user_object != null) {
				data.setUserID(user_object.optString("login_id"));
			}
			try {
				data.setAvatar_small(obj.getJSONObject("user_info").optString("avatar_small"));
			} catch (JSONException e) {
				LogUtils.e(e);
			}
		} else {
			data.setAvatar_small("");
		}
		return data;
	}

}
