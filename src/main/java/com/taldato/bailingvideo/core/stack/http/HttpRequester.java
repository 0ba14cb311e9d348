/*
 * Sends HTTP GET and POST requests either synchronously through HttpURLConnection, returning the
 * body as one string, or asynchronously through the bailingquic HttpClient, delivering text to an
 * HttpCallback. Asynchronous responses can arrive as several byte chunks. handleResponse strips
 * the headers, collects the body in a static buffer and counts received bytes against the
 * Content-Length value before calling back. That buffer and its counters are static and only
 * getInstance resets them, so each asynchronous request should follow a fresh getInstance call,
 * and requests running at the same time share one buffer.
 */
package com.taldato.bailingvideo.core.stack.http;

import bailingquic.HttpClient;
import bailingquic.ResponseCallback;

import com.taldato.bailingvideo.util.BlinkLog;
import com.taldato.bailingvideo.util.NetworkUtils2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequester {

	public static final String GET_METHOD = "GET";
	public static final String POST_METHOD = "POST";
	public static HttpRequester instance;
	/**
	 * Body bytes counted so far for the current asynchronous response; getInstance resets this and
	 * the three fields below.
	 */
	private static long receivedLength = 0;
	private static final String CONTENT_LENGTH_HEADER = "Content-Length";
	private static StringBuffer responseBuffer;
	private static boolean headerFound = false;
	private static long expectedLength = 0;
	/**
	 * Client of the latest asynchronous request, replaced by each sendAsync and closed by
	 * disconnectClient once a result or error is delivered.
	 */
	private HttpClient httpClient = null;
	private String resultText = "";
	private String logTag = "BlinkHttpClient";

	private HttpRequester() {
	}

	private void disconnectClient() {
		if (httpClient != null) {
			try {
				httpClient.disconnect();
				BlinkLog.infoTagged(logTag, "-------disconnect-------");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Blocks until the body is read and returns it with line breaks removed, because readLine
	 * drops them and the lines are joined directly. Returns an empty string when no connection
	 * opens, and whatever was read so far when a later step throws.
	 */
	private String doRequest(String method, String address, String content) {
		String response = "";

		BlinkLog.infoTagged(logTag, "Do request: " + method + " : " + address);

		HttpURLConnection httpUrlConnection = null;
		try {
			httpUrlConnection = openConnection(address);
			if (httpUrlConnection == null) {
				return "";
			}

			httpUrlConnection.setRequestMethod(method);
			// Output has to be enabled before connect so the POST body can be written afterwards.
			if (method.equals(POST_METHOD)) {
				httpUrlConnection.setDoOutput(true);
			}
			httpUrlConnection.setDoInput(true);
			// Connecting and reading each give up after 5 seconds; the timeout exception is caught
			// below.
			httpUrlConnection.setConnectTimeout(5000);
			httpUrlConnection.setReadTimeout(5000);
			httpUrlConnection.setRequestProperty("Charset", "UTF-8");
			httpUrlConnection.connect();

			if (method.equals(POST_METHOD)) {
				PrintWriter out = new PrintWriter(httpUrlConnection.getOutputStream());
				out.write(content);
				out.flush();
				out.close();
			}

			InputStreamReader inputStreamReader = new InputStreamReader(httpUrlConnection.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String readLine;
			while (((readLine = bufferedReader.readLine()) != null)) {
				response += readLine;
			}
			inputStreamReader.close();
			BlinkLog.infoTagged(logTag, "result: " + response);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}

		return response;
	}

	/**
	 * Results reach callback through handleResponse. A method other than GET or POST sends nothing
	 * and never calls back. If creating the client or issuing the request throws, the callback
	 * gets an empty string and the exception.
	 */
	private void sendAsync(String method, String address, String content, final HttpCallback callback) {

		try {
			httpClient = new HttpClient();
			if (method.equals(GET_METHOD)) {
				httpClient.get(address, new ResponseCallback() {
					@Override
					public void onResponseReceived(byte[] response, Exception ex) {
						handleResponse(response, ex, callback);
					}
				});
			} else if (method.equals(POST_METHOD)) {
				httpClient.post(content, address, new ResponseCallback() {
					@Override
					public void onResponseReceived(byte[] response, Exception ex) {
						handleResponse(response, ex, callback);
					}
				});
			}
		} catch (Exception e) {
			callback.onResult("", e);
			e.printStackTrace();
			disconnectClient();
		}
	}

	/**
	 * On every call, not just the first, this resets the static chunk-tracking state, so calling
	 * it while a response is arriving discards what was buffered.
	 */
	public synchronized static HttpRequester getInstance() {
		if (instance == null) {
			instance = new HttpRequester();
		}
		expectedLength = 0;
		receivedLength = 0;
		responseBuffer = new StringBuffer();
		headerFound = false;
		return instance;
	}

	/**
	 * A URL starting with https yields an HttpsURLConnection; any failure returns null, which
	 * doRequest turns into an empty result.
	 */
	private HttpURLConnection openConnection(String urlString) {
		URL aURL;
		try {
			aURL = new URL(urlString);
			if (urlString.startsWith("https")) {
				return (HttpsURLConnection) (aURL.openConnection());
			} else {
				return (HttpURLConnection) aURL.openConnection();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Called once per received chunk; a null chunk is ignored without calling back.
	 */
	public void handleResponse(byte[] response, Exception ex, HttpCallback callback) {
		if (response == null) {
			return;
		}

		try {
			String responseString = NetworkUtils2.bytesToString(response);
			// A chunk containing the header text is treated as the first one, so the count
			// restarts from the body bytes after the blank line; later chunks add their full
			// length.
			if (responseString.indexOf(CONTENT_LENGTH_HEADER) != -1) {
				int headerEnd = responseString.indexOf("\r\n\r\n");
				String sub = responseString.substring(headerEnd + 4, responseString.length());
				receivedLength = sub.getBytes().length;
			} else {
				receivedLength += responseString.getBytes().length;
			}
			String[] lines = responseString.split("\n");
			if (responseString.indexOf(CONTENT_LENGTH_HEADER) != -1) {
				headerFound = true;
				StringBuffer contentBuffer = new StringBuffer();
				for (String line : lines) {
					if (line.equals("\r")) {
						// indexOf finds the first line that is a lone carriage return, the blank
						// line ending the headers; every line after it is body.
						int currentIndex = Arrays.asList(lines).indexOf(line);
						for (int i = currentIndex + 1; i < lines.length; i++) {
							contentBuffer.append(lines[i]);
						}
						responseBuffer.append(contentBuffer.toString());
						break;
					} else if (line.indexOf(CONTENT_LENGTH_HEADER) != -1) {
						String lengthString = "";
						// Skips the 15 characters of "Content-Length:" and parses the rest, e.g.
						// "Content-Length: 42\r" trims to 42.
						lengthString = line.substring(15);
						expectedLength = Long.valueOf(lengthString.trim());
					}
				}
			} else {
				StringBuffer contentBuffer = new StringBuffer();
				for (String line : lines) {
					contentBuffer.append(line);
				}
				responseBuffer.append(contentBuffer.toString());
			}
			// If no Content-Length header was seen, the first chunk is delivered as the whole
			// result. Otherwise the result is delivered once the received byte count reaches the
			// header value.
			if (headerFound == false && expectedLength == 0) {
				callback.onResult(responseBuffer.toString(), ex);
				disconnectClient();
			} else if (expectedLength <= receivedLength) {
				callback.onResult(responseBuffer.toString(), ex);
				disconnectClient();
			}

		} catch (Exception e) {
			e.printStackTrace();
			callback.onResult("", e);
			disconnectClient();
		}
	}

	public String get(String address) {
		return doRequest(GET_METHOD, address, "");
	}

	public void getAsync(String address, HttpCallback callback) {
		sendAsync(GET_METHOD, address, "", callback);
	}

	public String post(String address, String content) {
		return doRequest(POST_METHOD, address, content);
	}

	public void postAsync(String address, String content, HttpCallback callback) {
		sendAsync(POST_METHOD, address, content, callback);
	}
}
