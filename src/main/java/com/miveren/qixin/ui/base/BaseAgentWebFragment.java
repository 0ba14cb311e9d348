/*
 * Hosts a WebView wrapped by AgentWeb and loads a home page URL with a token appended. The URL is
 * built by urlWithToken on an io thread, then passed to initWebview on the main thread. The
 * WebViewClient records main-frame failures in mErrorCode and filter results in urlPermission.
 * onPageStarted resets that state and starts a 30-second timeout, and onPageFinished asks
 * errorCodeMatches whether to swap in the error page, at most once per navigation as guarded by
 * firstEnter. Special schemes are routed out of the page, and page scripts reach native code
 * through RXJSManager, which posts to handlerJS.
 */
package com.miveren.qixin.ui.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AbsAgentWebUIController;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.PermissionInterceptor;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.eventbus.MessageEvent;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;
import com.miveren.qixin.subapps.backlog.umapp.plugin.UmappPlugin;
import com.miveren.qixin.subapps.pubsub.PubSubSubApplication;
import com.miveren.qixin.subapps.pubsub.js.RXJSHandler;
import com.miveren.qixin.subapps.pubsub.js.RXJSManager;
import com.miveren.qixin.subapps.pubsub.js.RXOpenAPIPlugin;
import com.miveren.qixin.ui.handler.RXMenuHandler;
import com.miveren.qixin.ui.widget.AgentWebSettingsManager;
import com.miveren.qixin.utils.AdFilterTool;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.constant.ContactLimits;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.util.ClickUtils;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.qixin.utils.util.ToastUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Subclasses supply getWebViewId; the view it names must be a ViewGroup, because initWebview casts
 * it to one and attaches the web view inside it.
 */
public abstract class BaseAgentWebFragment extends DisposableFragment {
    /**
     * Null until the first urlWithToken callback runs initWebview, and replaced each time
     * initWebview runs again, so lifecycle methods check it for null first.
     */
    protected AgentWeb mAgentWeb;

    private boolean loadError = false;
    private boolean mIsErrorPage = false;

    protected View webViewRelativeLayout;
    /**
     * Ensures the error or timeout page is loaded at most once per navigation. onPageStarted sets
     * it true only for ordinary URLs, and it is cleared by the first redirect or when a page
     * finishes at 100% progress.
     */
    private boolean firstEnter = true;
    /**
     * Written by both shouldInterceptRequest overloads from AdFilterTool's verdict; while it is
     * false, errorCodeMatches reports an error whatever mErrorCode holds.
     */
    private boolean urlPermission = true;//当前页面url是否拥有访问权限
    //网络是否缓存开关
    protected boolean noNetworkCache = false;
    /**
     * When true, getSettings leaves the settings' cache flag alone, urlWithToken passes true to
     * appendToken, and onResume and token renewal rebuild the web view. When false, the cache flag
     * is switched off and onResume only resumes the existing page.
     */
    protected boolean refreshAndNoCacheFlag = true;

    //超时计数器
    private Disposable timerDispose;
    /**
     * The last main-frame state seen by the client. It is 0 when nothing has been recorded and -4
     * when an error description contains "net::err_". It is -1 on the error or timeout page, 200
     * on a bundled asset page, and otherwise the HTTP status of the main-frame response.
     */
    private int mErrorCode;

    /**
     * webview第一次加载url,超过30秒则进行超时处理
     */
    protected static final int WEBVIEW_LOAD_TIMEOUT = 30;
    protected static final int WEBVIEW_GET_TIMEOUT = 30;

    /**
     * Worked cases: 404 and 500 give true, 200 and 302 give false, and 0 gives false unless the
     * URL was blocked. The negative codes -1 and -4 give true because they are below 200.
     */
    private boolean errorCodeMatches() {
        LogUtils.d("Agent", "errorCodeMatches:" + mErrorCode);
        return (mErrorCode != 0 && (mErrorCode < 200 || mErrorCode > 302)) || !urlPermission;
    }

