/*
 * Chooses the TLS connector when the URL starts with "https" (case-sensitive, so "HTTPS:" takes
 * the plain path) and returns its unconnected connection; a new connector is built per call.
 */
package com.daltalix.sdk.rest.http;

import android.content.Context;

import java.net.HttpURLConnection;

public class HttpClientManager {
	public static HttpURLConnection getHttpUrlConnection(Context context,
			String url) throws Exception {
		HttpConnector httpConnector = null;
		if (url.startsWith("https")) {// https请求
			httpConnector = new SslHttpConnector();
		} else {// 普通链接
			httpConnector = new DefaultHttpConnector();
		}
		return httpConnector.connect(context, url);
	}
}
