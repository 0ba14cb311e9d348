/*
 * Reads an OkHttp response once into a status code string, a message and the raw body text, then
 * closes it. Success means code "0", which only a readable 200 body produces unless setCode
 * changes it.
 */
package com.miveren.qixin.service.network;

import java.io.IOException;

import okhttp3.Response;

public class HttpResult2 {
	private String code;
	private String message;
	private String body;

	public HttpResult2(Response response) {
		this.message = null;
		this.body = null;
		if (response != null) {
			// Unlike ApiResponse, isSuccessful is not checked, and the body is kept as plain text
			// without JSON parsing.
			if (response.code() == 200) {
				try {
					this.body = response.body().string();
					this.code = "0";
					this.message = "请求成功";
				} catch (IOException e) {
					this.code = "500";
					this.message = "服务器返回格式错误";
				}
			} else {
				this.code = "" + response.code();
				this.message = "HTTP请求错误：" + response.code();
			}
			response.close();
		} else {
			// A null response is reported as a connection timeout with code 500.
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

	public String getBody() {
		return body;
	}

	public boolean isSuccess() {
		return "0".equals(code);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
