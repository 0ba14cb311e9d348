/*
 * Opens an unconnected connection straight from the URL and ignores the context; a non-HTTP URL
 * would fail the cast.
 */
package com.daltalix.sdk.rest.http;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

class DefaultHttpConnector implements HttpConnector {

	@Override
	public HttpURLConnection connect(Context context, String url)
			throws Exception {
		return (HttpURLConnection) new URL(url).openConnection();
	}
}
