/*
 * Drives a WebView that shows a topic's image or video attachments from a bundled HTML page. init
 * takes the WebView, full-screen container and attachment data from an HseWebView, installs the
 * page and chrome clients, and loads the image or video page by attachment type. It then builds an
 * RXJSManager over the WebView and handlerJS. When the page finishes, showAttachment injects the
 * attachment info into the page's setMedias function; custom links from the page open attachments
 * or resize the view, and the chrome client moves videos into the full-screen container. One
 * shared instance holds all these views, so init must run before the other methods.
 */
package com.miveren.qixin.subapps.hse.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.hse.model.HseWebView;
import com.miveren.qixin.subapps.pubsub.js.RXJSHandler;
import com.miveren.qixin.subapps.pubsub.js.RXJSManager;
import com.miveren.qixin.subapps.pubsub.js.RXOpenAPIPlugin;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.utils.AttachmentOpener;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Desc 用于图片和视频展示的WebView
 */
public class HseWebviewUtils {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile HseWebviewUtils instance;
    private Context mContext;
    private Activity mActivity;

    private WebView mWebView;
    /**
     * Source of the attachment type read by initData and the attachment info read by
     * showAttachment.
     */
    private HseWebView mHseWebView;
    private FrameLayout videoFullView;
    /**
     * Non-null exactly while a full-screen custom view is showing; inCustomView and both chrome
     * callbacks use it as the full-screen flag.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private MyWebChromeClient xwebchromeclient;

    private RXJSManager jsManager;

    /**
     * Reacts to four message codes from the JS bridge: load a URL, open a user's profile with a
     * slide-in animation, finish the activity, or go back. Other codes are ignored.
     */
    final RXJSHandler handlerJS = new RXJSHandler() {
        @SuppressWarnings("AliDeprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 加载页面
                case RXJSHandler.RXJS_JSCALLBACK_MESSAGE:
                    String str = msg.obj != null ? (String) msg.obj : null;
                    mWebView.loadUrl(str);
                    break;
                // 打开用户信息
                case RXJSHandler.RXJS_SHOWUSERINFO_MESSAGE:
                    String userId = (String) msg.obj;
                    UserInfoPermissionDispatcher.startActivity(mContext, userId, null, AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
                    break;
                // 关闭页面
                case RXJSHandler.RXJS_CLOSEPAGE:
                    mActivity.finish();
                    break;
                // 返回
                case RXJSHandler.RXJS_GOBACKPREVIOUSPAGE:
                    mWebView.canGoBack();
                    // Back goes in priority order: leave full screen first, then step back in
                    // WebView history, and only with no history blank the page and finish the
                    // activity.
                    if (inCustomView()) {
                        hideCustomView();//如果是全屏播放状态则退出全屏
                    } else if (mWebView.canGoBack()) {
                        mWebView.goBack();// 返回前一个页面
                    } else {
                        //如果历史记录为空，则关闭要访问的网页，返回先前正常的页面
                        mWebView.loadUrl("about:blank");
                        mActivity.finish();
                    }
                    break;
            }
        }
    };


    private HseWebviewUtils() {
    }

    /**
     * Opens the attachment directly through AttachmentOpener by name, ID and file type.
     */
    private void BrowseAttachment(String a_name, String a_id, String filetype) {
        AttachmentOpener opener = new AttachmentOpener(mContext);
        opener.openAttachmentDirect(a_name, a_id, filetype, null);
    }

    /**
     * The unsynchronized first check skips locking once the instance exists. The second check
     * inside the lock stops two racing threads from both constructing it.
     */
    public static HseWebviewUtils getInstance() {
        if (instance == null) {
            synchronized (HseWebviewUtils.class) {
                if (instance == null) {
                    instance = new HseWebviewUtils();
                }
            }
        }
        return instance;
    }


    /**
     * Needs mWebView already assigned, which is why init calls it last.
     */
    private void initJSManager() {
        jsManager = new RXJSManager(mWebView, handlerJS);
        jsManager.registerPlugin(RXOpenAPIPlugin.class);
    }

    /**
     * Dropping instance makes the next getInstance build a fresh object, which needs init again
     * before use.
     */
    public void clear() {
        jsManager = null;
        instance = null;
    }

    /**
     * The chrome client returns early unless a custom view is showing; portrait is then forced
     * either way. Requires init to have run, since xwebchromeclient is set there.
     */
    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    //判断是否是全屏
    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void init(Context context, HseWebView mHseWebView) {
        this.mContext = context;
        // context must be an Activity, because it is cast here for finish and orientation changes.
        // Any other Context throws ClassCastException.
        this.mActivity = (Activity) mContext;
        this.mWebView = mHseWebView.getWebView();
        this.videoFullView = mHseWebView.getFrameLayout();
        this.mHseWebView = mHseWebView;
        // initData reads mWebView and mHseWebView, so both must be set before it runs.
        initData();
        initJSManager();
    }

