/*
 * Shows one attachment, fetched via intent extras, either as a web page or as a pager of page
 * images, with a watermark over both and screenshots blocked. onCreate reads the extras, binds
 * views and the picker, then calls convertAttachment. That call asks a conversion service on a
 * worker thread, fills the shared AttachmentBean, and posts showAttachment back to the main
 * thread. showAttachment picks the view: split documents go to a ViewPager backed by
 * SamplePagerAdapter, others load their path into the X5 web view. The page buttons, picker and
 * pager listener share the index field to keep the page label in step.
 */
package com.miveren.qixin.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.model.AttachmentBean;
import com.miveren.qixin.service.network.ApiResponse;
import com.miveren.qixin.service.network.FileDownloader2;
import com.miveren.qixin.service.network.FilePreviewClient;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogConfig;
import com.miveren.qixin.ui.adapter.AttachmentAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.YunpanProcessShow;
import com.miveren.qixin.ui.widget.photoview.HackyViewPager;
import com.miveren.qixin.ui.widget.photoview.PhotoView;
import com.miveren.qixin.ui.widget.photoview.PhotoViewAttacher;
import com.miveren.qixin.ui.widget.pickerview.OptionsPickerView;
import com.miveren.qixin.ui.widget.pickerview.ProvinceBean;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AdFilterTool;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.X5WebView;
import com.miveren.rfutils.utils.LogUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description:附件浏览
 */
@SuppressLint("JavascriptInterface")
public class AttaBrowserActivity extends BaseFingerprintActivity{

    private RelativeLayout backLayout, moreLayout;
    private TextView attaTitle;
    private X5WebView mAttaWebView;
    public LinearLayout linearlayputAttach;
    private AttachmentAdapter attachmentAdapter;
    private TextView noneAttaView;
    private RelativeLayout noneAttaViewRelativeLayout;
    /**
     * isShowWaterMark keeps "1" unless the launching intent supplies a non-empty value.
     */
    public String attaName = "", attaUrl = "", attaType = "", isShowWaterMark = "1";
    private JS_Plug_atta js_plug_atta;
    private String attaId = "";
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * worker thread in convertAttachment run on the UI thread.
     */
    private Handler handler = new Handler();
    private FrameLayout flAttachment;
    private WebSettings ws;
    private ListView mListView;
    private RFProgressDialog mDialog = null;
    /**
     * Filled by the worker thread in convertAttachment and read by showAttachment, the page
     * buttons and the web client's error handlers, which append its file path to the error page
     * URL.
     */
    private AttachmentBean bean = new AttachmentBean();
    private SamplePagerAdapter adapter;
    private RelativeLayout layout_bottom;
    private HackyViewPager viewPager;
    /**
     * Usually the 1-based number of the selected page, set by onPageSelected; the picker briefly
     * sets it to a 0-based position before the pager reports the new page.
     */
    public int index = 1;
    private TextView lastPager, nextPager, countPager;
    private FrameLayout attaBrowserLayout;
    //图片判断宽高
    private boolean scaleType;
    /**
     * Created in initData and filled in showAttachment; the page-count label opens it.
     */
    OptionsPickerView pvOptions;  //滚轮
    /**
     * Picker entries whose text is the 1-based page number; item 0 ("1") is added in initData and
     * the rest in showAttachment.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ImageView failedImage, defImage;
    private View waterMarkView, waterMarkViewAtta;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Reads the already-updated resource configuration. Because getItemPosition returns
        // POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page, so the new
        // scaleType reaches the pages already on screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scaleType = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            scaleType = false;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    private void initView() {
        backLayout = findViewById(AppResources.IdRes.rl_back_atta);
        moreLayout = findViewById(AppResources.IdRes.rl_create_chats);

        attaTitle = findViewById(AppResources.IdRes.atta_title);
        mAttaWebView = findViewById(AppResources.IdRes.wvAttachment);
        noneAttaView = findViewById(AppResources.IdRes.tvAttachment);
        noneAttaViewRelativeLayout = findViewById(AppResources.IdRes.none_attach_view_relaytivelayout);

        viewPager = findViewById(AppResources.IdRes.view_pager);
        attaBrowserLayout = findViewById(AppResources.IdRes.attabrowser_layout);

        lastPager = findViewById(AppResources.IdRes.atta_lastpager_tv);
        nextPager = findViewById(AppResources.IdRes.atta_nextpager_tv);
        countPager = findViewById(AppResources.IdRes.atta_countpager_tv);

        // All three paging controls share the one onClick listener, which dispatches on view id.
        lastPager.setOnClickListener(onClick);
        nextPager.setOnClickListener(onClick);
        countPager.setOnClickListener(onClick);

        mListView = new ListView(this);

        defImage = findViewById(AppResources.IdRes.atta_browser_default_img);
        failedImage = findViewById(AppResources.IdRes.atta_browser_failed_img);
        waterMarkView = findViewById(AppResources.IdRes.watermarkview);
        // The watermark layer is always made visible here; onCreate later brings it to the front
        // so it stays above the loaded content.
        waterMarkView.setVisibility(View.VISIBLE);

        flAttachment = findViewById(AppResources.IdRes.flAttachment);

        waterMarkViewAtta = findViewById(AppResources.IdRes.watermarkview_attabrowser);
    }

    @SuppressLint({"SetJavaScriptEnabled","NewApi"})
    private void initWebview() {
        mAttaWebView.getSettings();
    }

    /**
     * Keeps every navigation inside mAttaWebView, filters requests through AdFilterTool, and swaps
     * in an error page when the main document fails. The error checks rely on currentPageUrl,
     * which onPageStarted records.
     */
    class MyWebViewClient extends WebViewClient {
        boolean timeout = true;

