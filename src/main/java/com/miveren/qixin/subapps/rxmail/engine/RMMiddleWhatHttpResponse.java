/*
 * Reads an OkHttp reply from the middleware proxy and keeps the JSON found at body.information,
 * plus an error code and a message. Unlike RMHttpResponse, success means errCode is exactly "0".
 * That code is set only after the body is non-empty, parses, and contains both nested objects.
 */
package com.miveren.qixin.subapps.rxmail.engine;

import com.miveren.rfutils.utils.LogUtils;

import okhttp3.Response;

import org.json.JSONObject;

public class RMMiddleWhatHttpResponse {
	
	private String errCode;
	
	private String errMessage = null;
	
	private JSONObject information = null;
	
	
	public RMMiddleWhatHttpResponse() {
		
	}
	
	public String getErrCode() {
		return errCode;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public JSONObject getInformation() {
		return information;
	}

	public boolean isSuccess(){
		return "0".equals(errCode);
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}

	public void setInformation(JSONObject information) {
		this.information = information;
	}
	
	public RMMiddleWhatHttpResponse(Response response){
		if (response!=null) {
			if (response.code() == 200) {
				try {
					String bodyBstr = response.body().string();
					if(bodyBstr!=null&&bodyBstr.length()!=0){
						JSONObject json = new JSONObject(bodyBstr);
						// A missing body or information key makes getJSONObject throw
						// JSONException, which the catch reports as code 500.
						JSONObject body = json.getJSONObject("body");
						JSONObject jsonObject = new JSONObject(body.toString());
						information = jsonObject.getJSONObject("information");
						errCode = "0";
					}else {
						// An empty 200 body sets only the message, so errCode stays null and
						// isSuccess returns false.
						errMessage = "服务器返回数据错误";
					}
				} catch (Exception e) {
					LogUtils.e(e);
					errCode = "500";
					errMessage = "服务器返回格式错误";
				}
			} else {
				errCode = response.code() + "";
				errMessage = "HTTP请求错误：" + response.code();
			}
			// The response is closed on every non-null path, including after the body was read as
			// a string above.
			response.close();
		}else {
			// A null Response, which the post helpers return after an IOException, is reported as
			// code 500.
			errCode = "500";
			errMessage = "服务器连接超时";
		}
	}
}
