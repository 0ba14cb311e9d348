/*
 * Hosts a web page inside the container view a subclass names through getWebViewId, wrapping the
 * WebView with AgentWeb and loading a home-page URL that urlWithToken builds on an io thread. Page
 * commands reach native code through RXJSManager: URLs with the imwebviewjs:: prefix are handed to
 * it, and it posts Messages back to handlerJS, which dispatches on msg.what. The WebViewClient
 * records a status for each main-frame load in mErrorCode and the ad-filter verdict in
 * urlPermission. onPageFinished feeds both to errorCodeMatches and may swap in the local error
 * page, while onPageStarted normally arms a WEBVIEW_LOAD_TIMEOUT timer that may swap in the
 * timeout page. Both swaps require firstEnter, so each fresh navigation gets at most one of them.
 * refreshAndNoCacheFlag decides whether resume and token-renewal events rebuild AgentWeb, and
 * which settings and token mode are used.
 */
package com.miveren.qixin.ui.base;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AbsAgentWebUIController;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.PermissionInterceptor;
import com.miveren.qixin.R;
import com.miveren.qixin.module.eventbus.MessageEvent;
import com.miveren.qixin.module.interactive.bean.InteractiveMenuBean;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.qixin.module.interactive.utils.InteractiveManager;
import com.miveren.qixin.module.interactive.utils.InteractiveMenuConvert;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.SubApplicationUnreadNumEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.SubApplicationUnreadManager;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;
import com.miveren.qixin.subapps.backlog.umapp.plugin.UmappPlugin;
import com.miveren.qixin.subapps.pubsub.PubSubSubApplication;
import com.miveren.qixin.subapps.pubsub.js.RXJSCommand;
import com.miveren.qixin.subapps.pubsub.js.RXJSHandler;
import com.miveren.qixin.subapps.pubsub.js.RXJSManager;
import com.miveren.qixin.subapps.pubsub.js.RXOpenAPIPlugin;
import com.miveren.qixin.subapps.scan.activity.ScanActivity;
import com.miveren.qixin.ui.activity.RuiXinCommonChatActivity;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.handler.RXMenuHandler;
import com.miveren.qixin.ui.widget.AgentWebSettingsManager;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.AdFilterTool;
import com.miveren.qixin.utils.AttachmentOpener;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.constant.ContactLimits;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.util.ClickUtils;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.qixin.utils.util.ToastUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Single;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply only the container id. disposableList, inherited through DisposableFragment,
 * collects every one-shot URL subscription started here.
 */
public abstract class X5BrowserFragment extends DisposableFragment {
    /**
     * Number of seconds onPageStarted waits before it checks whether the page is still below 100
     * progress and, if so, replaces it with the timeout page.
     */
    protected static final int WEBVIEW_LOAD_TIMEOUT = 30;
    protected AgentWeb mAgentWeb;
    protected RXJSManager jsManager;
    protected RXCommandManager menuManager;
    protected View webViewRelativeLayout;
    /**
     * Handle of the pending load-timeout timer. It is disposed and nulled at every page start and
     * page finish and in onDestroy, so at most one timer is live at a time.
     */
    private io.reactivex.disposables.Disposable timerDispose;
    /**
     * Set to true whenever this fragment swaps in the error page or the timeout page.
     */
    private boolean loadError = false;
    private boolean mIsErrorPage = false;
    //首次进入H5页面 本地加载 30秒定时任务
    private boolean firstEnter = true;
    //加载页面 url权限检查
    private boolean urlPermission = true;
    //获取url超时时间
    protected static final int WEBVIEW_GET_TIMEOUT = 30;
    //无网络时不启动加载超时检查
    protected boolean noNetworkCache = false;
    //onresume时是否强制刷新标识
    protected boolean refreshAndNoCacheFlag = true;
    /**
     * Status of the current main-frame load. It is reset to 0 in onPageStarted and initWebview,
     * set to -1 for the local error and timeout pages, to 200 for bundled asset pages, to the HTTP
     * status on a main-frame HTTP error, and to -4 when an error description contains net::err_.
     * errorCodeMatches reads it when the page finishes.
     */
    private int mErrorCode;

    /**
     * 返回布局页面加载此fragment的webview id
     */
    protected abstract int getWebViewId();

