/*
 * Turns a URL into an HttpURLConnection that callers then configure and use.
 */
package com.daltalix.sdk.rest.http;

import android.content.Context;

import java.net.HttpURLConnection;

interface HttpConnector {
	HttpURLConnection connect(Context context, String url) throws Exception;
}
