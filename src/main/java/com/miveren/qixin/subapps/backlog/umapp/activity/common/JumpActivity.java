/*
 * Shows one backlog item as a web page inside a WebView. onCreate reads the "url" extra and
 * registers the activity with the UmappServiceHandler singleton, then configures and loads the
 * WebView, and finally builds the RXJSManager bridge. Links starting with "imwebviewjs::" go to
 * that bridge, and its plugins report back through handlerJS to load a URL, open an attachment or
 * enter a sub-app. A child activity returning result code 262 triggers a pass request through
 * CoreService; the callback finishes this activity with result 263, or with 264 after a failure
 * dialog.
 */
package com.miveren.qixin.subapps.backlog.umapp.activity.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;
import com.miveren.qixin.subapps.backlog.request.AsynServiceCallback;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.FileEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.ServiceEngine;
import com.miveren.qixin.subapps.backlog.umapp.plugin.UmappPlugin;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomHandler;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomProgressDialog;
import com.miveren.qixin.subapps.backlog.umapp.utils.LogHelper;
import com.miveren.qixin.subapps.pubsub.js.RXJSHandler;
import com.miveren.qixin.subapps.pubsub.js.RXJSManager;
import com.miveren.qixin.subapps.pubsub.js.RXOpenAPIPlugin;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.AttachmentOpener;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JumpActivity extends BaseFingerprintActivity {
	private static final String TAG = "JumpActivity";
	// 页面基本控件
	private RelativeLayout titleRelativeLayout, backRelativeLayout;
	private WebView webView;
	private RXJSManager jsManager;
	private MyWebChromeClient xwebchromeclient;
	private int activityState = 1;
	private String urlDetail;
	private ProgressBar progressBar;
	private TextView titleTextView;

	/**
	 * Receives messages from the RXJSManager plugins; msg.what picks the action and msg.obj
	 * carries its data.
	 */
	final RXJSHandler handlerJS = new RXJSHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 打开URL
				case RXJSHandler.RXJS_JSCALLBACK_MESSAGE:
					// msg.obj is cast to String without a type check, so the sender must put the
					// URL there as a String.
					Object uri = msg.obj;
					String url = null;
					if (uri != null) {
						url = (String) uri;
					}
					webView.loadUrl(url);
					break;
				// 浏览附件
				case RXJSHandler.RXJS_DOCPREVIEW:
					// Expects a JSONObject; optString returns an empty string for any missing key,
					// so the attachment opener may receive empty values.
					JSONObject object = (JSONObject) msg.obj;
					String fileName = object.optString("fileName");
					String fileUrl = object.optString("fileUrl");
					String suffix = object.optString("suffix");
					BrowseAttachment(fileName, fileUrl, suffix);
					break;
				// 进入子应用
				case RXJSHandler.RXJS_ENTERSUBAPP_MESSAGE:
					JSONObject object_SUB_APP = (JSONObject) msg.obj;
					// Turns the JSON into a jump model and looks up the sub-app by its id; if no
					// sub-app is registered under that id, the message is dropped.
					SubAppJumpModel item = SubApplicationManager.getInstance().getSubAppJumpModelByJson(object_SUB_APP);
					ISubApplication sub = SubApplicationManager.getInstance().getISubApplication(item.getSubAppId());
					if (sub != null) {
						sub.enterSubAppWithMoudleName(item, JumpActivity.this);
					}
				default:
					break;
			}
		}
	};

	private void init() {

		// Resets the static time base that ServiceEngine reads, each time this activity is
		// created.
		ServiceEngine.timeDatum = System.currentTimeMillis();
		// Clears the static flag that onActivityResult later reads to pick the progress dialog's
		// last argument.
		Constant.NEGLECT_ANDROID_PHYSICAL_BACK = false;
		LogHelper.i(TAG, "JumpActivity----timeDatum----" + ServiceEngine.timeDatum);
		CustomProgressDialog.showCustomProgressDialog(JumpActivity.this,
				null, getString(AppResources.StringRes.jiazaizhongqingshaohou), false);
		UmappServiceHandler.getInstance().setJumpActivity(this);
		// Besides being set as the current jump activity, the instance is added to a static list
		// kept by UmappServiceHandler.
		UmappServiceHandler.listJumpActivity.add(JumpActivity.this);
		// 获取URL信息
		Intent current_intent = getIntent();
		if (current_intent != null) {
			String url = current_intent.getStringExtra("url");
			// Only a non-empty extra is kept; otherwise urlDetail stays null and validate loads
			// nothing.
			if (url != null && !"".equals(url)) {
				UmappServiceHandler.getInstance().setJumpActivity(this);
				// Log only: the page actually loaded is the raw urlDetail, not this file path.
				Log.d(TAG, "url : file:///"
						+ FileEngine.getBaseDir() + url);
				this.urlDetail = url;
			}
		}
	}

	/**
	 * 初始化JS交互的插件
	 */

	private void initJSManager() {
		// Must run after initViews, because the manager wraps the webView assigned there and sends
		// plugin results to handlerJS.
		this.jsManager = new RXJSManager(this.webView, this.handlerJS);
		this.jsManager.registerPlugin(UmappPlugin.class);
		this.jsManager.registerPlugin(RXOpenAPIPlugin.class);
	}

	/**
	 * 初始化页面控件
	 */
	private void initViews() {
		this.backRelativeLayout = findViewById(AppResources.IdRes2.rl_back_pubsub_context);
		this.titleRelativeLayout = findViewById(AppResources.IdRes2.backlog_title_bar);
		this.progressBar = findViewById(AppResources.IdRes2.backlog_detail_progressBar);
		this.titleTextView = findViewById(AppResources.IdRes2.chat_title_text);
		this.backRelativeLayout.setVisibility(View.GONE);
		this.webView = findViewById(AppResources.IdRes2.backlog_detail_webview);
		// Settings are applied here, before validate attaches the clients and starts the first
		// load.
		this.webViewSetting();
	}

	private void validate() {
		this.webView.setWebViewClient(new MyWebViewClient());
		this.xwebchromeclient = new MyWebChromeClient();
		this.webView.setWebChromeClient(this.xwebchromeclient);
		// urlDetail is null when the intent carried no usable "url" extra.
		if (urlDetail != null) {
			webView.loadUrl(this.urlDetail);
		}
	}

	private void webViewSetting() {
		WebSettings webSettings = this.webView.getSettings();

		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// 设置支持缩放，这一句才是决定能否缩放的方法，其它都是缩放控件的加载，
		// 如果不设为true，则页面中双击，以及多指缩放都不会有效果。
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false); // the onscreen buttons will
		// disappear

		webSettings.setSupportZoom(true);// 设置WebView可触摸放大缩小
		webSettings.setUseWideViewPort(true);// 设置webView推荐使用的窗口
		webSettings.setLoadWithOverviewMode(true);// 设置webView加载的页面的模式，也设置为缩放模式

		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setDomStorageEnabled(true);// 开启DOM存储功能
		webSettings.setSupportMultipleWindows(true);

		String webOriUserAgent = webSettings.getUserAgentString();
		// Appends a marker to the default user agent so served pages can tell they run inside this
		// app.
		webSettings.setUserAgentString(webOriUserAgent + " QiXinWebView");

		// Images load automatically only on API 19 and up; older versions start with image loading
		// turned off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: init reads urlDetail, initViews assigns webView, validate loads the page,
		// and only then is jsManager created, so bridge calls depend on navigation that comes
		// after the first load request.
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes2.backlog_detail_activity);
		init();
		initViews();
		validate();
		initJSManager();
	}

	@Override
	public void onDestroy() {
		// Each time this activity is destroyed, the CNPCDOWNLOAD folder on external storage is
		// removed recursively before the superclass runs.
		delete(
				new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/CNPCDOWNLOAD/"));
		super.onDestroy();
	}

	/**
	 * 删除具体的文件
	 */
	public static void delete(File file) {
		// Files are deleted directly, while directories are emptied depth-first and then removed.
		// A path that is neither, such as one that does not exist, is ignored. If listFiles
		// returns null, the directory is deleted without recursion. Delete results are not
		// checked.
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The action value is read but discarded; every key event goes on to the superclass
		// unchanged.
		event.getAction();

		return super.onKeyDown(keyCode, event);
	}

	public class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirms every alert at once without showing it, so page script carries on;
			// returning true tells the WebView the alert was handled.
			result.confirm();
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// A title is shown only if it is non-blank, is not the end of urlDetail, contains no
			// dot and is not "about:blank". For example, with urlDetail ".../detail.html", the
			// title "detail.html" is rejected, while "审批" is shown.
			if (title != null && !title.trim().equals("")
					&& !urlDetail.endsWith(title) && !title.contains(".")
					&& !"about:blank".equals(title)) {
				titleTextView.setText(title);
			}
		}
	}

	/**
	 * Web视图
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				android.net.http.SslError error) {
			// Any certificate error stops the load instead of continuing.
			handler.cancel(); // Reject pages with SSL certificate errors
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("tag", "~~~~~~~~~~~~~`" + url);
			// For "imwebviewjs::x", if jsManager.execute returns true, consume becomes false and
			// nothing loads; if it returns false, the URL is loaded as a page. Every other URL
			// loads in this same WebView. Returning true always keeps the system from handling the
			// navigation itself.
			boolean consume = true;
			if (url.startsWith("imwebviewjs::")) {
				consume = !jsManager.execute(url);
			}
			if (consume) {
				webView.loadUrl(url);
			}
			return true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the child's result code, not the request code; codes other than the four
		// below are ignored. The 262 and 272 branches read the "msg" extra from data.
		switch (resultCode) {
			case 262: {
				String name = data.getStringExtra("msg");
				if (name != null) {
					try {

						if (Constant.NEGLECT_ANDROID_PHYSICAL_BACK) {
							CustomProgressDialog.showCustomProgressDialog(JumpActivity.this, null, "处理中...", true);
						} else {
							CustomProgressDialog.showCustomProgressDialog(
									JumpActivity.this, null, "处理中...", false);
						}
						// Builds the pass request from the cached backlog info: it parses the
						// others JSON and adds InstanceID, ptCode, account and NextUsers, the last
						// parsed from the "msg" extra as a JSON array. A JSONException here is
						// logged and no request is sent.
						String otherStr = CacheEngine.getBacklogInfo()
								.getOthers();
						JSONObject other = new JSONObject(otherStr);
						other.put("InstanceID", CacheEngine.getBacklogInfo()
								.getBacklogCode());

						String s_ptCode = CacheEngine.getBacklogInfo()
								.getPtCode();
						other.put("ptCode", s_ptCode);
						other.put("account", CacheEngine.getUserInstance()
								.getAccount());
						other.put("NextUsers", new JSONArray(name));
						CoreService.backlogPassAsynTask(
								this.backlogPassAsynServiceCallback, other);
					} catch (JSONException e) {
						LogUtils.e(e);
					}
				}
				break;
			}
			case 272: {
				String name = data.getStringExtra("msg");
				if (name != null) {
					// Passes the returned text on to the UmappServiceHandler singleton with what
					// set to 272.
					Message msg = new Message();
					msg.what = 272;
					msg.obj = name;
					UmappServiceHandler.getInstance().sendMessage(msg);
				}
				break;
			}
			case 273: {
				// Result 273 finishes with 263, and 274 finishes with 264.
				closeDetail(null, 263);
				break;
			}
			case 274: {
				closeDetail(null, 264);
				break;
			}
		}
	}

	/**
	 * Adds the "msg" extra only when it is non-null, then sets the result and finishes, so the
	 * caller's onActivityResult receives type as its result code.
	 */
	public void closeDetail(String msg, int type) {
		Intent intent = new Intent();
		if (msg != null) {
			intent.putExtra("msg", msg);
		}
		setResult(type, intent);
		finish();
	}

	AsynServiceCallback backlogPassAsynServiceCallback = new AsynServiceCallback() {

		@Override
		public void onServiceCallback(ServiceResponse response) {
			try {
				if (response.isSuccess()) {
					// The progress dialog is dismissed only on this success path.
					CustomProgressDialog.dismissNowDialog();
					JSONObject object = response.getContent().getJSONObject(
							"approve");

					String RetCode = object.getString("RetCode");
					String isAccess = object.getString("IsAccess");
					// The pass counts as accepted only when RetCode is "0" and IsAccess is "1". A
					// missing key makes getString throw, and the catch below only logs it.
					if (RetCode.equals("0") && isAccess.equals("1")) {

						closeDetail(null, 263);
					} else {
						// The failure dialog's confirm button finishes with result 264.
						new RFSingleButtonDialog(JumpActivity.this)
								.setContentDelay(
										getResources().getString(
												AppResources.StringRes.tijiaoshibai), 4000)
								.setNegativeButton(
										getResources().getString(
												AppResources.StringRes.queding),
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												closeDetail(null, 264);

											}
										}).show();
					}
				} else {
					// The failure description goes to the CustomHandler registered in onStart and
					// onResume; what is left at 0.
					Message msg = new Message();
					msg.obj = response.getDesc_result();
					UmappServiceHandler.getInstance().getCustomHandler()
							.sendMessage(msg);
				}

			} catch (Exception e) {
				LogHelper.e("DetailActivity",
						"backlogPassAsynServiceCallback");
				LogUtils.e(e);
			}
		}

		@Override
		public ServiceResponse doInBackground(ServiceResponse response) {
			// Returns null without touching the response.
			return null;
		}
	};

	@Override
	protected void onResume() {
		// onStart and onResume both install a fresh CustomHandler and set this as the current
		// activity, so returning here takes the singleton back from other activities.
		CustomHandler customHandler = new CustomHandler(this);
		UmappServiceHandler.getInstance().setCurrentActivity(this);
		UmappServiceHandler.getInstance().setCustomHandler(customHandler);

		webView.onResume();
		webView.resumeTimers();
		// Forces portrait unless landscape was already requested.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onResume();
	}

	@Override
	public void onStart() {
		CustomHandler customHandler = new CustomHandler(this);
		UmappServiceHandler.getInstance().setCurrentActivity(this);
		UmappServiceHandler.getInstance().setCustomHandler(customHandler);
		super.onStart();

	}

	public void BrowseAttachment(final String attaName, final String attaUrl,
			final String attaType) {
		// runOnUiThread runs at once when already on the UI thread; otherwise it posts the opener
		// to the UI thread.
		runOnUiThread(new Runnable() // 在UI线程打开附件
				{
					@Override
					public void run() {
						AttachmentOpener opener = new AttachmentOpener(
								JumpActivity.this);
						opener.openAttachmentDirect(attaName, attaUrl, attaType, null);
					}
				});
	}
}
