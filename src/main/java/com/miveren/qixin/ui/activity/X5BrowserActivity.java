/*
 * Shows a web page in an embedded web view, passing URLs through ClickUtils' token helpers when an
 * account token exists, and lets the page's script call native features. Script requests reach
 * JSHandler through the JS manager and JS plugin built in init; each message kind starts one
 * native action, such as media picking and upload, step counting, location, code scanning,
 * signature capture or opening documents in an office app. Answers go back through
 * mOpenAPICallback, a single slot that each new request overwrites. MyWebViewClient tracks the
 * main-frame status code, a load timer and firstEnter to decide when an error or timeout page
 * replaces the content.
 */
package com.miveren.qixin.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.ixdario.appsdk.commlib.api.FidoStatus;
import com.ixdario.appsdk.commlib.api.UACPlugin;
import com.ixdario.appsdk.commlib.api.AppSdkApi;
import com.google.zxing.Result;
import com.almetix.iappoffice.IAppOffice;
import com.almetix.iappoffice.constant;
import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.callback.FileCallback;
import com.miveren.qixin.module.interactive.bean.InteractiveMenuBean;
import com.miveren.qixin.module.interactive.bean.RuixinCommandBean;
import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.qixin.module.interactive.utils.InteractiveManager;
import com.miveren.qixin.module.interactive.utils.InteractiveMenuConvert;
import com.miveren.qixin.module.interactive.utils.RXInteractiveConvert;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.service.manager.CustomConfigManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.HttpClientHolder;
import com.miveren.qixin.storage.db.entity.StepCountEntity;
import com.miveren.qixin.storage.db.entity.SubApplicationUnreadNumEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.schedule.FavoriteEntityManager;
import com.miveren.qixin.schedule.StepCountDao;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.SubApplicationUnreadManager;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.plugin.X5UmappPlugin;
import com.miveren.qixin.subapps.hse.utils.MediaUtil;
import com.miveren.qixin.subapps.pubsub.PubSubSubApplication;
import com.miveren.qixin.subapps.pubsub.engine.RXJSSelectResourceAndUpload;
import com.miveren.qixin.subapps.pubsub.js.RXJSCommand;
import com.miveren.qixin.subapps.pubsub.js.RXJSHandler;
import com.miveren.qixin.subapps.pubsub.js.RXJSManager;
import com.miveren.qixin.subapps.pubsub.js.RXJSPlugin;
import com.miveren.qixin.subapps.pubsub.js.X5RXOpenAPIPlugin;
import com.miveren.qixin.subapps.scan.activity.ScanActivity;
import com.miveren.qixin.subapps.scan.activity.TimeOutActivity;
import com.miveren.qixin.subapps.scan.callback.DecodeImgCallback;
import com.miveren.qixin.subapps.scan.decode.DecodeImgThread;
import com.miveren.qixin.subapps.wps.WpsEvent;
import com.miveren.qixin.subapps.wps.WpsSaveReceiver;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.handler.RXMenuHandler;
import com.miveren.qixin.ui.widget.SignaturePad;
import com.miveren.qixin.ui.widget.baiduLocation.baiduLocationHelper;
import com.miveren.qixin.ui.widget.popupMenu.InteractiveWindowBottom;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.ui.widget.stepcounter.StepCountCheckUtil;
import com.miveren.qixin.ui.widget.stepcounter.StepService;
import com.miveren.qixin.ui.widget.stepcounter.TimeUtil;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.AdFilterTool;
import com.miveren.qixin.utils.AttachmentOpener;
import com.miveren.qixin.utils.CameraLauncher;
import com.miveren.qixin.utils.FileProviderUtils;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.util.ClickUtils;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.qixin.utils.util.ToastUtils;
import com.miveren.qixin.utils.util.X5WebView;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.Callbacks;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rxfacerecognition.FacePlugins;
import com.miveren.rxfacerecognition.http.FaceApiClient;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through the route path above. As a ShareIntentCallback it reports forwarding results in
 * intentFinish, and as a Handler.Callback it receives step counts from the step service through
 * mGetReplyMessenger, whose Handler is bound to this activity.
 */
@Route(path = "/core/common/x5browser")
@SuppressLint("JavascriptInterface")
public class X5BrowserActivity extends BaseFingerprintActivity implements ShareManager.ShareIntentCallback, Handler.Callback {

    // 扫码小程序,超时SCAN_TIME_OUT,则跳转到超时页面
    private static int SCAN_TIME_OUT = 60;
    /**
     * Seconds an ordinary page may stay below full progress before the timer set in onPageStarted
     * loads the timeout page; pages opened from a scan result use SCAN_TIME_OUT instead.
     */
    private static final int TIME_OUT = 30;
    /**
     * Created in initJSManager after the views exist; shouldOverrideUrlLoading hands it every
     * imwebviewjs:: URL, and a true result means one of the registered plugins took the request.
     */
    protected RXJSManager jsManager;
    private static String Tag = "X5BrowserActivity";
    /**
     * One callback slot shared by every native request from the page. Each JSHandler case that
     * needs an answer overwrites it, so a later request replaces the receiver of an earlier one
     * still waiting; signature, scan, location, step, office save and willAppear results all go to
     * whatever is stored here at that moment.
     */
    X5RXOpenAPIPlugin.OpenAPICallback mOpenAPICallback;
    /**
     * Static, so the latest bottom menu popup can be reached from other classes; a new popup
     * replaces it each time the more button opens a menu.
     */
    public static InteractiveWindowBottom INTERACTIVE_WINDOW_BOTTOM;
    private X5WebView mX5WebView;
    /**
     * Pending answer for the page's file input, stored by onShowFileChooser. onActivityResult and
     * clearUploadMessage answer it once, with URIs or null, and then null the field.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    // 用于拍照图片的处理
    private String mCameraFilePath;
    private RxPermissions mRxPermissions;
    private RelativeLayout backRelativeLayout;
    private RelativeLayout selectRelativeLayout;
    private RelativeLayout shareRelativeLayout;
    private RelativeLayout signatureRelativeLayout;
    private RelativeLayout titleRelativeLayout;
    private TextView titleText;
    private ProgressBar progressBar;
    private FrameLayout videFullView;
    private View xCustomView;
    private IX5WebChromeClient.CustomViewCallback xCustomViewCallback;
    private FrameLayout webviewLayout;
    private SignaturePad signaturePad;
    private View waterMarkView;
    private RXJSPlugin jsPlugin;
    private MyWebChromeClient xwebchromeclient;
    private Context mContext;
    private RXJSCommand commandJSCallback;
    private RXJSCommand commandAddMenu;
    private RXCommandManager commandManager;

    /**
     * Request codes checked in onActivityResult: the scan code routes the scanned text to
     * mOpenAPICallback, and the file chooser code completes uploadMessageAboveL.
     */
    private int REQUEST_CODE_SCANBAR_CODE = 206;
    private int REQUEST_CODE_FILE_CHOOSER = 207;

    private RFProgressDialog progressDialog;
    private RFSingleButtonDialog singleButtonDialog;
    /**
     * Produces the day strings passed to stepCountManager.findByDate and parses the page's
     * timeStamp for step history; both sides rely on this one pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // 时间格式进行对比

    /**
     * Filled from the SHAREBEAN extra. A non-empty map marks content opened from a share, which
     * picks the source of mUrl in initData and unlocks the share, favorite, mail and alarm menus
     * in initMenuBottom.
     */
    private Map< String, Object > mShareBeanMap = new HashMap<>();  // 外链分享到单聊的bean
    /**
     * Rebuilt in initMenuBottom from the share map plus the page's URL, ids, title and favorite
     * type, then handed to InteractiveManager.
     */
    private Map< String, Object > interactiveMap = new HashMap<>();
    private Map< String, Object > mFavoriteMap = new HashMap<>();
    /**
     * Files picked for the page. The picker, camera and gallery results fill it; uploads or
     * selectResourceCallback consume it and then clear it. The gallery branch for request code 200
     * replaces the list object itself.
     */
    private List< String > pathList = new ArrayList<>();
    private RXJSSelectResourceAndUpload selectResourceAndUpload = new RXJSSelectResourceAndUpload();
    /**
     * Set by the page's hide-back-button message; onKeyDown then lets exactly one key event
     * through unhandled and resets the flag.
     */
    private Boolean avoidBackButton = false;   //监听返回键是否不拦截

    /**
     * Holds the result of the last bindService call; the close-step-counter message unbinds only
     * when it is true.
     */
    private boolean isBindStepService = false; // 步数Service是否绑定
    public RXMenuHandler handlerMenu;
    private CustomConfigManager customConfigManager;
    private FavoriteEntityManager favoriteManager;
    private StepCountDao stepCountManager;
    /**
     * Chooses how image picks come back in onActivityResult: true collects every image into one
     * resArray message, false sends each image in its own message.
     */
    private boolean isSelectMultiResource = false;
    private String mTitle = "网页链接";
    private String pubsubNodeId = "";
    private boolean isFavorite;
    private int mFavoriteOriginType;
    /**
     * Chooses the source of mUrl in initData: 3 takes the TRANSITION extra, 1, 2, 4 and 5 take
     * shareLink from the share map with different favorite rules, and any other value also takes
     * shareLink.
     */
    private int pubsubTransitionType;
    private NotificationManager notificationManager;
    private String pubsubItemId = "";
    private String concat_token = "1";
    private String attachmentUrl = null;
    private String attachmentName = null;
    private String videoPath = null;
    /**
     * Read from the clearCache extra; initWebSetting maps "YES" to no cache, "NO" to cache first
     * and anything else to the default mode.
     */
    private String clearCache = "";
    /**
     * Last URL seen by shouldOverrideUrlLoading, or "tel:" plus the number from the page's
     * telephone message; permissionGranted dials it after the CALL_PHONE prompt is answered with a
     * grant.
     */
    private String tempUrl = "";
    /**
     * Taken from the interfaceType extra, -1 when absent; only the value 7 lets onPageFinished
     * replace the title with the page's own title.
     */
    private int mSubAppInterfaceType = -1;
    /**
     * Latest count pushed by the step service through handleMessage; the step handlers report it
     * instead of the stored daily total whenever it is larger.
     */
    private int steps = 0;
    /**
     * 1 adds the external share menu entry in initMenuBottom; read from the intent or, for
     * transition types 1 and 5, from the share map.
     */
    private int enableOuterShare = 0;//默认不能外链分享
    /**
     * Load timer of the current ordinary page. onPageStarted and onPageFinished dispose it and
     * null it, so only the latest page start can load the timeout page.
     */
    private Disposable timeDisposable;
    private Disposable httpGetDispose;
    /**
     * Upload options stored by the page's select-and-upload and upload messages. A non-empty
     * mFileServiceUrl makes onActivityResult upload the picked files with these options and then
     * resets the URL to empty.
     */
    private String httpHeaderJson;
    private String httpFormJson;
    private String mServiceType;
    private String mFileServiceUrl;
    /**
     * Static size total of picked files in the unit FileUtils3.getFileSize uses for mode 3; the
     * gallery branch adds each file's size to it and the photo branch overwrites it with the first
     * file's size.
     */
    public static double fileSize;
    /**
     * Static count of files in the latest pick or upload, written before the uploads start.
     */
    public static int pathListSize;
    private String mUserId;
    /**
     * Receiver for picks in select-only flows; onActivityResult calls it with a Message whose obj
     * is a JSONObject describing the picked files.
     */
    private Handler.Callback selectResourceCallback;
    private FileTransferUtils.TransferCallback transferCallback;
    private Serializable menuSerializable;
    private IAppOffice iAppOffice;
    private WpsSaveReceiver wpsSaveReceiver;
    private String imageName;
    /**
     * Value the page registered with its listener message; onResume sends it to mOpenAPICallback
     * on every return to the foreground until another registration replaces it.
     */
    private String willAppear;

    public LocationClient mLocationClient = null;
    private String mUrl;
    /**
     * URL actually loaded, set by loadUrl. The crash, error and timeout pages append it to their
     * base URL, and onReceivedTitle ignores titles that this string ends with.
     */
    private String mUrlWithToken;
    /**
     * Status of the current main-frame load: reset to 0 when a page starts, set from
     * onReceivedHttpError or the optional probe, 200 for bundled asset pages, and -1 for error or
     * timeout pages and failed probes. errorCodeMatches reads it.
     */
    private int mErrorCode;
    /**
     * Turns on the extra status probe that onPageStarted runs on a separate thread for http and
     * https pages.
     */
    private boolean needDoubleCheckErrorCode = false;
    /**
     * Together with needHideTitle, records the last show or hide of the more button and title bar
     * so loadUrl and onPageFinished restore the same state after each load.
     */
    private boolean needHideMore;
    private boolean needHideTitle;

    /**
     * Set from the hideTitle extra. Unlike needHideTitle, showWebViewTitle does not clear it, so a
     * page opened with the title hidden keeps it hidden across loads.
     */
    private boolean hideTitle;