        @Override
        public void onPageFinished(WebView view, String url) {
            // Turns image loading back on once the page is done, in case it was turned off earlier
            // so the text could render first.
            if (mAttaWebView.getSettings().getBlockNetworkImage()) {
                mAttaWebView.getSettings().setBlockNetworkImage(false);
            }
            super.onPageFinished(view, url);
            timeout = false;
            if (!mAttaWebView.getSettings().getLoadsImagesAutomatically()) {
                mAttaWebView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Remembered so the error callbacks can tell a failure of the page itself from a
            // failure of one of its sub-resources.
            currentPageUrl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in the same view and returns true, so the system never hands the
            // URL to an outside browser.
            mAttaWebView.loadUrl(url);
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The lowercased URL is used both for the filter check and for the request passed to
            // super. A blocked URL gets an empty response with no MIME type, encoding or data.
            url = url.toLowerCase();//将Url转为小写
            if (AdFilterTool.isUrlAllowed(context, url)) {
                return super.shouldInterceptRequest(view, url);
            }
            return new WebResourceResponse(null, null, null);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Above API 21 only main-frame requests are checked against the filter and
            // sub-resources always go through. On older versions nothing is filtered here.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (request.isForMainFrame()) {
                    if (!AdFilterTool.isUrlAllowed(context, request.getUrl().toString())) {
                        return new WebResourceResponse(null, null, null);//屏蔽请求
                    }
                }
                return super.shouldInterceptRequest(view, request);//执行请求
            } else {
                return super.shouldInterceptRequest(view, request);//执行请求
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load on any certificate error; the spinner is closed so the
            // screen is not left waiting.
            handler.cancel();
            if (mDialog !=null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only a failure of the page being shown replaces it. Example: with file path "/f/a"
            // the view loads AppEnvConfig.errorPageUrl + "/f/a".
            if (failingUrl.equals(currentPageUrl)) {
                view.loadUrl(AppEnvConfig.errorPageUrl + bean.getFilePath());//避免预览失败却还能浏览页面内容
            }
            if (mDialog !=null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // 子资源出错时不替换页面
            boolean ignore = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && !request.isForMainFrame()
                    && !request.getUrl().toString().equals(currentPageUrl);
            // ignore is true only on API 21 and above, for a non-main-frame request whose URL
            // differs from the current page; on older versions every error loads the error page.
            if (!ignore) {
                view.loadUrl(AppEnvConfig.errorPageUrl + bean.getFilePath());//避免预览失败却还能浏览页面内容
            }
            if (mDialog !=null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Unlike onReceivedError, this check has no main-frame test. An HTTP error on any URL
            // equal to currentPageUrl, or any HTTP error below API 21, shows the error page.
            boolean ignore = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH
                    && !request.getUrl().toString().equals(currentPageUrl);
            if (!ignore) {
                view.loadUrl(AppEnvConfig.errorPageUrl + bean.getFilePath());//避免预览失败却还能浏览页面内容
            }
            if (mDialog !=null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    private String currentPageUrl;

    //调用页面的javascript方法
    private class JS_Plug_atta{
        private String mImage;
        private int mCount;
        private String mSuffix;

        public JS_Plug_atta(String image, int count, String suffix){
            mImage = image;
            mCount = count;
            mSuffix = suffix;
        }

        /**
         * WebView calls must run on the UI thread, so the javascript: URL is loaded through
         * runOnUiThread. It calls the page's set_piclist with image, count and suffix, each put
         * inside single quotes.
         */
        public void setPiclist(){
            AttaBrowserActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAttaWebView.loadUrl("javascript:set_piclist('" + mImage + "','" + mCount + "','" + mSuffix  + "')");
                }
            });
        }
    }

    //附件的后缀名
    private boolean isOpenAttachment(String attatchtype) {
        boolean state = false;
        // Exact, case-sensitive membership test against BacklogConfig.ATTACHMENT_TYPE_ARRAY.
        if (Arrays.asList(BacklogConfig.ATTACHMENT_TYPE_ARRAY).contains(attatchtype)) {
            state = true;
        }
        return state;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == AppResources.IdRes.rl_back_atta) {
                finish();
            } else if (id == AppResources.IdRes.rl_create_chats) {
                // The cloud-drive popup, anchored on the clicked view, is offered only when the
                // "system:Goukuai" sub-app is registered; initData hides this button otherwise.
                if (SubApplicationManager.getInstance().isAppRegisted("system:Goukuai", AttaBrowserActivity.this)) {
                    new YunpanProcessShow(AttaBrowserActivity.this, attaName, attaUrl).getPopWindow(v);
                }
            } else if (id == AppResources.IdRes.atta_lastpager_tv) {
                if (bean.getCount() != null) {
                    // index holds the 1-based current page, so subtracting 2 gives the 0-based
                    // position of the previous page. Example: on page 3, index becomes 1 and the
                    // pager shows the second page. The guard stops at page 1.
                    if (index > 1) {
                        index -= 2;
                        viewPager.setCurrentItem(index);
                        countPager.setText(index + "/" + Integer.parseInt(bean.getCount()));
                    }
                }
            } else if (id == AppResources.IdRes.atta_nextpager_tv) {
                // A 1-based current page equals the 0-based position of the next page. Example: on
                // page 2 of 5, setCurrentItem(2) shows page 3. The test index < count stops at the
                // last page.
                if (bean.getCount() != null && index < Integer.parseInt(bean.getCount())) {
                    viewPager.setCurrentItem(index);
                    countPager.setText(index + "/" + Integer.parseInt(bean.getCount()));
                }
            } else if (id == AppResources.IdRes.atta_countpager_tv) {
                // Opens the wheel of page numbers; its selection listener in initData moves the
                // pager.
                pvOptions.show(); //弹出条件选择器
            }
        }
    };


    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Updated on every scroll frame from the leftmost visible position, so the label
            // follows the swipe: position 0 of 4 shows "1/4".
            countPager.setText((i + 1) + "/" + bean.getCount());
        }

