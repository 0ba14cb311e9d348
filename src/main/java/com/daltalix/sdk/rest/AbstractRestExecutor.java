/*
 * Runs one HTTP exchange: the subclass's openConnection supplies a configured connection, and
 * execute reads the status code and the whole body into a RestResponse. Subclasses use
 * applyRequestSettings to set method, timeouts and headers, and resolveBody to pick the plain or
 * encrypted body by whether the request has a source key. Exceptions other than RemoteException
 * become NetWorkDisAvailableException when there is no network, and RemoteException otherwise.
 */
package com.daltalix.sdk.rest;

import android.content.Context;

import com.daltalix.sdk.exception.NetWorkDisAvailableException;
import com.daltalix.sdk.exception.RemoteException;
import com.daltalix.sdk.logger.Logger;
import com.daltalix.sdk.utils.HardwareUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.Map;
import java.util.Set;

abstract class AbstractRestExecutor implements RestMethod {

	@Override
	public RestResponse execute(Context context, RestRequest request) {
		// Declared outside the try so the finally block can release whatever was opened before a
		// failure.
		HttpURLConnection connection = null;
		InputStream rawInputStream = null;
		// get connection for http

		try {
			connection = openConnection(context, request);
			// getResponseCode connects and sends the request if that has not happened yet, so
			// connection errors surface here.
			int resopnseCode = connection
					.getResponseCode();
			// Only 200 to 299 read the normal stream; for example 204 does, while 304 or 404 do
			// not.
			if (resopnseCode >= HttpURLConnection.HTTP_OK
					&& resopnseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
				rawInputStream = connection.getInputStream();
			} else {
				// Any status outside 2xx reads the error stream, so the response body holds the
				// server's error text.
				rawInputStream = connection.getErrorStream();
			}

			// 获取返回的连接源
			byte[] bytes = readAllBytes(rawInputStream);
			// The charset is fixed to UTF-8 whatever the response headers declare.
			String resultString = new String(bytes, "UTF-8");
			Logger.d("http request result: " + resultString);
			return new RestResponse(resopnseCode, resultString);
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			if (!HardwareUtils.isNetworkAvailable(context)) {
				throw new NetWorkDisAvailableException(e);
			} else {
				throw new RemoteException(e);
			}

		} finally {
			// An IOException on close becomes a RemoteException, which, thrown from finally,
			// replaces the try block's return value or exception.
			try {
				if (null != rawInputStream) {
					rawInputStream.close();
				}
			} catch (IOException e) {
				throw new RemoteException(e);
			}
			if (null != connection) {
				connection.disconnect();
			}

		}
	}

	/**
	 * 参数公用设置
	 * 
	 * @param conn
	 * @param request
	 * @throws ProtocolException
	 */
	protected void applyRequestSettings(HttpURLConnection conn,
			RestRequest request) throws ProtocolException {
		conn.setRequestMethod(request.getMethod());
		// Chunk length 0 selects the default chunk size; streaming modes must be set before the
		// connection is opened.
		conn.setChunkedStreamingMode(0);
		conn.setReadTimeout(request.getReadTimeOut());
		conn.setConnectTimeout(request.getConnectTimeOut());
		Map<String, String> headers = request.getHeaders();
		if (null != headers && !headers.isEmpty()) {
			Set<String> kSet = headers.keySet();
			for (String key : kSet) {
				conn.setRequestProperty(key, headers.get(key));
			}
		}
	}

	/*
	 * 获得请求body
	 */
	protected Object resolveBody(RestRequest request) {
		// 未加密数据
		if (request.getSourceKey() == null) {
			return request.getBodyUnEncrypt();
		} else {
			// 加密请求数据
			return request.getBody();
		}
	}

	/**
	 * 返回HttpURLConnection，由子类实现
	 * 
	 * @param context
	 * @param request
	 * @return
	 * @throws Exception
	 */
	protected abstract HttpURLConnection openConnection(Context context,
			RestRequest request) throws Exception;

	/**
	 * 从inputStream中读取所有的byte数组
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	private byte[] readAllBytes(InputStream in) throws IOException {
		BufferedInputStream bin = new BufferedInputStream(in);
		ByteArrayOutputStream byteTo = new ByteArrayOutputStream();
		BufferedOutputStream bto = new BufferedOutputStream(byteTo);
		byte[] buffer = new byte[8192];
		int len;
		try {
			while ((len = bin.read(buffer)) > 0)
				bto.write(buffer, 0, len);
			bto.flush();
			// The flush above moves the BufferedOutputStream's remaining bytes into byteTo;
			// without it the tail of the body would be missing.
			return byteTo.toByteArray();
		} finally {
			bto.close();
			bin.close();
		}
	}
}