    /**
     * The flag is read whenever settings or URLs are built, so a change made after the view exists
     * only affects later calls.
     */
    public void setRefreshAndNoCacheFlag(boolean refreshAndNoCacheFlag) {
        this.refreshAndNoCacheFlag = refreshAndNoCacheFlag;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, reloadWebView runs; it only retries when
        // the page is currently the error or timeout page.
        if (!hidden) {
            reloadWebView();
        }
    }

    @Override
    public void onResume() {
        // With the flag set, every resume throws away the current page and rebuilds AgentWeb from
        // a fresh token URL. The web lifecycle resume is called only after that rebuild, inside
        // the callback. Any failure is silently ignored.
        if (this.refreshAndNoCacheFlag) {
            Disposable disposable = Single.fromCallable(this::urlWithToken)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(url -> {
                        initWebview(webViewRelativeLayout, url);
                        mAgentWeb.getWebLifeCycle().onResume();
                    }, error -> {
                    });
            // Kept in the inherited disposableList so the pending load is tracked together with
            // the fragment's other subscriptions.
            disposableList.add(disposable);
        } else if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Unregistering here and re-registering in onStart means no event is handled while the
        // fragment is paused. Because onRenewTokenEvent is sticky, an event posted in the meantime
        // is delivered on the next registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    /**
     * 重新加载webview url
     */
    private void reloadWebView() {
        // Retries only when the device is connected and the current URL starts with the error or
        // timeout page prefix. The web cache is cleared before the fresh token URL is loaded.
        if (mAgentWeb != null) {
            String url = mAgentWeb.getWebCreator().getWebView().getUrl();
            if (NetworkUtils.isConnected() && url != null
                    && (url.startsWith(AppEnvConfig.errorPageUrl)
                    || url.startsWith(AppEnvConfig.timeoutPageUrl))) {
                mAgentWeb.clearWebCache();
                Disposable disposable = Single.fromCallable(this::urlWithToken)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> mAgentWeb.getUrlLoader().loadUrl(s), error -> {
                        });
                disposableList.add(disposable);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    /**
     * Handles any MessageEvent, whatever its content. Being sticky, an event posted before
     * registration is delivered when onStart registers again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRenewTokenEvent(MessageEvent messageEvent) {
        if (refreshAndNoCacheFlag) {
            Disposable disposable = Single.fromCallable(this::urlWithToken)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> initWebview(webViewRelativeLayout, s), error -> {
                    });
            disposableList.add(disposable);
        }
        // Removes whichever MessageEvent is currently sticky, which may be newer than
        // messageEvent, so the same event is not replayed on the next registration.
        MessageEvent stickyEvent = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        LogUtils.d("BaseAgentWebFragment", "onRenewTokenEvent is update");
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a pending timeout so its callback cannot load the timeout page after the
        // fragment is destroyed.
        if (timerDispose != null && !timerDispose.isDisposed()) {
            timerDispose.dispose();
            timerDispose = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webViewRelativeLayout = view.findViewById(getWebViewId());
        // The first load runs in this order: build the web view, then initJSManager, then the menu
        // manager. The order matters because initJSManager reads the WebView from mAgentWeb, which
        // initWebview creates.
        Disposable disposable = Single.fromCallable(this::urlWithToken)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    initWebview(webViewRelativeLayout, url);
                    initJSManager();
                    initInteractiveMenuManager();

                    // Remote WebView debugging is enabled only when appVersion is exactly "debug".
                    if ("debug".equals(GlobalConfig.appVersion)) {
                        WebView.setWebContentsDebuggingEnabled(true);
                    }
                }, error -> {
                });
        disposableList.add(disposable);
    }

    /**
     * Both branches return the object from getInstance. The false branch sets its cache flag to
     * false, and the true branch never sets it back.
     */
    public AbsAgentWebSettings getSettings() {
        if (refreshAndNoCacheFlag) {
            return AgentWebSettingsManager.getInstance();
        } else {
            AgentWebSettingsManager instance = AgentWebSettingsManager.getInstance();
            instance.setCacheFlag(false);
            return instance;
        }
    }

    /**
     * Resets mErrorCode first. It then detaches the previous AgentWeb's parent layout from root
     * and destroys its lifecycle, so at most one web view sits in the container. An empty url is
     * only logged ("token is null") and is still passed to go.
     */
    protected AgentWeb initWebview(View root, String url) {
        mErrorCode = 0;
        if (mAgentWeb != null) {
            ((ViewGroup) root).removeView(mAgentWeb.getWebCreator().getWebParentLayout());
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        LogUtils.d("init AgentWeb", StringUtils.isEmpty(url) ? "token is null" : "url is set");
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) root, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getResources().getColor(AppResources.Color2.colorPrimary), 2)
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

    /**
     * Only logs the request; returning false lets AgentWeb carry on with its own permission
     * handling for every request.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            LogUtils.i("Agent", "url:" + url + "  permission:" + permissions + " action:" + action);
            return false;
        }
    };

    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.d(title);
            super.onReceivedTitle(view, title);
        }
    };

    protected WebViewClient mWebViewClient = new WebViewClient() {
        boolean timeout = true;

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // On API 21 and above, a main-frame request that AdFilterTool rejects gets an empty
            // response and sets urlPermission to false. Every request that passes, main-frame or
            // not, sets urlPermission back to true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //代理资源请求，判断是否有权限访问其他页面
                if (request.isForMainFrame()) {
                    if (!AdFilterTool.isUrlAllowed(BaseAgentWebFragment.this.getContext(), request.getUrl().toString())) {
                        urlPermission = false;
                        // A response with null MIME type, encoding and data makes the blocked
                        // frame load as an empty page.
                        WebResourceResponse webResourceResponse = new WebResourceResponse(null, null, null);
                        return webResourceResponse;
                    }
                }
                urlPermission = true;
                // The default implementation of this overload forwards to the String overload
                // below, so allowed main-frame requests and all subresources are filtered there as
                // well.
                return super.shouldInterceptRequest(view, request);
            } else {
                return super.shouldInterceptRequest(view, request);
            }

        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtils.d("Agent", "onReceivedError WebResourceRequest......", error.getErrorCode(), error.getDescription().toString(), request.getUrl().getPath());
            // Only errors whose lower-cased description contains "net::err_" set -4; any other
            // error leaves mErrorCode unchanged.
            if (error.getDescription().toString().toLowerCase().contains("net::err_")) {
                mErrorCode = -4;
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.d("Agent", "onReceivedError  failingUrl......", errorCode, description, failingUrl);
            if (description.toLowerCase().contains("net::err_")) {
                mErrorCode = -4;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        public void onMainFrameError(AbsAgentWebUIController absAgentWebUIController, WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.d("Agent", "onMainFrameError", "errorCode:" + errorCode, "mErrorCode：" + mErrorCode, "description:" + description, "failingUrl：" + failingUrl);
        }

        @TargetApi(21)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            LogUtils.d("Agent", "onReceivedHttpError ......", errorResponse.getStatusCode(), request.getUrl().getPath());
            // Only main-frame HTTP errors are recorded, so a failing subresource never triggers
            // the error page.
            if (request.isForMainFrame()) {
                mErrorCode = errorResponse.getStatusCode();
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.d("agent", "......onPageStarted......", url);
            // Resets the error state and cancels any earlier timer, so only one timeout is pending
            // per page start.
            mErrorCode = 0;
            if (timerDispose != null && !timerDispose.isDisposed()) {
                timerDispose.dispose();
                timerDispose = null;
            }
            // On the error or timeout page, mErrorCode becomes -1 but firstEnter is not set to
            // true. Because the redirect already cleared firstEnter, onPageFinished does not
            // redirect again.
            if (url.startsWith(AppEnvConfig.errorPageUrl)
                    || url.startsWith(AppEnvConfig.timeoutPageUrl)) {
                mErrorCode = -1;
            } else if (url.startsWith("file:///android_asset/")) {
                mErrorCode = 200;
            } else {
                firstEnter = true;
                //当前若无网络且开启了无网络缓存，不启动超时计时
                if (!NetworkUtils.isAvailable() && noNetworkCache) {
                    mErrorCode = 0;
                    return;
                }
            }

            //开启定时任务，真正执行时间是WEBVIEW_LOAD_TIMEOUT；
            timerDispose = Observable.timer(WEBVIEW_LOAD_TIMEOUT, TimeUnit.SECONDS)
                    .map(aLong -> urlWithToken())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(token -> {
                        // Fires 30 seconds after the page start. It acts only if this is still the
                        // first attempt and progress is below 100. Example: a page stuck at 80%
                        // loads timeoutPageUrl followed by the whole URL from urlWithToken. This
                        // timer is not in disposableList; it is cancelled in onPageStarted,
                        // onPageFinished and onDestroy.
                        if (mAgentWeb != null && firstEnter && view.getProgress() < 100) {//加载超时 进入超时事件处理
                            loadError = true;
                            firstEnter = false;
                            LogUtils.d("Agent", "......WEBVIEW LOAD TIMEOUT......");
                            view.loadUrl(AppEnvConfig.timeoutPageUrl + token);
                            timerDispose = null;
                        }
                    }, error -> LogUtils.d(error));
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.d("Agent", "......onPageFinished......", mErrorCode, url);
            super.onPageFinished(view, url);
            timeout = false;
            mIsErrorPage = false;
            // The timer is cancelled before the error check, so a finished page can never also
            // time out.
            if (timerDispose != null && !timerDispose.isDisposed()) {
                timerDispose.dispose();
                timerDispose = null;
            }
            // On an error, a fresh token URL is fetched off the main thread, and the error page is
            // loaded only if firstEnter is still set. Otherwise, a page that finishes at full
            // progress clears firstEnter.
            if (errorCodeMatches()) {
                Disposable disposable = Single.fromCallable(BaseAgentWebFragment.this::urlWithToken)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(token -> {
                            if (view != null) {
                                loadError = true;
                                if (firstEnter) {
                                    firstEnter = false;
                                    LogUtils.d("Agent", "LOCAL_ERROR_PAGE_URL ... ");
                                    // Stops any loading still in progress before switching to the
                                    // error page.
                                    view.stopLoading();
                                    view.loadUrl(AppEnvConfig.errorPageUrl + token);
                                }
                            }
                        }, error -> {
                        });
                disposableList.add(disposable);
            } else if (view.getProgress() == 100) {
                firstEnter = false;
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The "" + concatenation turns the Uri into a String for the overload below.
            return shouldOverrideUrlLoading(view, "" + request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returns true, so the WebView never navigates on its own. A URL that is not
            // handled here is loaded again with a Referer header set to the current page, and an
            // imwebviewjs:: URL that jsManager does not execute falls through to that same load.
            boolean isJsInterceptUrl = false;
            if (url.startsWith("imwebviewjs::")) {
                isJsInterceptUrl = jsManager.execute(url);
            } else if (url.startsWith("tel")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // Everything after the first ':' becomes the number, so "tel:123" gives "tel:123".
                // ACTION_DIAL opens the dialer and needs no permission.
                intent.setData(Uri.parse("tel:" + url.substring(url.indexOf(":") + 1)));
                startActivity(intent);
                isJsInterceptUrl = true;
            } else if (url.startsWith("mailto://")) {
                Uri attachurl = Uri.parse(url.replace("//", ""));
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, attachurl);
                startActivity(mailIntent);
                isJsInterceptUrl = true;
            }
            if (!isJsInterceptUrl) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", view.getUrl());
                view.loadUrl(url, extraHeaders);
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            //要拦截的网址，里面的内容会被加载成空
            url = url.toLowerCase();
            // The URL is lower-cased before the check. Blocked requests get an empty response.
            // Here urlPermission is set to false only below API 21, because on newer versions the
            // request overload above already set it.
            if (AdFilterTool.isUrlAllowed(getContext(), url)) {
                urlPermission = true;
                return super.shouldInterceptRequest(view, url);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    urlPermission = false;
                }
                return new WebResourceResponse(null, null, null);
            }
        }

        /**
         * 处理https请求网页出错问题
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.d("Agent", "onReceivedSslError ......", error.getUrl().toString());
            // Cancelling aborts the load on any SSL error, so a page with a certificate problem is
            // never shown.
            handler.cancel();
        }
    };
    /**
     * Receives the messages that RXJSManager's plugins post. The type of msg.obj depends on
     * msg.what: a String for telephone, pub-sub app id and URL loads, and a JSONObject for sub-app
     * jumps, page opening and cache strategy. Any other what value is ignored.
     */
    final RXJSHandler handlerJS = new RXJSHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //拨打电话
                case RXJSHandler.RXJS_TELEPHONE_MESSAGE:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + (String) msg.obj));
                    startActivity(intent);
                    break;
                //进入公众号
                case RXJSHandler.RXJS_ENTERPUBSUB_MESSAGE:
                    String appId1 = (String) msg.obj;
                    // Enters the pub-sub app for the current user's id and the app id sent by the
                    // page.
                    PubSubSubApplication pubSubSubApplication = new PubSubSubApplication(RuixinManagerLocator.getInstance().getAccountInterface().userId(), appId1);
                    pubSubSubApplication.enterSubApplication(getActivity());
                    break;
                //前端页面转到第三方页面的跳转事件
                case RXJSHandler.RXJS_ENTERSUBAPP_MESSAGE:
                    //启动的具体页面
                    JSONObject jsonObject3 = (JSONObject) msg.obj;
                    SubAppJumpModel subAppJumpModel = SubApplicationManager.getInstance().getSubAppJumpModelByJson(jsonObject3);
                    ISubApplication iSubApplication = SubApplicationManager.getInstance().getISubApplication(subAppJumpModel.getSubAppId());
                    // An unknown sub-app id gives null, and the jump is dropped without any
                    // message.
                    if (iSubApplication != null) {
                        iSubApplication.enterSubAppWithMoudleName(subAppJumpModel, getActivity());
                    }
                    break;
                //打开移动应用页面
                case RXJSHandler.RXJS_OPENURL_MESSAGE:
                    JSONObject mPageObject = (JSONObject) msg.obj;
                    // Missing keys default to checkLoginStatus "0", supportAutorotate "0" and
                    // concat_token "1". With checkLoginStatus "1" and no logged-in user, the login
                    // route opens with the whole JSON as params and request code 1002. In every
                    // other case the page opens through WebLauncher with the same bundle.
                    String checklogin = mPageObject.has("checkLoginStatus") ?
                            mPageObject.optString("checkLoginStatus") : "0";
                    String isAutoRotate = mPageObject.has("supportAutorotate") ?
                            mPageObject.optString("supportAutorotate") : "0";
                    String concatToken = mPageObject.has("concat_token") ?
                            mPageObject.optString("concat_token") : "1";
                    if (checklogin.equals("1")) {
                        if (RuixinManagerLocator.getInstance().getAccountInterface().isLoggedIn()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("path", mPageObject.optString("url_open"));
                            bundle.putString("subappTitle", mPageObject.optString("name"));
                            bundle.putString("supportAutorotate", isAutoRotate);
                            bundle.putString("concat_token", concatToken);
                            WebLauncher.openPage(getActivity(), bundle);
                        } else {
                            ARouter.getInstance().build(RoutePaths.getLoginPath())
                                    .withString("params", mPageObject.toString())
                                    .navigation(getActivity(), 1002);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("path", mPageObject.optString("url_open"));
                        bundle.putString("subappTitle", mPageObject.optString("name"));
                        bundle.putString("supportAutorotate", isAutoRotate);
                        bundle.putString("concat_token", concatToken);
                        WebLauncher.openPage(getActivity(), bundle);
                    }
                    break;
                //关闭移动应用页面
                case RXJSHandler.RXJS_CLOSEPAGE:
                    getActivity().finish();
                    break;
                //恢复默认屏幕方向
                case RXJSHandler.RXJS_SCREENROTATESWITCH_MESSAGE:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
                //设置webview缓存策略
                case RXJSHandler.RXJS_WEBVIEW_CACHE_STRATEGY_MESSAGE:

                    JSONObject cacheJson = (JSONObject) msg.obj;
                    // Only the value "1" enables caching; any other value or a missing key takes
                    // the else branch.
                    String webviewLoadCache = cacheJson.optString("webviewLoadCache");
                    if (StringUtils.isNotEmpty(webviewLoadCache) && "1".equals(webviewLoadCache)) {
                        //启用缓存策略
                        mAgentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        // This overrides the mode set just above: LOAD_DEFAULT when connected,
                        // cache-else-network when offline. The app cache is then enabled in
                        // AgentWeb's cache path with a size limit of Long.MAX_VALUE.
                        if (NetworkUtils.isConnected()) {
                            mAgentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        } else {
                            mAgentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        }
                        String appCachePath = AgentWebConfig.getCachePath(getContext());
                        mAgentWeb.getAgentWebSettings().getWebSettings().setAppCacheEnabled(true);
                        mAgentWeb.getAgentWebSettings().getWebSettings().setAppCachePath(appCachePath);
                        mAgentWeb.getAgentWebSettings().getWebSettings().setAppCacheMaxSize(Long.MAX_VALUE);
                    } else {
                        // Without caching, a connected device bypasses the cache entirely, an
                        // offline one still falls back to cached content, and the app cache is
                        // switched off.
                        if (NetworkUtils.isConnected()) {
                            mAgentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置 缓存模式
                        } else {
                            mAgentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        }
                        mAgentWeb.getAgentWebSettings().getWebSettings().setAppCacheEnabled(false);
                    }
                    break;
                //加载url
                case RXJSHandler.RXJS_JSCALLBACK_MESSAGE: {
                    // A null obj is passed straight on to loadUrl.
                    String url = msg.obj == null ? null : (String) msg.obj;
                    mAgentWeb.getUrlLoader().loadUrl(url);
                    break;
                }
            }
        }
    };
    /**
     * Both managers are created only in onViewCreated's first load callback and stay null until it
     * runs.
     */
    protected RXCommandManager menuManager;
    /**
     * Bound to the WebView that existed when initJSManager ran; later calls to initWebview do not
     * recreate it.
     */
    protected RXJSManager jsManager;

    /**
     * 获取webview容器的id
     */
    protected abstract int getWebViewId();

    private void initInteractiveMenuManager() {
        RXMenuHandler handler = new RXMenuHandler(getActivity(), null, null, null);
        menuManager = new RXCommandManager(getContext(), handler);
        menuManager.registerPlugin(RuixinCommandAPIPlugin.class);
    }

    private void initJSManager() {
        jsManager = new RXJSManager(mAgentWeb.getWebCreator().getWebView(), handlerJS);
        jsManager.registerPlugin(RXOpenAPIPlugin.class);
        //注册umapp插件
        jsManager.registerPlugin(UmappPlugin.class);
    }

    /**
     * Runs on an io thread in every caller above. The two branches differ only in the boolean,
     * which equals refreshAndNoCacheFlag. When offline, the errorPageUrl prefix is put in front of
     * the home URL and a toast is shown, so the error page loads carrying that URL.
     */
    public String urlWithToken() {
        String url = "";
        if (refreshAndNoCacheFlag) {
            url = ClickUtils.appendToken(ContactLimits.getHomePageUrl(getContext()), true);
        } else {
            url = ClickUtils.appendToken(ContactLimits.getHomePageUrl(getContext()), false);
        }
        if (NetworkUtils.isConnected()) {
            LogUtils.d("BaseAgentWebFragment", "urlWithToken ready");
            return url;
        } else {
            url = AppEnvConfig.errorPageUrl + url;
            ToastUtils.showShort(getResources().getString(AppResources.StringRes.qjcwllj));
            return url;
        }

    }
}
