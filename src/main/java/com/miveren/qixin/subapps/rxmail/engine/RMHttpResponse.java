/*
 * Turns either an xUtils string reply or a transport exception into one result holding an error
 * code, a message and the parsed JSON. A result counts as a success only when errCode ends up null
 * or empty. Any non-200 status, unparsable body, null reply or exception sets a non-empty code.
 * The generic result is not filled here, so callers store it with setResult.
 */
package com.miveren.qixin.subapps.rxmail.engine;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONObject;

public class RMHttpResponse<T> {
	
	private static final String TAG = RMHttpResponse.class.getSimpleName();

	private String errCode;
	
	private String errMessage = null;
	
	private JSONObject data = null;
	
	private T result = null;
	
	public JSONObject getData() {
		return data;
	}
	
	public String getErrCode() {
		return errCode;
	}
	
	public String getErrMessage() {
		return errMessage;
	}
	
	public T getResult() {
		return result;
	}
	
	public boolean isSuccess(){
		// optString returns an empty string when error_code is absent, so a 200 JSON reply without
		// that key counts as a success.
		return errCode == null || errCode.length() == 0;
	}
	
	public void setErrMessage(String code, JSONObject data) {
		if(code != null && code.length() > 0) {
			// error is read only for a non-empty code, so a successful reply keeps errMessage
			// null.
			errMessage = data.optString("error");
		}
	}
	
	public void setResult(T result) {
		this.result = result;
	}
	
	
	public RMHttpResponse(ResponseInfo<String> responseInfo){
		if (responseInfo!=null) {
			if (responseInfo.statusCode == 200) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					errCode = json.optString("error_code");
					setErrMessage(errCode, json);
					data = json;
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
					// A body that is not a JSON object is reported as code 500, and data stays
					// null.
					errCode = "500";
					errMessage = "服务器返回格式错误";
				}
			} else {
				// The status itself becomes the code, so a 404 reply gives errCode "404".
				errCode = responseInfo.statusCode + "";
				errMessage = "HTTP请求错误：" + responseInfo.statusCode;
			}
		}else {
			errCode = "500";
			errMessage = "服务器连接超时";
		}
	}
	
	public RMHttpResponse(HttpException e,String errMessage) {
		this.errCode = "500";
		Log.e(TAG, errMessage, e);
		this.errMessage = errMessage;
	}
}