        @Override
        public void onPageSelected(int i) {
            // Stores the selected position as a 1-based page number for the page buttons.
            index = i + 1;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    //请求附件的转换结果
    public void convertAttachment() {
        // The spinner is cancellable by back press but not by touching outside it. It is dismissed
        // by showAttachment, the failure branch, or the web client's error callbacks.
        mDialog = new RFProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(false);// 设置进度条是否不明确
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(getResources().getString(AppResources.StringRes.jiazaizhong));
        mDialog.show();
        new Thread(() -> {
            try {
                ApiResponse response;
                // loginType 100 uses the preview service; any other value uses FileDownloader2.
                // The two return different JSON key spellings, handled below.
                if (GlobalConfig.loginType == 100) {
                    response = FilePreviewClient.getPreview(attaUrl, attaName);
                } else {
                    response = FileDownloader2.downloadFile(attaUrl, attaName);
                }
                if (response != null && response.isSuccess()) {
                    JSONObject json = response.getData();
                    bean.setMessage(response.isSuccess() ? "Success" : "false");
                    String msg = response.getMessage();
                    // A non-empty message in a successful response is shown as a toast and ends
                    // the request. The bean keeps no count or path, and nothing is displayed.
                    if(msg != null && !msg.isEmpty()) {
                        handler.post(() -> {
                            mDialog.dismiss();
                            RFToast.show(AttaBrowserActivity.this, msg);
                        });
                        return;
                    }
                    try {
                        if (GlobalConfig.loginType == 100) {
                            // optInt and optString give 0 and "" for missing keys, so a reply
                            // without a count gives "0".
                            bean.setCount(Integer.toString(json.optInt("count")));
                            // Plus signs in the path become %20, so "a+b.pdf" turns into
                            // "a%20b.pdf".
                            bean.setFilePath(json.optString("filePath").replaceAll("\\/", "/").replaceAll("\\+", "%20"));
                            bean.setFileType(json.optString("fileType"));
                            bean.setNeedSplice(json.optBoolean("needSplits") ? "true" : "false");
                        } else {
                            bean.setCount(Integer.toString(json.optInt("Count")));
                            bean.setFilePath(json.optString("FilePath").replaceAll("\\/", "/").replaceAll("\\+", "%20"));
                            bean.setFileType(json.optString("FileType"));
                            bean.setNeedSplice(json.optBoolean("NeedSplice") ? "true" : "false");
                        }
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                    //更新UI
                    handler.post(() -> showAttachment());
                } else {
                    // A null or unsuccessful response closes the spinner and shows the
                    // connection-timeout text on the UI thread.
                    handler.post(() -> {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        RFToast.show(AttaBrowserActivity.this, getResources().getString(AppResources.StringRes.http_connection_time_out));
                    });
                }
            } catch (Exception e) {
                // Exceptions on the worker thread are only logged.
                LogUtils.e(e);
            }

        }).start();
    }

    //显示附件内容
    public void showAttachment() {
        try {
            String filePath = bean.getFilePath();
            if (isOpenAttachment(attaType)) {
                visibleAttaContent();
            } else {
                visibleAttaContent();
            }
            // bean.getMessage() is "Success" only after convertAttachment stored a successful
            // response.
            if ("Success".equals(bean.getMessage())) {
                if ("true".equals(bean.getNeedSplice())) {
                    int count = Integer.parseInt(bean.getCount());
                    // Starts at 1 because item 0 was seeded in initData. For count 3 this adds
                    // labels "2" and "3", so the picker offers 1, 2 and 3.
                    for (int i = 1; i < count; i++) {
                        options1Items.add(new ProvinceBean(i, (i+1) + "", "", ""));
                    }
                    pvOptions.setPicker(options1Items, true);
                    pvOptions.setTitle(getResources().getString(AppResources.StringRes.selector_page));
                    pvOptions.setCyclic(false,true,true);

                    countPager.setText(getResources().getString(AppResources.StringRes.atta_countpager) + count);

                    // Split documents hide the web view and show the image pager layout instead.
                    mAttaWebView.setVisibility(View.GONE);
                    flAttachment.setVisibility(View.GONE);
                    attaBrowserLayout.setVisibility(View.VISIBLE);

                    // The adapter builds one image URI per page from the file path, count and file
                    // type.
                    adapter = new SamplePagerAdapter(filePath, count, bean.getFileType(), this);
                    viewPager.setAdapter(adapter);

                    viewPager.setOnPageChangeListener(onPageChangeListener);

                } else {
                    visibleAttaContent();
                    Bundle bunde = new Bundle();
                    bunde.putString("path", filePath);
                    bunde.putString("isShowWaterMark", isShowWaterMark);
                    bunde.putString("subappTitle", "文档预览");
                    // A document that is not split loads as a single page at the converted file
                    // path.
                    mAttaWebView.loadUrl(filePath);
                    mDialog.dismiss();
                }
            } else {
                RFToast.show(AttaBrowserActivity.this, getResources().getString(AppResources.StringRes.http_connection_time_out));
            }
            mDialog.dismiss();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void visibleAttaContent() {
        // Hides the empty-attachment placeholder and shows the web view area, with the image pager
        // layout hidden.
        noneAttaViewRelativeLayout.setVisibility(View.GONE);
        mAttaWebView.setVisibility(View.VISIBLE);
        flAttachment.setVisibility(View.VISIBLE);
        attaBrowserLayout.setVisibility(View.GONE);
    }

    /**
     * The reverse of visibleAttaContent; it leaves the pager layout as it is.
     */
    private void invisibleAttaContent() {
        noneAttaViewRelativeLayout.setVisibility(View.VISIBLE);
        mAttaWebView.setVisibility(View.GONE);
        flAttachment.setVisibility(View.GONE);
    }


    public void initData() {
        backLayout.setOnClickListener(onClick);
        moreLayout.setOnClickListener(onClick);
        // The more button is shown only when the same sub-app check used by onClick passes.
        if (SubApplicationManager.getInstance().isAppRegisted("system:Goukuai", this)) {
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            moreLayout.setVisibility(View.GONE);
        }

        MyWebViewClient myWebViewClient = new MyWebViewClient();
        mAttaWebView.setWebViewClient(myWebViewClient);

        //选项1
        options1Items.add(new ProvinceBean(0, 1 + "", "", ""));

        // The picker must exist before showAttachment, since that method fills and configures it.
        // Its first entry, "1", is seeded just above.
        pvOptions = new OptionsPickerView(this);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                ProvinceBean type = options1Items.get(options1);
                String opt1tx = type.getPickerViewText();
                // The picker item's text is parsed back to its page number, and subtracting 1
                // gives the 0-based pager position; label "3" moves to position 2.
                int optString = Integer.parseInt(opt1tx);
                index = optString - 1;
                viewPager.setCurrentItem(index);
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays, so the
        // attachment cannot be captured.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(AppResources.LayoutRes.activity_atta_browser);
        // The intent must carry extras; getExtras returns null otherwise and the next line would
        // throw.
        bundle = this.getIntent().getExtras();
        attaName = bundle.getString("attachmentName");
        attaUrl = bundle.getString("attachmentUrl");
        attaType = bundle.getString("attachmentType");
        if (!TextUtils.isEmpty(bundle.getString("isShowWaterMark"))) {
            isShowWaterMark = bundle.getString("isShowWaterMark");
        }
        // Order matters: views are bound first, initData then needs them for listeners and the
        // picker, and convertAttachment must come last because its result uses both.
        initView();
        initWebview();
        initData();
        convertAttachment();
        // Raised after the content views are set up so both watermark layers draw above the web
        // view and the pager.
        waterMarkView.bringToFront();
        waterMarkViewAtta.bringToFront();
    }

    private Bundle bundle;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAttaWebView != null){
            mAttaWebView.setVisibility(View.GONE);
            flAttachment.setVisibility(View.GONE);
            // Loads a blank page and stops loading before removing the clients and destroying the
            // view, so no callbacks reach a destroyed view. Nulling the field leaves later code to
            // see no web view.
            mAttaWebView.loadUrl("about:blank");
            mAttaWebView.stopLoading();
            mAttaWebView.setWebChromeClient(null);
            mAttaWebView.setWebViewClient(null);
            mAttaWebView.setVisibility(View.GONE);
            mAttaWebView.destroy();
            mAttaWebView = null;
        }

    }

    @Override
    protected void onPause() {
        mAttaWebView.onPause();
        // pauseTimers and resumeTimers act on JavaScript timers for all web views in the process,
        // not just this one; onResume undoes what onPause does.
        mAttaWebView.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAttaWebView.onResume();
        mAttaWebView.resumeTimers();
        super.onResume();
    }


    /**
     * Each page is a zoomable PhotoView loading one page image through Universal Image Loader, and
     * the adapter holds one URI per page. Pages are rebuilt on every notifyDataSetChanged.
     */
    class SamplePagerAdapter extends PagerAdapter {

        private List<String> uris = new ArrayList<>();
        private DisplayImageOptions options;
        private ImageLoaderConfiguration config;
        private Context context;

        private void configureImageLoad() {
            StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
            // Memory caching is capped at 2 MB with a frequency-limited policy, and downloads use
            // three threads. LIFO ordering loads the most recently requested page first. Downloads
            // use a 10 s connect timeout and a 30 s read timeout.
            config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(720, 1280)
                    .threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                    .memoryCacheSize(2 * 1024 * 1024)
                    .discCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .discCacheFileCount(100) // 缓存的文件数量
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new BaseImageDownloader(context, 10 * 1000, 30 * 1000))
                    .writeDebugLogs()
                    .build();
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            // The configuration is applied to the process-wide ImageLoader singleton that
            // instantiateItem uses.
            ImageLoader.getInstance().init(config);
        }

        public SamplePagerAdapter() {
            super();
        }


        public SamplePagerAdapter(String imgpath, int length, String filetype, Context context) {
            super();
            this.context = context;
            configureImageLoad();
            // Page files are numbered from 1. With loginType 100, path "p", length 2 and type
            // "png" give "p/1.png" and "p/2.png". Other login types join the number directly, as
            // in "p1.png".
            for (int i = 1; i <= length; i++) {
                if (GlobalConfig.loginType == 100) {
                    uris.add(imgpath + "/" + i + "." + filetype);
                } else {
                    uris.add(imgpath + i + "." + filetype);
                }
            }
        }

        @Override
        public int getCount() {
            return uris.size();
        }


        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
            // Landscape pages fill the frame with CENTER_CROP; portrait pages keep the attacher's
            // default scaling.
            if (scaleType) {
                attacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            ImageLoader.getInstance().displayImage(uris.get(position), photoView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    // The placeholder and failure images belong to the activity, not the page, so
                    // they reflect whichever page reported last.
                    defImage.setVisibility(View.VISIBLE);
                    failedImage.setVisibility(View.GONE);

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    defImage.setVisibility(View.GONE);
                    failedImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Makes the attacher recompute its zoom matrix for the bitmap that just
                    // arrived.
                    attacher.update();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            // The PhotoView itself is the key object, which is what isViewFromObject compares.
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so the orientation
            // handler's notifyDataSetChanged rebuilds them all with the current scaleType.
            return POSITION_NONE;
        }
    }



}
