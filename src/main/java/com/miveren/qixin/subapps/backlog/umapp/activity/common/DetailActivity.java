/*
 * Shows one approval-item detail page in a WebView, loading the URL passed in the launching
 * intent. Page links that start with "imwebviewjs::" go to an RXJSManager, which posts results
 * back to handlerJS to open sub-apps, preview attachments, close the page or run script in the
 * page. onActivityResult and the approval callback end the screen through closeDetail with numeric
 * result codes. Attachment downloads report progress to a notification through the handler field,
 * then open the file by suffix. The static approve_userInfo preferences and the static suffix and
 * downName fields are shared across instances and with the download code.
 */
package com.miveren.qixin.subapps.backlog.umapp.activity.common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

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
import com.miveren.qixin.subapps.backlog.umapp.utils.OpenTypeFile;
import com.miveren.qixin.subapps.backlog.umapp.utils.downloaders.FileDownloader;
import com.miveren.qixin.subapps.backlog.umapp.utils.downloaders.MessageBox;
import com.miveren.qixin.subapps.pubsub.js.RXJSHandler;
import com.miveren.qixin.subapps.pubsub.js.RXJSManager;
import com.miveren.qixin.subapps.pubsub.js.RXOpenAPIPlugin;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.AttachmentOpener;
import com.miveren.qixin.utils.util.ApkFileIntents;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [工作流详情Activity]<br/>
 * 单据对应详情页面
 *
 */

public class DetailActivity extends BaseFingerprintActivity {

    /**
     * Message code that openFile's one-second check thread sends to handler2 when no viewer could
     * be started.
     */
    private static final int OPEN_FAILED = 4;
    private static final String TAG = "DetailActivity";
    private WebView webView;
    private RXJSManager jsManager;

    private RelativeLayout back;

    private RelativeLayout backRelativeLayout, titleRelativeLayout;

    private ProgressBar progressBar;

    private TextView titleTextView;

    private String urlDetail;

    private MyWebChromeClient xwebchromeclient;

    /**
     * Assigned in init and read by downloadAttachment, the download handler and onDestroy; because
     * it is static, the most recently created instance's assignment is the one every reader sees.
     */
    public static SharedPreferences approve_userInfo;
    /**
     * 标记当前Activity状态
     */
    private int activityState = 1;

    /**
     * [串口弹出的对话框]<br/>
     */
    RFSingleButtonDialog popUpDialog = null;
    /**
     * [是否隐藏标题]<br/>
     */
    private boolean hideTitle = false;

    /**
     * [单据标题]<br/>
     */
    private String backlogTitle;

    /**
     * [线程等待超时限制]<br/>
     */
    private long lTimeout = 15000;