    //是否是第一次加载
    private boolean firstEnter = true;
    /**
     * Set when the SSL handler cancels, the load timer fires, or the delayed check in
     * onPageFinished finds an error.
     */
    private boolean loadError = false;
    /**
     * False after the URL filter rejected a request; errorCodeMatches treats that like an error
     * status. Every intercepted request rewrites it, so the latest request decides its value.
     */
    private boolean urlPermission = true;
    /**
     * The value "6" stops initMenuBottom from adding share and favorite entries.
     */
    private String interactionType;
    private Messenger messenger;
    /**
     * Reply address handed to the step service with each poll; its Handler calls this activity's
     * handleMessage.
     */
    private Messenger mGetReplyMessenger = new Messenger(new Handler(this));
    /**
     * While true, the location messages in JSHandler are ignored.
     */
    private boolean isPause = false;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The back button destroys the web view and finishes; the more button opens a popup
            // only when InteractiveManager holds at least one menu entry.
            int id = view.getId();
            if (id == R.id.rl_back_pubsub_context) {
                mX5WebView.destroy();
                finish();
            } else if (id == R.id.browser_context_select && InteractiveManager.getInstance().getListMenu() != null
                    && InteractiveManager.getInstance().getListMenu().size() > 0) {
                // A fresh popup on every click, built from the current menu list and
                // commandManager so a chosen entry runs through the registered command plugins.
                INTERACTIVE_WINDOW_BOTTOM = new InteractiveWindowBottom(mContext,
                        InteractiveManager.getInstance().getListMenu(), commandManager);
                INTERACTIVE_WINDOW_BOTTOM.getPopWindow(view);
                setInteractiveWindow(INTERACTIVE_WINDOW_BOTTOM);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init, because views, handlers, dialogs and managers all take mContext.
        mContext = this;
        setContentView(R.layout.activity_x5browser);
        LogUtils.e("x5debug", "初始化x5 browseractivity" );
        // EventBus rejects a second registration of the same subscriber, hence the check; the
        // registration delivers WpsEvent to onEventwpsUpload.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mRxPermissions = new RxPermissions(this);
        // Must follow setContentView, since initViews looks up the layout's views;
        // setTitleBackground then colors those same views.
        init();
        // 修改状态栏颜色
        setTitleBackground();
    }

