/*
 * Sends one HTTP request in the background, lets the callback post-process the response there, and
 * delivers the result to onServiceCallback on the main thread.
 */
package com.miveren.qixin.subapps.backlog.request;

import android.os.AsyncTask;

import com.miveren.qixin.subapps.backlog.utils.HttpConnent;

public class Task extends AsyncTask<String, String, ServiceResponse> {

	private String url;
	private AsynServiceCallback callback = null;
	private String type;

	/**
	 * 执行AsyncTask
	 *
	 * @param url
	 *            请求地址
	 * @param callback
	 *            结果回调接口
	 */
	public Task(String url, AsynServiceCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	public Task(String url, AsynServiceCallback callback, String type) {
		this.url = url;
		this.callback = callback;
		this.type = type;
	}

	@Override
	protected ServiceResponse doInBackground(String... params) {
		ServiceResponse result = null;
		// Any non-null type switches to sendRequest2; its value is not otherwise used. params[0]
		// is sent, so execute needs at least one argument.
		if (type != null) {
			result = new HttpConnent().sendRequest2(url, params[0]);
		} else {
			result = new HttpConnent().sendRequest(url, params[0]);
		}

		if (callback != null) {
			// A null return from the callback keeps the raw response.
			ServiceResponse tempr = callback.doInBackground(result);
			if (tempr != null) {
				result = tempr;
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(ServiceResponse result) {
		callback.onServiceCallback(result);
	}
}
