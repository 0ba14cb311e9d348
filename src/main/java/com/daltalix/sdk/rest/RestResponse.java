/*
 * Carries the HTTP status code and the UTF-8 decoded body text that AbstractRestExecutor.execute
 * produces; the setters and empty constructor allow filling it in later.
 */
package com.daltalix.sdk.rest;

class RestResponse {
	private int statusCode;
	private String body;
	public int getStatusCode() {
		return statusCode;
	}
	public String getBody() {
		return body;
	}
	public RestResponse() {
		
	}
	public RestResponse(int statusCode, String body) {
		super();
		this.statusCode = statusCode;
		this.body = body;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public void setBody(String body) {
		this.body = body;
	}
}