    @JavascriptInterface
    public void initData() {
        // Clients are installed before loadUrl, so the first page's onPageFinished already reaches
        // showAttachment.
        mWebView.setWebViewClient(new MyWebViewClient());
        xwebchromeclient = new MyWebChromeClient();
        mWebView.setWebChromeClient(xwebchromeclient);

        //加载需要显示的网页
        if ("0".equals(mHseWebView.getTopicAttachType())) {
            //图片
            mWebView.loadUrl("file:///android_asset/HSEImage.html");
        } else if ("1".equals(mHseWebView.getTopicAttachType())) {
            //视频
            mWebView.loadUrl("file:///android_asset/HSEVideo.html");
        }

    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Turns automatic image loading back on, if it is off, before attachments are
            // injected.
            if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }
            //html加载完成之后，安卓调用js中的函数
            showAttachment();
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load rather than proceeding with the page.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean flag = false;
            LogUtils.d("url:" + url);
            // The page must send an ID and a name after the prefix. For example
            // "imwebviewjs::showInNew&42&report.pdf" is cut to "42&report.pdf", and the split
            // gives ID "42" and name "report.pdf".
            if (url.startsWith("imwebviewjs::showInNew&")) {
                url = url.substring(url.indexOf("&") + 1, url.length());
                String[] strs = url.split("&");
                String a_name = strs[1];//名字
                String a_id = strs[0];//id
                operateAttachment(a_name, a_id);
                flag = true;
            } else if (url.startsWith("imwebviewjs::loadImageOver")) {

                //根据手机屏幕的宽度来设置view的宽度
                Observable.just("")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                                int w = dm.widthPixels;
                                float density = dm.density;
                                // getContentHeight is in CSS pixels, so it is scaled by density;
                                // 800 at density 2.0 gives 1600 screen pixels.
                                int h = (int) (mWebView.getContentHeight() * density);
                                // LinearLayout params, so this expects the WebView to sit in a
                                // LinearLayout; width is the full screen width.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                                mWebView.setLayoutParams(params);
                            }
                        });
                flag = true;
            }
            // Any other URL is loaded in this same WebView. Returning true for every URL means
            // every navigation passes through this method.
            if (flag == false) {
                mWebView.loadUrl(url);
            }
            return true;
        }

    }

    /**
     * 打开服务器存储的资源
     *
     * @param fileName 文件名
     * @param fileId   指标附件ID
     */
    public void operateAttachment(String fileName, String fileId) {
        // Format is the text after the last dot, lowercased: "Site.JPG" gives "jpg". A name with
        // no dot gives the whole name lowercased, because lastIndexOf returns -1 and the substring
        // starts at 0.
        String format = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        format = format.toLowerCase();
        BrowseAttachment(fileName, fileId, format);
    }

    @JavascriptInterface
    public void showAttachment() {
        // Random 8-character name for the temporary script variable that carries the attachment
        // data.
        String callBackString = StringUtils.randomString(8);
        String ContentStr = mHseWebView.getTopicAttachInfo();
        String funString = "setMedias";
        if (!StringUtils.isEmpty(funString)) {
            // With info [1,2] and name k3Jd9QzA this builds "var
            // k3Jd9QzA=[1,2];setMedias(k3Jd9QzA);". Empty info calls setMedias() with no argument.
            String command = StringUtils.isEmpty(ContentStr) ? funString + "();"
                    : "var " + callBackString + "=" + toScriptValue(ContentStr) + ";" + funString + "(" + callBackString + ");";
            mWebView.loadUrl("javascript:" + command);
            return;
        }
    }

    /**
     * JSON object or array text is returned re-serialized, so it drops in as a script literal.
     * Anything else, whether a bare number, plain text or malformed JSON, falls through to a
     * quoted JSON string: abc becomes "abc".
     */
    private static String toScriptValue(String content) {
        try {
            Object value = new JSONTokener(content).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value.toString();
            }
        } catch (JSONException e) {
            LogUtils.d("attach info:" + e.getMessage());
        }
        return JSONObject.quote(content);
    }

    public class MyWebChromeClient extends WebChromeClient {

        /**
         * Inflated on first request and reused on later calls.
         */
        private View xprogressvideo;

        @Override
        public View getVideoLoadingProgressView() {
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                xprogressvideo = inflater.inflate(AppResources.LayoutRes2.video_loading_progress, null);
            }
            return xprogressvideo;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Unlocks orientation and hides the page before the check. If a custom view is already
            // showing, the new one is refused by telling its callback it was hidden.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            mWebView.setVisibility(WebView.INVISIBLE);
            if (xCustomView != null) {//判断是否是全屏，如果是就退出
                callback.onCustomViewHidden();
                return;
            }

            // Otherwise the video view goes into the full-screen container and is kept with its
            // callback until onHideCustomView.
            videoFullView.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoFullView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // A second call, or a call outside full screen, returns here with nothing changed.
            if (xCustomView == null)//不是全屏播放状态
                return;

            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            xCustomView.setVisibility(View.GONE);
            videoFullView.removeView(xCustomView);
            xCustomView = null;
            videoFullView.setVisibility(View.GONE);
            // The callback is told only after the view is removed and the field reset, and then
            // the page is shown again.
            xCustomViewCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    }
}
