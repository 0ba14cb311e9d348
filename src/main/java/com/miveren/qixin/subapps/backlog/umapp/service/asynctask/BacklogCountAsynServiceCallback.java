/*
 * Reports the number of pending items by counting the entries in content.backlogs.WorkList of a
 * successful response and passing that count to the callback set by CoreService.getBacklogCount; a
 * failed response sends its description to the UI handler.
 */
package com.miveren.qixin.subapps.backlog.umapp.service.asynctask;

import android.os.Handler;
import android.os.Message;

import com.miveren.qixin.subapps.backlog.request.AsynServiceCallback;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.utils.LogHelper;
import com.miveren.qixin.utils.ValueCallback2;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONObject;

public class BacklogCountAsynServiceCallback implements AsynServiceCallback {

	private ValueCallback2<Integer> callBack;// 接口回调对象

	public BacklogCountAsynServiceCallback(ValueCallback2<Integer> callBack){
		this.callBack = callBack;
	}

	public ValueCallback2<Integer> getCallBack(){
		return this.callBack;
	}
	@Override
	public void onServiceCallback(ServiceResponse serviceResponse) {
		try{
            if(serviceResponse.isSuccess()){
				JSONObject content=serviceResponse.getContent();
				JSONObject obj=content.getJSONObject("backlogs");
				// E.g. a WorkList of three entries yields 3. A missing backlogs or WorkList
				// throws, and the catch below only logs it, so neither the callback nor the UI
				// hears of it.
				callBack.doWith(obj.getJSONArray("WorkList").length());
			}else{
				Message msg = new Message();
				msg.obj = serviceResponse.getDesc_result();
				// 调用界面消息处理：由于是请求类型为“异步”，所以需调用界面的消息处理方式。
				Handler handler = UmappServiceHandler.getInstance()
						.getCustomHandler();
				handler.sendMessage(msg);
			}
        }catch(Exception e){
        	LogHelper.e("backlogActivity", "BacklogCountAsynServiceCallback");
			LogUtils.logException(e);
        	
        }
	}

	@Override
	public ServiceResponse doInBackground(ServiceResponse arg0) {

		return null;
	}

	public void setCallBack(ValueCallback2<Integer> callBack) {
		this.callBack = callBack;
	}
}
