/*
 * Hosts a WebView that loads the address returned by urlWithToken, either directly or through a
 * Sonic session, and sends links, JavaScript messages and permission prompts to native handling.
 * initSonic and initWebview can finish in either order. The sonicPending and webViewReady flags
 * decide which of them binds the session client to the WebView or loads the URL. On each ordinary
 * page start, a separate HTTP GET checks the page's status, and a 30-second timer runs alongside
 * it. Either one can replace the page with the error or timeout page, with the token URL appended.
 * mErrorCode and firstEnter are shared between these callbacks.
 */
package com.miveren.qixin.ui.base;

import android.app.AlertDialog;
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
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.just.agentweb.AbsAgentWebUIController;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.HttpClientHolder;
import com.miveren.qixin.subapps.backlog.umapp.plugin.UmappPlugin;
import com.miveren.qixin.subapps.pubsub.js.RXJSHandler;
import com.miveren.qixin.subapps.pubsub.js.RXJSManager;
import com.miveren.qixin.subapps.pubsub.js.RXOpenAPIPlugin;
import com.miveren.qixin.ui.handler.RXMenuHandler;
import com.miveren.qixin.ui.widget.sonic.SonicRuntimeImpl;
import com.miveren.qixin.ui.widget.sonic.SonicSessionClientImpl;
import com.miveren.qixin.utils.AdFilterTool;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicConstants;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.SonicSessionConnection;
import com.tencent.sonic.sdk.SonicSessionConnectionInterceptor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class BaseSonicWebFragment extends DisposableFragment {


    /**
     * Modes for initSonic. MODE_DEFAULT only creates the engine. The two Sonic modes also create a
     * session, and the offline mode serves a bundled asset instead of the network.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SONIC = 1;
    public static final int MODE_SONIC_WITH_OFFLINE_CACHE = 2;

    /**
     * Connect timeout in seconds for the status-check client built for non-https URLs.
     */
    protected static final int WEBVIEW_GET_TIMEOUT = 15;
    /**
     * Seconds after a page start before the timer may swap in the timeout page.
     */
    protected static final int WEBVIEW_LOAD_TIMEOUT = 30;
    private static final int PERMISSION_REQUEST_CODE_STORAGE = 1;

    protected SwipeRefreshLayout refreshLayout;
    protected WebView webView;
    protected RXJSManager jsManager;
    private SonicSession sonicSession;
    private SonicSessionClientImpl sonicSessionClient = null;
    /**
     * True from the start of initSonic's asynchronous URL fetch until its result or error arrives.
     * While it is true, initWebview does not load the URL itself.
     */
    private boolean sonicPending = false;
    /**
     * Set by initWebview. The session callback in initSonic binds the WebView only once this is
     * true.
     */
    private boolean webViewReady = false;
    /**
     * Load-timeout timer for the current page. Each page start replaces it, and onPageFinished and
     * onDestroy cancel it.
     */
    private Disposable timerDispose;
    private boolean loadError = false;
    private boolean mIsErrorPage = false;
    /**
     * True while an ordinary page load has not yet reached progress 100. The timeout timer acts
     * only while it is still true.
     */
    private boolean firstEnter = true;
    protected RXCommandManager menuManager;
    /**
     * When a subclass sets this and the device is offline, onPageStarted returns early with
     * mErrorCode 0. That skips both the status check and the timeout timer, so cached pages are
     * not replaced.
     */
    protected boolean noNetworkCache = false;
    /**
     * Subscription of the status-check GET started in onPageStarted. A new page start or onDestroy
     * cancels it.
     */
    private Disposable httpGetDispose;

    /**
     * Last known page status. It is -1 for error or timeout pages and failed checks, 200 for asset
     * pages, 0 for offline cached pages, and otherwise the HTTP code from the check.
     */
    private int mErrorCode;

    /**
     * Returns true when mErrorCode counts as a failure. For example, 0, 200, 204 and 302 give
     * false, while 303, 404, 500 and -1 give true.
     */
    private boolean errorCodeMatches() {
        LogUtils.d("errorCodeMatches:" + mErrorCode);

        if (mErrorCode == 0 || (mErrorCode >= 200 && mErrorCode <= 302)) {
            return false;
        }

        return true;
    }

    /*
     * url 加token
     * */
    public abstract String urlWithToken();

    /**
     * Builds the command manager behind the interactive menu from a handler that receives only the
     * activity, then registers the command API plugin.
     */
    private void initInteractiveMenuManager() {
        RXMenuHandler menuHandler = new RXMenuHandler(getActivity()
                , null
                , null
                , null);
        menuManager = new RXCommandManager(getContext(), menuHandler);
        menuManager.registerPlugin(RuixinCommandAPIPlugin.class);
    }

    /*
     * 初始化js接口管理器
     * */
    private void initJSManager() {
        // The manager is built with the current webView reference. A subclass must therefore
        // assign webView before onViewCreated reaches this call. Messages it produces arrive in
        // handlerJS.
        jsManager = new RXJSManager(webView, handlerJS);
        jsManager.registerPlugin(RXOpenAPIPlugin.class);//注册插件
        jsManager.registerPlugin(UmappPlugin.class);
    }

    /*
     * 初始化webview的一些设置
     * */
    private void initWebViewSettings() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSavePassword(false);
        // API 21 and later also allow mixed content. API 19–20 get hardware layers, and older
        // versions fall back to software layers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webSetting.setTextZoom(100);
        webSetting.setAllowContentAccess(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setBlockNetworkImage(false);
        // 不允许通过file url加载的Javascript读取本地文件
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The cache mode is chosen once, at setup. When offline, cached copies are preferred over
        // the network.
        if (NetworkUtils.isAvailable()) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setNeedInitialFocus(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setDefaultFontSize(16);
        webSetting.setMinimumFontSize(12);
        webSetting.setGeolocationEnabled(true);

        // Relies on the Sonic engine that initSonic creates, so initSonic should run before
        // initWebview. The geolocation, database and app cache stores all share the Sonic cache
        // directory.
        String dir = SonicEngine.getInstance().getRuntime().getSonicCacheDir().getAbsolutePath();
        LogUtils.i("dir:" + dir + "   SonicEngine cache:" + SonicEngine.getInstance().getRuntime().getSonicCacheDir().getAbsolutePath());
        webSetting.setGeolocationDatabasePath(dir);
        //设置数据库路径
        webSetting.setDatabasePath(dir);
        webSetting.setAppCachePath(dir);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Appends a marker to the default user agent so pages can detect this WebView.
        String userAgent = webSetting.getUserAgentString() + " QiXinWebView";

        webSetting.setUserAgentString(userAgent);
        // Remote debugging of web contents is enabled only when the app version string equals
        // "debug".
        if ("debug".equals(GlobalConfig.appVersion))
            WebView.setWebContentsDebuggingEnabled(true);
    }


    /*
     * 初始化sonic
     * */
    protected void initSonic(int mode) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The engine is created once per process. Later fragments reuse the existing instance.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getActivity().getApplication()), new SonicConfig.Builder().build());
        }

        // Returns before any session work, leaving sonicPending false so that initWebview loads
        // the URL directly.
        if (mode == MODE_DEFAULT) {
            return;
        }

        SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
        sessionConfigBuilder.setSupportLocalServer(true);

        // In offline mode, the cache interceptor reports no cached data. Each connection then
        // reads the bundled asset through OfflinePkgSessionConnection instead of the network.
        if (MODE_SONIC_WITH_OFFLINE_CACHE == mode) {
            sessionConfigBuilder.setCacheInterceptor(new SonicCacheInterceptor(null) {
                @Override
                public String getCacheData(SonicSession session) {
                    return null; // offline pkg does not need cache
                }
            });

            sessionConfigBuilder.setConnectionInterceptor(new SonicSessionConnectionInterceptor() {
                @Override
                public SonicSessionConnection getConnection(SonicSession session, Intent intent) {
                    return new OfflinePkgSessionConnection(getContext(), session, intent);
                }
            });
        }

        // create sonic session and run sonic flow
        sonicPending = true;
        disposableList.add(Single.fromCallable(this::urlWithToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());
                    sonicPending = false;
                    // If initWebview has already run, the session is bound here. Otherwise
                    // initWebview finds sonicSessionClient set and binds it itself.
                    if (null != sonicSession) {
                        sonicSession.bindClient(sonicSessionClient = new SonicSessionClientImpl());
                        if (webViewReady) {
                            sonicSessionClient.bindWebView(webView);
                            sonicSessionClient.clientReady();
                        }
                    } else {
                        Toast.makeText(getContext(), "create sonic session fail!", Toast.LENGTH_LONG).show();
                        if (webViewReady) {
                            webView.loadUrl(url);
                        }
                    }
                }, e -> {
                    // Clearing the flag lets an initWebview that runs later load the URL itself.
                    sonicPending = false;
                    LogUtils.e(e.getMessage());
                }));

    }

    /*
     * 对webview和sonic进行关联
     * */
    protected void initWebview(View v) {
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebChromeClint);
        initWebViewSettings();
        // webview is ready now, just tell session client to bind
        webViewReady = true;
        if (sonicSessionClient != null) {
            sonicSessionClient.bindWebView(webView);
            sonicSessionClient.clientReady();
        } else if (!sonicPending) { // default mode
            disposableList.add(Single.fromCallable(this::urlWithToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(url -> {
                        webView.loadUrl(url);
                    }, e -> {}));

        }
    }


    @Override
    public void onDestroy() {
        // Cancels the timeout timer and the status check so their callbacks cannot touch the
        // WebView after destruction, then destroys the Sonic session.
        if (timerDispose != null && !timerDispose.isDisposed()) {
            timerDispose.dispose();
            timerDispose = null;
        }
        if (httpGetDispose != null && !httpGetDispose.isDisposed()) {
            httpGetDispose.dispose();
            httpGetDispose = null;
        }
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both managers are created after the view exists. jsManager is needed by
        // shouldOverrideUrlLoading for imwebviewjs:: links.
        initJSManager();
        initInteractiveMenuManager();
    }

    //#region Sonic
    private static class OfflinePkgSessionConnection extends SonicSessionConnection {

        /**
         * Held weakly so that a pending connection does not keep the fragment's context alive.
         */
        private final WeakReference<Context> context;

        public OfflinePkgSessionConnection(Context context, SonicSession session, Intent intent) {
            super(session, intent);
            this.context = new WeakReference<>(context);
        }

        @Override
        protected int internalConnect() {
            Context ctx = context.get();
            if (null != ctx) {
                try {
                    InputStream offlineHtmlInputStream = ctx.getAssets().open("sonic-demo-index.html");
                    responseStream = new BufferedInputStream(offlineHtmlInputStream);
                    return SonicConstants.ERROR_CODE_SUCCESS;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            return SonicConstants.ERROR_CODE_UNKNOWN;
        }

        @Override
        protected BufferedInputStream internalGetResponseStream() {
            return responseStream;
        }

        @Override
        public void disconnect() {
            // Closes the asset stream if internalConnect opened one. Close failures are only
            // printed.
            if (null != responseStream) {
                try {
                    responseStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getResponseCode() {
            return HttpURLConnection.HTTP_OK;
        }

        @Override
        public Map<String, List<String>> getResponseHeaderFields() {
            // No headers are reported, so the session has no header values to act on.
            return new HashMap<>(0);
        }

        @Override
        public String getResponseHeaderField(String key) {
            return "";
        }
    }
    //#endregion


    /*
     * 初始化webview 控制器
     * */

    protected WebViewClient mWebViewClient = new WebViewClient() {

        boolean timeout = true;

        // Logs the error and forwards the code, description and URL unchanged to the supplied UI
        // controller.
        public void onMainFrameError(AbsAgentWebUIController agentWebUIController, WebView view, final int i, final String s, final String s1) {
            LogUtils.d("AgentWebFragment onMainFrameError/errorCode:" + i + "/description:" + s);
            agentWebUIController.onMainFrameError(view, i, s, s1);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.d("onPageFinished... ");
            timeout = false;
            mIsErrorPage = false;

            if (timerDispose != null && !timerDispose.isDisposed()) {
                timerDispose.dispose();
                timerDispose = null;
            }

            if (!errorCodeMatches()) {
                if (view.getProgress() == 100) {
                    firstEnter = false;
                }
            }
        }

        @Override
        public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            // Error and timeout pages get -1 and start no status check, so loading them cannot
            // trigger another error redirect.
            if (url.startsWith(AppEnvConfig.errorPageUrl) || url.startsWith(AppEnvConfig.timeoutPageUrl)) {
                mErrorCode = -1;
            } else if (url.startsWith("file:///android_asset/")) {
                mErrorCode = 200;
            } else {
                firstEnter = true;

                // The offline-cache case returns before the timer is created below.
                if (!NetworkUtils.isConnected()) {
                    if (noNetworkCache) {
                        mErrorCode = 0;        // 不影响导航栏页面
                        return;
                    }
                }

                // Cancels the checks from the previous page so that only the current page can
                // redirect.
                if (timerDispose != null && !timerDispose.isDisposed()) {
                    timerDispose.dispose();
                    timerDispose = null;
                }

                if (httpGetDispose != null && !httpGetDispose.isDisposed()) {
                    httpGetDispose.dispose();
                    httpGetDispose = null;
                }

                // Issues an independent GET for the same URL to learn its HTTP status. Any
                // exception, or a null response, is reported as -1, which errorCodeMatches treats
                // as a failure.
                httpGetDispose = Observable.create((ObservableEmitter<Integer> emitter) -> {
                    try {
                        LogUtils.d("OkHttp get ... ");

                        OkHttpClient client;
                        if (url.contains("https://")) {
                            client = HttpClientHolder.getHttpClient();
                        } else {
                            client = new OkHttpClient.Builder()
                                    .connectTimeout(WEBVIEW_GET_TIMEOUT, TimeUnit.SECONDS)
                                    .build();
                        }

                        Request request = new Request.Builder().url(url).build();

                        Response response = client.newCall(request).execute();
                        if (response != null) {
                            emitter.onNext(response.code());
                            response.close();
                        } else {
                            emitter.onNext(-1);
                        }
                    } catch (Exception e) {
                        emitter.onNext(-1);
                    }

                    emitter.onComplete();
                })
                        .map(integer -> {
                            LogUtils.d("OkHttp get response code on ui " + integer);
                            mErrorCode = integer;
                            if (errorCodeMatches()) {
                                return urlWithToken();
                            }

                            return "";
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tokenUrl -> {
                            // Success: the first load is marked done only if the page has fully
                            // loaded. Failure: for example, a 404 yields the token URL, the
                            // current load stops, and errorPageUrl followed by that URL is loaded.
                            if (StringUtils.isEmpty(tokenUrl)) {
                                if (view.getProgress() == 100) {
                                    firstEnter = false;
                                }
                            } else {
                                if (view != null) {
                                    loadError = true;
                                    firstEnter = false;
                                    LogUtils.d("LOCAL_ERROR_PAGE_URL ... ");
                                    view.stopLoading();
                                    view.loadUrl(AppEnvConfig.errorPageUrl + tokenUrl);
                                }
                            }
                        }, throwable -> {
                            // A stream error is recorded as a failed status. The page itself is
                            // left as it is.
                            LogUtils.d(throwable);
                            mErrorCode = -1;
                        });
            }

            // Started for every page start except the offline-cache return. After 30 seconds it
            // loads timeoutPageUrl plus the token URL, but only if firstEnter is still true and
            // progress is below 100.
            timerDispose = Observable.timer(WEBVIEW_LOAD_TIMEOUT, TimeUnit.SECONDS)
                    .map(aLong -> urlWithToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(newUrl -> {
                        if (view != null) {
                            if (firstEnter) {
                                if (view.getProgress() < 100) {
                                    loadError = true;
                                    firstEnter = false;
                                    LogUtils.d("agent", "WEBVIEW LOAD TIMEOUT");
                                    view.loadUrl(AppEnvConfig.timeoutPageUrl + newUrl);
                                    // Cleared so that onPageFinished and onDestroy see no timer
                                    // left to cancel.
                                    timerDispose = null;
                                }
                            }
                        }
                    });

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时，交由系统默认处理（取消加载）
            loadError = true;
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request.isForMainFrame()) {
                    if (!AdFilterTool.isUrlAllowed(getContext(), request.getUrl().toString())) {
                        return new WebResourceResponse(null, null, null);
                    } else {
                        return super.shouldInterceptRequest(view, request);
                    }
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl() + "");

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // 如果是约定格式的URL，则交予对应的API处理，否则按原URL继续加载
            boolean intercept;
            if (url.startsWith("imwebviewjs::")) {
                // If jsManager reports the command as unhandled, the URL falls through and is
                // loaded as a page.
                intercept = jsManager.execute(url);
            } else if (url.startsWith("tel")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // Everything after the first colon becomes the number, so "tel:12345" opens the
                // dialer with "tel:12345". ACTION_DIAL only fills the dialer; it does not place
                // the call.
                intent.setData(Uri.parse("tel:" + url.substring(url.indexOf(":") + 1)));
                startActivity(intent);
                intercept = true;
            } else if (url.startsWith("mailto://")) {
                Uri uri = Uri.parse(url.replace("//", ""));
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
                intercept = true;
            } else {
                intercept = false;
            }

            if (!intercept) {
                Map<String, String> map = new HashMap<>();
                map.put("Referer", webView.getUrl());
                webView.loadUrl(url, map);
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The lowercased URL is used for both the filter check and the Sonic lookup. Allowed
            // requests return Sonic's resource when a session exists, or null so the WebView
            // fetches them itself. Blocked requests get an empty response.
            String lowerCaseUrl = url.toLowerCase();
            if (AdFilterTool.isUrlAllowed(getContext(), lowerCaseUrl)) {

                if (sonicSession != null) {
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(lowerCaseUrl);
                }

                return null;
            } else {
                return new WebResourceResponse(null, null, null);
            }

        }
    };

    /*
     * 处理网页的权限请求
     * */

    protected WebChromeClient mWebChromeClint = new WebChromeClient() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(request.getOrigin() + " : " + TextUtils.join(", ", request.getResources()))
                    .setPositiveButton(android.R.string.ok, (d, w) -> request.grant(request.getResources()))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> request.deny())
                    .setCancelable(false)
                    .show();
        }
    };

    /*
     * 处理js回调到原生的一些信息
     * */

    final RXJSHandler handlerJS = new RXJSHandler() {

        @Override
        public void handleMessage(Message msg) {
            String url = null;
            switch (msg.what) {
                case RXJSHandler.RXJS_JSCALLBACK_MESSAGE:
                    // Loads the URL carried in the message, which lets script hand a callback URL
                    // back to the page.
                    url = msg.obj == null ? null : (String) msg.obj;
                    webView.loadUrl(url);
                    break;
                case RXJSHandler.RXJS_CLOSEPAGE:
                    getActivity().finish();
                    break;
                case RXJSHandler.RXJS_TELEPHONE_MESSAGE:
                    Intent intent = new Intent();
                    // Unlike tel links, which use ACTION_DIAL, ACTION_CALL places the call
                    // directly, and Android requires the CALL_PHONE permission for it.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + (String) msg.obj));
                    startActivity(intent);
                    break;
                case RXJSHandler.RXJS_SCREENROTATESWITCH_MESSAGE:
                    // Resets the requested orientation to unspecified before finishing, so the
                    // forced orientation does not outlive this screen.
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    getActivity().finish();
                    break;
                case RXJSHandler.RXJS_OPENURL_MESSAGE:
                    JSONObject paramsJson = (JSONObject) msg.obj;
                    // A checkLoginStatus value of "1" needs a signed-in account. Signed-in users
                    // get the page opened. Otherwise the login route starts with the original JSON
                    // for request code 1002. When fields are absent, supportAutorotate defaults to
                    // "0" and concat_token to "1".
                    String flag = paramsJson.has("checkLoginStatus") ? paramsJson.optString("checkLoginStatus") : "0";
                    if (flag.equals("1")) {  //需要验证登录，拦截跳转
                        if (RuixinManagerLocator.getInstance().getAccountInterface().isLoggedIn()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("path", paramsJson.optString("url_open"));
                            bundle.putString("subappTitle", paramsJson.optString("name"));
                            bundle.putString("supportAutorotate", paramsJson.has("supportAutorotate") ? paramsJson.optString("supportAutorotate") : "0");
                            bundle.putString("concat_token", paramsJson.has("concat_token") ? paramsJson.optString("concat_token") : "1");
                            WebLauncher.openPage(getActivity(), bundle);

                        } else {
                            ARouter.getInstance().build(RoutePaths.getLoginPath()).withString("params", paramsJson.toString()).navigation(getActivity(), 1002);
                        }


                    } else {  //不需要验证登录

                        Bundle bundle = new Bundle();
                        bundle.putString("path", paramsJson.optString("url_open"));
                        bundle.putString("subappTitle", paramsJson.optString("name"));
                        bundle.putString("supportAutorotate", paramsJson.has("supportAutorotate") ? paramsJson.optString("supportAutorotate") : "0");
                        bundle.putString("concat_token", paramsJson.has("concat_token") ? paramsJson.optString("concat_token") : "1");
                        WebLauncher.openPage(getActivity(), bundle);
                    }
                    break;
            }
        }
    };
}