    @Override
    public void permissionGranted(int type) {
        super.permissionGranted(type);
        // Code 105 is the CALL_PHONE request made by tel: links and by the page's telephone
        // message; on grant the number kept in tempUrl is dialed.
        switch (type) {
            case 105:// 打电话
                callPhone(tempUrl);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 500 starts location only when every entry in the result is a grant; an
        // empty result starts nothing.
        if (requestCode == 500) {
            if (grantResults.length > 0) {
                boolean granted = true;

                // Folds all results with AND, so one denial decides: for example granted then
                // denied ends with granted false.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted = granted & true;
                    }else {
                        granted = granted & false;
                    }
                }

                if (granted) {
                    baiduLocationHelper.getInstance().startLocation(mContext);
                }
            }
        }
    }

    /**
     * Makes the status bar opaque and drawn by the app: party builds and every build type other
     * than 110 use gray, while 110 uses the dark primary color with dark status icons. Party
     * builds also paint the title bar white with black text.
     */
    private void setTitleBackground() {
        // android 5.0以上设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (GlobalConfig.isPartyBuild) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_gray));
            } else {
                if (GlobalConfig.currentBuildType == 110) {
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                    // setSystemUiVisibility replaces the whole flag set, so for build type 110
                    // only the light-status-bar flag remains and the layout flags set above are
                    // dropped.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_gray));
                }
            }
        }
        if (GlobalConfig.isPartyBuild) {
            titleRelativeLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            titleText.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            backRelativeLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            selectRelativeLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            shareRelativeLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            titleText.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }
    }

    /**
     * Order matters: views first, then intent data, which writes into those views and starts the
     * load, then JS handling, location and menus. initInteractiveMenuManager runs last because it
     * takes the jsPlugin built just before it.
     */
    private void init() {
        initViews();
        initData();
        pubsubReceipt();
        // One handler shared by the JS manager and the JS plugin, so requests from either path
        // arrive in JSHandler.handleMessage.
        JSHandler jsHandler = new JSHandler(this);
        initJSManager(jsHandler);
        initJSPlugin(jsHandler);
        initbaiduLocation();
        initMenuBottom();
        initInteractiveMenuManager();
    }

    /**
     * Hands every download to another app with a VIEW intent on the URL; the web view itself
     * stores nothing.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Resolves mUrl and the title from one of three sources: the intent's data URI, a bundle with
     * a path from a sub-app, or extras from public-account content. It then installs the clients
     * and loads the page, fetching the token first when the account has one.
     */
    private void initData() {
        mUserId = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        favoriteManager = new FavoriteEntityManager(mContext);
        stepCountManager = StepCountDao.getInstance(mContext);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            interactionType = bundle.getString("interactiontype");
            if (bundle.containsKey("clearCache")) {
                clearCache = bundle.getString("clearCache");
                // initViews already ran initWebSetting with an empty clearCache; running it again
                // now applies the cache mode requested by the extra.
                initWebSetting();
            }
        }
        String uri = intent.getDataString();
        if (uri != null) {
            if (StringUtils.isNotEmpty(uri) && uri.length() > 29) {
                String tempStr = uri.substring(27).substring(0, 4);
                if (!"http".equals(tempStr)) {
                    mUrl = "http://" + uri.substring(27);
                } else {
                    mUrl = uri.substring(27);
                }
            }
        } else {
            if (bundle != null && bundle.containsKey("path")) {
                mUrl = bundle.getString("path");
                // The title is tested through the intent but read from the bundle; both read the
                // same extras.
                String title = intent.getStringExtra("subappTitle");
                if (StringUtils.isNotEmpty(title)) {
                    mTitle = bundle.getString("subappTitle");
                } else {
                    mTitle = "";
                }
                // Only the exact string "1" hides the title; any other value shows the title bar
                // with mTitle.
                if (bundle.containsKey("hideTitle") && "1".equals(bundle.getString("hideTitle"))) {
                    hideWebViewTitle();
                    hideTitle = true;
                } else {
                    hideTitle = false;
                    setWebViewTitle(mTitle);
                }
                if (bundle.containsKey("PUBSUBENABLEOUTERSHARE")) {
                    enableOuterShare = intent.getIntExtra("PUBSUBENABLEOUTERSHARE", 0);
                } else {
                    enableOuterShare = 0;
                }
                // -1 when the extra is absent.
                mSubAppInterfaceType = intent.getIntExtra("interfaceType",-1);
                LogUtils.e("x5debug", "来自子应用的网页", mUrl);
            } else {
                // 水印
                if (GlobalConfig.currentBuildType == 101 || GlobalConfig.currentBuildType == 110) {
                    waterMarkView.setVisibility(View.VISIBLE);
                    waterMarkView.bringToFront();
                }

                String nodeType = null;
                if (intent != null) {
                    if (intent.getStringExtra("NODETYPE") != null) {
                        nodeType = intent.getStringExtra("NODETYPE");
                    }
                }

                if (intent != null) {
                    pubsubTransitionType = intent.getIntExtra("TRANSITIONTYPE", 0);
                } else {
                    pubsubTransitionType = 0;
                }

                if (intent != null) {
                    enableOuterShare = intent.getIntExtra("PUBSUBENABLEOUTERSHARE", 0);
                } else {
                    enableOuterShare = 0;
                }
                pubsubNodeId = intent.getStringExtra("NODEID");
                mTitle = intent.getStringExtra("title");
                pubsubItemId = intent.getStringExtra("itemId");
                if (intent.getSerializableExtra("SHAREBEAN") != null) {
                    mShareBeanMap = (Map< String, Object >) intent.getSerializableExtra("SHAREBEAN");
                }

                // For example type 1 reads shareLink and enableOuterShare from the share map and
                // checks favorites by its entryId, types 2 and 4 check favorites by the node id,
                // and type 5 counts as already favorited.
                if (pubsubTransitionType == 3) {
                    mUrl = intent.getStringExtra("TRANSITION");
                } else if (pubsubTransitionType == 2 || pubsubTransitionType == 4) {
                    mUrl = (String) mShareBeanMap.get("shareLink");
                    mFavoriteOriginType = 2;
                    isFavorite = favoriteManager.exists(mUserId, pubsubNodeId, mFavoriteOriginType, mUrl);
                } else if (pubsubTransitionType == 1) {
                    mUrl = (String) mShareBeanMap.get("shareLink");
                    // Types 1 and 5 need an Integer under enableOuterShare in the share map; a
                    // missing value fails on unboxing.
                    enableOuterShare = (Integer) mShareBeanMap.get("enableOuterShare");
                    mFavoriteOriginType = 1;
                    isFavorite = favoriteManager.exists(mUserId, mShareBeanMap.get("entryId") + "", mFavoriteOriginType, mUrl);
                } else if (pubsubTransitionType == 5) {
                    /**
                     * 自定义推广页面
                     */
                    mUrl = (String) mShareBeanMap.get("shareLink");
                    enableOuterShare = (Integer) mShareBeanMap.get("enableOuterShare");
                    // Parsed from the value's string form, so shareOrigin may be stored as a
                    // number or as a numeric string.
                    mFavoriteOriginType = Integer.parseInt(mShareBeanMap.get("shareOrigin").toString());
                    isFavorite =  true;
                } else {
                    mUrl = (String) mShareBeanMap.get("shareLink");
                }
                LogUtils.e("x5debug", "来自来自公众号的网页", mUrl);
            }
        }
        // Shown before the load; onReceivedTitle and onPageFinished may replace it later.
        titleText.setText(mTitle);

        // Without a token the clients get an empty token and the page loads at once. With a token,
        // the token and the token URL are fetched on an IO thread, and the clients are installed
        // and the page loaded on the main thread.
        if (RuixinManagerLocator.getInstance().getAccountInterface().token() == null){
            mX5WebView.setWebViewClient(new MyWebViewClient(""));
            xwebchromeclient = new MyWebChromeClient();
            mX5WebView.setWebChromeClient(xwebchromeclient);
            loadUrl(mUrl);
        } else {
            // zip waits for both values and yields one Runnable that runs on the main thread; an
            // error in either fetch goes to the empty error handler and nothing loads.
            disposableList.add(
                    Single.<String, String, Runnable>zip(
                            Single.fromCallable(() -> RuixinManagerLocator.getInstance().getAccountInterface().token()),
                            Single.fromCallable(() -> ClickUtils.getUrlWithToken(mUrl, true)),
                            (token, urlWithToken) -> () -> {
                                // The client keeps this token and passes it to
                                // ClickUtils.appendToken for every later navigation and its
                                // Referer header.
                                mX5WebView.setWebViewClient(new MyWebViewClient(token));
                                xwebchromeclient = new MyWebChromeClient();
                                mX5WebView.setWebChromeClient(xwebchromeclient);
                                loadUrl(urlWithToken);
                            }
                    )
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(Runnable::run, e -> {
                            })
            );
        }
    }

    private void loadUrl(String urlWithToken) {
        // Does nothing while mUrl is null. Online it loads the given URL and restores title and
        // more button from the flags; offline it loads the crash page, shows the title, hides the
        // more button and shows a toast.
        if (mUrl != null) {
            mUrlWithToken = urlWithToken;
            if (NetworkUtils.isConnected()) {
                LogUtils.e("x5debug", "有网", "loadUrl 浏览器打开链接：" + mUrl);
                mX5WebView.loadUrl(mUrlWithToken);
                if (needHideTitle || hideTitle) {
                    hideWebViewTitle();
                } else {
                    showWebViewTitle();
                }
                if (needHideMore) {
                    hideMoreButton();
                } else {
                    showMoreButton();
                }
            } else {
                LogUtils.e("x5debug", "无网络", "loadUrl 浏览器打开链接：" + mUrl);
                String crashPage = AppEnvConfig.u8CRASHURL + mUrlWithToken;
                showWebViewTitle();
                hideMoreButton();
                mX5WebView.loadUrl(crashPage);
                ToastUtils.showShort(getResources().getString(R.string.qjcwllj));
            }
        }
    }

    private boolean isServiceRunningStepService() {
        // Looks for StepService among running services by class name; the step messages bind and
        // start the service only when this returns false.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.miveren.qixin.ui.widget.stepcounter.StepService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private ServiceConnection stepService = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Polls the bound service every 3 seconds with message 0, naming mGetReplyMessenger as
            // reply address, so replies reach handleMessage. Each tick wraps the same binder in a
            // new Messenger, and send errors go to the log.
            disposableList.add(Observable.interval(3L, TimeUnit.SECONDS).subscribe(l1 -> {
                messenger = new Messenger(service);
                Message msg = Message.obtain(null, 0);
                msg.replyTo = mGetReplyMessenger;
                messenger.send(msg);
            }, e -> LogUtils.e(e)));
        }
    };

    public void setInteractiveWindow(InteractiveWindowBottom window) {
        INTERACTIVE_WINDOW_BOTTOM = window;
    }

    private void initInteractiveMenuManager() {
        // The menu handler wraps the web view, jsPlugin and the current commandJSCallback; the
        // command manager with the API plugin registered runs the entries chosen in the
        // more-button popup.
        LogUtils.e("x5debug", "初始化 initInteractiveMenuManager");
        // 初始化分享处理者,添加内容分享内容
        handlerMenu = new RXMenuHandler(this, null, mX5WebView, jsPlugin, commandJSCallback);
        commandManager = new RXCommandManager(mContext, handlerMenu);
        commandManager.registerPlugin(RuixinCommandAPIPlugin.class);
    }

    protected void initJSManager(JSHandler jsHandler) {
        LogUtils.e("x5debug", "初始化 initJSManager");
        // Registers the open API and umapp plugins that match imwebviewjs:: URLs, and gives the
        // umapp service handler a reference to this activity.
        jsManager = new RXJSManager(mX5WebView, jsHandler);
        jsManager.registerPlugin(X5RXOpenAPIPlugin.class);
        jsManager.registerPlugin(X5UmappPlugin.class);
        UmappServiceHandler.getInstance().setX5BrowserActivity(this);
    }

    private void  initJSPlugin(JSHandler jsHandler) {
        LogUtils.e("x5debug", "初始化 initJSPlugin");
        jsPlugin = new RXJSPlugin(mX5WebView, jsHandler);
    }

    private void initbaiduLocation() {
        // Created once per activity. mOpenAPICallback is still null at this point, which is why
        // each location message calls initBaiduLocation again with its own callback.
        mLocationClient = new LocationClient(getApplicationContext());
        baiduLocationHelper.getInstance().initBaiduLocation(mLocationClient, mOpenAPICallback);
    }

    /**
     * 内容跳转传过来的更多按钮
     */
    private void initMenuBottom() {
        // Rebuilds the shared InteractiveManager menu for this page: clears it, seeds it with
        // share data and page fields, adds any menu passed in the intent, then reload and copy
        // entries, and for shared content the share, favorite, mail and alarm entries.
        interactiveMap.clear();
        interactiveMap.putAll(mShareBeanMap);
        interactiveMap.put("transitionPath", mUrl);
        interactiveMap.put("pubsubNodeId", pubsubNodeId);
        interactiveMap.put("pubsubItemId", pubsubItemId);
        interactiveMap.put("mFavoriteOriginType", mFavoriteOriginType);
        // Holds the token URL only when initData loaded synchronously because no token existed;
        // with a token the asynchronous load has not set it yet, so the entry is null.
        interactiveMap.put("urlWithToken", mUrlWithToken);
        interactiveMap.put("mTitle", mTitle);
        InteractiveManager.getInstance().clearIntearactive(mContext); // 清除所有相关的菜单
        InteractiveManager.getInstance().updateInteractiveManager(mContext, interactiveMap);

        Bundle bundle = getIntent().getExtras();
        // A menu extra takes the place of the default share and favorite entries, since every
        // branch below adds them only when it is null. An empty list, as the scan-result page
        // passes, still counts as present.
        menuSerializable = bundle != null ? bundle.getSerializable("menu") : null;
        if (menuSerializable != null) {
            ArrayList<RuixinCommandBean> list = (ArrayList<RuixinCommandBean>) menuSerializable;
            for (RuixinCommandBean m : list) {
                InteractiveManager.getInstance().addMenu(m);
            }
        }

        //增加重新加载当前页面
        InteractiveManager.getInstance().addReloadUrlMenu();
        InteractiveManager.getInstance().addCopyUrlMenuTest();
        // Share, favorite, mail and alarm entries appear only for content opened with a share
        // bean.
        if (!mShareBeanMap.isEmpty()) {
            showMoreButton();//显示更多按钮
            if (menuSerializable == null) {
                if (interactionType == null || !interactionType.equals("6")) {
                    InteractiveManager.getInstance().addShareMenuTest();
                    if (enableOuterShare == 1) {
                        InteractiveManager.getInstance().addUmengShareMenu();
                    }
                }
            }
            // A favorited type-5 page gets a cancel-favorite entry; every other page gets the
            // favorite entry, favorited or not, unless interactionType is "6".
            if (isFavorite) {
                if (pubsubTransitionType == 5) {
                    if (menuSerializable == null) {
                        InteractiveManager.getInstance().addCancelFavoriteMenu();
                    }
                } else {
                    if (menuSerializable == null) {
                        if (interactionType == null || !interactionType.equals("6")) {
                            InteractiveManager.getInstance().addFavoriteMenu();
                        }
                    }
                }
            } else {
                if (menuSerializable == null) {
                    if (interactionType == null || !interactionType.equals("6")) {
                        InteractiveManager.getInstance().addFavoriteMenu();
                    }
                }
            }

            // Mail and alarm entries depend on those sub-apps being registered; build type 101
            // leaves out the alarm entry but still adds the mission entry.
            if (SubApplicationManager.getInstance().isAppRegisted("system:RMail", mContext)) {
                InteractiveManager.getInstance().addEmailMenuTest();
            }

            if (SubApplicationManager.getInstance().isAppRegisted("system:EventAlarm", mContext)) {
                if (GlobalConfig.currentBuildType != 101) {
                    InteractiveManager.getInstance().addAlarmMenu();
                }
                InteractiveManager.getInstance().addMissionMenu();
            }
        }
    }

    private void pubsubReceipt() {//新闻阅读回执
        // Sends the attention request with value 3 for this item on a background task; without an
        // item id nothing is sent.
        if (StringUtils.isEmpty(pubsubItemId)) {
            return;
        }
        RuixinApp.getInstance().execTask(() -> RuixinManagerLocator.getInstance().getPubsubManager().requestAttention(pubsubItemId, 3));
    }

    private void setWebViewTitle(String title) {
        // Showing first also clears needHideTitle, so later loads keep the title visible.
        showWebViewTitle();
        titleText.setText(title);
    }

    private void showWebViewTitle() {
        // These four helpers are the only writers of needHideTitle and needHideMore, so each flag
        // always matches what its view last showed.
        needHideTitle = false;
        titleRelativeLayout.setVisibility(View.VISIBLE);
    }

    private void hideWebViewTitle() {
        needHideTitle = true;
        titleRelativeLayout.setVisibility(View.GONE);
    }

    private void showMoreButton() {
        needHideMore = false;
        selectRelativeLayout.setVisibility(View.VISIBLE);
    }

    private void hideMoreButton() {
        needHideMore = true;
        selectRelativeLayout.setVisibility(View.GONE);
    }

    private void uploadPicture() {
        // Clears earlier picks and opens the picker with media type 1 and no count limit given, in
        // multi mode so the images come back together in resArray.
        pathList.clear();
        selectResourceAndUpload.ShowPickDialog(pathList, this, 1, 0);
        isSelectMultiResource = true;
    }

    /**
     * 监听返回键判断是否要返回,若要返回则关闭链接
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Any key first closes an open signature pad, restoring the web view and title bar, before
        // the back handling below.
        if (webviewLayout.getVisibility() == View.GONE) {
            webviewLayout.setVisibility(View.VISIBLE);
            titleRelativeLayout.setVisibility(View.VISIBLE);
            signatureRelativeLayout.setVisibility(View.GONE);
            signaturePad.clearSignaturePad();
        }

        //不拦截返回键
        if (avoidBackButton) {
            // One event passes through unhandled after the page asked for it, and the reset means
            // the next back press is handled again.
            avoidBackButton = false;
            return false;
        }

        // Back closes fullscreen video first, then goes back in history, and finishes only when
        // there is no history. Offline, a back press with history is consumed without navigating.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (inCustomView()) {
                hideCustomView();
                return true;
            } else if (mX5WebView.canGoBack()) {
                if (NetworkUtils.isConnected()) {
                    mX5WebView.goBack();
                }
                return true;
            } else if (!mX5WebView.canGoBack()) {
                // Loading a blank page stops the current page's scripts and media before the
                // activity closes.
                mX5WebView.loadUrl("about:blank");
                finish();
                return true;
            }
        }
        return false;
    }

    // x5内核调用全屏的回调函数
    public void hideCustomView() {
        // Runs the chrome client's teardown of the fullscreen view, which also switches back to
        // portrait.
        xwebchromeclient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //恢复竖屏
    }

    public boolean inCustomView() {
        // Fullscreen state is tracked only by xCustomView, set in onShowCustomView and cleared in
        // onHideCustomView.
        return (xCustomView != null);
    }

    /**
     * Handles fullscreen video, page titles, alerts, load progress and file chooser requests from
     * the page.
     */
    public class MyWebChromeClient extends WebChromeClient {

        private View xprogressvideo;

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on first use and reused for every later video.
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return xprogressvideo;
        }

        @Override
        public void onHideCustomView() {
            // Returns early when nothing is in fullscreen, so repeated hide calls have no effect.
            if (xCustomView == null) {
                return;
            }

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //恢复竖屏
            xCustomView.setVisibility(View.GONE);
            videFullView.removeView(xCustomView);
            xCustomView = null;
            videFullView.setVisibility(View.GONE);
            // The engine is told only after the fullscreen view has been detached and the
            // container hidden; the web view is shown again last.
            xCustomViewCallback.onCustomViewHidden();

            mX5WebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //横屏显示video
            mX5WebView.setVisibility(View.INVISIBLE);    // 隐藏webview

            // A second fullscreen request while one is showing is refused at once through its
            // callback; otherwise the view goes into videFullView and is remembered for hiding.
            // Either way the web view is already hidden and the screen is in landscape.
            if (xCustomView != null) {
                customViewCallback.onCustomViewHidden();
            } else {
                videFullView.addView(view);
                xCustomView = view;
                xCustomViewCallback = customViewCallback;
                videFullView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String s)
        {
            super.onReceivedTitle(view, s);
            // Keeps the current title for untitled pages and skips titles that look like URLs:
            // empty, an ending of the loaded URL, containing a dot, or about:blank. For example
            // "host.com/p" is ignored and "Notice" is shown.
            if (s != null && !"".equals(s.trim()) && !mUrlWithToken.endsWith(s) && !s.contains(".") && !"about:blank".equals(s)) {
                titleText.setText(s);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert is confirmed at once, so the page's script continues without waiting for
            // the dialog to close.
            singleButtonDialog = new RFSingleButtonDialog(mContext);
            singleButtonDialog.setContent(message).setNegativeButton(mContext.getString(R.string.queding), null).show();
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is updated unless both needHideTitle and hideTitle are true; 100 hides it,
            // and a lower value such as 40 shows it at 40 of 100.
            if (!needHideTitle || !hideTitle) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        //For Android 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Keeps the callback for onActivityResult; returning true tells the engine the request
            // is taken and the answer will come later.
            uploadMessageAboveL = filePathCallback;
            showFileChooser();
            return true;
        }
    }

    private void showFileChooser() {
        // Accepts any file type that can be opened as a stream, with OPEN_DOCUMENT from KitKat on,
        // wrapped in a chooser; if no app can handle it a toast is shown instead.
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, intent);
        try {
            startActivityForResult(chooser, REQUEST_CODE_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.qazwjglq), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Client for one token: it rewrites navigations, serves cached scripts, filters URLs, records
     * the main-frame status code and runs the load timers.
     */
    class MyWebViewClient extends WebViewClient {

        String token;
        /**
         * Starts true for each client and is only ever cleared, so once any page has finished, the
         * scan-result timer finds it false and does nothing.
         */
        boolean timeout = true;

        public MyWebViewClient(String token) {
            this.token = token;
        }

        private WebResourceResponse editResponse(String url) {
            try {
                SharedPreferences sp = X5BrowserActivity.this.context.getSharedPreferences("h5_resource" + RuixinManagerLocator.getInstance().getAccountInterface().userId(), Context.MODE_PRIVATE);
                if (url.contains("?")) {
                    url = url.substring(0, url.indexOf("?"));
                }
                if (sp != null && sp.contains(url)) {
                    return new WebResourceResponse("application/x-javascript", "utf-8", getAssets().open(sp.getString(url, "")));
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every navigation is handled here and true is always returned, so the engine never
            // loads a URL on its own; web links are loaded again after the token rewrite.
            boolean canIntercept = false;
            // Kept so permissionGranted can dial a tel: link after the permission prompt.
            tempUrl = url;
            if (url.startsWith("imwebviewjs::")) {
                // Bridge URLs go to jsManager first; when it returns true, no later branch loads
                // the URL.
                canIntercept = jsManager.execute(url);
            }

            if (!canIntercept && url.startsWith("imwebviewjs::showInNew&")) {
                // 下载并打开附件
                String[] paramsArr = url.substring(url.indexOf("&") + 1, url.length()).split("&");
                attachmentName = null;
                if (paramsArr.length >= 2) {
                    attachmentName = paramsArr[1];
                }
                attachmentUrl = paramsArr[0];
                if (attachmentUrl.contains("?")) {
                    attachmentUrl = attachmentUrl.substring(0, attachmentUrl.indexOf("?"));
                }
                if (attachmentName == null) {
                    attachmentName = attachmentUrl.substring(attachmentUrl.lastIndexOf('.'));
                    attachmentName = System.currentTimeMillis() + attachmentName;
                }
                operateAttachment(attachmentName, attachmentUrl);
            } else if (url.endsWith("?att")) {
                // 下载并打开附件
                String[] paramsArr = url.split("&");
                attachmentName = null;
                switch (paramsArr.length > 2 ? 2 : paramsArr.length) {
                    case 2:
                        attachmentName = paramsArr[1];
                    case 1:
                        attachmentUrl = paramsArr[0];
                        if (attachmentUrl.contains("?")) {
                            attachmentUrl = attachmentUrl.substring(0, attachmentUrl.indexOf("?"));
                        }
                        break;
                }
                if (attachmentName == null) {
                    attachmentName = attachmentUrl.substring(attachmentUrl.lastIndexOf('.'));
                    attachmentName = System.currentTimeMillis() + attachmentName;
                }
                operateAttachment(attachmentName, attachmentUrl);
            } else if (url.startsWith("tel")) {
                // From Android M on, CALL_PHONE is requested with code 105; if already granted the
                // call starts now, otherwise permissionGranted dials tempUrl after the grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (permissionManage.requestPermission(Manifest.permission.CALL_PHONE, 105)) {
                        callPhone(url);
                    }
                } else {
                    callPhone(url);
                }
            } else if (url.startsWith("mailto:")) {
                Uri uri = Uri.parse(url.replace("//", ""));
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
            } else if (url.startsWith("baidumap")) {
                intentBaiduMap(url);
            } else if (url.startsWith("zyreaderplugin")) {
                // These app schemes are handed to whichever installed app claims them instead of
                // being loaded in the page.
                openURLByBrowser(url);
            } else if (url.startsWith("upwrp://")) {
                openURLByBrowser(url);
            } else if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                openURLByBrowser(url);
            } else if (!canIntercept && (url.startsWith("http://") || url.startsWith("https://"))) {
                Map< String, String > extraHeaders = new HashMap<>();
                String referUrl = mX5WebView.getUrl();
                extraHeaders.put("Referer", ClickUtils.appendToken(referUrl, token));
                webView.loadUrl(ClickUtils.appendToken(url, token), extraHeaders);
            } else {
                // Any other scheme that no plugin took is loaded the same way as a web link.
                if (!canIntercept) {
                    Map< String, String > extraHeaders = new HashMap<>();
                    String referUrl = mX5WebView.getUrl();
                    extraHeaders.put("Referer", ClickUtils.appendToken(referUrl, token));
                    webView.loadUrl(ClickUtils.appendToken(url, token), extraHeaders);
                }
            }
            return true;
        }

        @Override
        @SuppressLint("CheckResult")
        public void onPageFinished(WebView webView, String url) //页面加载完成
        {
            // Marks the page as finished for the scan timer, turns images back on, cancels the
            // load timer, may update the title, and after a short delay decides whether the error
            // page replaces this page.
            timeout = false;
            LogUtils.e("x5debug", "onPageFinished" + url);
            if (mX5WebView.getSettings().getBlockNetworkImage()) {
                mX5WebView.getSettings().setBlockNetworkImage(false);
            }

            // Cancelling here stops the load timer from replacing a page that did finish with the
            // timeout page.
            if (null != timeDisposable && !timeDisposable.isDisposed()) {
                timeDisposable.dispose();
                timeDisposable = null;
            }

            if (!mX5WebView.getSettings().getLoadsImagesAutomatically()) {
                mX5WebView.getSettings().setLoadsImagesAutomatically(true);
            }

            // Only interfaceType 7 uses the page title: an empty title or one containing the token
            // falls back to mTitle, and titles with a dot or about:blank are skipped. If the token
            // fetch fails, the page title is shown as it is.
            if (RuixinManagerLocator.getInstance().getAccountInterface().token() != null){
                disposableList.add(
                        Single.fromCallable(() -> RuixinManagerLocator.getInstance().getAccountInterface().token()).
                                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                                subscribe(token -> {
                                    if (mSubAppInterfaceType == 7 &&  webView != null) {
                                        if (webView.getTitle() != null && !"".equals(webView.getTitle().trim()) && !webView.getTitle().contains(token)) {
                                            // 去除url形式的title
                                            if (!webView.getTitle().contains(".") && !"about:blank".equals(webView.getTitle())) {
                                                titleText.setText(webView.getTitle());
                                            }
                                        } else {
                                            titleText.setText(mTitle);
                                        }
                                    }
                                }, e -> titleText.setText(webView.getTitle()))
                );
            }

            // Waits 100 microseconds, as TimeUnit.MICROSECONDS says, and then judges the recorded
            // status on the main thread.
            disposableList.add(
                    Observable.timer(100, TimeUnit.MICROSECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                            observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                            subscribe(l1 -> {
                // Only the first failure of a load swaps in the error page. Clearing firstEnter
                // matters: the error page starts with mErrorCode -1, so its own finish also
                // matches, but with firstEnter false it is not reloaded again.
                if (errorCodeMatches()) {
                    if (webView != null) {
                        LogUtils.e("x5debug", "onPageFinished 加载错误页面", mUrl);
                        loadError = true;
                        if (firstEnter) {
                            firstEnter = false;
                            webView.stopLoading();
                            showWebViewTitle();
                            hideMoreButton();
                            webView.loadUrl(AppEnvConfig.u8ERRORURL + mUrlWithToken);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                } else {
                    // A fully loaded successful page clears firstEnter, then title and more button
                    // are restored from the flags.
                    if (webView.getProgress() == 100) {
                        firstEnter = false;
                    }
                    if (!needHideTitle && !hideTitle) {
                        showWebViewTitle();
                        if (needHideMore) {
                            hideMoreButton();
                        } else {
                            showMoreButton();
                        }

                    } else {
                        hideWebViewTitle();
                    }
                }
            }));
            // Hidden at once, without waiting for the delayed check.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String errorDescription, String failingUrl)
        {
            // Only logs and dismisses the loading dialog; mErrorCode is not changed here.
            LogUtils.e("x5debug", "onReceivedError ", errorCode, errorDescription);
            super.onReceivedError(view, errorCode, errorDescription, failingUrl);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            LogUtils.e("x5debug", "onPageStarted" + url);
            // Resets the status for the new load and replaces any pending timer, then classifies
            // the URL: error and timeout pages get -1, bundled assets 200, and other pages keep 0
            // unless the probe fills it.
            mErrorCode = 0;

            if (null != timeDisposable && !timeDisposable.isDisposed()) {
                timeDisposable.dispose();
                timeDisposable = null;
            }

            // A page opened from a scan result gets a 60-second timer that opens TimeOutActivity
            // with the URL and finishes, unless a page has finished by then. This timer is kept in
            // disposableList, not timeDisposable, so later page starts do not cancel it.
            if (getIntent().getStringExtra("scanResult") != null) {
                disposableList.add(Observable.timer(SCAN_TIME_OUT, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                        observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                        subscribe(l1 -> {
                            if (timeout) {
                                Intent intent = new Intent(mContext, TimeOutActivity.class);
                                intent.putExtra("path", mUrlWithToken);
                                startActivity(intent);
                                finish();
                            }
                        }));
            } else {
                // Ordinary pages get a 30-second timer; if progress is below 100 then, the timeout
                // page is loaded with the URL appended. loadError and firstEnter are set so the
                // timeout page's own finish does not trigger the error page.
                timeDisposable = Observable.timer(TIME_OUT, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                        observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                        subscribe(l1 -> {
                    if (webView.getProgress() < 100) {
                        loadError = true;
                        firstEnter = false;
                        webView.loadUrl(AppEnvConfig.u8TIMEOUTURL + mUrlWithToken);
                        timeDisposable.isDisposed();
                        timeDisposable = null;
                    }
                });
            }

            if (url.startsWith(AppEnvConfig.u8ERRORURL) || url.startsWith(AppEnvConfig.u8TIMEOUTURL)) {  //不需要计算超时
                mErrorCode = -1;
            } else if (url.startsWith("file:///android_asset/")) {  //不需要计算超时
                mErrorCode = 200;
            } else {
                // With the double check on, http and https pages are requested again on a plain
                // thread with Accept text/html, and the response code is written to mErrorCode;
                // any failure writes -1.
                if (needDoubleCheckErrorCode) {
                    firstEnter = true;
                    if (url.startsWith("http")) {
                        new Thread(() -> {
                            try {
                                Response response;
                                OkHttpClient httpClient;
                                // HTTPS uses the shared client from HttpClientHolder; plain HTTP
                                // builds a client with 30-second connect, read and write timeouts.
                                if (url.contains("https://")) {
                                    httpClient = HttpClientHolder.getHttpsClient();
                                } else {
                                    httpClient = new OkHttpClient.Builder()
                                            .connectTimeout(30, TimeUnit.SECONDS)
                                            .readTimeout(30, TimeUnit.SECONDS)
                                            .writeTimeout(30, TimeUnit.SECONDS)
                                            .build();
                                }
                                Request request = new Request.Builder().url(url).addHeader("Accept", "text/html").build();
                                response = httpClient.newCall(request).execute();
                                if (response != null) {
                                    mErrorCode = response.code();
                                    response.close();
                                } else {
                                    mErrorCode = -1;
                                }
                            } catch (Exception e2) {
                                mErrorCode = -1;
                                LogUtils.e(e2);
                            }
                        }).start();
                    }
                } else {
                    // Each ordinary page start rearms firstEnter so one error page may be shown
                    // for this load.
                    firstEnter = true;
                }
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Main-frame URLs the filter rejects get an empty response and set urlPermission
            // false, which errorCodeMatches turns into the error page. Any allowed request, main
            // frame or not, sets it back to true and may be served from assets by editResponse.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String url = request.getUrl().toString();
                if (request.isForMainFrame() && !AdFilterTool.isUrlAllowed(mContext, url)) {
                    urlPermission = false;
                    return new WebResourceResponse(null, null, null);
                }
                urlPermission = true;
                if (StringUtils.isNotEmpty(url)) {
                    WebResourceResponse response = editResponse(url);
                    if (response != null) {
                        return response;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        @Override
        @TargetApi(21)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Only main-frame responses record their status; for example a 404 page is later
            // judged an error, while a failing image or script leaves mErrorCode alone.
            if (request.isForMainFrame()) {
                mErrorCode = errorResponse.getStatusCode();
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (!AdFilterTool.isHostBlocked(view.getUrl())) {
                loadError = true;
                handler.cancel();
            } else {
                handler.proceed();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            LogUtils.e("x5debug", "onReceivedSslError loadError:" + loadError);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Older overload: every request is checked, not only the main frame, and a rejected
            // one gets an empty response and sets urlPermission false.
            if (AdFilterTool.isUrlAllowed(mContext, url)) {
                urlPermission = true;
                if (StringUtils.isNotEmpty(url)) {
                    WebResourceResponse response = editResponse(url);
                    if (response != null) {
                        return response;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            } else {
                urlPermission = false;
                return new WebResourceResponse(null, null, null);
            }
        }
    }

    // 判断是否产生错误弹出错误页面
    private boolean errorCodeMatches() {
        // An error means a recorded status outside 200 to 302, or a filtered request. For example
        // 0 (no status yet) and 301 pass, 404 and -1 fail, and even 200 fails when urlPermission
        // is false.
        if ((mErrorCode != 0 && (mErrorCode < 200 || mErrorCode > 302)) || !urlPermission) {
            return true;
        } else {
            return false;
        }
    }

    private void callPhone(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // Everything after the first colon is taken as the number, so "tel:123" dials "123";
        // ACTION_CALL starts the call directly and needs CALL_PHONE.
        String telCode = url.substring(url.indexOf(":") + 1);
        intent.setData(Uri.parse("tel:" + telCode));
        startActivity(intent);
    }

    private void intentBaiduMap(String mapUri) {
        // Parses the URI as an intent and clears component and selector so only the package named
        // below can receive it; it starts only when that app is installed, and an unparsable URI
        // is logged and dropped.
        Intent intent = null;
        try {
            intent = Intent.getIntent(mapUri);
        } catch (URISyntaxException e) {
            LogUtils.e(e);
        }
        if (intent == null) {
            return;
        }
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setPackage("com.baidu.BaiduMap");
        if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
            startActivity(intent); // 启动调用
            Log.e("GasStation", "百度地图客户端已经安装");
        } else {
            RFToast.show(mContext, "没有安装百度地图客户端");
        }
    }

    @SuppressLint("NewApi")
    private void initViews() {
        // Debug builds turn on remote debugging for both the X5 and the platform web views.
        if ("debug".equals(GlobalConfig.appVersion)) {
            WebView.setWebContentsDebuggingEnabled(true);
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }
        backRelativeLayout = findViewById(R.id.rl_back_pubsub_context);
        selectRelativeLayout = findViewById(R.id.browser_context_select);
        titleText = findViewById(R.id.chat_title_text);
        progressBar = findViewById(R.id.browser_progressBar);
        titleRelativeLayout = findViewById(R.id.chat_title_bar);
        mX5WebView = findViewById(R.id.pubsub_x5wv);
        videFullView = findViewById(R.id.video_fullView);
        shareRelativeLayout = findViewById(R.id.browser_context_share);
        signatureRelativeLayout = findViewById(R.id.signature_relativelayout);
        webviewLayout = findViewById(R.id.webview_layout);
        signaturePad = findViewById(R.id.signature_pad_browser);
        waterMarkView = findViewById(R.id.watermarkview);
        // Hidden by default; initData shows it for certain build types.
        waterMarkView.setVisibility(View.GONE);
        // The pad answers mOpenAPICallback, which the create-signature message sets. Success and
        // cancel both restore web view and title bar; a failure reports to the callback and keeps
        // the pad open.
        signaturePad.setListener(new SignaturePad.SignatureCallback() {
            @Override
            public void successCallback(String str) {
                signatureRelativeLayout.setVisibility(View.GONE);
                webviewLayout.setVisibility(View.VISIBLE);
                titleRelativeLayout.setVisibility(View.VISIBLE);
                mOpenAPICallback.successcCallback(str);
            }

            @Override
            public void cancelCallback() {
                signatureRelativeLayout.setVisibility(View.GONE);
                webviewLayout.setVisibility(View.VISIBLE);
                titleRelativeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void failCallback() {
                mOpenAPICallback.failCallback();
            }
        });
        backRelativeLayout.setOnClickListener(mOnClickListener);
        selectRelativeLayout.setOnClickListener(mOnClickListener);
        progressBar.setMax(100);
        // First setup with clearCache still empty, so the default cache mode and the configured
        // text zoom apply; initData may run it again.
        initWebSetting();
        signatureRelativeLayout.setVisibility(View.GONE);

        // The dialog can be dismissed by back but not by touching outside; the error and SSL
        // callbacks dismiss it when it is showing.
        progressDialog = new RFProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.jiazaizhong));

        mX5WebView.setDownloadListener(new MyWebViewDownLoadListener());

        if (interactionType != null && interactionType.equals("6")) {  //隐藏更多按钮
            hideMoreButton();
        } else {
            showMoreButton();
        }
    }

    private void initWebSetting() {
        // Cache mode follows clearCache: "YES" no cache, "NO" cache first, otherwise default. Text
        // zoom comes from the WEBVIEW_TEXTSIZE config, with AppConstants.pageSize as fallback.
        WebSettings mX5wbSet = mX5WebView.getSettings();
        if (StringUtils.isNotEmpty(clearCache) && "YES".equals(clearCache)) {
            mX5wbSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else if (StringUtils.isNotEmpty(clearCache) && "NO".equals(clearCache)) {
            mX5wbSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            mX5wbSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        customConfigManager = RuixinManagerLocator.getInstance().getCustomConfigManager();
        int textSize = customConfigManager.getIntConfig("WEBVIEW_TEXTSIZE", AppConstants.pageSize);
        mX5wbSet.setTextZoom(textSize);
    }

    @Override
    public void intentFinish(String uid, String message, int type) {
        // Runs on the main thread and reports success or failure from the connection state, not
        // from the arguments passed in.
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (RuixinManagerLocator.getInstance().isConnected()) {
                RFToast.show(mContext, getString(R.string.zhuanfachenggong));
            } else {
                RFToast.show(mContext, getString(R.string.zhuanfashibai));
            }
        });
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Dispatches by request code: scan result, file chooser, return from login (1002), then
        // camera, video and gallery results that feed an upload or the page.
        super.onActivityResult(requestCode, resultCode, intent);
        // Clears the HSEACTIVITYSWITCH extra on this activity's intent after any result.
        getIntent().putExtra("HSEACTIVITYSWITCH", "");
        // Every result also goes to the share SDK so its own share flows can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_SCANBAR_CODE) {
            if (intent != null && intent.hasExtra("resultString")) {
                String result = intent.getStringExtra("resultString");
                if (mOpenAPICallback != null) {
                    mOpenAPICallback.successcCallback(result);
                }
            }
        } else if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            // File chooser: takes the picked URI, or else the camera file when a path was
            // recorded. Only an existing regular file goes back to the page; every other outcome
            // answers null so the request is released.
            Uri uri = null;
            if (intent != null && resultCode == RESULT_OK) {
                uri = intent.getData();
            }
            if (uri == null && !TextUtils.isEmpty(mCameraFilePath)) {
                File cameraFile = new File(mCameraFilePath);
                if (cameraFile.exists()) {
                    uri = Uri.fromFile(cameraFile);
                    // Broadcast to the media scanner that we have a new photo
                    // so it will be added into the gallery for the user.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
            }

            if (uri != null) {
                String fileUri = FileUtils3.getPath(uri);
                if (!TextUtils.isEmpty(fileUri)) {
                    File file = new File(fileUri);
                    if (!file.exists() || !file.isFile()) {
                        clearUploadMessage();
                        return;
                    }
                    uri = Uri.fromFile(file);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && uploadMessageAboveL != null && uri != null) {
                        uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                        uploadMessageAboveL = null;
                        return;
                    }
                }
            }
            clearUploadMessage();
        } else if (requestCode == 1002) {
            // Return from the login page opened by the open-URL message: the saved params open as
            // a new page, with supportAutorotate defaulting to "0".
            if (intent != null && intent.hasExtra("params")) {
                String params = intent.getStringExtra("params");
                try {
                    JSONObject json = new JSONObject(params);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", json.optString("url_open"));
                    bundle.putString("subappTitle", json.optString("name"));
                    bundle.putString("supportAutorotate",json.has("supportAutorotate")?json.optString("supportAutorotate"):"0");
                    WebLauncher.openPage(mContext, bundle);
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }
        } else {
            // Video capture: the file sits in the user's cache directory under the picker's video
            // name, or MediaUtil's when the picker has none. A size above 5 in getFileSize's
            // mode-3 unit shows a warning and clears the picks once the dialog is closed;
            // otherwise the path is added.
            if (requestCode == CameraLauncher.REQUEST_CODE_VIDEO && resultCode == RESULT_OK) {
                String videoNameTemp = selectResourceAndUpload.videoName;

                if (selectResourceAndUpload.videoName == null) {
                    videoNameTemp = MediaUtil.getInstance().getVideoName();
                }

                videoPath = AccountCacheUtils.getCacheDir(mUserId, 4, 4864) + videoNameTemp;
                double v = FileUtils3.getFileSize(videoPath, 3);
                if (v > 5) {
                    RFSingleButtonDialog dialog = new RFSingleButtonDialog(this);
                    dialog.setContent(getResources().getString(R.string.nlzdspcgscdx) + "\n" + getResources().getString(R.string.qszfbldxzxlz))
                            .setNegativeButton("确定", v1 -> {
                                dialog.close();
                                pathList.clear();
                            })
                            .show();
                } else {
                    pathList.add(videoPath);
                    MediaUtil.getInstance().setPathList(pathList);
                }
            } else if (requestCode == 200 && resultCode == RESULT_OK) {
                if (pathList != null) {
                    pathList.clear();
                }
                pathList = intent.getExtras().getStringArrayList("pathList");
                for (int i = 0; i < pathList.size(); i++) {
                    fileSize = fileSize + FileUtils3.getFileSize(pathList.get(i), 3);
                }
                MediaUtil.getInstance().setPathList(pathList);
            } else if (requestCode == CameraLauncher.REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
                if (imageName == null) {
                    imageName = MediaUtil.getInstance().getImageName();
                }
                pathList.add(AccountCacheUtils.getCacheDir(mUserId, 4, 4608) + imageName);
                fileSize = FileUtils3.getFileSize(pathList.get(0), 3);
                MediaUtil.getInstance().setPathList(pathList);
                imageName = null;
            }
            // Any result other than OK releases a pending file chooser with null.
            if (resultCode != RESULT_OK && uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }

            // With an upload URL the picks are sent with the stored header, form and service type,
            // and the URL is cleared so a later pick does not upload again; without one, picks go
            // back to the page.
            pathListSize = pathList.size();
            if (mFileServiceUrl != null && !TextUtils.isEmpty(mFileServiceUrl)) {
                if ((pathList != null) && (pathList.size() > 0)) {
                    selectResourceAndUpload.sendFile(pathList, mFileServiceUrl, mServiceType, httpHeaderJson, httpFormJson, transferCallback);
                } else {
                    RFToast.show(mContext, mContext.getResources().getString(R.string.nwxzrhwj));
                }
                mFileServiceUrl = "";
                pathList.clear();
            } else if (pathListSize > 0) {
                JSONObject json = new JSONObject();
                try {
                    // Priority: a pending file chooser gets the first file; else a first file
                    // ending in .mp4 is reported as video with mediaType 1; else every file is
                    // treated as an image.
                    if (uploadMessageAboveL != null) {
                        Uri uri = FileUtils3.getUriFromPath(pathList.get(0));
                        uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                        uploadMessageAboveL = null;
                    } else if (".mp4".equals(pathList.get(0).substring(pathList.get(0).lastIndexOf("."), pathList.get(0).length()))) {
                        json.put("filePath", pathList.get(0).toString());
                        json.put("mediaType", "1");
                        Message result = new Message();
                        result.obj = json;
                        selectResourceCallback.handleMessage(result);
                    } else {
                        List< JSONObject > resObjectList = new ArrayList<>();
                        JSONArray resJsonArray = new JSONArray();
                        for (int i = 0; i < pathList.size(); i++) {

                            // Each image is saved, scaled to an 80 by 80 thumbnail, compressed as
                            // JPEG at quality 100 and Base64-encoded into a data URI. In multi
                            // mode results collect until their count equals the size of pathList,
                            // then one message with resArray and count goes out and the lists
                            // reset; single mode sends each object as it arrives.
                            FileCallback fileCallback = new FileCallback() {
                                @Override
                                public void onFailed(String error) {
                                    LogUtils.e(Tag, error);
                                }

                                @Override
                                public void onSuccess(File file) {
                                    Bitmap bm = ImageUtils.getSmallBitmap(file.getAbsolutePath(), 80, 80);
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                    byte[] bytes = baos.toByteArray();
                                    String encode = new String(Base64.encode(bytes, Base64.DEFAULT));
                                    try {
                                        JSONObject resObject = new JSONObject();
                                        resObject.put("filePath", file.getAbsolutePath());
                                        resObject.put("mediaType", "0");
                                        resObject.put("resSource", "data:image/jpg;base64," + encode);//base64编码字符
                                        resJsonArray.put(resObject);
                                        resObjectList.add(resObject);
                                        if (isSelectMultiResource) {
                                            if (resObjectList.size() == pathList.size()) {
                                                JSONObject object = new JSONObject();
                                                object.put("resArray", resJsonArray);
                                                object.put("count", pathList.size());
                                                Message result = new Message();
                                                result.obj = object;
                                                selectResourceCallback.handleMessage(result);
                                                resObjectList.clear();
                                                pathList.clear();
                                                isSelectMultiResource = false;
                                            }
                                        } else {
                                            Message result = new Message();
                                            result.obj = resObject;
                                            selectResourceCallback.handleMessage(result);
                                            isSelectMultiResource = false;
                                        }
                                    } catch (JSONException e) {
                                        LogUtils.e(e);
                                    }
                                }
                            };

                            selectResourceAndUpload.saveImage(pathList.get(i), fileCallback);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }
        }
    }

    /**
     * 接收wps同步修改的事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventwpsUpload(WpsEvent messageEvent) {
        // A success event answers mOpenAPICallback with a new empty BDLocation; any other event
        // reports failure.
        if (mOpenAPICallback != null) {
            if ("success".equals(messageEvent.getEvent())) {
                mOpenAPICallback.successcCallback(new BDLocation());
            } else {
                mOpenAPICallback.failCallback();
            }
        }
    }

    private void clearUploadMessage() {
        // Answers a pending chooser with null and drops it, so the request is not left open.
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    @Override
    protected void onPause() {
        // Location messages are ignored while this is set.
        isPause=true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // On every return: timers resume, portrait is enforced unless the intent allows
        // autorotation, the step service's date fields are refreshed, and a registered willAppear
        // value is sent to mOpenAPICallback.
        isPause=false;
        mX5WebView.resumeTimers();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        if (intent.hasExtra("supportAutorotate") && "1".equals(intent.getStringExtra("supportAutorotate"))){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        super.onResume();
        StepService.CURRENT_DATE_MILLIS = TimeUtil.getCurrentDate();
        StepService.CURRENT_DATE = StepService.getTodayDate();
        if (mOpenAPICallback != null) {
            if (willAppear != null) {
                mOpenAPICallback.successcCallback(willAppear);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cleanup order: stop events, release the office SDK, drop the save receiver, hide the
        // keyboard, cancel timers, then blank, detach and destroy the web view before the base
        // class runs. The web view field is nulled, so a later JS callback message skips loading.
        EventBus.getDefault().unregister(this);
        release();
        if (wpsSaveReceiver != null) {
            unregisterReceiver(wpsSaveReceiver);
        }
        hideKeyboard();
        videFullView.removeAllViews();
        if (timeDisposable != null && !timeDisposable.isDisposed()) {
            timeDisposable.dispose();
            timeDisposable = null;
        }

        if (httpGetDispose != null && !httpGetDispose.isDisposed()) {
            httpGetDispose.dispose();
            httpGetDispose = null;
        }

        if (mX5WebView != null) {
            mX5WebView.loadUrl("about:blank");
            mX5WebView.stopLoading();
            mX5WebView.setWebChromeClient(null);
            mX5WebView.setWebViewClient(null);
            mX5WebView.setVisibility(View.GONE);
            mX5WebView.destroy();
            mX5WebView = null;
        }

        if (menuSerializable != null) {
            menuSerializable = null;
        }

        super.onDestroy();
    }

    public void release() {
        // Releases the office SDK object created by openFileByWPS, if there is one.
        if (iAppOffice != null) {
            iAppOffice.unInit();
        }
    }

    private void hideKeyboard() {
        // peekDecorView returns null when the window has no decor yet; then nothing is done.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void closeDetail(String msg, int result) {
        // Finishes with the given result code; msg goes into the result intent only when it is not
        // null.
        Intent intent = new Intent();
        if (msg != null) {
            intent.putExtra("msg", msg);
        }
        setResult(result, intent);
        finish();
    }

    protected boolean openApp(Object param) {
        // Expects a JSONObject with packageName and an optional className. No package returns
        // false; a package alone starts its launcher activity or returns false when there is none;
        // package and class start that activity and return true.
        JSONObject json = (JSONObject) param;
        String packageName = json.optString("packageName", "");
        String className = json.optString("className", "");
        if (packageName.length() < 1) {
            return false;
        }
        if (className.length() < 1) {
            //仅打开 App
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                startActivity(launchIntent);
                return true;
            }
            return false;
        } else {
            //打开指定的界面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(packageName, className));
            context.startActivity(intent);
        }
        return true;
    }

    public void openURLByBrowser(String url) {
        // Any failure to parse or start, including no app for the URL, is logged and ignored.
        try {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public void getFileAndOpen(String downLoadPath, String fileName) {
        // Needs mounted external storage; saves into the user's cache directory, refuses names
        // that resolve outside it, deletes an older copy, then downloads and opens the file.
        String download_uploadPath = downLoadPath;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            runOnUiThread(() -> RFToast.show(mContext, "本地存储有问题"));
            return;
        }
        String savePath = AccountCacheUtils.getCacheDir(mUserId, 4, 2048);
        final File myFile = new File(savePath, fileName);
        // For example "../x.doc" resolves above the directory and is refused, while "a.doc"
        // passes.
        if (!isInsideDir(new File(savePath, "."), myFile)) {
            runOnUiThread(() -> RFToast.show(mContext, "获取文件失败，请重试"));
            return;
        }
        if (myFile.exists()) {
            myFile.delete();
        }
        downloadFile(myFile, download_uploadPath);
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // Compares canonical paths with a trailing separator, so a sibling such as
            // /cache/docs2/x is not counted as inside /cache/docs; a failure to resolve either
            // path counts as outside.
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void downloadFile(File myFile, String downLoadPath) {
        // Asynchronous: the response is streamed to the file in 4 KB chunks on the HTTP client's
        // thread and then opened; an unsuccessful response ends silently, and a network failure
        // shows a toast on the UI thread.
        Request request = new Request.Builder().url(downLoadPath).build();
        OkHttpClient client = new OkHttpClient.Builder().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> RFToast.show(mContext, "获取文件失败，请确认网络是否稳定"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {

                    InputStream is = null;
                    byte[] buf = new byte[1024 * 4];
                    FileOutputStream fos = null;
                    int len = 0;
                    // contentLength is -1 when the server gives no length; it is only logged.
                    long total = response.body().contentLength();
                    LogUtils.d("wps download", "total------>" + total);
                    long current = 0;
                    try {

                        is = response.body().byteStream();
                        fos = new FileOutputStream(myFile);
                        while ((len = is.read(buf)) != -1) {
                            current += len;
                            fos.write(buf, 0, len);
                            LogUtils.d("wps download", "current------>" + current);
                        }
                        // Flushed before opening so the whole file is on disk when the office app
                        // reads it.
                        fos.flush();
                        // 用WPS打开文件
                        openFileByWPS(myFile);

                    } catch (FileNotFoundException e) {
                        LogUtils.e(Tag, e.getMessage());
                        runOnUiThread(() -> RFToast.show(mContext, "获取文件失败，请重试"));
                    } catch (IOException e) {
                        LogUtils.e(Tag, e.getMessage());
                        runOnUiThread(() -> RFToast.show(mContext, "获取文件失败，请重试"));
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            LogUtils.e(Tag, e.getMessage());
                        }
                    }
                }
            }
        });
    }

    private void openFileByWPS(File myFile) {
        // Saves the file path to the wps preferences for the save receiver, registers that
        // receiver once for both save actions, then opens the file fullscreen through the office
        // SDK when the app is installed.
        iAppOffice = new IAppOffice(X5BrowserActivity.this);// 第一步，创建IAppOffice对象，参数为当前activity对象
        String filePath = myFile.getAbsolutePath();// 需要打开的文件路径

        SharedPreferences sp = getSharedPreferences("wps", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("filepath", filePath);
        // commit writes synchronously, so the path is stored before the office app can report a
        // save.
        editor.commit(); // 提交修改
        // The office app announces a save with a broadcast; WpsSaveReceiver then uploads the file.
        if (wpsSaveReceiver == null) {
            wpsSaveReceiver = new WpsSaveReceiver();
            IntentFilter saveFilter = new IntentFilter(constant.WPS_SAVE_KEY_DOWN);
            saveFilter.addAction(constant.BROADCAST_FILE_SAVE);
            registerReceiver(wpsSaveReceiver, saveFilter);
        }

        if (iAppOffice.isWPSInstalled()) { // 第二步，判断是否安装WPS软件
            iAppOffice.setFileProviderAuthor(FileProviderUtils.getFileProviderAuthority(RuixinApp.getContext()));//参数为对应项目配置的author
            iAppOffice.setFileName(filePath); // 第三步，设置要打开的文件路径。
            iAppOffice.appOpen(true); // 第四步，调用打开方法进行打开文件，参数：true全屏打开
        } else {
            runOnUiThread(() -> RFToast.show(mContext, "请安装 WPS 软件"));
        }
    }

    // 查看附件
    public void browseAttachment(String url, String fileName, String suffix) {
        // Opens the attachment directly through AttachmentOpener with no completion callback.
        new AttachmentOpener(mContext).openAttachmentDirect(url, fileName, suffix, null);
    }

    /**
     * 附件操作
     */
    public void operateAttachment(String attachmentName, final String attachmentUrl) {
        // The suffix is the lowercased text after the last dot, e.g. "Report.PDF" gives "pdf".
        String suffix = attachmentName.substring(attachmentName.lastIndexOf(".") + 1, attachmentName.length()).toLowerCase();
        browseAttachment(attachmentName, attachmentUrl, suffix);
    }

    /**
     * Empty hook a subclass may override; JSHandler calls it for the pay message with the page's
     * JSON.
     */
    protected void ccbMorePay(JSONObject param) {
    }

    /**
     * Empty hook a subclass may override.
     */
    protected void wechatPay(JSONObject param) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Receives step service replies through mGetReplyMessenger; what 1 carries the current
        // steps in its data bundle. Returning false lets the Handler's own handleMessage run as
        // well.
        switch (msg.what) {
            case 1:
                Bundle data = msg.getData();
                steps = data.getInt("steps");
                break;
        }
        return false;
    }

    /**
     * Dispatcher for page requests: each case reads message.obj, usually a JSONObject with
     * parameters and a callback, and runs one native action. As an inner class it works on the
     * activity's fields directly.
     */
    public class JSHandler extends RXJSHandler {

        WeakReference<X5BrowserActivity> outerActivity;

        public JSHandler(X5BrowserActivity activity) {
            outerActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case RXJSHandler.RXJS_JSCALLBACK_MESSAGE: {
                    // Loaded into the page as a URL; skipped after onDestroy has nulled the web
                    // view.
                    String url = message.obj == null ? null : (String) message.obj;
                    if (mX5WebView != null) {
                        mX5WebView.loadUrl(url);
                    }
                    break;
                }
                case RXJSHandler.RXJS_HIDEWEBVIEWTITLE_MESSAGE:
                    hideWebViewTitle();
                    break;
                case RXJSHandler.RXJS_SETWEBVIEWTITLE_MESSAGE: {
                    String title = (String) message.obj;
                    setWebViewTitle(title);
                    break;
                }
                case RXJSHandler.RXJS_SHOWUSERINFO_MESSAGE: {
                    String userId = (String) message.obj;
                    UserInfoPermissionDispatcher.startActivity(mContext, userId, null);
                    break;
                }
                case RXJSHandler.RXJS_HIDESHAREBUTTON_MESSAGE:
                    hideMoreButton();
                    break;
                case RXJSHandler.RXJS_GOBACKPREVIOUSPAGE:
                    // Same order as the back key, but goes back in history even when offline.
                    if (inCustomView()) {
                        hideCustomView();
                    } else if (mX5WebView.canGoBack()) {
                        mX5WebView.goBack();
                    } else {
                        mX5WebView.loadUrl("about:blank");
                        finish();
                    }
                    break;
                case RXJSHandler.RXJS_CLOSEPAGE:
                    if (!isFinishing()) {
                        finish();
                    }
                    break;
                case RXJSHandler.RXJS_DOCPREVIEW: {
                    JSONObject json = (JSONObject) message.obj;
                    String fileName = json.optString("fileName");
                    String fileUrl = json.optString("fileUrl");
                    String suffix = json.optString("suffix");
                    browseAttachment(fileName, fileUrl, suffix);
                    break;
                }
                case RXJSHandler.RXJS_TELEPHONE_MESSAGE: {
                    Intent intent = new Intent();
                    String phone = (String) message.obj;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The number is kept in tempUrl so permissionGranted can dial it after the
                        // prompt; before Android M the call starts directly.
                        tempUrl = "tel:" + phone;
                        if (X5BrowserActivity.this.permissionManage.requestPermission(Manifest.permission.CALL_PHONE, 105)) {
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phone));
                            startActivity(intent);
                        }
                        break;
                    }
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                    break;
                }
                case RXJSHandler.RXJS_CHAT_MESSAGE: {
                    Intent intentChat = new Intent();
                    intentChat.setClass(mContext, RuiXinCommonChatActivity.class);
                    // The email becomes a login account id; the chat opens only once the user's
                    // info loads with a real name, back on the UI thread, and errors are only
                    // logged.
                    String jid = AccountUtils.toLoginAccount(((JSONObject) message.obj).optString("userEmail"),
                            RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getIndex());
                    RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(jid, false, new Callbacks.ResultCallback<UserInfo>() {
                        @Override
                        public void onError(int code, String error) {
                            LogUtils.e(error);
                        }

                        @Override
                        public void onResult(UserInfo info) {
                            runOnUiThread(() -> {
                                if (info != null && info.getRealName() != null) {
                                    intentChat.putExtra("username", jid);
                                    intentChat.putExtra("displayName", info.getRealName());
                                    startActivity(intentChat);
                                }
                            });
                        }
                    });
                    break;
                }
                case RXJSHandler.RXJS_SELECTRESOURCEANDUPLOAD_MESSAGE: {
                    // Stores the upload target and options, then opens the picker in single mode;
                    // onActivityResult uploads the picks because mFileServiceUrl is now set.
                    JSONObject json = (JSONObject) message.obj;
                    mFileServiceUrl = json.optString("url");
                    mServiceType = json.optString("serviceType", "");
                    httpHeaderJson = json.optString("httpHeaderJson", "");
                    httpFormJson = json.optString("httpFormJson", "");
                    // The callback travels inside the JSONObject as a Java object fetched with
                    // opt, not as JSON data.
                    transferCallback = (FileTransferUtils.TransferCallback) json.opt("transferCallback");
                    pathList.clear();
                    selectResourceAndUpload.ShowPickDialog(pathList, X5BrowserActivity.this, json.optInt("mediaType"), 0);
                    isSelectMultiResource = false;
                    break;
                }
                case RXJSHandler.RXJS_SHOWSHAREBUTTON_MESSAGE: {
                    // Adds a share-to-chat entry built from the page's JSON plus fixed text, id
                    // and interactive name.
                    showMoreButton();
                    JSONObject json = (JSONObject) message.obj;
                    try {
                        json.put("menuText", getResources().getString(R.string.fenxiang));
                        json.put("menuID", "sendToChatMenu");
                        json.put("interactiveName", "sendToChat");
                    } catch (JSONException e) {
                        BuglyLog.e(Tag, "", e);
                    }
                    InteractiveMenuBean bean = InteractiveMenuConvert.parseJsonObjectToBean(json);
                    InteractiveManager.getInstance().addListMenu(bean);
                    break;
                }
                case RXJSHandler.RXJS_ENTERSUBAPP_MESSAGE: {
                    JSONObject json = (JSONObject) message.obj;
                    // An unknown sub-app id yields no sub-app and is ignored.
                    SubAppJumpModel jumpModel = SubApplicationManager.getInstance().getSubAppJumpModelByJson(json);
                    ISubApplication subApplication = SubApplicationManager.getInstance().getISubApplication(jumpModel.getSubAppId());
                    if (subApplication != null) {
                        subApplication.enterSubAppWithMoudleName(jumpModel, mContext);
                    }
                    break;
                }
                case RXJSHandler.RXJS_HIDEBACKBUTTON_MESSAGE:
                    avoidBackButton = true;
                    break;
                case RXJSHandler.RXJS_ADDINTERACTIVEMENU_MESSAGE: {
                    showMoreButton();
                    // A jsCallback command is also kept as commandJSCallback and in the static
                    // RXMenuHandler field. Params with menuText become a list menu entry; others
                    // become a command bean named by the interactriveName key.
                    commandAddMenu = (RXJSCommand) message.obj;
                    if ("jsCallback".equals(commandAddMenu.getParam().optString("interactiveName"))) {
                        commandJSCallback = (RXJSCommand) message.obj;
                        RXMenuHandler.COMMANDJSCALLBACK = commandJSCallback;
                    }
                    JSONObject param = commandAddMenu.getParam();
                    if (param.has("menuText")) {
                        InteractiveMenuBean bean = InteractiveMenuConvert.parseJsonObjectToBean(param);
                        InteractiveManager.getInstance().addListMenu(bean);
                        break;
                    }
                    RuixinCommandBean bean = new RuixinCommandBean(param.optString("interactriveName"),
                            RXInteractiveConvert.parseJsonObjecToBean(param));
                    InteractiveManager.getInstance().addMenu(bean);
                    break;
                }
                case RXJSHandler.RXJS_ENTERPUBSUB_MESSAGE: {
                    String nodeId = (String) message.obj;
                    new PubSubSubApplication(mUserId, nodeId).enterSubApplication(mContext);
                    break;
                }
                case RXJSHandler.RXJS_ENTERBARCODESCANNER_MESSAGE: {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ScanActivity.class);
                    startActivity(intent);
                    break;
                }
                case RXJSHandler.RXJS_CLICKINTERACTIVEMENU_MESSAGE: {
                    // Runs the command through commandManager, the same path as choosing an entry
                    // from the popup menu.
                    RXJSCommand command = (RXJSCommand) message.obj;
                    if ("jsCallback".equals(command.getParam().optString("interactiveName"))) {
                        commandJSCallback = (RXJSCommand) message.obj;
                        RXMenuHandler.COMMANDJSCALLBACK = commandJSCallback;
                    }
                    RuixinInteractiveBean bean = RXInteractiveConvert.parseJsonObjecToBean(command.getParam());
                    if (commandManager != null) {
                        commandManager.execute(bean);
                    }
                    break;
                }
                case RXJSHandler.RXJS_SHOWHINT_MESSAGE: {
                    JSONObject param = ((RXJSCommand) message.obj).getParam();
                    if (mContext != null && !isFinishing() && param != null && param.optString("hintMsg") != null) {
                        // duration is in seconds, e.g. "2" shows the toast for 2000 ms; without it
                        // the toast lasts 3000 ms. A non-numeric duration throws
                        // NumberFormatException.
                        if (param.optString("duration") != null && !TextUtils.isEmpty(param.optString("duration"))) {
                            RFToast.show(mContext, param.optString("hintMsg"), Integer.valueOf(param.optString("duration")) * 1000);
                            break;
                        }
                        RFToast.show(mContext, param.optString("hintMsg"), 3000);
                    }
                    break;
                }
                case RXJSHandler.RXJS_SELECTRESOURCE_MESSAGE: {
                    JSONObject json = (JSONObject) message.obj;
                    // Opens the picker in single mode; with no upload URL set, the result goes to
                    // this selectResourceCallback.
                    selectResourceCallback = (Handler.Callback) json.opt("selectResourceCallback");
                    pathList.clear();
                    selectResourceAndUpload.ShowPickDialog(pathList, X5BrowserActivity.this, json.optInt("mediaType"), 0);
                    isSelectMultiResource = false;
                    break;
                }
                case RXJSHandler.RXJS_UPLOADRESOURCE_MESSAGE: {
                    JSONObject json = (JSONObject) message.obj;
                    // Uploads files the page already has: one filePath with its url, or each
                    // resArray item with its own url and mediaType. pathListSize is set to the
                    // number of files first.
                    transferCallback = (FileTransferUtils.TransferCallback) json.opt("transferCallback");
                    httpHeaderJson = json.optString("httpHeaderJson", "");
                    httpFormJson = json.optString("httpFormJson", "");
                    mServiceType = json.optString("serviceType", "");
                    if (json.has("filePath")) {
                        String url = json.optString("url");
                        String mediaType = json.optString("mediaType");
                        String filePath = json.optString("filePath");
                        if (filePath != null && url != null) {
                            // Each send gets a new uploader bound to this activity.
                            selectResourceAndUpload = new RXJSSelectResourceAndUpload(X5BrowserActivity.this);
                            List<String> list = new ArrayList<>();
                            list.add(filePath);
                            pathListSize = 1;
                            selectResourceAndUpload.sendFile(list, url, mServiceType, true, mediaType,
                                    httpHeaderJson, httpFormJson, transferCallback);
                            break;
                        }
                        RFToast.show(mContext, mContext.getString(R.string.nwxzrhwj));
                        break;
                    }
                    if (json.has("resArray")) {
                        List<String> list = new ArrayList<>();
                        JSONArray array = json.optJSONArray("resArray");
                        pathListSize = array.length();
                        try {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                list.clear();
                                String mediaType = item.optString("mediaType");
                                list.add(item.optString("filePath"));
                                String url = item.optString("url");
                                if (url != null) {
                                    selectResourceAndUpload = new RXJSSelectResourceAndUpload(X5BrowserActivity.this);
                                    selectResourceAndUpload.sendFile(list, url, mServiceType, true, mediaType,
                                            httpHeaderJson, httpFormJson, transferCallback);
                                } else {
                                    RFToast.show(mContext, mContext.getString(R.string.nwxzrhwj));
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                        list.clear();
                    }
                    break;
                }
                case RXJSHandler.RXJS_CREATESIGNATURE_MESSAGE: {
                    JSONObject json = (JSONObject) message.obj;
                    // Hides the web view and title bar and shows the pad; the pad listener set in
                    // initViews answers this callback.
                    mOpenAPICallback = (X5RXOpenAPIPlugin.OpenAPICallback) json.opt("sigCallback");
                    webviewLayout.setVisibility(View.GONE);
                    titleRelativeLayout.setVisibility(View.GONE);
                    signatureRelativeLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case RXJSHandler.RXJS_SCANBARCODE_MESSAGE:
                    // Read before the permission request: its answer comes after this message has been recycled.
                    JSONObject scanJson = (JSONObject) message.obj;
                    // On grant, the scan callback is stored and ScanActivity opens for the scan
                    // request code; a denial does nothing.
                    mRxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
                        if (granted) {
                            JSONObject json = scanJson;
                            mOpenAPICallback = (X5RXOpenAPIPlugin.OpenAPICallback) json.opt("scanCallback");
                            Intent intent = new Intent();
                            intent.putExtra("intentSource", "JSSource");
                            intent.setClass(mContext, ScanActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_SCANBAR_CODE);
                        }
                    }, e -> BuglyLog.e("", e.getMessage()));
                    break;
                case RXJSHandler.RXJS_STEPCOUNTER_MESSAGE: {
                    // Starts and binds the service if it is not running and marks it started under
                    // the user's email, then answers today's total: the larger of stored total and
                    // live steps, or "0" without a record or at 100000 or more. E.g. stored 5200
                    // and live 5350 give "5350".
                    JSONObject json = (JSONObject) message.obj;
                    mOpenAPICallback = (X5RXOpenAPIPlugin.OpenAPICallback) json.opt("getStepCounterCallback");
                    if (!isServiceRunningStepService()) {
                        Intent intent = new Intent(mContext, StepService.class);
                        isBindStepService = bindService(intent, stepService, Context.BIND_AUTO_CREATE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            LogUtils.e("startForegroundService", "StepService");
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }
                        SharedPreferences.Editor editor = X5BrowserActivity.this.context.getSharedPreferences("stepStartCount", Context.MODE_PRIVATE).edit();
                        editor.putBoolean(RuixinApp.getInstance().getEmail(), true);
                        editor.apply();
                    }
                    String count = "0";
                    StepCountEntity entity = stepCountManager.findByDate(dateFormat.format(System.currentTimeMillis()));
                    if (entity != null) {
                        String totalSteps = entity.getTotalSteps();
                        if (steps > Integer.parseInt(totalSteps)) {
                            totalSteps = Integer.toString(steps);
                        }
                        // 超过十万步视为异常数据
                        if (Integer.parseInt(totalSteps) < 100000) {
                            count = totalSteps;
                        }
                    }
                    mOpenAPICallback.successcCallback(count);
                    break;
                }
                case RXJSHandler.RXJS_OPENSTEPCOUNTERSERVICE_MESSAGE: {
                    // Works only on devices with a step sensor, otherwise reports failure; unlike
                    // the count message it binds and starts the service without checking whether
                    // it already runs.
                    JSONObject json = (JSONObject) message.obj;
                    mOpenAPICallback = (X5RXOpenAPIPlugin.OpenAPICallback) json.opt("openStepCounterCallback");
                    if (StepCountCheckUtil.isSupportStepCountSensor(mContext)) {
                        Intent intent = new Intent(mContext, StepService.class);
                        isBindStepService = bindService(intent, stepService, Context.BIND_AUTO_CREATE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            LogUtils.e("startForegroundService", "StepService");
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }
                        mOpenAPICallback.successcCallback("Started Counting Steps");
                        SharedPreferences.Editor editor = X5BrowserActivity.this.context.getSharedPreferences("stepStartCount", Context.MODE_PRIVATE).edit();
                        editor.putBoolean(RuixinApp.getInstance().getEmail(), true);
                        editor.apply();
                        break;
                    }
                    mOpenAPICallback.failCallback();
                    break;
                }
                case RXJSHandler.RXJS_CLOSESTEPCOUNTERSERVICE_MESSAGE: {
                    // Unbinds only if a bind succeeded, then stops the service and marks it
                    // stopped under the user's email.
                    if (isBindStepService) {
                        unbindService(stepService);
                    }
                    Intent intent = new Intent(mContext, StepService.class);
                    stopService(intent);
                    SharedPreferences.Editor editor = X5BrowserActivity.this.context.getSharedPreferences("stepStartCount", Context.MODE_PRIVATE).edit();
                    editor.putBoolean(RuixinApp.getInstance().getEmail(), false);
                    editor.apply();
                    break;
                }
                case RXJSHandler.RXJS_STARTLOCATE_MESSAGE:
                    // Location messages are ignored while paused; the ones with callbacks first
                    // point the location helper at their own callback.
                    if (!isPause) {
                        baiduLocationHelper.getInstance().getLocationPermission(X5BrowserActivity.this.permissionManage, mContext);
                    }
                    break;
                case RXJSHandler.RXJS_GETLATITUDEANDLONGITUDE_MESSAGE:
                    if (!isPause) {
                        JSONObject json = (JSONObject) message.obj;
                        mOpenAPICallback = (X5RXOpenAPIPlugin.OpenAPICallback) json.opt("getTitudeCallback");
                        baiduLocationHelper.getInstance().initBaiduLocation(mLocationClient, mOpenAPICallback);
                        baiduLocationHelper.getInstance().getLocationPermission(X5BrowserActivity.this.permissionManage, mContext);
                    }
                    break;
                case RXJSHandler.RXJS_GETPOI_MESSAGE:
                    if (!isPause) {
                        JSONObject json = (JSONObject) message.obj;
                        mOpenAPICallback = (X5RXOpenAPIPlugin.OpenAPICallback) json.opt("getLocationInfoCallback");
                        baiduLocationHelper.getInstance().initBaiduLocation(mLocationClient, mOpenAPICallback);
                        baiduLocationHelper.getInstance().getLocationPermission(X5BrowserActivity.this.permissionManage, mContext);
                    }
                    break;
                case RXJSHandler.RXJS_GETCURRENTADDR_MESSAGE:
                    if (!isPause) {
                        JSONObject json = (JSONObject) message.obj;
                        mOpenAPICallback = (X5RXOpenAPIPlugin.OpenAPICallback) json.opt("getCurrentAddrCallback");
                        baiduLocationHelper.getInstance().initBaiduLocation(mLocationClient, mOpenAPICallback);
                        baiduLocationHelper.getInstance().getLocationPermission(X5BrowserActivity.this.permissionManage, mContext);
                    }
                    break;
                case RXJSHandler.RXJS_GETSTEPCOUNTHISTORY_MESSAGE: {
                    // Returns today and up to 7 earlier days, newest first, each with date and
                    // count. E.g. a timeStamp 3 days back gives entries for i 0 to 3, and 20 days
                    // back is capped at 8 entries. Today may use the live steps when larger,
                    // counts of 100000 or more become 0, and days without a record give 0.
                    JSONObject json = (JSONObject) message.obj;
                    JSONObject result = new JSONObject();
                    JSONArray array = new JSONArray();
                    String timeStamp = json.optString("timeStamp");
                    mOpenAPICallback = (X5RXOpenAPIPlugin.OpenAPICallback) json.opt("getStepCounterHistoryCallback");
                    if (!isServiceRunningStepService()) {
                        Intent intent = new Intent(mContext, StepService.class);
                        isBindStepService = bindService(intent, stepService, Context.BIND_AUTO_CREATE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            LogUtils.e("startForegroundService", "StepService");
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }
                        SharedPreferences.Editor editor = X5BrowserActivity.this.context.getSharedPreferences("stepStartCount", Context.MODE_PRIVATE).edit();
                        editor.putBoolean(RuixinApp.getInstance().getEmail(), true);
                        editor.apply();
                    }
                    if (timeStamp != null && !TextUtils.isEmpty(timeStamp)) {
                        try {
                            Date startDate = dateFormat.parse(timeStamp);
                            Date today = dateFormat.parse(dateFormat.format(System.currentTimeMillis()));
                            int days = TimeUtil.differentDaysByMillisecond(startDate, today);
                            // 最多返回七天的记录
                            if (days > 7) {
                                days = 7;
                            }
                            for (int i = 0; i <= days; i++) {
                                Date date = TimeUtil.datePlus(today, -i);
                                String dateStr = dateFormat.format(date);
                                StepCountEntity entity = stepCountManager.findByDate(dateStr);
                                JSONObject dayObject = new JSONObject();
                                dayObject.put("date", dateStr);
                                if (entity != null) {
                                    String totalSteps = entity.getTotalSteps();
                                    if (i == 0 && steps > Integer.parseInt(totalSteps)) {
                                        // Resets the shared steps field itself, not only the
                                        // reported value.
                                        if (steps >= 100000) {
                                            steps = 0;
                                        }
                                        dayObject.put("count", Integer.toString(steps));
                                    } else {
                                        if (Integer.parseInt(totalSteps) >= 100000) {
                                            totalSteps = "0";
                                        }
                                        dayObject.put("count", totalSteps);
                                    }
                                } else {
                                    dayObject.put("count", 0);
                                }
                                array.put(i, dayObject);
                            }
                            // Without a timeStamp, or when parsing fails, the callback receives an
                            // empty or partly filled object.
                            result.put("countArray", array);
                        } catch (JSONException e) {
                            BuglyLog.e("tag", "", e);
                        } catch (ParseException e) {
                            BuglyLog.e("tag", "", e);
                        }
                    }
                    mOpenAPICallback.successCallback(result);
                    break;
                }
                case RXJSHandler.RXJS_WPS_MESSAGE: {
                    // Token, document number and flow case id are committed to the wps preferences
                    // before the download, next to the file path openFileByWPS adds.
                    JSONObject json = (JSONObject) message.obj;
                    String urlDownload = json.optString("urlDownload");
                    String fileName = json.optString("fileName");
                    String tokenId = json.optString("tokenId");
                    String docNum = json.optString("docNum");
                    String flowCaseId = json.optString("flowCaseId");
                    mOpenAPICallback = (X5RXOpenAPIPlugin.OpenAPICallback) json.opt("getWpsCallback");
                    SharedPreferences.Editor editor = getSharedPreferences("wps", Context.MODE_PRIVATE).edit();
                    editor.putString("tokenId", tokenId);
                    editor.putString("docNum", docNum);
                    editor.putString("flowCaseId", flowCaseId);
                    editor.commit();
                    getFileAndOpen(urlDownload, fileName);
                    break;
                }
                case RXJSHandler.RXJS_OPENURL_MESSAGE: {
                    // With checkLoginStatus "1" and no login, the login page opens with the params
                    // for request code 1002 and onActivityResult opens the page later. Otherwise a
                    // new page opens now, with supportAutorotate defaulting to "0" and
                    // concat_token to "1".
                    JSONObject json = (JSONObject) message.obj;
                    if ("1".equals(json.has("checkLoginStatus") ? json.optString("checkLoginStatus") : "0")) {
                        if (RuixinManagerLocator.getInstance().getAccountInterface().isLoggedIn()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("path", json.optString("url_open"));
                            bundle.putString("subappTitle", json.optString("name"));
                            bundle.putString("supportAutorotate", json.has("supportAutorotate") ? json.optString("supportAutorotate") : "0");
                            bundle.putString("concat_token", json.has("concat_token") ? json.optString("concat_token") : "1");
                            WebLauncher.openPage(mContext, bundle);
                            break;
                        }
                        // 未登录时先跳转登录页面，返回后再打开
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getLoginPath()).withString("params", json.toString())
                                .navigation(X5BrowserActivity.this, 1002);
                        break;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("path", json.optString("url_open"));
                    bundle.putString("subappTitle", json.optString("name"));
                    bundle.putString("supportAutorotate", json.has("supportAutorotate") ? json.optString("supportAutorotate") : "0");
                    bundle.putString("concat_token", json.has("concat_token") ? json.optString("concat_token") : "1");
                    WebLauncher.openPage(mContext, bundle);
                    break;
                }
                case RXJSHandler.RXJS_SELECTMULTIRESOURCE_MESSAGE: {
                    // maxCount must be an integer string; an empty or non-numeric value throws
                    // NumberFormatException.
                    JSONObject json = (JSONObject) message.obj;
                    selectResourceCallback = (Handler.Callback) json.opt("selectResourceCallback");
                    pathList.clear();
                    String maxCount = json.optString("maxCount");
                    selectResourceAndUpload.ShowPickDialog(pathList, X5BrowserActivity.this, json.optInt("mediaType"), Integer.parseInt(maxCount));
                    isSelectMultiResource = true;
                    break;
                }
                case RXJSHandler.RXJS_UPLOADMULTIRESOURCE_MESSAGE: {
                    // Like the resArray path of the upload message, but every item is sent to the
                    // top-level url.
                    JSONObject json = (JSONObject) message.obj;
                    List<String> list = new ArrayList<>();
                    httpHeaderJson = json.optString("httpHeaderJson", "");
                    httpFormJson = json.optString("httpFormJson", "");
                    mServiceType = json.optString("serviceType", "");
                    if (json.has("resArray")) {
                        JSONArray array = json.optJSONArray("resArray");
                        transferCallback = (FileTransferUtils.TransferCallback) json.opt("transferCallback");
                        pathListSize = array.length();
                        try {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                list.clear();
                                String mediaType = item.optString("mediaType");
                                list.add(item.optString("filePath"));
                                String url = json.optString("url");
                                if (url != null) {
                                    selectResourceAndUpload = new RXJSSelectResourceAndUpload(X5BrowserActivity.this);
                                    selectResourceAndUpload.sendFile(list, url, mServiceType, true, mediaType,
                                            httpHeaderJson, httpFormJson, transferCallback);
                                } else {
                                    RFToast.show(mContext, mContext.getString(R.string.nwxzrhwj));
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                    }
                    list.clear();
                    break;
                }
                // These three cases only add menu entries or unlock rotation.
                case RXJSHandler.RXJS_TEXZTSIZESETTING_MESSAGE:
                    InteractiveManager.getInstance().addSettingTextSizeMenu();
                    break;
                case RXJSHandler.RXJS_SCREENROTATESWITCH_MESSAGE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
                case RXJSHandler.RXJS_OPENURLWITHBROWSER_MESSAGE:
                    InteractiveManager.getInstance().addOpenWithBrowserMenuTest();
                    break;
                case RXJSHandler.RXJS_UMENG_SHARE_MESSAGE: {
                    // The menu id is the platform string's hashCode, so the same platform always
                    // maps to the same id.
                    showMoreButton();
                    JSONObject json = (JSONObject) message.obj;
                    try {
                        String platform = json.getString("sharePlatform");
                        json.put("menuText", InteractiveManager.getInstance().getMenuText(platform));
                        json.put("menuName", InteractiveManager.getInstance().getMenuText(platform));
                        json.put("menuID", platform.hashCode());
                        json.put("interactiveName", platform);
                    } catch (JSONException e) {
                        BuglyLog.e(Tag, "", e);
                    }
                    InteractiveMenuBean bean = InteractiveMenuConvert.parseJsonObjectToBean(json);
                    InteractiveManager.getInstance().addListMenu(bean);
                    break;
                }
                case RXJSHandler.RXJS_RESET_SUBAPP_UNREAD_NUM: {
                    // Builds the unread entity from the JSON and saves it, inserting or updating.
                    JSONObject json = (JSONObject) message.obj;
                    SubApplicationUnreadNumEntity unreadNumEntity = SubApplicationUnreadManager.getInstance(mContext).getUnreadNumEntity(json);
                    if (json != null) {
                        SubApplicationUnreadManager.getInstance(mContext).insertOrUpdateUnreadEntity(unreadNumEntity);
                    }
                    break;
                }
                case RXJSHandler.RXJS_SET_LISTENER_CALLBACK: {
                    // The value is resent on every onResume until another registration replaces
                    // it.
                    JSONObject json = (JSONObject) message.obj;
                    willAppear = json.optString("willAppear");
                    if (json != null) {
                        mOpenAPICallback = (X5RXOpenAPIPlugin.OpenAPICallback) json.opt("willAppearCallback");
                    }
                    break;
                }
                case RXJSHandler.RXJS_START_REALTIME_STEPCOUNTER_MESSAGE: {
                    // Stores the total recorded under StepService.EARLIEST_DATE as a baseline in
                    // the default preferences; the finish message later reports the difference
                    // from it.
                    JSONObject json = (JSONObject) message.obj;
                    mOpenAPICallback = (X5RXOpenAPIPlugin.OpenAPICallback) json.opt("startRealTimeStepCountCallback");
                    if (StepCountCheckUtil.isSupportStepCountSensor(mContext)) {
                        if (!isServiceRunningStepService()) {
                            Intent intent = new Intent(mContext, StepService.class);
                            isBindStepService = bindService(intent, stepService, Context.BIND_AUTO_CREATE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                LogUtils.e("startForegroundService", "StepService");
                                startForegroundService(intent);
                            } else {
                                startService(intent);
                            }
                            SharedPreferences.Editor editor = X5BrowserActivity.this.context.getSharedPreferences("stepStartCount", Context.MODE_PRIVATE).edit();
                            editor.putBoolean(RuixinApp.getInstance().getEmail(), true);
                            editor.apply();
                        }
                        StepCountEntity entity = stepCountManager.findByDate(StepService.EARLIEST_DATE);
                        int startCount = entity != null && entity.getTotalSteps() != null
                                ? Integer.parseInt(entity.getTotalSteps()) : 0;
                        mOpenAPICallback.successcCallback("Started Counting Steps");
                        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                                .putInt("REALTIME_STARTED_STEPCOUNT", startCount).apply();
                        break;
                    }
                    mOpenAPICallback.failCallback();
                    break;
                }
                case RXJSHandler.RXJS_FINISH_REALTIME_STEPCOUNTER_MESSAGE: {
                    // Real-time steps are the stored total minus the baseline, kept only when
                    // positive and below 100000. E.g. baseline 1200 and total 1850 give "650",
                    // while a total below the baseline gives "0".
                    JSONObject json = (JSONObject) message.obj;
                    mOpenAPICallback = (X5RXOpenAPIPlugin.OpenAPICallback) json.opt("finishRealTimeStepCountCallback");
                    if (StepCountCheckUtil.isSupportStepCountSensor(mContext)) {
                        int startCount = PreferenceManager.getDefaultSharedPreferences(mContext)
                                .getInt("REALTIME_STARTED_STEPCOUNT", 0);
                        if (!isServiceRunningStepService()) {
                            Intent intent = new Intent(mContext, StepService.class);
                            isBindStepService = bindService(intent, stepService, Context.BIND_AUTO_CREATE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                LogUtils.e("startForegroundService", "StepService");
                                startForegroundService(intent);
                            } else {
                                startService(intent);
                            }
                            SharedPreferences.Editor editor = X5BrowserActivity.this.context.getSharedPreferences("stepStartCount", Context.MODE_PRIVATE).edit();
                            editor.putBoolean(RuixinApp.getInstance().getEmail(), true);
                            editor.apply();
                        }
                        int realTimeSteps = 0;
                        StepCountEntity entity = stepCountManager.findByDate(StepService.EARLIEST_DATE);
                        if (entity != null && entity.getTotalSteps() != null) {
                            int totalSteps = Integer.parseInt(entity.getTotalSteps());
                            if (totalSteps > startCount) {
                                int diff = totalSteps - startCount;
                                if (diff < 100000) {
                                    realTimeSteps = diff;
                                }
                            }
                        }
                        mOpenAPICallback.successcCallback(String.valueOf(realTimeSteps));
                        break;
                    }
                    mOpenAPICallback.failCallback();
                    break;
                }
                case RXJSHandler.RXJS_WEBVIEW_CACHE_STRATEGY_MESSAGE: {
                    // "1" prefers the cache, "0" disables it, and anything else restores the
                    // default mode.
                    String loadCache = ((JSONObject) message.obj).optString("webviewLoadCache");
                    if (StringUtils.isNotEmpty(loadCache) && "1".equals(loadCache)) {
                        mX5WebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        break;
                    }
                    if (StringUtils.isNotEmpty(loadCache) && "0".equals(loadCache)) {
                        mX5WebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        break;
                    }
                    mX5WebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    break;
                }
                case RXJSHandler.RXJS_LAUNCH_WECHAT_MINI_PROGRAM_MESSAGE: {
                    // Launches the mini program with the app id from GlobalConfig, program type 0,
                    // and a path only when one is given.
                    JSONObject json = (JSONObject) message.obj;
                    String miniProgramId = json.optString("miniProgramId");
                    String miniProgramPath = json.optString("miniProgramPath");
                    String appId = GlobalConfig.WX_APP_ID;
                    IWXAPI api = WXAPIFactory.createWXAPI(X5BrowserActivity.this.context, appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = miniProgramId;
                    if (StringUtils.isNotEmpty(miniProgramPath)) {
                        req.path = miniProgramPath;
                    }
                    req.miniprogramType = 0;
                    api.sendReq(req);
                    break;
                }
                case RXJSHandler.RXJS_CCB_MORE_PAY_MESSAGE: {
                    JSONObject json = (JSONObject) message.obj;
                    ccbMorePay(json);
                    break;
                }
                case RXJSHandler.RXJS_ZY_READER_MESSAGE: {
                    // The scheme is handed to openURLByBrowser, so an installed app that claims it
                    // opens.
                    String scheme = ((JSONObject) message.obj).optString("zyReaderScheme");
                    openURLByBrowser(scheme);
                    break;
                }
                case 21760: {
                    // Decodes a Base64 image from qrCodeBlob, reads its code on a DecodeImgThread,
                    // and opens the decoded text as a new page with an empty menu list and the
                    // scanResult extra, which gives that page the scan timer. Bad Base64 gives a
                    // null bitmap that is passed on; a failed decode does nothing.
                    JSONObject json = (JSONObject) message.obj;
                    String qrCodeBlob = json.optString("qrCodeBlob");
                    String isDirect = json.optString("isDirect");
                    Bitmap bitmap;
                    try {
                        byte[] bytes = Base64.decode(qrCodeBlob, Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bitmap = null;
                    }
                    new DecodeImgThread(bitmap, new DecodeImgCallback() {
                        @Override
                        public void onImageDecodeSuccess(Result result) {
                            String text = result.getText();
                            Bundle bundle = new Bundle();
                            bundle.putString("path", text);
                            bundle.putString("subappTitle", mContext.getResources().getString(R.string.scan_result));
                            bundle.putSerializable("menu", new ArrayList<>());
                            bundle.putString("scanResult", "scanactivity");
                            if (isDirect.equals("1")) {
                                WebLauncher.openPage(mContext, bundle);
                            } else {
                                WebLauncher.openPage(mContext, bundle);
                            }
                        }

                        @Override
                        public void onImageDecodeFailed() {
                        }
                    }).start();
                    break;
                }
                case RXJSHandler.RXJS_FACE_RECOGNITION:
                    // Read before the permission request: its answer comes after this message has been recycled.
                    JSONObject faceJson = (JSONObject) message.obj;
                    // With camera granted, initializes the authentication client with the remote
                    // face plugin, shows whether that worked, and starts authentication for the
                    // employee number with a JSHandlerAuthCallback tied to this handler.
                    mRxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
                        if (granted) {
                            JSONObject json = faceJson;
                            mOpenAPICallback = (X5RXOpenAPIPlugin.OpenAPICallback) json.opt("getQBAuthFailCallback");
                            String employeeNumber = json.optString("employeeNumber");
                            Map<UACPlugin, AppSdkApi> map = new HashMap<>();
                            map.put(UACPlugin.REMOTEFACEPLUGIN, new FacePlugins());
                            if (com.ixdario.appsdk.FidoClient.getInstance().init(X5BrowserActivity.this.context, null, map).getStatus() == FidoStatus.SUCCESS) {
                                ToastUtils.showShort("初始化成功");
                            } else {
                                ToastUtils.showShort("初始化失败");
                            }
                            FaceApiClient.getInstance().startAuthentication(X5BrowserActivity.this.context, employeeNumber,
                                    new JSHandlerAuthCallback(this));
                        }
                    }, e -> BuglyLog.e("", e.getMessage()));
                    break;
                case RXJSHandler.RXJS_OPEN_APP:
                    // Only a false result from openApp is reported, as failure; a successful
                    // launch sends nothing back.
                    mOpenAPICallback = (X5RXOpenAPIPlugin.OpenAPICallback) ((JSONObject) message.obj).opt("openAppCallback");
                    if (!openApp(message.obj)) {
                        mOpenAPICallback.failCallback();
                    }
                    break;
                case RXJSHandler.RXJS_COPY_CONTENT: {
                    // Copies a non-empty urllink to the clipboard as plain text and shows a toast
                    // for 3000 ms.
                    JSONObject json = (JSONObject) message.obj;
                    if (json != null) {
                        String urlLink = json.optString("urllink");
                        if (!TextUtils.isEmpty(urlLink)) {
                            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                                    .setPrimaryClip(ClipData.newPlainText("Label", urlLink));
                            RFToast.show(mContext, getResources().getString(R.string.text_code_copy_success), 3000);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
