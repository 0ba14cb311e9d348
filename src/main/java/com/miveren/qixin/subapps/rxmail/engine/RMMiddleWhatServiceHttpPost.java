/*
 * Builds the JSON envelope for the portal's /MiddleWhatService/EdgeProxy endpoint, posts it
 * synchronously with OkHttp, and wraps the reply in RMMiddleWhatHttpResponse. sendRequest
 * assembles the body. doPostRequest or doPostRequestWithHttps then sends it with serviceName and
 * deviceIdentifier headers, and both return null instead of throwing on I/O errors. Every call
 * blocks its thread until the reply arrives and builds a new OkHttpClient.
 */
package com.miveren.qixin.subapps.rxmail.engine;

import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.qixin.utils.DeviceIdHolder;
import com.miveren.rfutils.utils.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RMMiddleWhatServiceHttpPost {
	/**
	 * Connect timeout in milliseconds (10 s), applied by both client builders.
	 */
	private static int CONNECTION_TIMEOUT_TIME = 10 * 1000;
	private static int SO_TIMEOUT_TIME = 20 * 1000;

	public static Response doPostRequest(RequestBody requestBody, String serviceName) {

		// getPortalUrl is given false here and true in doPostRequestWithHttps; the appended proxy
		// path is the same in both.
		String url = ServerUrls.getPortalUrl(false) + "/MiddleWhatService/EdgeProxy";

		Response response = null;

		// 创建请求对象
		Request request = new Request.Builder()
				.url(url)
				.post(requestBody) //设置请求体
				.addHeader("serviceName", serviceName)
				.addHeader("deviceIdentifier", DeviceIdHolder.getInstance().getDeviceId())
				.build();

		// 创建OkHttpClient对象
		OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
				.connectTimeout(CONNECTION_TIMEOUT_TIME, TimeUnit.MILLISECONDS)
				.build();

		try {
			// execute() blocks until the reply arrives. On IOException the error is logged and
			// null is returned, which RMMiddleWhatHttpResponse then reports as code 500.
			response = mOkHttpClient.newCall(request).execute();

		} catch (IOException e) {
			LogUtils.e(e);
		}

		return response;
	}

	public static Response doPostRequestWithHttps(RequestBody requestBody, String serviceName) {

		String url = ServerUrls.getPortalUrl(true) + "/MiddleWhatService/EdgeProxy";

		Response response = null;

		// 创建请求对象
		Request request = new Request.Builder()
				.url(url)
				.post(requestBody) //设置请求体
				.addHeader("serviceName", serviceName)
				.addHeader("deviceIdentifier", DeviceIdHolder.getInstance().getDeviceId())
				.build();

		// 创建OkHttpClient对象
		OkHttpClient mOkHttpClient = initOkHttpClient();

		try {
			response = mOkHttpClient.newCall(request).execute();

		} catch (IOException e) {
			LogUtils.e(e);
		}
		return response;
	}

	/**
	 * Builds a client whose TLS uses the platform default trust store. The default
	 * TrustManagerFactory is initialised with a null KeyStore, and its single X509TrustManager is
	 * given both to the SSLContext and to OkHttp. Any checked failure is rethrown as a
	 * RuntimeException.
	 */
	public static synchronized OkHttpClient initOkHttpClient() {
		try {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();

			// 设置超时时间
			builder.connectTimeout(CONNECTION_TIMEOUT_TIME, TimeUnit.MILLISECONDS);

			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init((KeyStore) null);
			TrustManager[] trustManagers1 = trustManagerFactory.getTrustManagers();
			// OkHttp's sslSocketFactory(factory, trustManager) takes one X509TrustManager, so any
			// set other than exactly one such manager is rejected.
			if (trustManagers1.length != 1 || !(trustManagers1[0] instanceof X509TrustManager)) {
				throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers1));
			}
			X509TrustManager trustManager = (X509TrustManager) trustManagers1[0];

			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
			final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

			builder.sslSocketFactory(sslSocketFactory, trustManager);

			return builder.build();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Example: interface getList with params {a=1} gives
	 * {'reqId':0,'actionId':0,'status':'','message':'','body':{'interface':'getList',
	 * 'parameters':{"a":"1"}}}. Null params become an empty parameters object. The literal uses
	 * single-quoted keys, while the parameters from JSONObject are double-quoted.
	 */
	public static RMMiddleWhatHttpResponse sendRequest(String mwsInterface, Map<String, String> params, String serviceName, boolean isHttps) {
		String postText = "";

		String interfaceJson = "'interface':'" + mwsInterface + "'";

		String paramsJson = "";
		if (params != null) {
			paramsJson = ", 'parameters':" + new JSONObject(params).toString();
		} else {
			paramsJson = ", 'parameters':{}";
		}

		postText = "{'reqId':0,'actionId':0,'status':'','message':'','body':{" + interfaceJson + paramsJson + "}}";

		// 尝试转为utf-8，如果出错，直接返回错误
		byte[] postBytes;
		try {
			// UTF-8 is a charset every Java platform must support, so this catch maps only an
			// unreachable error to the null-response code 500.
			postBytes = postText.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new RMMiddleWhatHttpResponse(null);
		}

		//封装成RequestBody,指定UTF-8，以便服务器解析
		RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), postBytes);

		Response response;

		// isHttps selects the client from initOkHttpClient; otherwise the client with only a
		// connect timeout is used.
		if (isHttps) {
			response = doPostRequestWithHttps(body, serviceName);
		} else {
			response = doPostRequest(body, serviceName);
		}

		return new RMMiddleWhatHttpResponse(response);
	}

	/**
	 * Builds the same envelope as the four-argument overload but always posts through
	 * doPostRequest.
	 */
	public static RMMiddleWhatHttpResponse sendRequest(String mwsInterface, Map<String, String> params, String serviceName) {
		String postText = "";

		String interfaceJson = "'interface':'" + mwsInterface + "'";

		String paramsJson = "";
		if (params != null) {
			paramsJson = ", 'parameters':" + new JSONObject(params).toString();
		} else {
			paramsJson = ", 'parameters':{}";
		}

		postText = "{'reqId':0,'actionId':0,'status':'','message':'','body':{" + interfaceJson + paramsJson + "}}";

		// 尝试转为utf-8，如果出错，直接返回错误
		byte[] postBytes;
		try {
			postBytes = postText.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new RMMiddleWhatHttpResponse(null);
		}

		//封装成RequestBody,指定UTF-8，以便服务器解析
		RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), postBytes);

		Response response;

		response = doPostRequest(body, serviceName);

		return new RMMiddleWhatHttpResponse(response);
	}
}
