/*
 * Turns either an OkHttp response or an already-read body string into a code, a message, a JSON
 * data object and a success flag. The response constructor counts any 200 response with a JSON
 * body as success, setting code "0" and using the whole body as data. The string constructor reads
 * the success, err_code, err_msg and result_data fields of an envelope.
 */
package com.miveren.qixin.service.network;

import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import okhttp3.Response;

import org.json.JSONObject;

public class ApiResponse {

	private String code;
	private String message;
	private JSONObject data;

	private boolean success;

	public ApiResponse(Response response) {
		this.message = null;
		this.data = null;
		if (response != null) {
			// A non-200 response keeps its HTTP status as the code and leaves success false.
			if (response.isSuccessful() && response.code() == 200) {
				try {
					String result = response.body().string();
					JSONObject json  = new JSONObject(result);
					data = json;
					this.code = "0";
					this.success = true;
				} catch (Exception e) {
					LogUtils.error(e);
					this.code = "500";
					this.message = "服务器返回格式错误";
				}
			} else {
				this.code = "" + response.code();
				this.message = "HTTP请求错误：" + response.code();
			}
			// Closed on every non-null path, after the body has been read, so callers must not
			// read the response again.
			response.close();
		} else {
			// A null response is treated as a connection timeout.
			this.code = "500";
			this.message = "服务器连接超时";
		}
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public JSONObject getData() {
		return data;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ApiResponse(String result){
		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject obj = new JSONObject(result);
				setSuccess(obj.optBoolean("success",false));
				this.code = obj.optString("err_code");
				this.message = obj.optString("err_msg");
				// result_data must be a JSON object or object string. If it is missing or not an
				// object, parsing throws and the catch marks failure, but the code and message
				// already read stay set.
				this.data = new JSONObject(obj.optString("result_data"));
			} catch (Exception e) {
				LogUtils.error(e);
				setSuccess(false);
			}
		} else {
			this.code = "500";
			this.message = "服务器连接超时";
			setSuccess(false);
		}
	}

}
