/*
 * Base class for script-bridge plugins: it holds the web view and handler it was built with and
 * turns results into calls of the page's callback functions. Every send helper funnels into
 * sendResult, which picks the callback named in the RXJSCommand for the result kind and fills in
 * errMsg and callId. It then posts a javascript: URL to the handler rather than touching the view
 * from the worker thread the plugin runs on.
 */
package com.miveren.qixin.subapps.pubsub.js;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.miveren.qixin.utils.util.X5WebView;
import com.miveren.rfutils.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RXJSPlugin {
	
	private static final String TAG = RXJSPlugin.class.getName();
	protected WebView mWebView = null;
	protected X5WebView mX5WebView = null;
	protected RXJSHandler mHandler = null;
	/**
	 * Records which constructor ran, so sendResult checks the view of that kind for null.
	 */
	private boolean isX5Webview = false;

	public RXJSPlugin(WebView webView, RXJSHandler handler) {
		mWebView = webView;
		isX5Webview = false;
		mHandler = handler;
	}
	public RXJSPlugin(X5WebView webView, RXJSHandler handler) {
		mX5WebView = webView;
		isX5Webview = true;
		mHandler = handler;
	}

	public void sendCommandResoult(RXJSCommand command, JSONObject params){
		sendResult(RXJSResult.RXJSSuccess, command, params);
	}
	protected void sendFailResult(RXJSCommand command, String errMsg) {
		// Fail results carry an errMsg given by the caller, defaulting to 未知错误 when it is empty;
		// sendResult leaves errMsg alone for fail results.
		errMsg = StringUtils.isEmpty(errMsg) ? "未知错误":errMsg;
		JSONObject p = new JSONObject();
		try {
			p.put("errMsg", errMsg);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		sendResult(RXJSResult.RXJSFail, command, p);
	}

	protected void sendFailResult(RXJSCommand command, JSONObject p) {
		sendResult(RXJSResult.RXJSFail, command, p);
	}

	protected void sendFailResult(RXJSCommand command, String errMsg, String fileName) {
		errMsg = StringUtils.isEmpty(errMsg) ? "未知错误":errMsg;
		JSONObject p = new JSONObject();
		try {
			p.put("errMsg", errMsg);
			p.put("fileName",fileName);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		sendResult(RXJSResult.RXJSFail, command, p);
	}
	public void sendListenerResoult(RXJSCommand command, JSONObject params){
		sendResult(RXJSResult.RXJSListener, command, params);
	}
	public void sendMenuClickResoult(RXJSCommand command, JSONObject params){
		sendResult(RXJSResult.RXJSMenuClick, command, params);
	}
	
	protected void sendProgress(RXJSCommand command, float percent, String totalSize) {
		percent = TextUtils.isEmpty(percent + "") ? 0 : percent;
		JSONObject p = new JSONObject();
		try {
			p.put("percent", percent);
			p.put("totalSize", totalSize);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		sendResult(RXJSResult.RXJSPercent, command, p);
	}

	protected void sendProgress(RXJSCommand command, float percent, String totalSize, String fileName) {
		percent = TextUtils.isEmpty(percent + "") ? 0 : percent;
		JSONObject p = new JSONObject();
		try {
			p.put("percent", percent);
			p.put("totalSize", totalSize);
			p.put("fileName",fileName);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		sendResult(RXJSResult.RXJSPercent, command, p);
	}

	protected void sendResult(RXJSResult jsResult, RXJSCommand command, JSONObject params) {
		if (mWebView == null && isX5Webview == false){
			return;
		}
		if (mX5WebView == null && isX5Webview == true){
			return;
		}
		if (command == null){
			return;
		}

		
		RXJSResult jsResult2 = jsResult == null ? RXJSResult.RXJSSuccess : jsResult;
		// 随机变量名，用于在js中承载结果对象
		String random = StringUtils.randomString(8);
		
		String callback = null;
		switch (jsResult2) {
		case RXJSCancel:
			callback = command.getCancel();
			break;
		case RXJSComplete:
			callback = command.getComplete();
			break;
		case RXJSSuccess:
			callback = command.getSuccess();
			break;
		case RXJSFail:
			callback = command.getFail();
			break;
		case RXJSPercent:
			callback = command.getPercent();
			break;
		case RXJSMenuClick:
			callback = command.getMenuClickCallback();
			break;
		// RXJSListener falls through into default, which only breaks, so its callback is still the
		// one read from willAppear.
		case RXJSListener:
			callback = command.getSetListener();
		default:
			break;
		}
		params = params == null ? new JSONObject() : params;
		// For every kind but fail, errMsg is overwritten with method:desc, for example getPOI:ok
		// or getPOI:percent. callId from the original arguments is echoed so the page can match
		// replies to calls.
		if (jsResult2 != RXJSResult.RXJSFail) {
			String errMsg = command.getMethod() + ":" + jsResult2.toString();
			try {
				params.put("errMsg", errMsg);
				// getParam is non-null for commands built by RXJSManager.execute, which always
				// passes an object.
				if (command.getParam().has("callId")) {
					params.put("callId", command.getParam().optString("callId"));
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		String paramString = params.toString();
		// With no callback name for this kind, nothing is sent, so a page that left out fail never
		// hears of failures.
		if(!StringUtils.isEmpty(callback)){
			String url = StringUtils.isEmpty(paramString) ? "javascript:" + callback + "();"
					: "javascript:var " + random + "=" + paramString + ";" + callback + "(" + random + ");";
			// For example, callback cb and result {"errMsg":"getPOI:ok"} give javascript:var
			// k3Tq9ZaB={"errMsg":"getPOI:ok"};cb(k3Tq9ZaB); with a fresh 8-character name each
			// time.
			Message msg = new Message();
			msg.what = RXJSHandler.RXJS_JSCALLBACK_MESSAGE;
			msg.obj = url;
			mHandler.sendMessage(msg);
		}
	}
	protected void sendSuccessResoult(RXJSCommand command, JSONObject params){
		sendResult(RXJSResult.RXJSSuccess, command, params);
	}

}