    /**
     * Each case casts msg.obj to the payload type its command carries: a String, a JSONObject or
     * an RXJSCommand. A sender must therefore match the type the case expects, or the cast throws
     * ClassCastException.
     */
    final RXJSHandler handlerJS = new RXJSHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RXJSHandler.RXJS_JSCALLBACK_MESSAGE:
                    // obj carries the URL to load into this same web view.
                    String canonicalLocalFrCachePath = msg.obj != null ? (String) msg.obj : null;
                    mAgentWeb.getUrlLoader().loadUrl(canonicalLocalFrCachePath);
                    break;
                case RXJSHandler.RXJS_SHOWUSERINFO_MESSAGE:
                    String userAccount = (String) msg.obj;
                    UserInfoPermissionDispatcher.startActivity(getContext(), userAccount, null);
                    break;
                case RXJSHandler.RXJS_GOBACKPREVIOUSPAGE:
                    // inCustomView returns false in this class, so unless a subclass overrides it,
                    // the back command steps back through history. With no history, it blanks the
                    // page with about:blank.
                    if (X5BrowserFragment.this.inCustomView()) {
                        X5BrowserFragment.this.hideCustomView();
                    } else {
                        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                            mAgentWeb.getWebCreator().getWebView().goBack();
                        } else {
                            mAgentWeb.getUrlLoader().loadUrl("about:blank");
                        }
                    }
                    break;
                case RXJSHandler.RXJS_CLOSEPAGE:
                    //关闭当前页面
                    mAgentWeb.getUrlLoader().loadUrl("about:blank");
                    break;
                // optString returns an empty string for any missing key, and all three values go
                // to AttachmentOpener unchanged.
                case RXJSHandler.RXJS_DOCPREVIEW:
                    JSONObject fileInfo = (JSONObject) msg.obj;
                    String fileName = fileInfo.optString("fileName");
                    String fileUrl = fileInfo.optString("fileUrl");
                    String suffix = fileInfo.optString("suffix");
                    browseAttachment(fileName, fileUrl, suffix);
                    break;
                // obj must hold only the number. ACTION_DIAL opens the dialer with the number
                // filled in and leaves placing the call to the user.
                case RXJSHandler.RXJS_TELEPHONE_MESSAGE:
                    Intent phoneCallIntent = new Intent();
                    phoneCallIntent.setAction(Intent.ACTION_DIAL);
                    phoneCallIntent.setData(Uri.parse("tel:"+(String) msg.obj));
                    startActivity(phoneCallIntent);
                    break;
                case RXJSHandler.RXJS_CHAT_MESSAGE:
                    //聊天
                    JSONObject chatJsonObject = (JSONObject) msg.obj;
                    final Intent intentChat = new Intent();
                    intentChat.setClass(getContext(), RuiXinCommonChatActivity.class);
                    // The page sends an email-style account. It is converted to the login account
                    // form before the vCard lookup.
                    String userEmailFormat = chatJsonObject.optString("userEmail");
                    final String jid = AccountUtils.toLoginAccount(userEmailFormat, RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getIndex());
                    // The user info is fetched asynchronously. On error the failure is only logged
                    // and no chat screen opens.
                    RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(jid, false, new ResultCallback<UserInfo>() {
                        @Override
                        public void onError(int errCode, String errInfo) {
                            LogUtils.e(errInfo);
                        }

                        @Override
                        public void onResult(UserInfo user) {
                            // A fresh worker hops to the Android main thread before checking the
                            // result and starting the chat activity.
                            io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // The chat screen opens only for a user whose real name is
                                    // non-null. The account and that name are passed as the
                                    // username and displayName extras.
                                    if(user != null && user.getRealName() != null) {
                                        intentChat.putExtra("username", jid);
                                        intentChat.putExtra("displayName", user.getRealName());
                                        X5BrowserFragment.this.startActivity(intentChat);
                                    }

                                }
                            });
                        }
                    });
                    break;
                case RXJSHandler.RXJS_SHOWSHAREBUTTON_MESSAGE:
                    JSONObject menuObject = (JSONObject) msg.obj;
                    // Fixed share-menu fields are stamped onto the page's own object before it is
                    // converted. A JSONException is only logged, so the menu is still added with
                    // whichever fields were already set.
                    try {
                        menuObject.put("menuText", getResources().getString(R.string.fenxiang));
                        menuObject.put("menuID", "sendToChatMenu");
                        menuObject.put("interactiveName", "sendToChat");
                    } catch (JSONException e) {
                        LogUtils.e(e);
                    }
                    InteractiveMenuBean menuBean5376 = InteractiveMenuConvert.parseJsonObjectToBean(menuObject);
                    InteractiveManager.getInstance().addListMenu(menuBean5376);
                    break;
                case RXJSHandler.RXJS_ENTERSUBAPP_MESSAGE:
                    JSONObject subAppObject = (JSONObject) msg.obj;
                    // The jump model is built from the page's object. An id with no registered
                    // sub-application does nothing.
                    SubAppJumpModel appJumpModel = SubApplicationManager.getInstance().getSubAppJumpModelByJson(subAppObject);
                    ISubApplication subApplication = SubApplicationManager.getInstance().getISubApplication(appJumpModel.getSubAppId());
                    if (subApplication != null) {
                        subApplication.enterSubAppWithMoudleName(appJumpModel, getActivity());
                    }
                    break;
                case RXJSHandler.RXJS_ENTERPUBSUB_MESSAGE:
                    //跳转订阅子应用
                    String articlePushJsonString = (String) msg.obj;
                    String userId = RuixinManagerLocator.getInstance().getAccountInterface().userId();
                    // The article JSON string is passed through as is, together with the current
                    // account's user id.
                    PubSubSubApplication pubSubSubApplication = new PubSubSubApplication(userId, articlePushJsonString);
                    pubSubSubApplication.enterSubApplication(getActivity());
                    break;
                case RXJSHandler.RXJS_ENTERBARCODESCANNER_MESSAGE:
                    //启动扫一扫子应用
                    Intent scanIntent = new Intent();
                    scanIntent.setClass(getContext(), ScanActivity.class);
                    X5BrowserFragment.this.startActivity(scanIntent);
                    break;
                case RXJSHandler.RXJS_SHOWHINT_MESSAGE:
                    //消息提示
                    RXJSCommand rxJSCommand = (RXJSCommand) msg.obj;
                    JSONObject messageObject = rxJSCommand.getParam();
                    // The hint is skipped once the host activity is gone or finishing, so that no
                    // toast is attached to a dead context.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        break;
                    }
                    if (messageObject != null && messageObject.optString("hintMsg") != null) {
                        // Without a duration the hint shows for 3000 ms. Otherwise duration is
                        // read as whole seconds and multiplied by 1000, so "2" gives 2000 ms. The
                        // duration must be an integer string.
                        if (messageObject.optString("duration") == null || TextUtils.isEmpty(messageObject.optString("duration"))) {
                            RFToast.show(getContext(), messageObject.optString("hintMsg"), 3000);
                        } else {
                            RFToast.show(getContext(), messageObject.optString("hintMsg"), (Integer.valueOf(messageObject.optString("duration")) * 1000));
                        }
                    }
                    break;
                case RXJSHandler.RXJS_OPENURL_MESSAGE:
                    //加载轻应用至webview
                    JSONObject lightAppObject = (JSONObject) msg.obj;
                    // checkLoginStatus defaults to "0", and only "1" requires a logged-in account.
                    // Both branches build the same Bundle: path from url_open, subappTitle from
                    // name, supportAutorotate defaulting to "0" and concat_token defaulting to
                    // "1". That Bundle goes to WebLauncher.openPage.
                    String isLoginStatus = "0";
                    if (lightAppObject.has("checkLoginStatus")) {
                        isLoginStatus = lightAppObject.optString("checkLoginStatus");
                    }
                    if (isLoginStatus.equals("1")) {
                        boolean isLogin = RuixinManagerLocator.getInstance().getAccountInterface().isLoggedIn();
                        if (isLogin) {
                            Bundle bundle = new Bundle();
                            bundle.putString("path", lightAppObject.optString("url_open"));
                            bundle.putString("subappTitle", lightAppObject.optString("name"));
                            String supportAutorotate = "0";
                            if (lightAppObject.has("supportAutorotate")) {
                                supportAutorotate = lightAppObject.optString("supportAutorotate");
                            }
                            bundle.putString("supportAutorotate", supportAutorotate);
                            String concatToken = "1";
                            if (lightAppObject.has("concat_token")) {
                                concatToken = lightAppObject.optString("concat_token");
                            }
                            bundle.putString("concat_token", concatToken);
                            WebLauncher.openPage(getActivity(), bundle);
                        } else {
                            // Not logged in: the login route is opened for a result with request
                            // code 1002. The whole light-app object is passed as its params
                            // string.
                            com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getLoginPath())
                                    .withString("params", lightAppObject.toString()).navigation(getActivity(), 1002);
                        }
                    } else {
                        // Same Bundle as the logged-in branch, built without any login check.
                        Bundle bundle = new Bundle();
                        bundle.putString("path", lightAppObject.optString("url_open"));
                        bundle.putString("subappTitle", lightAppObject.optString("name"));
                        String supportAutorotate = "0";
                        if (lightAppObject.has("supportAutorotate")) {
                            supportAutorotate = lightAppObject.optString("supportAutorotate");
                        }
                        bundle.putString("supportAutorotate", supportAutorotate);
                        String concatToken = "1";
                        if (lightAppObject.has("concat_token")) {
                            concatToken = lightAppObject.optString("concat_token");
                        }
                        bundle.putString("concat_token", concatToken);
                        WebLauncher.openPage(getActivity(), bundle);
                    }
                    break;
                case RXJSHandler.RXJS_TEXZTSIZESETTING_MESSAGE:
                    //添加字号设置菜单
                    InteractiveManager.getInstance().addSettingTextSizeMenu();
                    break;
                case RXJSHandler.RXJS_SCREENROTATESWITCH_MESSAGE:
                    //取消固定屏幕方向
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
                case RXJSHandler.RXJS_OPENURLWITHBROWSER_MESSAGE:
                    //添加用浏览器打开菜单（测试）
                    InteractiveManager.getInstance().addOpenWithBrowserMenuTest();
                    break;
                case RXJSHandler.RXJS_UMENG_SHARE_MESSAGE:
                    //添加分享菜单
                    JSONObject shareObject = (JSONObject) msg.obj;
                    try {
                        // sharePlatform is required. If getString throws, none of the menu fields
                        // are set, and the menu is still added after the exception is logged.
                        // menuID is the platform string's hashCode, so a given platform name
                        // always maps to the same id.
                        String sharePlatform = shareObject.getString("sharePlatform");
                        shareObject.put("menuText", InteractiveManager.getInstance().getMenuText(sharePlatform));
                        shareObject.put("menuName", InteractiveManager.getInstance().getMenuText(sharePlatform));
                        shareObject.put("menuID", sharePlatform.hashCode());
                        shareObject.put("interactiveName", sharePlatform);
                    } catch (JSONException e) {
                        LogUtils.e(e);
                    }
                    InteractiveMenuBean menuBean = InteractiveMenuConvert.parseJsonObjectToBean(shareObject);
                    InteractiveManager.getInstance().addListMenu(menuBean);
                    break;
                case RXJSHandler.RXJS_RESET_SUBAPP_UNREAD_NUM:
                    //子应用角标数
                    JSONObject badgeObject = (JSONObject) msg.obj;
                    // The unread-count entity is derived from the page's object. It is written
                    // through insertOrUpdateUnreadEntity only when that object is non-null.
                    SubApplicationUnreadNumEntity badgeNum = SubApplicationUnreadManager.getInstance(getContext()).getUnreadNumEntity(badgeObject);
                    if (badgeObject != null) {
                        SubApplicationUnreadManager.getInstance(getContext()).insertOrUpdateUnreadEntity(badgeNum);
                    }
                    break;
                case RXJSHandler.RXJS_WEBVIEW_CACHE_STRATEGY_MESSAGE:
                    //设置WebView的缓存机制
                    JSONObject loadCacheObject = (JSONObject) msg.obj;
                    String webviewLoadCache = loadCacheObject.optString("webviewLoadCache");
                    // A webviewLoadCache of "1" enables caching. Online it uses LOAD_DEFAULT and
                    // offline LOAD_CACHE_ELSE_NETWORK, and the Application Cache is switched on in
                    // AgentWebConfig's cache directory. These settings apply to loads made after
                    // this command.
                    if (StringUtils.isNotEmpty(webviewLoadCache) && "1".equals(webviewLoadCache)) {
                        //设置本地缓存优先于网络缓存
                        mAgentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        //有网络时使用默认缓存模式，否则优先使用缓存
                        if (NetworkUtils.isConnected()) {
                            mAgentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        } else {
                            mAgentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);;
                        }
                        String appCachePath = AgentWebConfig.getCachePath(getContext());
                        //设置Application Caches 缓存目录
                        mAgentWeb.getAgentWebSettings().getWebSettings().setAppCacheEnabled(true);
                        mAgentWeb.getAgentWebSettings().getWebSettings().setAppCachePath(appCachePath);
                        //App Cache不设上限
                        mAgentWeb.getAgentWebSettings().getWebSettings().setAppCacheMaxSize(Long.MAX_VALUE);
                    } else {
                        //有网络时不使用缓存，否则优先使用缓存
                        if (NetworkUtils.isConnected()) {
                            // Any other value bypasses the cache while online and falls back to it
                            // offline.
                            mAgentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        } else {
                            mAgentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);;
                        }
                        //设置不使用Application Caches
                        mAgentWeb.getAgentWebSettings().getWebSettings().setAppCacheEnabled(false);
                    }
                    break;
                case RXJSHandler.RXJS_LAUNCH_WECHAT_MINI_PROGRAM_MESSAGE:
                    //打开微信小程序
                    JSONObject jsonParam = (JSONObject) msg.obj;
                    // miniProgramId becomes the request's userName. An empty miniProgramPath
                    // leaves req.path unset. The release type is always requested, through an API
                    // object created with the app's configured WeChat app id.
                    String originalIdParam = jsonParam.optString("miniProgramId");
                    String miniProgramPathParam = jsonParam.optString("miniProgramPath");
                    String appId = GlobalConfig.weixinAppId;
                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = originalIdParam;
                    if (StringUtils.isNotEmpty(miniProgramPathParam)) {
                        req.path = miniProgramPathParam;
                    }
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    api.sendReq(req);
                    break;
                case RXJSHandler.RXJS_COPY_CONTENT:
                    JSONObject copyObject = (JSONObject) msg.obj;
                    if(copyObject != null) {
                        // An empty or missing urllink copies nothing and shows no toast. Otherwise
                        // the link is placed on the clipboard as plain text with the label
                        // "Label".
                        String urllink = copyObject.optString("urllink");
                        if(!TextUtils.isEmpty(urllink)) {
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Label", urllink);
                            clipboard.setPrimaryClip(clip);
                            RFToast.show(getContext(), getResources().getString(R.string.text_code_copy_success), 3000);
                        }
                    }
                    break;
            }

        }
    };
    /**
     * Runs when the fragment becomes visible. It reloads only when NetworkUtils.isConnected() is true and
     * the current page is the error or timeout page. In that case the cache is cleared and a
     * freshly built token URL is loaded.
     */
    private void reloadWebView() {
        if (mAgentWeb == null) {
            return;
        }
        // The URL is compared by prefix because the error and timeout pages are loaded with the
        // token URL appended to them.
        String url = mAgentWeb.getWebCreator().getWebView().getUrl();
        if (NetworkUtils.isConnected()) {
            if (url.startsWith(AppEnvConfig.errorPageUrl) || url.startsWith(AppEnvConfig.timeoutPageUrl)) {
                // The cache is cleared before the reload so the retried load does not reuse
                // content cached for the failed page.
                mAgentWeb.clearWebCache();
                // The token URL is built on an io thread and loaded on the main thread. A failure
                // is dropped, which leaves the error page in place.
                disposableList.add(Single.fromCallable(() -> urlWithToken())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(url2 -> {
                            mAgentWeb.getUrlLoader().loadUrl(url2);
                        }, throwable -> {

                        }));
            }
        }
    }
    private void browseAttachment(String fileName, String fileUrl, String suffix) {
        // The opener is bound to the host activity, and null is passed as its last argument.
        AttachmentOpener opener = new AttachmentOpener(getActivity());
        opener.openAttachmentDirect(fileName, fileUrl, suffix, null);
    }

    /**
     * 权限拦截：仅记录日志，不拦截
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            // Only logs the request. Returning false leaves the permission handling to AgentWeb.
            LogUtils.A("Agent", "url:" + url + "  permission:" + permissions + " action:" + action);
            return false;
        }
    };

    /**
     * 记录网页标题
     */
    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.e(title);
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * webView 拦截页面 加载状态
     */
    protected WebViewClient mWebViewClient = new WebViewClient() {
        boolean timeout = true;

        // Only logs the failure and its current mErrorCode; it changes no state.
        public void onMainFrameError(AbsAgentWebUIController agentWebUIController, WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.e("Agent", "onMainFrameError", "errorCode:" + errorCode, "mErrorCode：" + mErrorCode, "description:" + description, "failingUrl：" + failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            LogUtils.e("Agent", "......onPageFinished......", mErrorCode, url);

            super.onPageFinished(view, url);
            //页面加载完毕
            timeout = false;
            // Any page finish cancels the pending timer. A page that finishes within
            // WEBVIEW_LOAD_TIMEOUT seconds is therefore never replaced by the timeout page.
            mIsErrorPage = false;
            if(timerDispose != null && !timerDispose.isDisposed()) {
                timerDispose.dispose();
                timerDispose = null;
            }
            // Decides from the status recorded during this load. A main-frame 404, or a -4 network
            // failure, loads errorPageUrl followed by the token URL. A 200 or an untouched 0 falls
            // through to the normal branch.
            if (errorCodeMatches()) {
                disposableList.add(
                        Single.fromCallable(() -> urlWithToken())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(token -> {
                            if (view != null) {
                                loadError = true;
                                // firstEnter is cleared before the error page loads. That page's
                                // own start gets -1 but does not reopen the window, so its finish
                                // matches errorCodeMatches again yet does not reload it in a loop.
                                if (firstEnter) {
                                    firstEnter = false;
                                    LogUtils.e("Agent", "LOCAL_ERROR_PAGE_URL ... ");
                                    // Any load still running is stopped before the error page
                                    // replaces it.
                                    view.stopLoading();
                                    view.loadUrl(AppEnvConfig.errorPageUrl + token);
                                }
                            }
                        }, throwable -> {

                        })
                );
            } else {
                //正常加载页面
                if (view.getProgress() == 100) {
                    firstEnter = false;
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            LogUtils.e("agent", "......onPageStarted......", url);
            // The status is reset on every start, so an error recorded for an earlier page cannot
            // leak into this one.
            mErrorCode =0 ;
            //取消上一次的超时定时任务
            if(timerDispose != null && !timerDispose.isDisposed()) {
                timerDispose.dispose();
                timerDispose = null;
            }
            // The local error and timeout pages get -1, and firstEnter is left as it is. Bundled
            // asset pages get 200. Every other URL reopens the first-entry window so it can be
            // swapped once more.
            if(url.startsWith(AppEnvConfig.errorPageUrl) || url.startsWith(AppEnvConfig.timeoutPageUrl)) {
                mErrorCode = -1;
            } else if(url.startsWith("file:///android_asset/")) {
                mErrorCode = 200;
            } else {
                firstEnter = true;
                // With no network and noNetworkCache set, no timer is armed at all. An offline
                // cached load is therefore never replaced by the timeout page.
                if(!NetworkUtils.isAvailable() && noNetworkCache) {
                    mErrorCode = 0;
                    return;
                }
            }
            // After WEBVIEW_LOAD_TIMEOUT seconds, urlWithToken runs on an io thread. Then, on the
            // main thread, the page is replaced with timeoutPageUrl plus that URL only if the
            // window is still open and progress is under 100. A page stuck at 80 after 30 seconds
            // is swapped; one at 100 is left alone.
            timerDispose = Observable.timer(WEBVIEW_LOAD_TIMEOUT, TimeUnit.SECONDS)
                    .map(delay -> {
                        return urlWithToken();
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(str -> {
                        if (mAgentWeb != null && firstEnter) {
                            if (view.getProgress() < 100) {
                                loadError = true;
                                firstEnter = false;
                                LogUtils.e("Agent", "......WEBVIEW LOAD TIMEOUT......");
                                view.loadUrl(AppEnvConfig.timeoutPageUrl + str);
                                // Nulling here means the next onPageStarted finds no handle to
                                // dispose.
                                timerDispose = null;
                            }
                        }

                    }, throwable -> {
                        LogUtils.e(throwable);
                    });
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            LogUtils.e("Agent", "onReceivedError  failingUrl......", errorCode, description, failingUrl);
            // The description is compared lower-cased. Any text containing net::err_ marks the
            // load with -4 so that onPageFinished shows the error page; other errors keep the
            // current status.
            if (description.toLowerCase().contains("net::err_")) {
                mErrorCode = -4;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            LogUtils.e("Agent", "onReceivedHttpError ......", errorResponse.getStatusCode(), request.getUrl().getPath());
            // HTTP errors on subresources are ignored. Only the main frame's status, such as 404
            // or 500, is recorded.
            if (request.isForMainFrame()) {
            // 判断是否是主页面------404,505等问题，这里展示错误页面
                mErrorCode = errorResponse.getStatusCode();
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.e("Agent", "onReceivedSslError ......", error.getUrl().toString());
            // Cancelling makes the WebView abort any load with a certificate error instead of
            // proceeding with it.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A main-frame URL rejected by AdFilterTool gets an empty response and sets
                // urlPermission to false. errorCodeMatches then reports an error at the next
                // finish whatever mErrorCode holds. Every request that passes, main-frame or not,
                // sets urlPermission back to true.
                if (request.isForMainFrame()) {
                    url = request.getUrl().toString();
                    if (!AdFilterTool.isUrlAllowed(getContext(), url)) {
                        urlPermission = false;
                        return new WebResourceResponse(null, null, null);
                    }
                }
                urlPermission = true;
                return super.shouldInterceptRequest(view, request);
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtils.e("Agent", "onReceivedError WebResourceRequest......", error.getErrorCode(), error.getDescription().toString(), request.getUrl().getPath());
            if (error.getDescription().toString().toLowerCase().contains("net::err_")) {
                mErrorCode = -4;
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest r) {
            // The request-based callback is routed into the String overload, so both API paths
            // share one set of rules.
            return this.shouldOverrideUrlLoading(webview, "" + r.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean mobileApp = false;
            // imwebviewjs:: URLs go to jsManager, and its result decides whether the URL is still
            // loaded below. tel URLs open the dialer with everything after the first colon.
            if (url.startsWith("imwebviewjs::")) {
                mobileApp = jsManager.execute(url);
            } else if (url.startsWith("tel")) {
                Intent phoneCallIntent = new Intent();
                phoneCallIntent.setAction(Intent.ACTION_DIAL);
                phoneCallIntent.setData(Uri.parse("tel:" + url.substring(url.indexOf(":") + 1)));
                startActivity(phoneCallIntent);
                mobileApp = true;
            }
            else if (url.startsWith("mailto://")) {
                url = url.replace("//", "");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
                mobileApp = true;
            }

            // Any URL not handled natively is loaded here with the current page as Referer.
            // Returning true keeps the WebView from also loading it by itself.
            if (!mobileApp) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Referer", view.getUrl());
                view.loadUrl(url, map);
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // This older callback lower-cases the URL before the filter check and filters every
            // request, not only the main frame.
            url = url.toLowerCase();
            if (AdFilterTool.isUrlAllowed(getContext(), url)) {
                urlPermission = true;
                return super.shouldInterceptRequest(view, url);
            } else {
                urlPermission = false;
                return new WebResourceResponse(null, null, null);

            }
        }
    };

    /**
     * errorcode是否符合规定
     */
    private boolean errorCodeMatches() {
        LogUtils.e("Agent", "errorCodeMatches:" + mErrorCode);
        // True for any nonzero status outside 200 to 302, or whenever the filter blocked the URL.
        // So -1, -4, 404 and 500 match, while 0, 200 and 302 do not.
        return (mErrorCode != 0 && (mErrorCode < 200 || mErrorCode > 302)) || !urlPermission;
    }

    public boolean inCustomView() {
        // Returns false in this class, so handlerJS's back command reaches hideCustomView only
        // through a subclass override.
        return false;
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
        // Requires an attached activity. It forces portrait after the chrome client is told to
        // hide the custom view.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     *      初始化AgentWeb并加载url
     */
    protected AgentWeb initWebview(View view, String url) {
        // Each call resets the status and builds a new AgentWeb in the given container,
        // overwriting mAgentWeb. The web view uses full-size RelativeLayout params, a
        // primary-colour indicator of height 2, and this class's clients and interceptor. url is
        // loaded immediately.
        mErrorCode = 0;
        View webView = view;
        LogUtils.e("init AgentWeb", StringUtils.isEmpty(url) ? "token is null" : "url ready");
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) webView, lp)
                .useDefaultIndicator(getResources().getColor(R.color.colorPrimary), 2)
                .setAgentWebWebSettings(getSettings())
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .setPermissionInterceptor(mPermissionInterceptor)
                .setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url);
        return mAgentWeb;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The container is looked up before the async work starts, because every later initWebview
        // call reuses this field.
        webViewRelativeLayout = view.findViewById(getWebViewId());
        // The token URL is built on an io thread. Then, on the main thread, the web view, the JS
        // bridge and the menu manager are set up in that order, because initJSManager reads the
        // WebView from mAgentWeb. A failure is dropped, which leaves mAgentWeb and jsManager null.
        disposableList.add(Single.fromCallable(() -> urlWithToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    initWebview(webViewRelativeLayout, url);
                    initJSManager();
                    initInteractiveMenuManager();
                    // Remote WebView debugging is enabled only when appVersion equals "debug".
                    if ("debug".equals(GlobalConfig.appVersion)) {
                        WebView.setWebContentsDebuggingEnabled(true);
                    }
                }, throwable -> {

                }));


    }

    @Override
    public void onResume() {
        // With refreshAndNoCacheFlag set, every resume rebuilds AgentWeb from a freshly built
        // token URL and then resumes its lifecycle. Otherwise the existing instance, if any, is
        // only resumed.
        if(refreshAndNoCacheFlag) {
            disposableList.add(Single.fromCallable(() -> urlWithToken())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(url -> {
                        initWebview(webViewRelativeLayout, url);
                        mAgentWeb.getWebLifeCycle().onResume();
                    }, throwable -> {

                    }));
        } else if(mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        // The guard prevents a second registration. Paired with the unregister in onPause,
        // onRenewTokenEvent is delivered only between onStart and onPause. Because the
        // subscription is sticky, an event posted while paused arrives at the next registration.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onPause() {
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        if(mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Tears down the web view with the fragment's view. The timeout timer is disposed
        // separately in onDestroy.
        if(mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        if(timerDispose != null && !timerDispose.isDisposed()) {
            timerDispose.dispose();
            timerDispose = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again retries the load only when the error or timeout page is showing.
        if (!hidden) {
            reloadWebView();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRenewTokenEvent(MessageEvent messageEvent) {
        // Rebuilds the web view with a new token URL only when refreshAndNoCacheFlag is set.
        if(refreshAndNoCacheFlag) {
            disposableList.add(Single.fromCallable(() -> urlWithToken())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(url -> {
                        initWebview(webViewRelativeLayout, url);
                    }, throwable -> {

                    }));
        }
        // The sticky MessageEvent is removed afterwards so it is not delivered again at the next
        // registration in onStart.
        MessageEvent event = org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(MessageEvent.class);
        LogUtils.e("BaseAgentWebFragment", "onRenewTokenEvent is update");
        if (event != null) {
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
        }
    }

    public AbsAgentWebSettings getSettings() {
        // With the flag set the manager is returned as is. Without it, its cache flag is first set
        // to false.
        if(refreshAndNoCacheFlag) {
            return AgentWebSettingsManager.getInstance();
        }
        AgentWebSettingsManager manager = AgentWebSettingsManager.getInstance();
        manager.setCacheFlag(false);
        return manager;
    }

    private void initJSManager() {
        // Requires mAgentWeb to be built already. The manager posts the page's commands to
        // handlerJS, and both plugin classes are registered with it.
        jsManager = new RXJSManager(mAgentWeb.getWebCreator().getWebView(), handlerJS);
        jsManager.registerPlugin(RXOpenAPIPlugin.class);
        jsManager.registerPlugin(UmappPlugin.class);
    }

    private void initInteractiveMenuManager() {
        // Menu commands go to an RXMenuHandler bound to the host activity, with its other three
        // arguments null.
        RXMenuHandler handler = new RXMenuHandler(getActivity(), null, null, null);
        menuManager = new RXCommandManager(getContext(), handler);
        menuManager.registerPlugin(RuixinCommandAPIPlugin.class);
    }

    public void setRefreshAndNoCacheFlag(boolean flag) {
        // Takes effect at the next onResume, token event, getSettings or urlWithToken call. It
        // must be set before onViewCreated for the first load to use it.
        this.refreshAndNoCacheFlag = flag;
    }

    /**
     * refreshAndNoCacheFlag is passed through as the second argument. When NetworkUtils.isConnected() is
     * false, the error page URL with the home URL appended is returned and a toast is shown.
     */
    public String urlWithToken() {
        String url;
        if(refreshAndNoCacheFlag) {
            // Both branches wrap the same home-page URL and differ only in the flag passed to
            // appendToken.
            url = ClickUtils.appendToken(ContactLimits.getHomePageUrl(getContext()), true);
        } else {
            url = ClickUtils.appendToken(ContactLimits.getHomePageUrl(getContext()), false);
        }
        if(NetworkUtils.isConnected()) {
            LogUtils.e("BaseAgentWebFragment", "urlWithToken ready");
            return url;
        } else {
            // Offline, the result is errorPageUrl followed by the whole token URL. That is the
            // same prefix shape the page callbacks load, so reloadWebView recognises it later and
            // retries.
            String res = AppEnvConfig.errorPageUrl + url;
            ToastUtils.showShort(getResources().getString(R.string.qjcwllj));
            return res;
        }
    }
}
