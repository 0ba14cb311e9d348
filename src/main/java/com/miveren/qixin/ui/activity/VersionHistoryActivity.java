/*
 * Shows version history in a WebView. The account token is read on an io thread, and then initView
 * runs on the main thread with it, or with an empty string on failure. Unless the TYPE extra is
 * exactly "WEB", the page is a bundled HTML asset picked by build type, with user, token, channel,
 * app id, version, device code and API base URL in the query. With "WEB", the title changes and a
 * business URL from ContactLimits is loaded. Any SSL error cancels the load.
 */
package com.miveren.qixin.ui.activity;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.ServiceEnvironment;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.utils.constant.ContactLimits;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.DeviceUtils;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 历史版本
 */

public class VersionHistoryActivity extends BaseFingerprintActivity {
    private RelativeLayout back;
    private TextView title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_version_history);
        // The page still loads when the token lookup fails, only with an empty token.
        disposableList.add(Single.fromCallable(() -> RuixinManagerLocator.getInstance().getAccountInterface().token())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(token -> initView(token), e -> initView("")));
    }

    /**
     * Views are looked up only here, after the token arrives, so onDestroy checks webView for
     * null.
     */
    private void initView(String token) {
        back = findViewById(AppResources.IdRes2.rl_back);
        webView = findViewById(AppResources.IdRes2.history_wv);
        title = findViewById(AppResources.IdRes2.title);
        back.setOnClickListener(clickListener);
        WebSettings settings = webView.getSettings();
        // Remote debugging is turned on only when appVersion is "debug".
        if ("debug".equals(GlobalConfig.appVersion)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);//默认缩放模式
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true); // 支持缩放
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setBlockNetworkImage(false);// 解决图片不显示
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowUniversalAccessFromFileURLs(true);
        String ua = settings.getUserAgentString();
        settings.setUserAgentString(ua + " QiXinWebView");
        // On API 21 and higher, images load automatically and mixed content is always allowed.
        // Below that, automatic image loading is off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setLoadsImagesAutomatically(true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        webView.setWebViewClient(new MyWebViewClient());
        // resumeTimers applies to every WebView in the process, not only this one.
        webView.resumeTimers();
        String url = "";
        String type = getIntent().getStringExtra("TYPE");

        // Empty or null type also fails the "WEB" check, so only the exact value "WEB" takes the
        // else branch.
        if (!StringUtils.isNotEmpty(type) || !"WEB".equals(type)) {
            String userId = RuixinManagerLocator.getInstance().getAccountInterface().userId();
            String channel = ServiceEnvironment.getEnvironmentChannel();
            String appId = ServiceEnvironment.getServiceName();
            String privateVersion = AppUtils.getAppVersionCode() + "";
            String apiUrl = ServerUrls.getSecureServerBaseUrl() + "portal/v1/";
            String deviceCode = DeviceUtils.getDeviceCode();
            // pure is the fallback folder, which the switch below may replace.
            url = "file:///android_asset/history/pure/index.html";
            // currentBuildType picks the asset folder. 105 uses partybuild. 106 uses partycloud when
            // the channel is "cnpc". 111 uses pure_blue outside debug builds, and 110 keeps pure.
            // Any other value uses ruixin outside debug builds, otherwise pure.
            switch (GlobalConfig.currentBuildType) {
                case 105:
                    url = "file:///android_asset/history/partybuild/index.html";
                    break;
                case 106:
                    // On build type 106, any channel other than "cnpc" keeps the pure folder.
                    switch (channel) {
                        case "cnpc":
                            url = "file:///android_asset/history/partycloud/index.html";
                            break;
                        default:
                            break;
                    }
                    break;
                case 111:
                    if (!GlobalConfig.isDebug) {
                        url = "file:///android_asset/history/pure_blue/index.html";
                    }
                    break;
                case 110:
                    break;
                default:
                    if (!GlobalConfig.isDebug) {
                        url = "file:///android_asset/history/ruixin/index.html";
                    }
                    break;

            }
            // The same query is appended for every folder, with platform fixed at 2. For example,
            // user U and token T give index.html?login_id=U&token=T&platform=2&channel=... and so
            // on.
            url = url + "?login_id=" + userId + "&token=" + token
                    + "&platform=2&channel=" + channel
                    + "&app_id=" + appId + "&private_version=" + privateVersion
                    + "&device_code=" + deviceCode + "&api_url=" + apiUrl;

        } else {
            // Only this branch changes the title. The asset branch keeps the title from the
            // layout.
            title.setText(getString(AppResources.StringRes.work_about_history));
            url = ContactLimits.getBusinessVersionHistoryUrl(this);
        }

        webView.loadUrl(url);
    }


    /**
     * A field initializer, so it exists before initView attaches it to the back view.
     */
    View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case AppResources.IdRes2.rl_back:
                finish();
                break;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * Installed in initView. Every SSL error cancels the request, so such a page is never shown.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }
}