    /**
     * 当系统中没有可以打开文件的应用就会出发
     */
    private Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // OPEN_FAILED shows one toast; any other message code falls through to the second
            // toast text.
            if (msg.what == OPEN_FAILED){
                Toast.makeText(getApplicationContext(), getResources()
                        .getString(AppResources.StringRes.ndsjwazdkcwjdrj), Toast.LENGTH_LONG)
                        .show();
            }else{
                Toast.makeText(getApplicationContext(), getResources()
                        .getString(AppResources.StringRes.qjcwlljsfzc), Toast.LENGTH_LONG)
                        .show();
            }
        }

    };
    private Handler handlerToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.backlog_detail_activity);
        // init must come first because initViews reads backlogTitle and hideTitle. validate needs
        // both the webView found in initViews and urlDetail set in init.
        init();
        initViews();
        validate();
        // jsManager is built after validate has started loading the URL, so handlerJS receives
        // nothing until this call has run.
        initJSManager();
    }

    /**
     * [初始化方法]<br/>
     */
    private void init() {
        // Resets the flag that onActivityResult reads to choose the last argument of its progress
        // dialog.
        Constant.NEGLECT_ANDROID_PHYSICAL_BACK = false;
        // Stores the current time in milliseconds in a static field on ServiceEngine, so the value
        // is overwritten each time a detail page opens.
        ServiceEngine.timeDatum = System.currentTimeMillis();//时间基准(单位：毫秒)
        LogHelper.i(TAG, "DetailActivity----timeDatum----" + ServiceEngine.timeDatum);
        CustomProgressDialog.showCustomProgressDialog(this, null, getResources().getString(AppResources.StringRes.ymjzzqsh), false);
        UmappServiceHandler.getInstance().setDetailActivityV2(this);

        // Private preferences file whose boolean key "rfapprove_Downing" records whether an
        // attachment download is running.
        approve_userInfo = getSharedPreferences("rfapprove_isDowning", MODE_PRIVATE);
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");
            // A missing or empty "url" extra leaves urlDetail null, so validate loads nothing and
            // the WebView stays blank.
            if (url != null && !"".equals(url)) {
                UmappServiceHandler.getInstance().setDetailActivityV2(this);
                // Only the log line prefixes the FileEngine base directory; the WebView loads the
                // extra exactly as given.
                Log.d(TAG, "url : file:///" + FileEngine.getBaseDir() + url);
                urlDetail = url;
            }

            // The title bar is hidden only when the extra is the exact string "1"; "true", or a
            // non-String extra (which getStringExtra returns as null), keeps it visible.
            if (intent.hasExtra("hideTitle") &&
                    "1".equals(intent.getStringExtra("hideTitle"))) {
                hideTitle = true;
            } else {
                hideTitle = false;
            }

            backlogTitle = intent.getStringExtra("backlogTitle");
        }
    }

    /**
     * [初始化UI控件]<br/>
     */
    private void initViews() {
        backRelativeLayout = findViewById(AppResources.IdRes2.rl_back_pubsub_context);
        titleRelativeLayout = findViewById(AppResources.IdRes2.backlog_title_bar);

        progressBar = findViewById(AppResources.IdRes2.backlog_detail_progressBar);
        // A range of 0–100 matches the WebView progress values, although onProgressChanged hides
        // the bar rather than filling it.
        progressBar.setMax(100);
        titleTextView = findViewById(AppResources.IdRes2.chat_title_text);
        webView = findViewById(AppResources.IdRes2.backlog_detail_webview);

        // Settings are applied here, before validate attaches the clients and starts the load.
        webViewSetting();

        backRelativeLayout.setOnClickListener(mOnClickListener);

        // backlogTitle may be null when the extra is absent; onReceivedTitle can replace this text
        // later.
        titleTextView.setText(backlogTitle);
        titleTextView.setTextColor(ContextCompat.getColor(this, AppResources.Color2.title_text_color));

        if (hideTitle) {
            titleRelativeLayout.setVisibility(View.GONE);
        } else {
            titleRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * [初始化子模块jsManager]<br/>
     */
    private void initJSManager() {
        // Calls that RXJSManager accepts are turned into Messages for handlerJS; the two
        // registered plugin classes decide which calls it recognises.
        jsManager = new RXJSManager(webView, handlerJS);
        jsManager.registerPlugin(UmappPlugin.class);
        jsManager.registerPlugin(RXOpenAPIPlugin.class);
    }

    /**
     * 绑定界面事件的监听类
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == AppResources.IdRes2.rl_back_pubsub_context) {
                // Tapping back closes the page with result code 264 and no "msg" extra.
                closeDetail(null, 264);
            }
        }
    };

    /**
     * Routes "imwebviewjs::" URLs to jsManager and rejects pages whose SSL certificate is invalid.
     */
    class MyWebViewClient extends WebViewClient {

        /**
         * Holds the result of the most recent jsManager.execute call. Once a call returns true,
         * onPageStarted skips the superclass until a later call returns false.
         */
        boolean isProcessed = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("tag", "~~~~onPageStarted~~~~~");
            Log.i("tag", "~~~~~~~~~~~~~`" + url);

            // 如果已经被拦截处理了 下面这个方法不再执行
            if (!isProcessed) {
                super.onPageStarted(view, url, favicon);
            }
        }

        /**
         * 用于处理HTTP请求认证的,参考API文档的说明。
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancelling refuses the page outright, with no prompt to the user, whenever the
            // certificate check fails.
            handler.cancel();// 证书无效时不继续加载
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {

            Log.i("tag", "~~~~~~~~~~~~~`" + url);

            // Only the URL prefix is checked here. The request is never replaced, because the
            // superclass response is returned for every URL, prefixed or not.
            if (url.startsWith("imwebviewjs::")) {
                isProcessed = jsManager.execute(url);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("tag", "~~~~~~~~~~~~~`" + url);
            // A bridge call is executed and its boolean is kept in isProcessed.
            if (url.startsWith("imwebviewjs::")) {
                //使用这个方法就一定会要求app前端返回true或false
                isProcessed = jsManager.execute(url);
            }
            // Returning true for every URL means the WebView never follows a clicked link itself;
            // only "imwebviewjs::" links trigger any action, and all other links do nothing.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    /**
     * 隐藏进度条，并用页面标题更新标题栏
     */
    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden on the first progress report, whatever its value, so it never
            // shows partial progress.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title replaces the intent title only if it is non-blank, contains no dot,
            // is not "about:blank" and is not a suffix of urlDetail. Example: with urlDetail
            // ".../view/detail" and title "detail", the title is skipped; "Leave request" is
            // shown.
            if (title != null && !title.trim().equals("") && !urlDetail.endsWith(title) && !title.contains(".") && !"about:blank".equals(title)) {
                titleTextView.setText(title);
            }
        }


    }

    /**
     * [删除文件及其子文件]<br/>
     *
     * @param file 文件或文件夹
     */
    private static void delete(File file) {
        // Depth-first recursive delete: children are removed before their directory, since
        // File.delete fails on a non-empty directory. All delete results are ignored.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // A null from listFiles, which happens on an I/O error, is handled like an empty
            // directory.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch uses resultCode, not requestCode, so any activity started from here that
        // returns one of these codes triggers the branch.
        switch (resultCode) {
            case 262:
                // For code 262 the "msg" extra must be a JSON array string; it becomes the
                // "NextUsers" field of the request.
                String userList = data.getStringExtra("msg");
                if (userList != null) {
                    try {
                        // The flag only changes the last argument passed to the progress dialog.
                        if (Constant.NEGLECT_ANDROID_PHYSICAL_BACK) {
                            CustomProgressDialog.showCustomProgressDialog(this, null, getResources().getString(AppResources.StringRes.chulizhong), true);
                        } else {
                            CustomProgressDialog.showCustomProgressDialog(this, null, getResources().getString(AppResources.StringRes.chulizhong), false);
                        }
                        // The request starts from the JSON object in the cached item's others
                        // string, and then adds instance, platform and account keys. Malformed
                        // JSON in either string is logged, and no request is sent.
                        JSONObject params = new JSONObject(CacheEngine.getBacklogInfo().getOthers());
                        params.put("InstanceID", CacheEngine.getBacklogInfo().getBacklogCode());//流程实例ID
                        params.put("ptCode", CacheEngine.getBacklogInfo().getPtCode());//待办来源平台类型
                        params.put("account", CacheEngine.getUserInstance().getAccount());//当前用户帐号
                        params.put("NextUsers", new JSONArray(userList));

                        //处理同意
                        CoreService.backlogPassAsynTask(backlogPassAsynServiceCallback, params);
                    } catch (JSONException e) {
                        LogUtils.e(e);
                    }
                }
                break;
            case 273:
                // Returned codes are remapped before closing: 273 becomes 263 and 274 becomes 264.
                closeDetail(null, 263);
                break;
            case 274:
                closeDetail(null, 264);
                break;
            case 272:
                // Code 272 forwards the "msg" string to the singleton handler as message code 272;
                // a missing extra sends nothing.
                String msgg = data.getStringExtra("msg");
                if (msgg != null) {
                    Message msges = new Message();
                    msges.what = 272;
                    msges.obj = msgg;
                    UmappServiceHandler.getInstance().sendMessage(msges);
                }
                break;
            default:
                break;
        }
    }

    /**
     * [单据同意回调方法]<br/>
     */
    AsynServiceCallback backlogPassAsynServiceCallback = new AsynServiceCallback() {

        @Override
        public ServiceResponse doInBackground(ServiceResponse result) {
            return null;
        }

        @Override
        public void onServiceCallback(ServiceResponse result) {
            try {
                // Success needs both approve.RetCode "0" and approve.IsAccess "1", which closes
                // with 263. Any other combination shows a dialog whose button closes with 264.
                if (result.isSuccess()) {
                    // The progress dialog is dismissed here only on the success branch.
                    CustomProgressDialog.dismissNowDialog();
                    JSONObject results = result.getContent();
                    JSONObject approve = results.getJSONObject("approve");

                    if (approve.getString("RetCode").equals("0") && approve.getString("IsAccess").equals("1")) {
                        closeDetail(null, 263);
                    } else {
                        new RFSingleButtonDialog(DetailActivity.this)
                                .setContentDelay(getResources().getString(AppResources.StringRes.tijiaoshibai), 4000)
                                .setNegativeButton(getResources().getString(AppResources.StringRes.queding), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        closeDetail(null, 264);
                                    }
                                })
                                .show();
                    }
                } else {
                    // The message code stays at its default 0. The text goes to the CustomHandler
                    // that onStart or onResume last registered.
                    Message msg = new Message();
                    msg.obj = result.getDesc_result();
                    UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                }
            } catch (Exception e) {
                LogHelper.e(TAG, "backlogPassAsynServiceCallback");
                LogUtils.e(e);
            }
        }
    };

    /**
     * [进入下一个图层模块和模块内部的操作回调]
     */
    final RXJSHandler handlerJS = new RXJSHandler() {

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            // Dispatches the messages that jsManager posts for bridge calls from the page.
            switch (msg.what) {
                case RXJSHandler.RXJS_ENTERSUBAPP_MESSAGE:
                    //承载新图层的模块
                    final SubAppJumpModel subAppJumpModel = SubApplicationManager.getInstance().getSubAppJumpModelByJson((JSONObject) msg.obj);
                    ISubApplication application = SubApplicationManager.getInstance().getISubApplication(subAppJumpModel.getSubAppId());
                    if(application != null){
                        application.enterSubAppWithMoudleName(subAppJumpModel, DetailActivity.this);
                    }
                    break;

                case RXJSHandler.RXJS_CLOSEPAGE:
                    // finish without setResult, so the caller gets the default cancelled result
                    // rather than 263 or 264.
                    finish();
                    break;
                case RXJSHandler.RXJS_DOCPREVIEW:
                    JSONObject downlandInfo = (JSONObject) msg.obj;
                    // optString yields an empty string for any missing key, so a preview with no
                    // "fileUrl" still reaches AttachmentOpener.
                    String atta = downlandInfo.optString("fileName");
                    String attaUrl = downlandInfo.optString("fileUrl");
                    String attaType = downlandInfo.optString("suffix");
                    BrowseAttachment(atta, attaUrl, attaType);
                    break;

                case RXJSHandler.RXJS_JSCALLBACK_MESSAGE:
                    // msg.obj holds a script URL such as "javascript:..." that is run in the
                    // current page.
                    final String jsString = msg.obj == null ? null : (String) msg.obj;

                    // Skipped once the activity is finishing or onDestroy has nulled webView.
                    // loadUrl is posted to the UI thread because the WebView must be used on that
                    // thread.
                    if (!isFinishing()) {
                        if (webView != null) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    webView.loadUrl(jsString);

                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * [入口方法]<br/>
     */
    private void validate() {
        // Clients are attached before loadUrl so the first navigation already goes through the SSL
        // and bridge handling.
        webView.setWebViewClient(new MyWebViewClient());
        xwebchromeclient = new MyWebChromeClient();
        webView.setWebChromeClient(xwebchromeclient);

        if (urlDetail != null) {
            webView.loadUrl(urlDetail);
        }
    }

    /**
     * [设置Webview]<br/>
     */
    private void webViewSetting() {
        WebSettings webSettings = webView.getSettings();
        // Zoom is enabled through pinch gestures while the on-screen buttons stay hidden.
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setBuiltInZoomControls(true);// 支持页面的缩放功能
        webSettings.setDisplayZoomControls(false);// 不显示缩放控件
        webSettings.setSupportZoom(true);//设置可以支持缩放
        webSettings.setUseWideViewPort(true);// 支持播放窗口大小，与LoadWithOverviewMode一起使用
        webSettings.setLoadWithOverviewMode(true);// 全屏方式载入图片，与UseWideViewPort一起使用
        // 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(false);// 不支持多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        //设置webview User-Agent
        String oldUserAgent = webSettings.getUserAgentString();
        // The token is appended to the stock User-Agent, so requests still carry the default
        // browser string followed by " QiXinWebView".
        String newUserAgent = (oldUserAgent + " QiXinWebView");
        webSettings.setUserAgentString(newUserAgent);

        // Images load automatically only on API 19 (KitKat) and above; older devices start with
        // automatic image loading off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
    }

    /**
     * 查看附件(图片或者文件)
     */
    public void BrowseAttachment(final String attaName, final String atta, final String attaType) {

        // Posted to the UI thread because this is called from handlerJS and AttachmentOpener works
        // with this activity's UI.
        runOnUiThread(new Runnable() {

            public void run() {
                AttachmentOpener attachmentOpener = new AttachmentOpener(DetailActivity.this);
                attachmentOpener.openAttachmentDirect(attaName, atta, attaType, null);
            }

        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        System.out.println("按下了back键   onBackPressed()");

    }

    // notification进度条的参数
    private Notification notification;// 状态栏
    private NotificationManager notificationManager;// 通知管理

    //下载文件变量
    private FileDownloader downloader;

    // 定义progressbar图标
    public void addNotification() {
        // Builds a blank notification on channel "channel_voice_shock" and then fills its public
        // fields directly. The PendingIntent wraps an empty Intent, so tapping the notification
        // opens nothing specific.
        notification = new NotificationCompat.Builder(this, "channel_voice_shock").build();

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(), 0);
        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        notification.icon = AppResources.DrawableRes3.ic_launcher;
        notification.tickerText = getResources().getString(AppResources.StringRes.notification_tishi);
        // The custom layout's text, image and progress views are updated by the download handler
        // under message code 1.
        notification.contentView = new RemoteViews(getPackageName(),
                AppResources.LayoutRes2.notifation_progressba);
        notification.contentIntent = contentIntent;
    }

    @Override
    protected void onDestroy() {
        // The page is blanked and stopped and the clients are detached before destroy, so no
        // callback reaches this activity afterwards; nulling webView makes later handlerJS script
        // calls skip.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }

        // Clears the download flag and then recursively deletes the APPDOWNLOAD folder, which
        // removes every downloaded attachment when the page closes.
        approve_userInfo.edit().putBoolean("rfapprove_Downing", false).commit();// 告诉服务已经不下载了
        this.delete(new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/APPDOWNLOAD/"));
        super.onDestroy();
    }

    /**
     * [下载文件的方法]<br/>
     */
    public void downloadAttachment(final String url) {
        // Posting through handler puts the toast on the main thread even when this method is
        // called from elsewhere.
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), AppResources.StringRes.backlog_download, Toast.LENGTH_SHORT).show();
            }

        });
        // The flag is set before the URL is checked.
        approve_userInfo.edit().putBoolean("rfapprove_Downing", true).commit();
        addNotification();

        String[] tempAttachment = url.split("\\.");
        String[] tempAttachmentName = url.split("/");

        if (tempAttachment.length == 0 || tempAttachmentName.length == 0) {
            return;
        }
        // Any download still running is stopped before a new FileDownloader takes its place.
        if (downloader != null) {
            downloader.exit();
        }

        // Static fields, so a download started from another instance overwrites the suffix and
        // name read when this one finishes.
        suffix = tempAttachment[tempAttachment.length - 1];
        downName = tempAttachmentName[tempAttachmentName.length - 1];
        // 下面开启子线程下载文件，更新进度条
        downloader = new FileDownloader(this, url, new File(Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/APPDOWNLOAD"), downName);
        // FileDownloader reports to handler: code 1 with an int "progress" in the bundle, or -1
        // with an error string in obj.
        downloader.download(handler);
    }

    private static String suffix;// 文件后缀名
    private static String downName;// 下载文件的名称(包括后缀名)
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int progress = msg.getData().getInt("progress", 0);
                    // Each update re-posts notification id 0 with the new percentage. At exactly
                    // 100 the notification is cancelled, the flag is cleared and the file is
                    // opened from APPDOWNLOAD.
                    notification.contentView.setTextViewText(AppResources.IdRes2.content_view_text1, progress + "%");
                    notification.contentView.setImageViewResource(AppResources.IdRes2.content_view_image, AppResources.DrawableRes3.ic_launcher);
                    notification.contentView.setProgressBar(AppResources.IdRes2.content_view_progress, 100, progress, false);

                    // 更新Notification界面,开始下载
                    notificationManager.notify(0, notification);
                    if (progress == 100) {
                        notificationManager.cancel(0);
                        approve_userInfo.edit().putBoolean("rfapprove_Downing", false).commit();
                        Toast.makeText(getApplicationContext(), getResources()
                                        .getString(AppResources.StringRes.xiazaiyiwancheng),
                                Toast.LENGTH_LONG).show();

                        openFile(suffix, Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/APPDOWNLOAD/" + downName);
                    }
                    break;
                case -1:
                    // An error without a message string is dropped silently.
                    if (msg.obj != null) {
                        String error = (String) msg.obj;
                        MessageBox.showMessage(DetailActivity.this, error);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * 打开文件 suffix:文件后缀名的最小单位 fileName:文件名 如：建议.doc 就是fileName下面是帮助，几个打开方式
     */
    private void openFile(String suffix, String fileName) {
        boolean isOpen = false;
        try {
            boolean supported = false;
            // Matching uses endsWith on the last dot-separated part of the URL, checked in this
            // order. A suffix such as "jpeg" or "PDF" matches no branch.
            if (suffix.endsWith("doc") || suffix.endsWith("docx")) {// word
                supported = true;
                File file = new File(fileName);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/msword");
                startActivity(intent);
            } else if (suffix.endsWith("txt")) {// 文本
                supported = true;
                startActivity(OpenTypeFile.getTextFileIntent(fileName, false));
            } else if (suffix.endsWith("xls") || suffix.endsWith("xlsx")) {// excl
                supported = true;
                startActivity(OpenTypeFile.getExcelFileIntent(fileName));
            } else if (suffix.endsWith("pdf")) {// pdf
                supported = true;
                startActivity(OpenTypeFile.getPdfFileIntent(fileName));
            } else if (suffix.endsWith("ppt") || suffix.endsWith("pptx")) {// ppt
                supported = true;
                File file = new File(fileName);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                startActivity(intent);
            } else if (suffix.endsWith("png") || suffix.endsWith("jpg") || suffix.endsWith("gif")) {
                supported = true;
                startActivity(OpenTypeFile.getImageFileIntent(fileName));
            } else if (suffix.endsWith("apk")) {
                supported = true;
                startActivity(ApkFileIntents.getApkFileIntent(fileName));
            }
            if (!supported) {
                Toast.makeText(getApplicationContext(), getResources()
                        .getString(AppResources.StringRes.zbzcgwjlx), Toast.LENGTH_LONG)
                        .show();
            }
            // isOpen becomes true only if a viewer branch ran and startActivity did not throw; an
            // ActivityNotFoundException lands in the catch and leaves it false.
            isOpen = supported;
        } catch (Exception e) {
            LogUtils.e(e);
        }
        if (!isOpen) {
            // State 2 marks a pending failure. After one second the thread shows the OPEN_FAILED
            // toast only if the state is still 2, so a setActivityState call with another value
            // during that second suppresses it. An unsupported suffix gets both the immediate
            // toast and this delayed one.
            setActivityState(2);
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(1000L);

                        if (getActivityState() == 2) {
                            setActivityState(1);
                            if (handler2 != null) {
                                Message msg = new Message();
                                msg.what = OPEN_FAILED;
                                handler2.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            }.start();
        }
    }

    public int getActivityState() {
        return activityState;
    }

    public void setActivityState(int activityWaitforresult) {
        this.activityState = activityWaitforresult;
    }

    /**
     * 关闭电子审批历史记录界面,返回上一层
     */
    public void closeDetail(String msg, int state) {
        Intent intent = new Intent();
        if (msg != null) {
            intent.putExtra("msg", msg);
        }
        // The result code is passed through unchanged to the caller's onActivityResult, with "msg"
        // added only when it is non-null.
        setResult(state, intent);
        finish();
    }

    /**
     * [隐藏软键盘]<br/>
     */
    private void hideKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onPause() {
        // pauseTimers pauses JavaScript timers for every WebView in the process, not only this
        // one; onResume resumes them.
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Each resume registers a fresh CustomHandler as the target for service error messages,
        // just as onStart does.
        CustomHandler customHandler = new CustomHandler(this);
        UmappServiceHandler.getInstance().setCurrentActivity(this);
        UmappServiceHandler.getInstance().setCustomHandler(customHandler);
        webView.onResume();
        webView.resumeTimers();
        // Forces portrait unless landscape was already requested, so a page that asks for
        // landscape keeps it after resume.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        CustomHandler customHandler = new CustomHandler(this);
        UmappServiceHandler.getInstance().setCurrentActivity(this);
        UmappServiceHandler.getInstance().setCustomHandler(customHandler);
        handlerToast = new Handler();
        super.onStart();
    }

    /**
     * [跳转到子应用入口]<br/>
     */
    public void enterSubApp(SubAppJumpModel jumpModel) {
        // Same lookup as the RXJS_ENTERSUBAPP_MESSAGE case; an unknown sub-app id is ignored
        // without notice.
        ISubApplication application = SubApplicationManager.getInstance().getISubApplication(jumpModel.getSubAppId());
        if(application != null){
            application.enterSubAppWithMoudleName(jumpModel, this);
        }
    }


}
