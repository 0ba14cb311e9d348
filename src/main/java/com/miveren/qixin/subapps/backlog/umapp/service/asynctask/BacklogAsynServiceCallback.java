/*
 * Turns a backlog page response into a list of BacklogInfo and hands it to the callback that
 * CoreService.backlogInfo installs or swaps in with setCallBack. On success it reads
 * content.backlogs.WorkList; on a failed response, or any error outside the handling of a single
 * item, it posts the response description to the UI's custom Handler instead.
 */
package com.miveren.qixin.subapps.backlog.umapp.service.asynctask;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.miveren.qixin.subapps.backlog.request.AsynServiceCallback;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.utils.LogHelper;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;
import com.miveren.qixin.utils.ValueCallback2;
import com.miveren.rfutils.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BacklogAsynServiceCallback implements AsynServiceCallback {

	private ValueCallback2<List<BacklogInfo>> callBack;// 接口回调对象

	public BacklogAsynServiceCallback(ValueCallback2<List<BacklogInfo>> callBack) {
		this.callBack = callBack;
	}

	public ValueCallback2<List<BacklogInfo>> getCallBack() {
		return this.callBack;
	}

	@Override
	public void onServiceCallback(ServiceResponse serviceResponse) {
		try {
			if (serviceResponse.isSuccess()) {
				JSONObject content=serviceResponse.getContent();
				//解析最外层的JSON
				JSONObject obj = content
						.getJSONObject("backlogs");
				// optJSONArray returns null when WorkList is absent, so length() throws and
				// control goes to the outer catch, which reports desc_result to the UI.
				JSONArray services = obj.optJSONArray("WorkList");
				List<BacklogInfo> list = new LinkedList<BacklogInfo>();
				for (int i = 0; i < services.length(); i++) {
					try {
						JSONObject each = services.optJSONObject(i);
						BacklogInfo info = new BacklogInfo();
						// FlowTypeName, FlowID, Title, FlowName, SendTime and ptCode are required:
						// getString throws JSONException if one is missing, and that item alone is
						// logged and skipped while the loop continues. Fields below are copied
						// only when present.
						info.setServiceCode(each.getString(("FlowTypeName")));
						info.setBacklogCode(each.getString("FlowID"));//流程id
						info.setBacklogName(each.getString("Title"));
						info.setBacklogDesc(each.getString("FlowName"));//流程名称
						info.setCreateDate(each.getString("SendTime"));
						info.setPtCode(each.getString("ptCode"));
						if (each.has("attachmentUrl"))
							info.setAttachmentUrl(each
									.getString(("attachmentUrl")));
						if (each.has("realName"))
							info.setRealName(each.getString("realName"));
						if (each.has("FlowStatus"))
							info.setStatus(each.getString("FlowStatus"));
						if (each.has("FlowTypeID")) {
							info.setFlowTypeId(each.getString("FlowTypeID"));
						}
						if (each.has("FlowType")) {
							info.setFlowType(each.getString("FlowType"));
						}
						if (each.has("receiveUserId")) {
							info.setReceiveUserId(each.getString("receiveUserId"));
						}

						if (each.has("dfInstanceID")) {
							info.setDfInstanceID(each.getString("dfInstanceID"));
						}
						if (each.has("dfTmpID")) {
							info.setDfTmpID(each.getString("dfTmpID"));
						}

						if (each.has("specialJson")) {
							// Stored as the nested object's JSON text; a value that is not an
							// object throws and drops the item.
							info.setSpecialJson(each.getJSONObject("specialJson").toString());

						}
						if (each.has("approvalStatus")) {
							info.setApprovalStatus(each.getString("approvalStatus"));

						}

						list.add(info);
					} catch (JSONException e) {
						Log.e("SERVICE", e.getMessage(), e);
					}

				}
				// Delivered even when empty, in WorkList order. A null callback throws here and
				// ends in the outer catch.
				this.getCallBack().doWith(list);
			} else {
				// The Message carries only the description in obj, with what left at its default
				// of 0.
				Message msg = new Message();
				msg.obj = serviceResponse.getDesc_result();
				// 调用界面消息处理：由于是请求类型为“异步”，所以需调用界面的消息处理方式。
				Handler handler = UmappServiceHandler.getInstance()
						.getCustomHandler();
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			LogHelper.e("backlogActivity", "BacklogAsynServiceCallback");
			LogUtils.logException(e);
			Message msg = new Message();
			msg.obj = serviceResponse.getDesc_result();

			// 调用界面消息处理：由于是请求类型为“异步”，所以需调用界面的消息处理方式。
			Handler handler = UmappServiceHandler.getInstance()
					.getCustomHandler();
			handler.sendMessage(msg);
		}
	}

	@Override
	public ServiceResponse doInBackground(ServiceResponse arg0) {
		// No background step; all work happens in onServiceCallback.
		return null;
	}

	public void setCallBack(ValueCallback2<List<BacklogInfo>> callBack) {
		this.callBack = callBack;
	}
}
