/*
 * Sends GET requests by folding the request body into the URL's query string, then opening the
 * connection through HttpClientManager and applying the shared settings. A conversion error in
 * buildGetUrl propagates out of openConnection into execute, which wraps it.
 */
package com.daltalix.sdk.rest;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.daltalix.sdk.logger.Logger;
import com.daltalix.sdk.rest.http.HttpClientManager;
import com.daltalix.sdk.utils.CollectionUtils;
import com.daltalix.sdk.utils.GsonUtils;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

class GetRestExecutor extends AbstractRestExecutor {

	@Override
	protected HttpURLConnection openConnection(Context context,
			RestRequest request) throws Exception {
		// 构造get url
		String url = buildGetUrl(request);
		Logger.d("http get for: " + url);
		// get connection for http
		HttpURLConnection conn = HttpClientManager.getHttpUrlConnection(
				context, url);
		// 设置header信息
		super.applyRequestSettings(conn, request);
		return conn;
	}

	private String buildGetUrl(RestRequest request) throws Exception {
		Object objBody = super.resolveBody(request);
		if(null ==objBody){
			return request.getUrl();
		}
		// 转换成map
		Map<String, Object> paraMaps = null;
		if (objBody instanceof Map) {
			paraMaps = (Map<String, Object>) objBody;
		} else {
			// A non-Map body goes through Gson into a string-keyed map: a JSON string is parsed,
			// and other objects are converted via a JSON tree.
			paraMaps = GsonUtils.fromJson(objBody,
					new TypeToken<Map<String, Object>>() {
					});
		}

		if (CollectionUtils.isEmpty(paraMaps)) {
			return request.getUrl();
		}

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(request.getUrl());
		if (request.getUrl().contains("?")) {
			urlBuilder.append("&");
		} else {
			urlBuilder.append("?");
		}
		Set<String> keys = paraMaps.keySet();
		for (String key : keys) {
			// Parameters follow the map's key iteration order. Keys and values are appended
			// URL encoded as UTF-8.
			urlBuilder.append(URLEncoder.encode(key, "UTF-8")).append("=");
			Object val = paraMaps.get(key);
			if (val == null) {
				// A null value is appended as the text "null", giving "k=null".
				urlBuilder.append(val);
			} else if (val instanceof String) {
				urlBuilder.append(URLEncoder.encode(val.toString(), "UTF-8"));
			} else {
					try {
					// Other values are sent as encoded JSON, so a list [1,2] becomes
					// "%5B1%2C2%5D"; toString is the fallback.
					urlBuilder.append(URLEncoder.encode(GsonUtils.toJson(val), "UTF-8"));

				} catch (Exception e) {
					urlBuilder.append(URLEncoder.encode(val.toString(), "UTF-8"));
				}
			}
			urlBuilder.append("&");
		}
		String url = urlBuilder.toString();
		// Every pair ends with '&', so the last one is cut off.
		if (url.endsWith("&")) {
			url = url.substring(0, url.length()-1);
		}
		return url;
	}

}
