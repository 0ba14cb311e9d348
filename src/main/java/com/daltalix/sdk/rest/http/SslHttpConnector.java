/*
 * Opens HTTPS connections after creating a TLS context with the platform's default key and trust
 * managers.
 */
package com.daltalix.sdk.rest.http;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

class SslHttpConnector implements HttpConnector {

	@Override
	public HttpURLConnection connect(Context context, String url)
			throws Exception {
		SSLContext sslcontext = SSLContext.getInstance("TLS");
		// 使用系统默认的证书校验
		sslcontext.init(null, null,
				new java.security.SecureRandom());
		// This changes the process-wide default, so every HttpsURLConnection created afterwards
		// gets this factory.
		HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext
				.getSocketFactory());
		URL urlToSend = new URL(url);
		return (HttpURLConnection) urlToSend.openConnection();
	}
}
