package com.miveren.qixin.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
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
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.zxing.Result;
import com.almetix.iappoffice.IAppOffice;
import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.schedule.FavoriteEntityManager;
import com.miveren.qixin.schedule.StepCountDao;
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
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.SubApplicationUnreadManager;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;
import com.miveren.qixin.subapps.backlog.umapp.plugin.UmappPlugin;
import com.miveren.qixin.subapps.hse.utils.MediaUtil;
import com.miveren.qixin.subapps.pubsub.PubSubSubApplication;
import com.miveren.qixin.subapps.pubsub.engine.RXJSSelectResourceAndUpload;
import com.miveren.qixin.subapps.pubsub.js.RXJSCommand;
import com.miveren.qixin.subapps.pubsub.js.RXJSHandler;
import com.miveren.qixin.subapps.pubsub.js.RXJSManager;
import com.miveren.qixin.subapps.pubsub.js.RXJSPlugin;
import com.miveren.qixin.subapps.pubsub.js.RXOpenAPIPlugin;
import com.miveren.qixin.subapps.scan.activity.ScanActivity;
import com.miveren.qixin.subapps.scan.activity.TimeOutActivity;
import com.miveren.qixin.subapps.scan.callback.DecodeImgCallback;
import com.miveren.qixin.subapps.scan.decode.DecodeImgThread;
import com.miveren.qixin.subapps.wps.WpsEvent;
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
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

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

@Route(path = "/core/common/browser")
@SuppressLint("JavascriptInterface")
public class BrowserActivity extends BaseFingerprintActivity implements ShareManager.ShareIntentCallback, Handler.Callback {
    private static String Tag = "BrowserActivity";
    /**
     * Seconds the ordinary load timer armed in onPageStarted waits; if the page's progress is
     * still below 100 when it fires, the timeout page is loaded with mUrlWithToken appended.
     */
    private static final int TIME_OUT = 30;
    /**
     * Seconds allowed for a page opened with the scanResult extra; when it expires and
     * onPageFinished has not cleared the client's timeout flag, TimeOutActivity replaces this
     * screen.
     */
    private static int SCAN_TIME_OUT = 60;
    private WebView mWebView;
    private FrameLayout videFullView;// 全屏时视频加载view
    /**
     * The view the WebView handed over for full-screen video; it is non-null exactly while full
     * screen is shown, which is what inCustomView, the back key and the go-back bridge call test.
     */
    private View xCustomView;
    private ProgressBar progressBar;
    /**
     * String the page registered through the set-listener bridge call; onResume passes it to
     * mOpenAPICallback on every resume while it is non-null.
     */
    private String willAppear;
    private String mUrl;
    /**
     * The URL actually handed to the WebView by loadUrl, with or without the token; the timeout
     * and error pages get it appended so they know what to retry, and onReceivedTitle compares
     * titles against it.
     */
    private String mUrlWithToken;
    private RelativeLayout backRelativeLayout;
    private RelativeLayout selectRelativeLayout;
    private TextView titleText;
    private RelativeLayout titleRelativeLayout;
    protected RXJSManager jsManager;
    private NotificationManager notificationManager;
    private RelativeLayout shareRelativeLayout;
    /**
     * Pubsub node id from the NODEID extra; used for the favorite lookup when the transition type
     * is 2 or 4 and passed to the menu manager.
     */
    private String pubsubNodeId = "";
    private RxPermissions mRxPermissions;
    /**
     * Share metadata from the SHAREBEAN extra; its shareLink supplies mUrl for pubsub transitions,
     * and a non-empty map is what makes initMenuBottom add the share, favorite, mail and alarm
     * entries.
     */
    private Map<String, Object> mShareBeanMap = new HashMap<>();
    /**
     * Context snapshot handed to InteractiveManager in initMenuBottom: the share fields plus URL,
     * node and item ids, favorite origin and title.
     */
    private Map<String, Object> interactiveMap = new HashMap<>();
    private Map<String, Object> mFavoriteMap = new HashMap<>();
    /**
     * Default title for links with no title; initData overwrites it from subappTitle, the title
     * extra or an empty string.
     */
    private String mTitle = "网页链接";
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private MyWebChromeClient xwebchromeclient;
    /**
     * Request code for the record-audio permission; onRequestPermissionsResult answers
     * mOpenAPICallback with success or failure for it.
     */
    public static final int Audio_PERMISSION_REQUEST = 601;
    private SignaturePad signaturePad;
    private RelativeLayout signatureRelativeLayout;
    public RXMenuHandler handlerMenu;
    /**
     * Request code of the bridge-started barcode scan; onActivityResult forwards the scan's
     * resultString to mOpenAPICallback.
     */
    private int REQUEST_CODE_SCANBAR_CODE = 206;// 扫描二维码
    private int REQUEST_CODE_FILE_CHOOSER = 207;// 文件选择选择器
    /**
     * Callback of the most recent bridge request that answers asynchronously; each such case
     * overwrites it, so a second request made before the first finishes takes over its reply.
     */
    private RXOpenAPIPlugin.OpenAPICallback mOpenAPICallback;
    private FavoriteEntityManager favoriteManager;
    private StepCountDao stepCountManager;
    /**
     * Day key format of the step table; it builds the lookup keys and also parses the timeStamp
     * sent by the history request.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private IAppOffice iAppOffice;
    private Context mContext;
    /**
     * True while the title bar is hidden; onProgressChanged then leaves the progress bar alone so
     * it does not reappear.
     */
    private boolean needHideTitle;
    private RXJSCommand commandAddMenu;
    private Serializable menuSerializable;
    private String interactionType;
    private FrameLayout webviewLayout;
    private View waterMarkView;
    private String pubsubItemId = "";
    /**
     * Page callback for the select-resource requests; onActivityResult hands it the chosen file as
     * JSON when no upload URL is pending.
     */
    private Handler.Callback selectResourceCallback;
    /**
     * Shared picker and uploader; the upload cases replace it with a new instance bound to this
     * activity for each send.
     */
    private RXJSSelectResourceAndUpload selectResourceAndUpload = new RXJSSelectResourceAndUpload();
    /**
     * Whether the initial URL gets the token appended by ClickUtils.appendRxToken; the
     * needAppendRXToken extra can switch it off.
     */
    private boolean needAppendRXToken = true;
    private RXJSCommand commandJSCallback;
    private RXCommandManager commandManager;
    /**
     * Static handle to the open bottom menu window so other code can reach it; set each time the
     * menu button opens it.
     */
    public static InteractiveWindowBottom INTERACTIVE_WINDOW_BOTTOM;
    /**
     * One-shot flag set by the hide-back-button bridge call; onKeyDown clears it and skips its own
     * handling for that one key event.
     */
    private Boolean avoidBackButton = Boolean.FALSE;
    /**
     * Result of the last bindService call; only when true does the close-step-counter request
     * unbind.
     */
    private boolean isBindStepService = false;
    /**
     * Tells onActivityResult whether to batch all picked images into one resArray reply or to
     * reply per image.
     */
    private boolean isSelectMultiResource = false;
    /**
     * Paths gathered by the picker dialog and camera results; onActivityResult reads it and clears
     * it once uploaded or reported.
     */
    private List<String> pathList = new ArrayList<>();
    /**
     * Load timer for the current page; disposed when a page finishes, a new page starts or the
     * activity is destroyed.
     */
    private Disposable timeDisposable;
    /**
     * Three-second poll of the step service; replaced on each reconnection and disposed when the
     * counter is closed or the activity ends.
     */
    private Disposable stepDisposable;
    /**
     * Token mode from the concat_token extra; only "0" loads the plain URL, any other value loads
     * the token-appended one.
     */
    private String concat_token = "1";
    private RFSingleButtonDialog singleButtonDialog;
    private RFProgressDialog progressDialog;
    private Disposable httpGetDispose;
    private String attachmentUrl = null;//文件下载路径
    private String attachmentName = null;//文件名
    private RXJSPlugin jsPlugin;
    private String videoPath = null;
    private String imageName;
    private String mServiceType;
    private String httpHeaderJson;
    private String httpFormJson;
    private FileTransferUtils.TransferCallback transferCallback;
    private String clearCache = "";
    /**
     * Last number or URL awaiting the call-phone permission; permissionGranted for code 105 dials
     * it through callPhone.
     */
    private String tempUrl = "";
    /**
     * interfaceType extra; only 7 lets onPageFinished replace the bar title with the page title.
     */
    private int mSubAppInterfaceType = -1;
    private String mCameraFilePath;
    /**
     * Pending WebView file chooser callback; it must receive exactly one value, a URI array or
     * null, before the page can open another chooser.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Upload target stored by select-and-upload; a non-empty value makes onActivityResult upload
     * the picked files instead of returning them, and it is reset to empty afterwards.
     */
    private String mFileServiceUrl;
    private boolean isFavorite;
    private String mUserId;
    private int mFavoriteOriginType;
    /**
     * HTTP status of the current main-frame load: 0 when unknown, 200 for bundled asset pages, -1
     * for error or timeout pages and failed probes; errorCodeMatches reads it.
     */
    private int mErrorCode;
    /**
     * Messenger to the step service, rebuilt from its binder on each poll tick.
     */
    private Messenger messenger;
    /**
     * Live step count last reported by the step service; preferred over the stored daily total
     * when larger.
     */
    private int steps = 0;
    private int enableOuterShare = 0;
    /**
     * TRANSITIONTYPE extra for pubsub launches; picks where mUrl comes from and how favorite state
     * is computed in initData.
     */
    private int pubsubTransitionType;
    private CustomConfigManager customConfigManager;
    public LocationClient mLocationClient = null;
    /**
     * When set, onPageStarted fetches the same http URL again off the main thread and records its
     * status code in mErrorCode.
     */
    private boolean needDoubleCheckErrorCode = false;// 是否需要使用二次访问接口的形式判断网络情况
    /**
     * onPageFinished swaps in the error page only while this is true and clears it when it does,
     * so the error page's own load cannot trigger another swap.
     */
    private boolean firstEnter = true;// 是否是当前页面第一次进入
    private boolean loadError = false;// 当前页面是否有一次加载失败
    /**
     * Set false by shouldInterceptRequest when AdFilterTool rejects the main-frame URL;
     * errorCodeMatches then reports an error whatever the status code.
     */
    private boolean urlPermission = true;// 当前页面链接是否拥有访问权限
    /**
     * Reply address sent with each poll; the step service answers to this activity's handleMessage
     * on the main looper.
     */
    private Messenger mGetReplyMessenger = new Messenger(new Handler(this));
    /**
     * True between onPause and onResume; the location bridge requests return without acting while
     * it is set.
     */
    private boolean isPause = false;
    /**
     * Static total of picked file sizes; the photo branch sets it to the first file's size, the
     * album branch adds to it.
     */
    public static double fileSize;
    /**
     * Static count of paths after an activity result, written before upload or reply so other code
     * can read how many files were chosen.
     */
    public static int pathListSize;

    // 计步服务连接后定时向服务请求步数
    private ServiceConnection stepService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A reconnection disposes the previous poll first so two intervals never send in
            // parallel.
            if (stepDisposable != null && !stepDisposable.isDisposed()) {
                stepDisposable.dispose();
            }
            // The Messenger is rebuilt from the same binder on every tick; if send throws, Rx
            // routes the exception to the error consumer, which logs it and ends this interval.
            stepDisposable = Observable.interval(3L, TimeUnit.SECONDS).subscribe(tick -> {
                messenger = new Messenger(binder);
                Message message = Message.obtain(null, 0);
                message.replyTo = mGetReplyMessenger;
                messenger.send(message);
            }, throwable -> LogUtils.e(throwable));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Reply handler for the step service poll: what 1 carries the live count in the steps key of
     * its data bundle, and other codes are ignored; returning false lets the Handler run its own
     * handleMessage as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                steps = msg.getData().getInt("steps");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Does nothing in this class; protected so a subclass can supply a body for the payment JSON.
     */
    protected void wechatPay(JSONObject jsonObject) {
    }

    /**
     * Reached from the bridge's CCB more-pay request with that request's JSON; it does nothing
     * here, so a subclass must override it to react.
     */
    protected void ccbMorePay(JSONObject jsonObject) {
    }

    /**
     * Main-thread dispatcher for bridge requests: RXJSManager and RXJSPlugin both post to the same
     * instance, and each case reads message.obj as the type its sender put there, usually a
     * JSONObject or an RXJSCommand.
     */
    public class JSHandler extends RXJSHandler {
        private WeakReference<BrowserActivity> outerActivity;

        public JSHandler(BrowserActivity activity) {
            outerActivity = new WeakReference<BrowserActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Stores the willAppear value and its callback; onResume fires that callback with
                // willAppear each time the activity returns to the foreground.
                case RXJSHandler.RXJS_SET_LISTENER_CALLBACK: {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    willAppear = jsonObject.optString("willAppear");
                    if (jsonObject != null) {
                        mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject.opt("willAppearCallback");
                    }
                }
                break;
                case RXJSHandler.RXJS_HIDEWEBVIEWTITLE_MESSAGE: {
                    //隐藏标题栏
                    hideWebViewTitle();
                }
                break;
                case RXJSHandler.RXJS_SETWEBVIEWTITLE_MESSAGE: {
                    //显示标题栏
                    String title = (String) message.obj;
                    setWebViewTitle(title);
                }
                break;
                // message.obj is a path string, forwarded to the user-info screen dispatcher.
                case RXJSHandler.RXJS_SHOWUSERINFO_MESSAGE: {
                    String path = (String) message.obj;
                    UserInfoPermissionDispatcher.startActivity(mContext, path, null);
                }
                break;
                // Loads the given string in this WebView, which navigates or refreshes the page;
                // skipped once mWebView has been nulled in onDestroy.
                case RXJSHandler.RXJS_JSCALLBACK_MESSAGE: {
                    //引起页面刷新
                    String path = (String) message.obj;
                    if (mWebView != null) {
                        mWebView.loadUrl(path);
                    }
                }
                break;
                // Hides the top-right menu button; menu entries already added stay registered in
                // InteractiveManager.
                case RXJSHandler.RXJS_HIDESHAREBUTTON_MESSAGE:
                    selectRelativeLayout.setVisibility(View.GONE);
                    break;
                // Opens the scanner without a result request, so nothing returns to the page; the
                // scan-barcode case below is the one that reports back.
                case RXJSHandler.RXJS_ENTERBARCODESCANNER_MESSAGE: {
                    //打开二维码扫描
                    final Intent intent = new Intent();
                    intent.setClass(mContext, ScanActivity.class);
                    startActivity(intent);
                }
                break;
                // Opens url_open in a new browser page; with checkLoginStatus "1" and no logged-in
                // account it routes to login with request code 1002 and the JSON as params, and
                // onActivityResult reopens the page after login.
                case RXJSHandler.RXJS_OPENURL_MESSAGE: {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    // A missing checkLoginStatus counts as "0", so only an explicit "1" triggers
                    // the login check.
                    String check = jsonObject.has("checkLoginStatus") ? jsonObject.optString("checkLoginStatus") : "0";
                    if ("1".equals(check)) {
                        if (!RuixinManagerLocator.getInstance().getAccountInterface().isLoggedIn()) {
                            ARouter.getInstance().build(RoutePaths.getLoginPath()).withString("params", jsonObject.toString())
                                    .navigation(BrowserActivity.this, 1002);

                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("path", jsonObject.optString("url_open"));
                            bundle.putString("subappTitle", jsonObject.optString("name"));
                            // Missing supportAutorotate defaults to "0" and missing concat_token
                            // to "1", so the new page stays portrait and gets the token unless
                            // told otherwise.
                            bundle.putString("supportAutorotate", jsonObject.has("supportAutorotate") ? jsonObject.optString("supportAutorotate") : "0");
                            bundle.putString("concat_token", jsonObject.has("concat_token") ? jsonObject.optString("concat_token") : "1");
                            WebLauncher.openPage(mContext, bundle);
                        }
                    } else {
                        //新开webview窗口
                        Bundle bundle = new Bundle();
                        bundle.putString("path", jsonObject.optString("url_open"));
                        bundle.putString("subappTitle", jsonObject.optString("name"));
                        bundle.putString("supportAutorotate", jsonObject.has("supportAutorotate") ? jsonObject.optString("supportAutorotate") : "0");
                        bundle.putString("concat_token", jsonObject.has("concat_token") ? jsonObject.optString("concat_token") : "1");
                        WebLauncher.openPage(mContext, bundle);
                    }

                }
                break;

                case RXJSHandler.RXJS_TEXZTSIZESETTING_MESSAGE:
                    InteractiveManager.getInstance().addSettingTextSizeMenu();
                    break;
                // Lets the screen follow the sensor until the next onResume forces portrait again.
                case RXJSHandler.RXJS_SCREENROTATESWITCH_MESSAGE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
                case RXJSHandler.RXJS_OPENURLWITHBROWSER_MESSAGE:
                    InteractiveManager.getInstance().addOpenWithBrowserMenuTest();
                    break;
                //分享
                case RXJSHandler.RXJS_SHOWSHAREBUTTON_MESSAGE: {
                    selectRelativeLayout.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = (JSONObject) message.obj;
                    try {
                        jsonObject.put("menuText", getResources().getString(R.string.fenxiang));
                        jsonObject.put("menuID", "sendToChatMenu");
                        jsonObject.put("interactiveName", "sendToChat");
                    } catch (JSONException e) {
                        BuglyLog.e(Tag, "", e);
                    }
                    InteractiveMenuBean interactiveMenuBean = InteractiveMenuConvert.parseJsonObjectToBean(jsonObject);
                    InteractiveManager.getInstance().addListMenu(interactiveMenuBean);
                    break;
                }
                // Builds a share entry for the given platform; the menu id is the platform
                // string's hashCode, so repeated requests for the same platform produce the same
                // id.
                case RXJSHandler.RXJS_UMENG_SHARE_MESSAGE: {
                    selectRelativeLayout.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = (JSONObject) message.obj;
                    try {
                        // getString throws when sharePlatform is missing; the catch logs it and
                        // the entry is still parsed from the partly filled JSON.
                        String sharePlatform = jsonObject.getString("sharePlatform");
                        jsonObject.put("menuText", InteractiveManager.getInstance().getMenuText(sharePlatform));
                        jsonObject.put("menuName", InteractiveManager.getInstance().getMenuText(sharePlatform));
                        jsonObject.put("menuID", sharePlatform.hashCode());
                        jsonObject.put("interactiveName", sharePlatform);
                    } catch (JSONException e) {
                        BuglyLog.e(Tag, "", e);
                    }
                    InteractiveMenuBean interactiveMenuBean = InteractiveMenuConvert.parseJsonObjectToBean(jsonObject);
                    InteractiveManager.getInstance().addListMenu(interactiveMenuBean);
                    break;
                }
                // Registers a page-defined menu entry; JSON with menuText becomes a list menu
                // entry, anything else becomes a command bean keyed by the interactriveName value.
                case RXJSHandler.RXJS_ADDINTERACTIVEMENU_MESSAGE: {
                    selectRelativeLayout.setVisibility(View.VISIBLE);
                    commandAddMenu = (RXJSCommand) message.obj;
                    // A jsCallback entry is also published in RXMenuHandler's static
                    // COMMANDJSCALLBACK so the menu handler can call back into the page when the
                    // entry is tapped.
                    if ("jsCallback".equals(commandAddMenu.getParam().optString("interactiveName"))) {
                        commandJSCallback = (RXJSCommand) message.obj;
                        RXMenuHandler.COMMANDJSCALLBACK = commandJSCallback;
                    }
                    JSONObject addMenu = commandAddMenu.getParam();
                    if (addMenu.has("menuText")) {
                        InteractiveMenuBean interactiveMenuBean = InteractiveMenuConvert.parseJsonObjectToBean(addMenu);
                        InteractiveManager.getInstance().addListMenu(interactiveMenuBean);
                    } else {
                        String interactriveName = addMenu.optString("interactriveName");
                        RuixinInteractiveBean interactiveBean = RXInteractiveConvert.parseJsonObjecToBean(addMenu);
                        RuixinCommandBean commandBean = new RuixinCommandBean(interactriveName, interactiveBean);
                        InteractiveManager.getInstance().addMenu(commandBean);
                    }
                }
                break;
                // Runs an interaction at once instead of adding a menu entry; commandManager is
                // null only before initInteractiveMenuManager has run.
                case RXJSHandler.RXJS_CLICKINTERACTIVEMENU_MESSAGE: {
                    //执行互动
                    RXJSCommand command = (RXJSCommand) message.obj;
                    if ("jsCallback".equals(command.getParam().optString("interactiveName"))) {
                        commandJSCallback = (RXJSCommand) message.obj;
                        RXMenuHandler.COMMANDJSCALLBACK = commandJSCallback;
                    }
                    RuixinInteractiveBean interactiveBean = RXInteractiveConvert.parseJsonObjecToBean(command.getParam());
                    if (commandManager != null) {
                        commandManager.execute(interactiveBean);
                    }
                }
                break;
                case RXJSHandler.RXJS_SHOWHINT_MESSAGE: {
                    //显示提示信息
                    JSONObject param = ((RXJSCommand) message.obj).getParam();
                    if (mContext != null && !isFinishing() && param != null && param.optString("hintMsg") != null) {
                        // duration is whole seconds, e.g. "2" shows the hint for 2000 ms; without
                        // it the hint stays 3000 ms, and a non-numeric duration makes
                        // Integer.valueOf throw.
                        if (param.optString("duration") != null && !TextUtils.isEmpty(param.optString("duration"))) {
                            RFToast.show(mContext, param.optString("hintMsg"), Integer.valueOf(param.optString("duration")) * 1000);
                        } else {
                            RFToast.show(mContext, param.optString("hintMsg"), 3000);
                        }
                    }
                }
                break;
                // Replaces the page with the signature pad; the pad's listener in initViews
                // restores the page and sends the Base64 signature to the sigCallback stored here.
                case RXJSHandler.RXJS_CREATESIGNATURE_MESSAGE: {
                    //显示签字板
                    JSONObject jsonObject = (JSONObject) message.obj;
                    mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject.opt("sigCallback");
                    webviewLayout.setVisibility(View.GONE);
                    titleRelativeLayout.setVisibility(View.GONE);
                    signatureRelativeLayout.setVisibility(View.VISIBLE);
                }
                break;
                // Stores the audio callback and, on Marshmallow and later, asks for RECORD_AUDIO
                // only when it is missing; the answer arrives in onRequestPermissionsResult with
                // Audio_PERMISSION_REQUEST.
                case RXJSHandler.RXJS_call_Up_RecordingAuthority: {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject.opt("objectAudioCounterBack");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!new RxPermissions(BrowserActivity.this).isGranted
                                (Manifest.permission.RECORD_AUDIO)) {
                            ActivityCompat.requestPermissions(BrowserActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, Audio_PERMISSION_REQUEST);
                        }
                    }
                }
                break;
                // Stores the upload target and its HTTP header and form JSON, then opens the
                // picker with max 0 for one file; because mFileServiceUrl is now set,
                // onActivityResult uploads the pick instead of returning it.
                case RXJSHandler.RXJS_SELECTRESOURCEANDUPLOAD_MESSAGE: {
                    //选择文件并上传到指定地址
                    JSONObject jsonObject = (JSONObject) message.obj;
                    mFileServiceUrl = jsonObject.optString("url");
                    mServiceType = jsonObject.optString("serviceType", "");
                    httpHeaderJson = jsonObject.optString("httpHeaderJson", "");
                    httpFormJson = jsonObject.optString("httpFormJson", "");
                    transferCallback = (FileTransferUtils.TransferCallback) jsonObject.opt("transferCallback");
                    pathList.clear();
                    selectResourceAndUpload.ShowPickDialog(pathList, BrowserActivity.this, jsonObject.optInt("mediaType"), 0);
                    isSelectMultiResource = false;
                }
                break;
                // Opens the picker for a single file whose result goes back to the page through
                // selectResourceCallback as JSON rather than being uploaded.
                case RXJSHandler.RXJS_SELECTRESOURCE_MESSAGE: {
                    //获取上传按钮SelectResourceCallback
                    JSONObject jsonObject = (JSONObject) message.obj;
                    selectResourceCallback = (Handler.Callback) jsonObject.opt("selectResourceCallback");
                    pathList.clear();
                    selectResourceAndUpload.ShowPickDialog(pathList, BrowserActivity.this, jsonObject.optInt("mediaType"), 0);
                    isSelectMultiResource = false;
                }
                break;
                // Like the single select, but maxCount caps the picker and the multi flag makes
                // onActivityResult send one batch once every image is encoded; a missing or
                // non-numeric maxCount makes parseInt throw.
                case RXJSHandler.RXJS_SELECTMULTIRESOURCE_MESSAGE: {
                    //获取上传（多选）按钮SelectResourceCallback
                    JSONObject jsonObject = (JSONObject) message.obj;
                    selectResourceCallback = (Handler.Callback) jsonObject.opt("selectResourceCallback");
                    pathList.clear();
                    String maxCount = jsonObject.optString("maxCount");
                    selectResourceAndUpload.ShowPickDialog(pathList, BrowserActivity.this, jsonObject.optInt("mediaType"), Integer.parseInt(maxCount));
                    isSelectMultiResource = true;
                }
                break;
                // Uploads files the page already has: filePath sends one file to url and breaks
                // out of the case early, otherwise each resArray item is sent to its own url with
                // its own mediaType.
                case RXJSHandler.RXJS_UPLOADRESOURCE_MESSAGE: {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    transferCallback = (FileTransferUtils.TransferCallback) jsonObject.opt("transferCallback");
                    httpHeaderJson = jsonObject.optString("httpHeaderJson", "");
                    httpFormJson = jsonObject.optString("httpFormJson", "");
                    mServiceType = jsonObject.optString("serviceType", "");
                    //添加单文件上传功能
                    if (jsonObject.has("filePath")) {
                        String mUrl = jsonObject.optString("url");
                        String resourceType = jsonObject.optString("mediaType");
                        String filePath = jsonObject.optString("filePath");
                        if (filePath != null && mUrl != null) {
                            // A fresh uploader per send keeps each transfer's state apart from the
                            // shared picker instance.
                            selectResourceAndUpload = new RXJSSelectResourceAndUpload(BrowserActivity.this);
                            List<String> pathList = new ArrayList<>();
                            pathList.add(filePath);
                            selectResourceAndUpload.sendFile(pathList, mUrl, mServiceType, true, resourceType, httpHeaderJson, httpFormJson, transferCallback);
                        } else {
                            RFToast.show(mContext, mContext.getString(R.string.nwxzrhwj));
                        }
                        break;
                    }
                    //添加多文件上传功能
                    if (jsonObject.has("resArray")){
                        List<String> filePathList = new ArrayList<>();
                        JSONArray resArray = jsonObject.optJSONArray("resArray");
                        try {
                            for (int i = 0; i < resArray.length(); i++) {
                                JSONObject object = resArray.getJSONObject(i);
                                String resourceType = object.optString("mediaType");
                                filePathList.clear();
                                filePathList.add(object.optString("filePath"));
                                String mUrl = object.optString("url");
                                if (mUrl != null) {
                                    selectResourceAndUpload = new RXJSSelectResourceAndUpload(BrowserActivity.this);
                                    selectResourceAndUpload.sendFile(filePathList,mUrl , mServiceType, true, resourceType, httpHeaderJson, httpFormJson, transferCallback);
                                } else {
                                    RFToast.show(mContext, mContext.getString(R.string.nwxzrhwj));
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                        filePathList.clear();
                    }

                }
                break;
                // Uploads each resArray item in turn, each with its own mediaType, all to the
                // top-level url and sharing one transferCallback.
                case RXJSHandler.RXJS_UPLOADMULTIRESOURCE_MESSAGE: {
                    //多文件逐个上传
                    JSONObject jsonObject = (JSONObject) message.obj;
                    List<String> filePathList = new ArrayList<>();
                    httpHeaderJson = jsonObject.optString("httpHeaderJson", "");
                    httpFormJson = jsonObject.optString("httpFormJson", "");
                    mServiceType = jsonObject.optString("serviceType", "");
                    if (jsonObject.has("resArray")) {
                        JSONArray resArray = jsonObject.optJSONArray("resArray");
                        transferCallback = (FileTransferUtils.TransferCallback) jsonObject.opt("transferCallback");
                        try {
                            for (int i = 0; i < resArray.length(); i++) {
                                JSONObject object = resArray.getJSONObject(i);
                                filePathList.clear();
                                String resourceType = object.optString("mediaType");
                                filePathList.add(object.optString("filePath"));
                                String mUrl = jsonObject.optString("url");
                                if (mUrl != null) {
                                    selectResourceAndUpload = new RXJSSelectResourceAndUpload(BrowserActivity.this);
                                    selectResourceAndUpload.sendFile(filePathList, mUrl, mServiceType, true, resourceType, httpHeaderJson, httpFormJson, transferCallback);
                                } else {
                                    RFToast.show(mContext, mContext.getString(R.string.nwxzrhwj));
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                    }
                    filePathList.clear();
                }
                break;
                case RXJSHandler.RXJS_CLOSEPAGE: {
                    if (!isFinishing()) {
                        BrowserActivity.this.finish();
                    }
                }

                break;
                // Backs out of full-screen video first, then out of WebView history; with no
                // history it blanks the page and closes the activity.
                case RXJSHandler.RXJS_GOBACKPREVIOUSPAGE: {
                    //返回上一页，无法返回时关闭页面
                    if (inCustomView()) {
                        hideCustomView();
                    } else if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        mWebView.loadUrl("about:blank");
                        finish();
                    }
                }
                break;
                // Opens a chat with userEmail; the account id is built from the email, the user
                // card is fetched asynchronously, and the chat starts on the UI thread only when a
                // real name is known.
                case RXJSHandler.RXJS_CHAT_MESSAGE: {
                    JSONObject shareJson = (JSONObject) message.obj;
                    String userId = shareJson.optString("userEmail");
                    final Intent intentChat = new Intent();
                    intentChat.setClass(mContext, RuiXinCommonChatActivity.class);
                    final String jid = AccountUtils.toLoginAccount(userId, RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getIndex());
                    RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(jid, false, new ResultCallback<UserInfo>() {
                        @Override
                        public void onError(int code, String error) {
                            LogUtils.e(error);
                        }

                        @Override
                        public void onResult(final UserInfo userInfo) {
                            runOnUiThread(() -> {
                                if (userInfo != null && userInfo.getRealName() != null) {
                                    intentChat.putExtra("username", jid);
                                    intentChat.putExtra("displayName", userInfo.getRealName());
                                    startActivity(intentChat);
                                }
                            });
                        }
                    });
                }
                break;
                // Saves tokenId, docNum and flowCaseId in the wps preferences with a synchronous
                // commit, then downloads the file and opens it; the WpsEvent subscriber later
                // reports success or failure to getWpsCallback.
                case RXJSHandler.RXJS_WPS_MESSAGE: {
                    //下载文件并打开
                    JSONObject jsonObject = (JSONObject) message.obj;
                    String url = jsonObject.optString("urlDownload");
                    String name = jsonObject.optString("fileName");
                    String tokenId = jsonObject.optString("tokenId");
                    String docNum = jsonObject.optString("docNum");
                    String flowCaseId = jsonObject.optString("flowCaseId");
                    mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject.opt("getWpsCallback");
                    SharedPreferences preferences = getSharedPreferences("wps", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("tokenId", tokenId);
                    editor.putString("docNum", docNum);
                    editor.putString("flowCaseId", flowCaseId);
                    editor.commit();
                    getFileAndOpen(url, name);
                }
                break;
                // Dials directly; on Marshmallow and later tempUrl holds "tel:" plus the number,
                // so if the permission must be requested first, permissionGranted with code 105
                // dials it afterwards.
                case RXJSHandler.RXJS_TELEPHONE_MESSAGE: {
                    //调用电话拨号app
                    String phoneNum = (String) message.obj;
                    Intent intent = new Intent();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tempUrl = "tel:" + phoneNum;
                        if (permissionManage.requestPermission(Manifest.permission.CALL_PHONE, 105)) {
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phoneNum));
                            startActivity(intent);
                        }
                    } else {
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    }
                }
                break;
                // Opens a document or video attachment directly from its URL, using the suffix the
                // page supplies.
                case RXJSHandler.RXJS_DOCPREVIEW: {
                    // 浏览全屏 视频或 打开 doc、xls、ppt、txt、pdf、zip（rar）等附件
                    JSONObject jsonObject = (JSONObject) message.obj;
                    String name = jsonObject.optString("fileName");
                    String path = jsonObject.optString("fileUrl");
                    String suffix = jsonObject.optString("suffix");
                    browseAttachment(name, path, suffix);
                }
                break;
                // Starts and binds StepService when it is not running, marks counting on under the
                // user's email in stepStartCount, then stores the total found for
                // StepService.EARLIEST_DATE as the baseline REALTIME_STARTED_STEPCOUNT.
                case RXJSHandler.RXJS_START_REALTIME_STEPCOUNTER_MESSAGE: {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject.opt("startRealTimeStepCountCallback");
                    if (StepCountCheckUtil.isSupportStepCountSensor(mContext)) {
                        int startedStepCount = 0;
                        if (!isServiceRunningStepService()) {
                            Intent intent = new Intent(mContext, StepService.class);
                            isBindStepService = bindService(intent, stepService, Context.BIND_AUTO_CREATE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                LogUtils.e("startForegroundService","StepService");
                                startForegroundService(intent);
                            } else {
                                startService(intent);
                            }
                            SharedPreferences sharedPreferences = context.getSharedPreferences("stepStartCount", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean(RuixinApp.getInstance().getEmail(), true);
                            editor.apply();
                        }

                        //获取到当天计步开始时的步数
                        StepCountEntity entity = stepCountManager.findByDate(StepService.EARLIEST_DATE);
                        if (entity != null && entity.getTotalSteps() != null) {
                            startedStepCount = Integer.parseInt(entity.getTotalSteps());
                        }
                        mOpenAPICallback.successcCallback("Started Counting Steps");
                        PreferenceManager.getDefaultSharedPreferences(mContext)
                                .edit().putInt("REALTIME_STARTED_STEPCOUNT", startedStepCount).apply();
                    } else {
                        mOpenAPICallback.failCallback();
                    }
                }
                break;
                // Reports steps since the start request: e.g. a baseline of 3000 and a stored
                // total of 5200 give 2200; a total not above the baseline, or a difference of
                // 100000 or more, reports 0.
                case RXJSHandler.RXJS_FINISH_REALTIME_STEPCOUNTER_MESSAGE: {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject.opt("finishRealTimeStepCountCallback");
                    if (StepCountCheckUtil.isSupportStepCountSensor(mContext)) {
                        int todayCountAtStart = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("REALTIME_STARTED_STEPCOUNT", 0);
                        if (!isServiceRunningStepService()) {
                            Intent intent = new Intent(mContext, StepService.class);
                            isBindStepService = bindService(intent, stepService, Context.BIND_AUTO_CREATE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                LogUtils.e("startForegroundService","StepService");
                                startForegroundService(intent);
                            } else {
                                startService(intent);
                            }
                            SharedPreferences sharedPreferences = context.getSharedPreferences("stepStartCount", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean(RuixinApp.getInstance().getEmail(), true);
                            editor.apply();
                        }

                        //获取到当天计步开始时的步数
                        StepCountEntity entity = stepCountManager.findByDate(StepService.EARLIEST_DATE);
                        int stepCount = 0;
                        if (entity != null && entity.getTotalSteps() != null) {
                            int todayStepCount = Integer.parseInt(entity.getTotalSteps());

                            if (todayStepCount > todayCountAtStart && (todayStepCount - todayCountAtStart) < 100000) {
                                stepCount = todayStepCount - todayCountAtStart;
                            }
                        }
                        mOpenAPICallback.successcCallback(String.valueOf(stepCount));
                    } else {
                        mOpenAPICallback.failCallback();
                    }
                }
                break;
                // Builds the unread-count entity from the JSON and stores it; the null check runs
                // only after the entity has been built.
                case RXJSHandler.RXJS_RESET_SUBAPP_UNREAD_NUM: {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    SubApplicationUnreadNumEntity subAppEntity = SubApplicationUnreadManager.getInstance(mContext).getUnreadNumEntity(jsonObject);
                    if (jsonObject != null) {
                        SubApplicationUnreadManager.getInstance(mContext).insertOrUpdateUnreadEntity(subAppEntity);
                    }
                }
                break;
                // Stores the address callback, points the location helper at it and asks for
                // location permission; while the activity is paused the request is dropped and the
                // page gets no reply.
                case RXJSHandler.RXJS_GETCURRENTADDR_MESSAGE: {
                    if (isPause) {
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) message.obj;
                    mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject.opt("getCurrentAddrCallback");
                    baiduLocationHelper.getInstance().initBaiduLocation(mLocationClient, mOpenAPICallback);
                    baiduLocationHelper.getInstance().getLocationPermission(permissionManage, mContext);
                }
                break;
                case RXJSHandler.RXJS_STARTLOCATE_MESSAGE: {
                    if (isPause) {
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) message.obj;
                    baiduLocationHelper.getInstance().getLocationPermission(permissionManage, mContext);
                }
                break;
                case RXJSHandler.RXJS_GETLATITUDEANDLONGITUDE_MESSAGE: {
                    if (isPause) {
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) message.obj;
                    mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject.opt("getTitudeCallback");
                    baiduLocationHelper.getInstance().initBaiduLocation(mLocationClient, mOpenAPICallback);
                    baiduLocationHelper.getInstance().getLocationPermission(permissionManage, mContext);
                }
                break;

                // Always binds and starts StepService, even if it is running, then reports success
                // and marks counting on for this user in stepStartCount.
                case RXJSHandler.RXJS_OPENSTEPCOUNTERSERVICE_MESSAGE: {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject.opt("openStepCounterCallback");
                    if (StepCountCheckUtil.isSupportStepCountSensor(mContext)) {
                        Intent intent = new Intent(mContext, StepService.class);
                        isBindStepService = bindService(intent, stepService, Context.BIND_AUTO_CREATE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            LogUtils.e("startForegroundService","StepService");
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }
                        mOpenAPICallback.successcCallback("Started Counting Steps");
                        //写入当前记步的状态
                        SharedPreferences sharedPreferences = context.getSharedPreferences("stepStartCount", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean(RuixinApp.getInstance().getEmail(), true);
                        editor.apply();
                    } else {
                        mOpenAPICallback.failCallback();
                    }
                }
                break;

                // Stops counting: ends the poll, unbinds if bound, stops the service and marks
                // counting off for this user.
                case RXJSHandler.RXJS_CLOSESTEPCOUNTERSERVICE_MESSAGE: {
                    if (stepDisposable != null && !stepDisposable.isDisposed()) {
                        stepDisposable.dispose();
                    }
                    if (isBindStepService) {
                        unbindService(stepService);
                    }
                    Intent intent = new Intent(mContext, StepService.class);
                    stopService(intent);
                    //写入当前记步的状态
                    SharedPreferences sharedPreferences = context.getSharedPreferences("stepStartCount", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(RuixinApp.getInstance().getEmail(), false);
                    editor.apply();

                }
                break;

                // Returns today's count: the larger of the stored total and the live count, e.g.
                // stored "4200" and live 4350 give "4350"; no row gives "0", and 100000 or more is
                // reported as "0".
                case RXJSHandler.RXJS_STEPCOUNTER_MESSAGE: {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject.opt("getStepCounterCallback");
                    if (!isServiceRunningStepService()) {
                        Intent intent = new Intent(mContext, StepService.class);
                        //绑定服务
                        isBindStepService = bindService(intent, stepService, Context.BIND_AUTO_CREATE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            LogUtils.e("startForegroundService","StepService");
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }
                        //写入当前记步的状态
                        SharedPreferences sharedPreferences = context.getSharedPreferences("stepStartCount", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean(RuixinApp.getInstance().getEmail(), true);
                        editor.apply();
                    }
                    StepCountEntity entity = stepCountManager.findByDate(dateFormat.format(System.currentTimeMillis()).toString());

                    String stepCountResult = "0";
                    if (entity != null) {
                        stepCountResult = entity.getTotalSteps();
                        if (steps > Integer.parseInt(stepCountResult)) {
                            stepCountResult = Integer.toString(steps);
                        }
                        //计数值过于大则改为stepCountResult = "0";
                        if (Integer.parseInt(stepCountResult) >= 100000) {
                            stepCountResult = "0";
                        }
                    }
                    mOpenAPICallback.successcCallback(stepCountResult);
                }
                break;
                // Returns daily counts from today back to timeStamp, capped at seven days back, so
                // a timeStamp ten days ago yields eight entries with today at index 0; a missing
                // or unparseable timeStamp returns an empty result object.
                case RXJSHandler.RXJS_GETSTEPCOUNTHISTORY_MESSAGE: {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    JSONObject result = new JSONObject();
                    JSONArray countArray = new JSONArray();
                    String timeStamp = jsonObject.optString("timeStamp");
                    mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject.opt("getStepCounterHistoryCallback");
                    if (!isServiceRunningStepService()) {
                        Intent intent = new Intent(mContext, StepService.class);
                        //绑定服务
                        isBindStepService = bindService(intent, stepService, Context.BIND_AUTO_CREATE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            LogUtils.e("startForegroundService","StepService");
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }
                        //写入当前记步的状态
                        SharedPreferences sharedPreferences = context.getSharedPreferences("stepStartCount", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean(RuixinApp.getInstance().getEmail(), true);
                        editor.apply();
                    }
                    if (timeStamp != null && !TextUtils.isEmpty(timeStamp)) {
                        try {
                            Date firstDate = dateFormat.parse(timeStamp);
                            Date currentDate = dateFormat.parse(dateFormat.format(System.currentTimeMillis()).toString());
                            int differentDay = TimeUtil.differentDaysByMillisecond(firstDate, currentDate);
                            // 表示当日日期到timeStamp的天数差值
                            //最大返回7天的数据
                            if (differentDay > 7) {
                                differentDay = 7;
                            }
                            for (int i = 0; i <= differentDay; i++) {
                                Date date = TimeUtil.datePlus(currentDate, -i);
                                String datestr = dateFormat.format(date);
                                StepCountEntity step = stepCountManager.findByDate(datestr);
                                JSONObject dayCount = new JSONObject();
                                dayCount.put("date", datestr);
                                if (step != null) {
                                    String totalSteps = step.getTotalSteps();
                                    // Only today's entry (i == 0) may use the live count when it
                                    // exceeds the stored total; a live count of 100000 or more is
                                    // reset to 0 in the field itself.
                                    if (i == 0 && steps > Integer.parseInt(totalSteps)) {
                                        // - i == 0 代表当天的
                                        if (steps >= 100000) {
                                            steps = 0;
                                        }
                                        dayCount.put("count", Integer.toString(steps));
                                    } else {
                                        if (Integer.parseInt(totalSteps) >= 100000) {
                                            totalSteps = "0";
                                        }
                                        dayCount.put("count", totalSteps);
                                    }
                                } else {
                                    dayCount.put("count", 0);
                                }
                                countArray.put(i, dayCount);
                            }
                            result.put("countArray", countArray);
                        } catch (JSONException e) {
                            BuglyLog.e("tag", "", e);
                        } catch (ParseException e) {
                            BuglyLog.e("tag", "", e);
                        }

                    }
                    mOpenAPICallback.successCallback(result);
                }
                break;
                // Asks for the camera permission first and starts the scanner for a result only if
                // granted; intentSource JSSource marks the scan as started by the page, and
                // onActivityResult forwards the text to scanCallback.
                case RXJSHandler.RXJS_SCANBARCODE_MESSAGE: {
                    mRxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
                        if (granted) {
                            JSONObject jsonObject = (JSONObject) message.obj;
                            mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject.opt("scanCallback");
                            final Intent intent = new Intent();
                            intent.putExtra("intentSource", "JSSource");
                            intent.setClass(mContext, ScanActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_SCANBAR_CODE);
                        }
                    },throwable -> {
                        BuglyLog.e("", throwable.getMessage());
                    });

                }
                break;
                // Copies urllink to the clipboard and toasts; an empty value does nothing.
                case RXJSHandler.RXJS_COPY_CONTENT: {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    if (jsonObject != null) {
                        String content = jsonObject.optString("urllink");
                        if (!TextUtils.isEmpty(content)) {
                            ClipboardManager translation = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("Label", content);
                            translation.setPrimaryClip(clipData);
                            RFToast.show(mContext, getResources().getString(R.string.text_code_copy_success), 3000);
                        }
                    }

                }
                break;
                case RXJSHandler.RXJS_CCB_MORE_PAY_MESSAGE: {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    ccbMorePay(jsonObject);
                }
                break;
                case RXJSHandler.RXJS_ZY_READER_MESSAGE: {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    String msg = jsonObject.optString("zyReaderScheme");
                    openURLByBrowser(msg);
                }
                break;
                // Decodes the Base64 image in qrCodeBlob on a background decode thread and opens
                // the decoded text as a new page tagged scanResult, which gives that page the
                // longer scan timeout; a failed decode does nothing.
                case 21760: {
                    //二维码扫码
                    JSONObject jsonObject = (JSONObject) message.obj;
                    String qrCodeBlob = jsonObject.optString("qrCodeBlob");
                    final String isDirect = jsonObject.optString("isDirect");
                    String extendJson = jsonObject.optString("extendJson");

                    Bitmap bitmap = null;
                    try {
                        byte[] bitmapArray;
                        bitmapArray = Base64.decode(qrCodeBlob, Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DecodeImgThread decodeImgThread = new DecodeImgThread(bitmap, new DecodeImgCallback() {
                        @Override
                        public void onImageDecodeSuccess(Result result) {
                            String text = result.getText();
                            final Bundle bundle = new Bundle();
                            bundle.putString("path", text);
                            bundle.putString("subappTitle", mContext.getResources().getString(R.string.scan_result));
                            bundle.putSerializable("menu", new ArrayList<RuixinCommandBean>());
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
                    });
                    decodeImgThread.start();
                }

                break;
                case RXJSHandler.RXJS_GETPOI_MESSAGE: {
                    if (isPause) {
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) message.obj;
                    mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject.opt("getLocationInfoCallback");
                    baiduLocationHelper.getInstance().initBaiduLocation(mLocationClient, mOpenAPICallback);
                    baiduLocationHelper.getInstance().getLocationPermission(permissionManage, mContext);
                }
                break;
                // Makes onKeyDown skip its handling of the next key event; the flag resets after
                // that one event.
                case RXJSHandler.RXJS_HIDEBACKBUTTON_MESSAGE: {
                    BrowserActivity.this.avoidBackButton = Boolean.TRUE;
                }
                break;
                // Resolves the target sub-application from the JSON and enters it; an unknown id
                // leaves subApplication null and nothing happens.
                case RXJSHandler.RXJS_ENTERSUBAPP_MESSAGE: {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    SubAppJumpModel model = SubApplicationManager.getInstance().getSubAppJumpModelByJson(jsonObject);
                    ISubApplication subApplication = SubApplicationManager.getInstance().getISubApplication(model.getSubAppId());
                    if (subApplication != null) {
                        subApplication.enterSubAppWithMoudleName(model, mContext);
                    }
                    break;
                }
                case RXJSHandler.RXJS_ENTERPUBSUB_MESSAGE: {
                    String nodeId = (String) message.obj;
                    PubSubSubApplication subApplication = new PubSubSubApplication(mUserId, nodeId);
                    subApplication.enterSubApplication(mContext);
                    break;
                }
                // webviewLoadCache "1" prefers cached content; any other value disables the cache
                // for later loads.
                case RXJSHandler.RXJS_WEBVIEW_CACHE_STRATEGY_MESSAGE: {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    String clearable = jsonObject.optString("webviewLoadCache");
                    if (StringUtils.isNotEmpty(clearable) && "1".equals(clearable)) {
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    } else {
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    }
                    break;
                }
                // Opens the released mini program with the given id through the WeChat SDK, adding
                // the path only when it is non-empty.
                case RXJSHandler.RXJS_LAUNCH_WECHAT_MINI_PROGRAM_MESSAGE: {
                    final JSONObject jsonObject = (JSONObject) message.obj;
                    final String miniID = jsonObject.optString("miniProgramId");
                    final String miniLink = jsonObject.optString("miniProgramPath");
                    final String APP_ID = GlobalConfig.weixinAppId;
                    final IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, APP_ID);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = miniID;
                    if (StringUtils.isNotEmpty(miniLink)) {
                        req.path = miniLink;
                    }
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    iwxapi.sendReq(req);
                }
                break;
                // Unknown message codes are ignored.
                default:
                    return;
            }
        }
    }

    /**
     * Inflates the layout first because init looks up views, registers for WpsEvent once, then
     * initializes and tints the bars.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = BrowserActivity.this;
        setContentView(R.layout.activity_browser);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mRxPermissions = new RxPermissions(this);
        init();
        setTitleBackground();

    }

    /**
     * Relays the office app's result to the last stored callback: event "success" calls the
     * success callback with an empty location object, any other event calls failCallback.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventwpsUpload(final WpsEvent event) {
        if (mOpenAPICallback != null) {
            if ("success".equals(event.getEvent())) {
                mOpenAPICallback.successcCallback(new BDLocation());
            } else {
                mOpenAPICallback.failCallback();
            }
        }
    }

    /**
     * On Lollipop and later draws the status bar itself and picks its color by build, with dark
     * icons for build type 110; party builds also turn the title bar white with black text.
     */
    private void setTitleBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//去除flag
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (GlobalConfig.isPartyBuild) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_gray));
            } else if (GlobalConfig.currentBuildType == 110) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_gray));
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
     * Order matters: views must exist before initData sets titles, the watermark and the WebView
     * client, and jsPlugin must exist before initInteractiveMenuManager passes it to
     * RXMenuHandler.
     */
    private void init() {
        initViews();
        initData();
        pubsubReceipt();
        JSHandler handler = new JSHandler(this);
        initJSManager(handler);
        initJSPlugin(handler);
        initbaiduLocation();
        initMenuBottom();
        initInteractiveMenuManager();
    }

    /**
     * Works out the URL, title, share data and favorite state from the launch intent, then loads
     * the page once the token is known.
     */
    private void initData() {
        mUserId = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        favoriteManager = new FavoriteEntityManager(mContext);
        stepCountManager = StepCountDao.getInstance(mContext);
        Intent mIntent = getIntent();
        Bundle bundle = mIntent.getExtras();
        if (bundle != null) {
            interactionType = bundle.getString("interactiontype");
            if (bundle.containsKey("clearCache")) {
                clearCache = bundle.getString("clearCache");
            }
        }

        String string = mIntent.getDataString();

        if (string != null) {
            if (StringUtils.isNotEmpty(string) && string.length() > 29) {
                String temp = string.substring(27);
                if (!"http".equals(temp.substring(0, 4))) {
                    mUrl = "http://" + temp;
                } else {
                    mUrl = temp;
                }
            }
        } else {
            // A path extra marks an ordinary page launch; without it the launch is treated as a
            // pubsub item described by NODEID, TRANSITIONTYPE and SHAREBEAN.
            if (bundle != null && bundle.containsKey("path")) {
                mUrl = bundle.getString("path");
                concat_token = bundle.getString("concat_token");
                if (StringUtils.isNotEmpty(mIntent.getStringExtra("subappTitle"))) {
                    mTitle = bundle.getString("subappTitle");
                } else {
                    mTitle = "";
                }
                int haveIndicator = bundle.getInt("haveIndicator", 1);
                if (haveIndicator == 1) {
                    setWebViewTitle(mTitle);
                } else {
                    hideWebViewTitle();
                }
                // The hideTitle check runs last and decides the final bar state: with
                // haveIndicator 0 and hideTitle not "1" the bar ends up shown.
                if (bundle.containsKey("hideTitle") && "1".equals(bundle.getString("hideTitle"))) {
                    hideWebViewTitle();
                } else {
                    setWebViewTitle(mTitle);
                }
                if (bundle.containsKey("PUBSUBENABLEOUTERSHARE")) {
                    enableOuterShare = mIntent.getIntExtra("PUBSUBENABLEOUTERSHARE", 0);
                } else {
                    enableOuterShare = 0;
                }

                mSubAppInterfaceType = mIntent.getIntExtra("interfaceType", -1);
            } else {
                // The watermark appears only on the pubsub path and only for build types 101, 110
                // and 111.
                if (GlobalConfig.currentBuildType == 101 || GlobalConfig.currentBuildType == 110 || GlobalConfig.currentBuildType == 111) {
                    waterMarkView.setVisibility(View.VISIBLE);
                    waterMarkView.bringToFront();
                }
                String nodeType = null;
                if (mIntent.getStringExtra("NODETYPE") != null) {
                    nodeType = mIntent.getStringExtra("NODETYPE");
                }

                if (mIntent != null) {
                    pubsubTransitionType = mIntent.getIntExtra("TRANSITIONTYPE", 0);
                } else {
                    pubsubTransitionType = 0;
                }

                if (mIntent != null) {
                    enableOuterShare = mIntent.getIntExtra("PUBSUBENABLEOUTERSHARE", 0);
                } else {
                    enableOuterShare = 0;
                }

                pubsubNodeId = mIntent.getStringExtra("NODEID");
                mTitle = mIntent.getStringExtra("title");
                pubsubItemId = mIntent.getStringExtra("itemId");
                if (mIntent.getSerializableExtra("SHAREBEAN") != null) {
                    mShareBeanMap = (Map<String, Object>) mIntent.getSerializableExtra("SHAREBEAN");
                }

                // Type 3 takes the TRANSITION extra; 1, 2, 4 and 5 take shareLink and set the
                // favorite origin, with 1 looking up favorites by entryId, 2 and 4 by node id, and
                // 5 marking the page as already favorited.
                if (pubsubTransitionType == 3) {
                    mUrl = mIntent.getStringExtra("TRANSITION");
                } else if (pubsubTransitionType == 1) {
                    mUrl = ((String) mShareBeanMap.get("shareLink"));
                    enableOuterShare = (Integer) mShareBeanMap.get("enableOuterShare");
                    mFavoriteOriginType = 1;
                    isFavorite = favoriteManager.exists(mUserId, mShareBeanMap.get("entryId") + "", mFavoriteOriginType, mUrl);
                } else if (pubsubTransitionType == 2 || pubsubTransitionType == 4) {
                    mUrl = (String) mShareBeanMap.get("shareLink");
                    mFavoriteOriginType = 2;
                    isFavorite = favoriteManager.exists(mUserId, pubsubNodeId, mFavoriteOriginType, mUrl);
                } else if (pubsubTransitionType == 5) {
                    mUrl = (String) mShareBeanMap.get("shareLink");
                    enableOuterShare = (Integer) mShareBeanMap.get("enableOuterShare");
                    mFavoriteOriginType = Integer.parseInt(mShareBeanMap.get("shareOrigin").toString());
                    isFavorite = true;
                } else {
                    mUrl = (String) mShareBeanMap.get("shareLink");
                }
            }
        }
        if (bundle != null && bundle.containsKey("needAppendRXToken")) {
            needAppendRXToken = bundle.getBoolean("needAppendRXToken", true);
        }
        titleText.setText(mTitle);
        // Reads the token and builds the token-appended URL on an IO thread, then on the main
        // thread installs both clients and loads; the clients are installed here rather than in
        // initViews because MyWebViewClient needs the token.
        disposableList.add(Single.zip(Single.fromCallable(() -> RuixinManagerLocator.getInstance()
                .getAccountInterface().token()), Single.fromCallable(() -> {
            if (needAppendRXToken) {
                return ClickUtils.appendRxToken(mUrl, true);
            } else {
                return mUrl;
            }
        }), (token, urlWithToken) -> (Runnable) () -> {
            mWebView.setWebViewClient(new MyWebViewClient(token));
            xwebchromeclient = new MyWebChromeClient();
            mWebView.setWebChromeClient(xwebchromeclient);
            // Only an explicit "0" loads the plain URL; a missing concat_token is null and falls
            // through to the token URL.
            if (StringUtils.isNotEmpty(concat_token) && ("0".equals(concat_token))) {
                loadUrl(mUrl);
            } else {
                loadUrl(urlWithToken);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Runnable::run, throwable -> {
        }));

    }

    /**
     * Wires menu taps to commands: RXMenuHandler gets the WebView and the bridge plugin, and
     * RXCommandManager runs RuixinCommandAPIPlugin through it.
     */
    private void initInteractiveMenuManager() {
        handlerMenu = new RXMenuHandler(this, mWebView, jsPlugin, commandJSCallback);
        commandManager = new RXCommandManager(mContext, handlerMenu);
        commandManager.registerPlugin(RuixinCommandAPIPlugin.class);
    }

    /**
     * Rebuilds the shared InteractiveManager for this page: it is cleared, reloaded with the page
     * context and any menu extra, and always given reload and copy-URL entries.
     */
    private void initMenuBottom() {
        interactiveMap.clear();
        interactiveMap.putAll(mShareBeanMap);
        interactiveMap.put("transitionPath", mUrl);
        interactiveMap.put("pubsubNodeId", pubsubNodeId);
        interactiveMap.put("pubsubItemId", pubsubItemId);
        interactiveMap.put("mFavoriteOriginType", mFavoriteOriginType);
        interactiveMap.put("urlWithToken", mUrlWithToken);
        interactiveMap.put("mTitle", mTitle);
        InteractiveManager.getInstance().clearIntearactive(mContext);
        InteractiveManager.getInstance().updateInteractiveManager(mContext, interactiveMap);
        menuSerializable = getIntent().getSerializableExtra("menu");
        if (menuSerializable != null) {
            for (RuixinCommandBean command : (ArrayList<RuixinCommandBean>) menuSerializable) {
                InteractiveManager.getInstance().addMenu(command);
            }
        }
        InteractiveManager.getInstance().addReloadUrlMenu();
        InteractiveManager.getInstance().addCopyUrlMenuTest();

        // The share, favorite, mail and alarm entries need share metadata; a menu extra or
        // interactionType "6" suppresses the default share and favorite entries.
        if (!mShareBeanMap.isEmpty()) {
            selectRelativeLayout.setVisibility(View.VISIBLE);
            if (menuSerializable == null) {
                if (interactionType == null || !interactionType.equals("6")) {
                    InteractiveManager.getInstance().addShareMenuTest();
                    if (enableOuterShare == 1) {
                        InteractiveManager.getInstance().addUmengShareMenu();
                    }
                }
            }
            if (isFavorite) {
                // A type 5 favorite offers cancel-favorite; otherwise the favorite entry is added
                // whether or not the item is already a favorite.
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

            // Mail and alarm entries appear only when those sub-applications are registered.
            if (SubApplicationManager.getInstance().isAppRegisted("system:RMail", mContext)) {
                InteractiveManager.getInstance().addEmailMenuTest();
            }

            if (SubApplicationManager.getInstance().isAppRegisted("system:EventAlarm", mContext)) {
                InteractiveManager.getInstance().addAlarmMenu();
                InteractiveManager.getInstance().addMissionMenu();
            }
        }
    }

    private void initJSPlugin(JSHandler handler) {
        jsPlugin = new RXJSPlugin(mWebView, handler);
    }

    /**
     * Protected so a subclass can register more bridge plugins on the same handler.
     */
    protected void initJSManager(JSHandler handler) {
        jsManager = new RXJSManager(mWebView, handler);
        jsManager.registerPlugin(RXOpenAPIPlugin.class);
        jsManager.registerPlugin(UmappPlugin.class);
    }

    /**
     * Looks up views, wires the signature pad and the back and menu buttons, applies WebView
     * settings and prepares the loading dialog; it runs before initData, so interactionType is
     * still unset here.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        if ("debug".equals(GlobalConfig.appVersion)) {
            WebView.setWebContentsDebuggingEnabled(true); //开启webview调试模式
        }
        backRelativeLayout = findViewById(R.id.rl_back_pubsub_context);
        selectRelativeLayout = findViewById(R.id.browser_context_select);
        titleText = findViewById(R.id.chat_title_text);
        progressBar = findViewById(R.id.browser_progressBar);
        titleRelativeLayout = findViewById(R.id.chat_title_bar);
        mWebView = findViewById(R.id.pubsub_wv);
        videFullView = findViewById(R.id.video_fullView);
        shareRelativeLayout = findViewById(R.id.browser_context_share);
        signatureRelativeLayout = findViewById(R.id.signature_relativelayout);
        webviewLayout = findViewById(R.id.webview_layout);
        signaturePad = findViewById(R.id.signature_pad_browser);
        waterMarkView = findViewById(R.id.watermarkview);
        waterMarkView.setVisibility(View.GONE);

        // The pad's success restores the page and sends the Base64 signature to the stored
        // callback; cancel restores the page without a reply.
        signaturePad.setListener(new SignaturePad.SignatureCallback() {

            @Override
            public void successCallback(String signatureBase64) {
                signatureRelativeLayout.setVisibility(View.GONE);
                webviewLayout.setVisibility(View.VISIBLE);
                titleRelativeLayout.setVisibility(View.VISIBLE);
                mOpenAPICallback.successcCallback(signatureBase64);
            }

            @Override
            public void failCallback() {
                mOpenAPICallback.failCallback();
            }

            @Override
            public void cancelCallback() {
                signatureRelativeLayout.setVisibility(View.GONE);
                webviewLayout.setVisibility(View.VISIBLE);
                titleRelativeLayout.setVisibility(View.VISIBLE);
            }
        });
        backRelativeLayout.setOnClickListener(mOnClickListener);
        selectRelativeLayout.setOnClickListener(mOnClickListener);

        progressBar.setMax(100); // 进度条的最大值
        initWebSetting();
        signatureRelativeLayout.setVisibility(View.GONE);
        selectRelativeLayout.setVisibility(View.VISIBLE);

        // Downloads leave the WebView and go to whatever app handles the URL.
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());

        progressDialog = new RFProgressDialog(mContext);
        progressDialog.setProgressStyle(0);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(BrowserActivity.this.getResources().getString(R.string.jiazaizhong));
        if (interactionType != null && interactionType.equals("6")) {
            selectRelativeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Enables JavaScript and DOM storage for the bridge and tags the user agent with "
     * QiXinWebView"; clearCache "NO" prefers the cache, any other value disables it.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebSetting() {
        WebSettings webSettings = mWebView.getSettings();
        if ("debug".equals(GlobalConfig.appVersion)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setBuiltInZoomControls(true); // 启用内置缩放
        webSettings.setDisplayZoomControls(false); // 不显示缩放按钮
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setBlockNetworkImage(false);
        if (StringUtils.isNotEmpty(clearCache) && "YES".equals(clearCache)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else if (StringUtils.isNotEmpty(clearCache) && "NO".equals(clearCache)) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        customConfigManager = RuixinManagerLocator.getInstance().getCustomConfigManager();
        // Text zoom comes from the saved WEBVIEW_TEXTSIZE setting, falling back to
        // AppConstants.pageSize, so the text-size menu applies to every page.
        int textSize = customConfigManager.getIntConfig("WEBVIEW_TEXTSIZE", AppConstants.pageSize);
        webSettings.setTextZoom(textSize);

        String userAgentString = webSettings.getUserAgentString();
        LogUtils.e("QiXinWebView", userAgentString);
        userAgentString += " QiXinWebView";
        webSettings.setUserAgentString(userAgentString);
        // Mixed content is allowed on Lollipop and later; before that, images wait and
        // onPageFinished turns automatic image loading back on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
    }


    /**
     * Creates the location client with the application context and registers it with the helper;
     * mOpenAPICallback is usually still null here, so the location requests re-register with their
     * own callback.
     */
    private void initbaiduLocation() {
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        baiduLocationHelper.getInstance().initBaiduLocation(mLocationClient, mOpenAPICallback);
    }

    /**
     * Parses an intent URI, clears its component and selector, pins it to the map app's package,
     * and starts it only when that app is installed, otherwise toasts; unparseable input returns
     * silently.
     */
    private void intentBaiduMap(String paramsString) {
        Intent intent = null;
        try {
            intent = Intent.getIntent(paramsString);
        } catch (URISyntaxException e) {
            e.printStackTrace();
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

    /**
     * Code 500 starts location only if every requested permission was granted; the loop ANDs the
     * results, so one denial blocks it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 500) {
            if (grantResults.length > 0) {
                //确认权限是否均已授予，如果权限均已授予，此处为true，否则为false
                boolean result = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        result = result & true;
                    } else {
                        result = result & false;
                    }
                }
                if (result) {
                    baiduLocationHelper.getInstance().startLocation(mContext);
                }
            }
        } else if (requestCode == Audio_PERMISSION_REQUEST) {
            // The audio reply reads only the first result and reports grant or denial to the
            // stored audio callback.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mOpenAPICallback.successcCallback("");
            } else {
                mOpenAPICallback.failCallback();
            }
        }
    }

    /**
     * Routes results by request code: scanner, WebView file chooser, login for a pending page, and
     * otherwise the picker and camera results that feed pathList.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getIntent().putExtra("HSEACTIVITYSWITCH", "");
        // Every result is passed to the share SDK first so share flows it started can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCANBAR_CODE) {
            if (data != null) {
                if (data.hasExtra("resultString")) {
                    final String result = data.getStringExtra("resultString");
                    if (mOpenAPICallback != null)
                        mOpenAPICallback.successcCallback(result);
                }
            }
        } else if (requestCode == REQUEST_CODE_FILE_CHOOSER) {

            // Takes the picked URI, or the camera file when no URI came back, converts it to a
            // file URI and answers the chooser; any other outcome falls through to
            // clearUploadMessage.
            Uri result = null;

            if (data != null && resultCode == RESULT_OK)
                result = data.getData();

            if (result == null && !TextUtils.isEmpty(mCameraFilePath)) {
                File cameraFile = new File(mCameraFilePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // Broadcast to the media scanner that we have a new photo
                    // so it will be added into the gallery for the user.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }

            if (result != null) {
                String filePath = FileUtils3.getPathFromUri(result);
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists() && file.isFile()) {
                        result = Uri.fromFile(file);
                        // >= 5.0
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (uploadMessageAboveL != null && result != null) {
                                uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                                uploadMessageAboveL = null;
                                return;
                            }
                        }
                    }
                }
            }
            clearUploadMessage();
        } else if (requestCode == 1002) {
            // After login, reopens the page saved in params; only path, title and
            // supportAutorotate are passed on.
            if (data != null && data.hasExtra("params")) {
                String params = data.getStringExtra("params");
                try {

                    JSONObject jsonObject = new JSONObject(params);
                    //新开webview窗口
                    Bundle bundle = new Bundle();
                    bundle.putString("path", jsonObject.optString("url_open"));
                    bundle.putString("subappTitle", jsonObject.optString("name"));
                    String supportAutorotate = jsonObject.has("supportAutorotate") ? jsonObject.optString("supportAutorotate") : "0";
                    bundle.putString("supportAutorotate", supportAutorotate);
                    WebLauncher.openPage(mContext, bundle);
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }
        } else {
            // A recorded video is added only if FileUtils3.getFileSize(videoPath, 3) is 5 or less;
            // a larger one shows a dialog and leaves pathList cleared.
            if (requestCode == CameraLauncher.REQUEST_CODE_VIDEO && resultCode == RESULT_OK) {
                String fileName = selectResourceAndUpload.videoName;
                if (fileName == null) {
                    fileName = MediaUtil.getInstance().getVideoName();
                }
                videoPath = AccountCacheUtils.getCacheDir(mUserId, 4, 4864) + fileName;
                if (FileUtils3.getFileSize(videoPath, 3) > 5) {
                    final RFSingleButtonDialog rfSingleButtonDialog = new RFSingleButtonDialog(this);
                    rfSingleButtonDialog.setContent(getResources().getString(R.string.nlzdspcgscdx) + "\n" +
                            getResources().getString(R.string.qszfbldxzxlz))
                            .setNegativeButton("确定",v -> {
                                rfSingleButtonDialog.close();

                                pathList.clear();
                            }).show();
                } else {
                    pathList.add(videoPath);
                    MediaUtil.getInstance().setPathList(pathList);
                }

            } else if (requestCode == 200 && resultCode == RESULT_OK) {
                if (pathList != null) {
                    pathList.clear();
                }
                // The album picker returns its own list, which replaces pathList; each file's size
                // is added to fileSize.
                pathList = data.getExtras().getStringArrayList("pathList");
                for (int i = 0; i < pathList.size(); i++) {
                    fileSize += FileUtils3.getFileSize(pathList.get(i), 3);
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
            // A cancelled or failed result answers a pending WebView chooser with null so the page
            // can open another chooser.
            if (resultCode != RESULT_OK) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }

            pathListSize = pathList.size();
            // With an upload URL pending the files are uploaded and the URL and list reset;
            // otherwise the first file goes to the WebView chooser, or the page callback receives
            // it.
            if (mFileServiceUrl != null && !TextUtils.isEmpty(mFileServiceUrl)) {
                if (pathList != null && pathList.size() > 0) {
                    selectResourceAndUpload.sendFile(pathList, mFileServiceUrl, mServiceType, httpHeaderJson, httpFormJson, transferCallback);
                } else {
                    Context mContext = this.mContext;
                    RFToast.show(mContext, mContext.getResources().getString(R.string.nwxzrhwj));
                }
                mFileServiceUrl = "";
                pathList.clear();
            } else {
                if (pathListSize <= 0) {
                    return;
                }
                try {
                    if (uploadMessageAboveL != null) {
                        Uri fileURI = FileUtils3.getFileUri(pathList.get(0));
                        uploadMessageAboveL.onReceiveValue(new Uri[]{fileURI});
                        uploadMessageAboveL = null;
                    } else {
                        // The extension is everything from the last dot, e.g. "clip.mp4" gives
                        // ".mp4"; only an mp4 first file is reported directly with mediaType "1".
                        String mSelectFile = pathList.get(0).substring(pathList.get(0).lastIndexOf("."), pathList.get(0).length());
                        if (".mp4".equals(mSelectFile)) {
                            JSONObject json = new JSONObject();
                            json.put("filePath", pathList.get(0).toString());
                            json.put("mediaType", "1");
                            Message msg = new Message();
                            msg.obj = json;
                            selectResourceCallback.handleMessage(msg);
                        } else {
                            final List<JSONObject> resObjectList = new ArrayList<>();
                            final JSONArray resJsonArray = new JSONArray();
                            for (int i = 0; i < pathList.size(); i++) {
                                // Each image is saved, sampled down toward 80 by 80 pixels,
                                // JPEG-encoded at quality 100 and sent as a Base64 data URI with
                                // mediaType "0".
                                selectResourceAndUpload.saveImage(pathList.get(i), new FileCallback() {

                                    @Override
                                    public void onFailed(String errorMsg) {
                                        LogUtils.e(Tag, errorMsg);
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        Bitmap bitmap = ImageUtils.decodeSampledBitmap(file.getAbsolutePath(), 80, 80);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                        byte[] bytes = baos.toByteArray();
                                        //base64 是网络上最常见的用于传输8Bit字节码的编码方式之一
                                        String base64Encode2String = new String(Base64.encode(bytes, Base64.DEFAULT));

                                        try {
                                            JSONObject json = new JSONObject();
                                            json.put("filePath", file.getAbsolutePath());
                                            json.put("mediaType", "0");
                                            json.put("resSource", "data:image/jpg;base64," + base64Encode2String);
                                            resJsonArray.put(json);
                                            resObjectList.add(json);

                                            // In multi mode the reply waits until the encoded
                                            // count equals pathList's size and then sends resArray
                                            // with count; single mode replies once per image.
                                            if (isSelectMultiResource) {
                                                if (resObjectList.size() == pathList.size()) {
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("resArray", resJsonArray);
                                                    jsonObject.put("count", pathList.size());
                                                    Message msg = new Message();
                                                    msg.obj = jsonObject;
                                                    selectResourceCallback.handleMessage(msg);
                                                    resObjectList.clear();
                                                    pathList.clear();
                                                    isSelectMultiResource = false;
                                                }
                                            } else {
                                                Message msg = new Message();
                                                msg.obj = json;
                                                selectResourceCallback.handleMessage(msg);
                                                isSelectMultiResource = false;
                                            }
                                        } catch (JSONException e) {
                                            LogUtils.e(e);
                                        }
                                    }
                                });
                            }
                        }
                    }

                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }
        }
    }

    /**
     * 清除文件选择回调
     */
    private void clearUploadMessage() {
        // Completes a pending chooser with null, then drops it so it is never answered twice.
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    /**
     * Releases the office SDK, hides the keyboard and stops all timers before the WebView is
     * blanked, detached from its clients and destroyed; mWebView is nulled so later bridge calls
     * that check it skip their work.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        release();
        hideKeyboard();
        videFullView.removeAllViews();
        if (stepDisposable != null && !stepDisposable.isDisposed()) {
            stepDisposable.dispose();
            stepDisposable = null;
        }
        if (timeDisposable != null && !timeDisposable.isDisposed()) {
            timeDisposable.dispose();
            timeDisposable = null;
        }
        if (httpGetDispose != null && !httpGetDispose.isDisposed()) {
            httpGetDispose.dispose();
            httpGetDispose = null;
        }
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
            mWebView = null;
        }
        if (menuSerializable != null){
            menuSerializable = null;
        }
        super.onDestroy();

    }

    /**
     * Forces portrait first and unlocks rotation only when the launch intent has supportAutorotate
     * "1"; then refreshes StepService's current date fields and fires the willAppear callback.
     */
    @Override
    protected void onResume() {
        isPause = false;
        mWebView.resumeTimers(); //恢复webview的js脚本执行
        //先把方向调整为竖向，如果跳转页面支持转屏，再调整
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        if (intent.hasExtra("supportAutorotate")) {
            String supportAutorotate = intent.getStringExtra("supportAutorotate");
            if ("1".equals(supportAutorotate)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }

        super.onResume();
        //获取当前日期毫秒形式
        StepService.CURRENT_DATE_MILLIS = TimeUtil.getCurrentDate();
        //获取当前日期
        StepService.CURRENT_DATE = StepService.getTodayDate();
        if (mOpenAPICallback != null) {
            if (willAppear != null)
                mOpenAPICallback.successcCallback(willAppear);
        }
    }

    /**
     * Scans the running-service list for StepService's class name, so the step requests can avoid
     * binding and starting it twice.
     */
    private boolean isServiceRunningStepService() {
        ActivityManager mAm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> rs = mAm.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < rs.size(); i++) {
            ActivityManager.RunningServiceInfo rsi = rs.get(i);
            if ("com.miveren.qixin.ui.widget.stepcounter.StepService".equals(rsi.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * The back button destroys the WebView and finishes; the menu button opens the bottom window
     * only when InteractiveManager has at least one list entry.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.rl_back_pubsub_context) {
                mWebView.destroy();
                finish();
            } else if (id == R.id.browser_context_select
                    && InteractiveManager.getInstance().getListMenu() != null && InteractiveManager.getInstance().getListMenu().size() > 0) {
                INTERACTIVE_WINDOW_BOTTOM = new InteractiveWindowBottom(mContext, InteractiveManager.getInstance().getListMenu(), commandManager);
                INTERACTIVE_WINDOW_BOTTOM.getPopWindow(view);
                setInteractiveWindow(INTERACTIVE_WINDOW_BOTTOM);
            }
        }
    };

    /**
     * Marks the pubsub item with attention type 3 on a background task; nothing is sent without an
     * item id.
     */
    private void pubsubReceipt() {
        if (StringUtils.isEmpty(pubsubItemId)) {
            return;
        }

        (RuixinApp.getInstance()).execTask(() -> RuixinManagerLocator.getInstance().getPubsubManager().requestAttention(pubsubItemId, 3));
    }

    private void hideWebViewTitle() {
        needHideTitle = true;
        titleRelativeLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void showWebViewTitle() {
        needHideTitle = false;
        titleRelativeLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the bar and progress bar and sets the text; unlike showWebViewTitle it also changes
     * the title.
     */
    private void setWebViewTitle(String title) {
        needHideTitle = false;
        titleRelativeLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    /**
     * Reports a failed load: e.g. 404 or -1 give true, 200 and 301 give false, 0 means no code yet
     * and is false; a URL rejected by AdFilterTool is true whatever the code.
     */
    private boolean errorCodeMatches() {
        return mErrorCode != 0 && (mErrorCode < 200 || mErrorCode > 302) || !urlPermission;
    }

    /**
     * Does nothing while mUrl is null; without a network it loads the error page with the target
     * appended and toasts instead of trying the URL.
     */
    private void loadUrl(String urlWithToken) {
        if (mUrl != null) {
            mUrlWithToken = urlWithToken;
            LogUtils.i("浏览器打开链接：" + mUrl);
            if (NetworkUtils.isNetworkAvailable()) {
                mWebView.loadUrl(mUrlWithToken);
            } else {
                mWebView.loadUrl(AppEnvConfig.errorPageUrl + mUrlWithToken);
                ToastUtils.showShort(getResources().getString(R.string.qjcwllj));
            }
        }
    }

    /**
     * Opens the picker in multi mode with mediaType 1 and no maximum.
     */
    private void uploadPicture() {
        pathList.clear();
        selectResourceAndUpload.ShowPickDialog(pathList, this, 1, 0);
        isSelectMultiResource = true;
    }

    //打开外置浏览器
    public void openURLByBrowser(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Returns RESULT_OK with the optional msg to the caller and closes; type is not used.
     */
    public void closeDetail(String msg, int type) {
        Intent intent = new Intent();
        if (msg != null) {
            intent.putExtra("msg", msg);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Dials the text after the first colon, e.g. "tel:12345" dials 12345.
     */
    private void callPhone(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + url.substring(url.indexOf(":") + 1)));
        startActivity(intent);
    }

    /**
     * Downloads into the account cache directory and opens the file; it stops with a toast when
     * external storage is not mounted or the file name resolves outside that directory.
     */
    public void getFileAndOpen(String url, String filename) {

        String sdCardStatus = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
            runOnUiThread(() -> RFToast.show(mContext, "本地存储有问题"));
            return;
        }

        String cacheDir =
                AccountCacheUtils.getCacheDir(mUserId, 4, 2048);
        File file = new File(cacheDir, filename);
        if (!isInsideDir(new File(cacheDir), file)) {
            runOnUiThread(() -> RFToast.show(mContext, "获取文件失败，请重试"));
            return;
        }
        // Any older copy is deleted so the office app opens the fresh download.
        if (file.exists()) {
            file.delete();
        }
        downloadFile(file, url);
    }

    /**
     * Compares canonical paths with a trailing separator on the directory, so a name like "../x"
     * that resolves outside it fails, and a sibling directory sharing the prefix fails too; an I/O
     * error counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fetches on a background thread; a failed call toasts, a non-2xx response returns silently,
     * and a complete copy is opened from the network thread.
     */
    private void downloadFile(File file, String url) {

        Request request = new Request.Builder().url(url).build();
        OkHttpClient build = new OkHttpClient.Builder().build();
        build.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BrowserActivity.this.runOnUiThread(() -> RFToast.show(
                        BrowserActivity.this.mContext, "获取文件失败，请确认网络是否稳定"));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    return;
                }
                LogUtils.d("wps download", "total------>" + response.body().contentLength());
                InputStream is = response.body().byteStream();
                int len = 0;
                long current = 0;
                FileOutputStream fos = null;
                // Streams in 4 KB chunks and logs the running byte total; both streams are closed
                // in finally even when writing fails.
                byte[] buf = new byte[1024 * 4];
                try {
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        current += len;
                        fos.write(buf, 0, len);
                        LogUtils.d("wps download", "current------>" + (current));
                    }
                    fos.flush();
                    openFileByWPS(file);
                } catch (FileNotFoundException e) {
                    LogUtils.e(Tag, e.getMessage());
                    BrowserActivity.this.runOnUiThread(() -> RFToast.show(
                            BrowserActivity.this.mContext, "获取文件失败，请重试"));
                } catch (IOException e) {
                    LogUtils.e(Tag, e.getMessage());
                    BrowserActivity.this.runOnUiThread(() -> RFToast.show(
                            BrowserActivity.this.mContext, "获取文件失败，请重试"));
                } finally {
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                            LogUtils.e(Tag, e.getMessage());
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                            LogUtils.e(Tag, e.getMessage());
                        }
                }
            }
        });
    }

    /**
     * Records the file path in the wps preferences next to the values saved by the bridge request,
     * then opens the file in edit mode through the office SDK with this app's FileProvider
     * authority, or toasts when it is not installed.
     */
    private void openFileByWPS(File file) {
        iAppOffice = new IAppOffice(this);
        String filePath = file.getAbsolutePath();
        getSharedPreferences("wps", MODE_PRIVATE).edit().putString("filepath", filePath).commit();
        if (iAppOffice.isWPSInstalled()) {
            iAppOffice.setFileProviderAuthor(FileProviderUtils.getFileProviderAuthority(RuixinApp.getContext()));
            iAppOffice.setFileName(filePath);
            iAppOffice.appOpen(true);
        } else {
            runOnUiThread(() -> RFToast.show(mContext, "请安装 WPS 软件"));
        }
    }

    private void hideKeyboard() {
        // peekDecorView returns null if the window has no decor yet, in which case there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();//这里是获取的页面的根View
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * After the call-phone permission is granted (code 105) the pending tempUrl is dialled.
     */
    @Override
    public void permissionGranted(int requestCode) {
        super.permissionGranted(requestCode);
        switch (requestCode) {
            case 105:
                callPhone(tempUrl);
                break;
            default:
                return;
        }
    }

    /**
     * Reads the attachmentName and attachmentUrl fields set by shouldOverrideUrlLoading, not its
     * parameters; the suffix is the lowercased text after the last dot, e.g. "report.PDF" gives
     * "pdf".
     */
    public void operateAttachment(String attachmentName, String attachmentUrl) {
        String suffix = this.attachmentName.substring(this.attachmentName.lastIndexOf(".") + 1, this.attachmentName.length()).toLowerCase();
        browseAttachment(this.attachmentName, this.attachmentUrl, suffix);
    }

    public void browseAttachment(String atmName, String atmUrl, String suffix) {
        AttachmentOpener opener = new AttachmentOpener(mContext);
        opener.openAttachmentDirect(atmName, atmUrl, suffix, null);
    }

    /**
     * Handles full-screen video, JS alerts, progress, titles and file chooser requests for the
     * page.
     */
    public class MyWebChromeClient extends WebChromeClient {
        private View xprogressvideo;

        // 播放网络视频时全屏会被调用的方法
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            {
                // Locks landscape and hides the page first; if a full-screen view already exists
                // the new one is declined through its callback.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mWebView.setVisibility(View.INVISIBLE);// 如果一个视图不想显示，且又想占用空间，用View.INVISIBLE
                //判断是否已经有一个全屏的视图xCustomView如果有直接return
                if (xCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                videFullView.addView(view); // 放置全屏视频的视图
                xCustomView = view; // 设置当前全屏视图
                xCustomViewCallback = callback; // 设置当前回调
                videFullView.setVisibility(View.VISIBLE);// 显示全屏视频容器

            }
        }

        // 视频播放退出全屏会被调用的
        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView: portrait, removes the video view, clears xCustomView so
            // full screen can be entered again, tells WebView and shows the page.
            if (xCustomView == null)// 不是全屏播放状态
                return;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
            xCustomView.setVisibility(View.GONE); // 隐藏当前的视图
            videFullView.removeView(xCustomView); // 把当前视图清除
            xCustomView = null; // 设置视图为null从而能够重新进入全屏模式
            videFullView.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden(); // 退出当前全屏回调
            mWebView.setVisibility(View.VISIBLE);
        }

        // 视频加载时进程提示
        @Override
        public View getVideoLoadingProgressView() {

            // The loading view is inflated once and reused for every video.
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(BrowserActivity.this.mContext);
                xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);

            }
            return xprogressvideo;
        }

        // 处理Alert事件
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows the alert in the app's dialog but confirms at once, so page scripts continue
            // without waiting for the tap.
            singleButtonDialog = new RFSingleButtonDialog(BrowserActivity.this.mContext);
            singleButtonDialog.setContent(message).setNegativeButton(BrowserActivity.this.mContext.getResources().getString(R.string.queding), null).show();

            result.confirm();
            return true;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // While the title bar is hidden the progress bar is not touched; otherwise it hides at
            // 100 and reappears for any lower value.
            if (!needHideTitle) {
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

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Keeps the bar title unless the page title is non-blank, is not a suffix of the
            // loaded URL, has no dot and is not about:blank; e.g. "file.html" is ignored.
            if (title != null && !"".equals(title.trim()) && !mUrlWithToken.endsWith(title) && !title.contains(".") && !"about:blank".equals(title)) {
                titleText.setText(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // Keeps the callback for onActivityResult; returning true promises the WebView a later
            // answer.
            uploadMessageAboveL = valueCallback;
            showFileChooser();
            return true;
        }
    }

    /**
     * Routes links and schemes, times out slow loads, tracks status codes and blocked hosts, and
     * swaps in the error page.
     */
    class MyWebViewClient extends WebViewClient {

        /**
         * Cleared in onPageFinished; the scan-result timer opens TimeOutActivity only while it is
         * still true.
         */
        boolean timeout = true;
        String token;

        public MyWebViewClient(String token) {
            this.token = token;
        }

        /**
         * Always returns true, so this client performs every load itself; bridge URLs,
         * attachments, phone and mail links are handled here and never loaded as pages.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            CrashReport.setJavascriptMonitor(view, true);
            tempUrl = url;
            boolean urlHandled = false;
            // imwebviewjs:: URLs go to the bridge first; the showInNew attachment form is handled
            // only when the bridge declines it.
            if (url.startsWith("imwebviewjs::")) {
                urlHandled = jsManager.execute(url);
            }

            // For "imwebviewjs::showInNew&path/file.pdf?v=2&name.pdf" the text after the first &
            // splits into URL "path/file.pdf", query removed, and name "name.pdf"; without a name
            // it becomes the current milliseconds plus ".pdf".
            if (!urlHandled && url.startsWith("imwebviewjs::showInNew&")) {
                //字符串开始位置
                int p = url.indexOf("&");
                url = url.substring(p + 1, url.length());
                String[] urls = url.split("&");
                attachmentName = null;
                if (urls.length >= 2) {
                    attachmentName = urls[1];
                }
                attachmentUrl = urls[0];
                //需要对URL做一次处理，去除末尾携带的
                if (attachmentUrl.contains("?")) {
                    attachmentUrl = attachmentUrl.substring(0, attachmentUrl.indexOf("?"));
                }
                if (attachmentName == null) {
                    attachmentName = attachmentUrl.subSequence(attachmentUrl.lastIndexOf('.'),
                            attachmentUrl.length()).toString();
                    attachmentName = System.currentTimeMillis() + attachmentName;
                }
                operateAttachment(attachmentName, attachmentUrl);
                urlHandled = true;
            } else if (url.endsWith("?att")) {
                String[] urls = url.split("&");
                attachmentName = null;
                int len = urls.length > 2 ? 2 : urls.length;
                switch (len) {
                    case 2:
                        attachmentName = urls[1];
                    case 1:
                        attachmentUrl = urls[0];
                        //需要对URL做一次处理，去除末尾携带的
                        if (attachmentUrl.contains("?")) {
                            attachmentUrl = attachmentUrl.substring(0, attachmentUrl.indexOf("?"));
                        }
                        break;
                    case 0:
                        break;
                }
                if (attachmentName == null) {
                    attachmentName = attachmentUrl.subSequence(attachmentUrl.lastIndexOf('.'),
                            attachmentUrl.length()).toString();
                    attachmentName = System.currentTimeMillis() + attachmentName;
                }
                operateAttachment(attachmentName, attachmentUrl);
                urlHandled = true;
            } else if (url.startsWith("tel")) {// 拨打电话
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (permissionManage.requestPermission(Manifest.permission.CALL_PHONE, 105)) {
                        callPhone(url);
                    }
                } else {
                    callPhone(url);
                }
                urlHandled = true;
            } else if (url.startsWith("mailto:")) {// 打开邮箱
                Uri uri = Uri.parse(url.replace("//", ""));
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
                urlHandled = true;
            }

            // Map, reader-plugin and upwrp scheme links go to external apps; this check runs apart
            // from urlHandled.
            if (url.startsWith("baidumap")) {
                intentBaiduMap(url);
            } else if (url.startsWith("zyreaderplugin")) {
                openURLByBrowser(url);
            } else if (url.startsWith("upwrp://")) {
                openURLByBrowser(url);
            } else {
                // Unhandled links reload in this WebView with the current page as Referer; except
                // in build type 105 the token is appended to both the link and the Referer.
                if (!urlHandled) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    if (GlobalConfig.currentBuildType == 105) {
                        extraHeaders.put("Referer", mWebView.getUrl());
                        view.loadUrl(url, extraHeaders);
                    } else {
                        extraHeaders.put("Referer", ClickUtils.appendToken(mWebView.getUrl(), token));
                        view.loadUrl(ClickUtils.appendToken(url, token), extraHeaders);
                    }
                }
            }
            return true;
        }


        /**
         * Resets the status code, restarts the load timer and decides how this page's status will
         * be known.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mErrorCode = 0;
            if (timeDisposable != null && !timeDisposable.isDisposed()) {
                timeDisposable.dispose();
                timeDisposable = null;
            }
            if (null != getIntent().getStringExtra("scanResult")) {
                // Scan-result pages get SCAN_TIME_OUT and are replaced by TimeOutActivity; other
                // pages get TIME_OUT and switch to the timeout page if still below 100 percent.
                timeDisposable = Observable.timer(SCAN_TIME_OUT, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    if (timeout) {
                        Intent intent = new Intent(mContext, TimeOutActivity.class);
                        intent.putExtra("path", mUrlWithToken);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                timeDisposable = Observable.timer(TIME_OUT, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            if (view.getProgress() < 100) {
                                loadError = true;
                                firstEnter = false;
                                view.loadUrl(AppEnvConfig.timeoutPageUrl + mUrlWithToken);
                                timeDisposable.isDisposed();
                                timeDisposable = null;
                            }
                        });
            }

            // Error and timeout pages get -1; bundled asset pages get 200; http pages are probed
            // only when needDoubleCheckErrorCode is set, and otherwise keep 0 until
            // onReceivedHttpError sets a code.
            if (!(url.startsWith(AppEnvConfig.errorPageUrl) || url.startsWith(AppEnvConfig.timeoutPageUrl))) {
                if (url.startsWith("file:///android_asset/")) {
                    // 本地页面不需要判断错误状态码
                    mErrorCode = 200;
                } else {
                    if (needDoubleCheckErrorCode) {
                        firstEnter = true;
                        if (url.startsWith("http")) {
                            new Thread(() -> {
                                try {
                                    Response response;
                                    if (url.contains("https://")) {
                                        response = HttpClientHolder.getHttpsClient().newCall(
                                                new Request.Builder().url(url).addHeader(
                                                        "Accept", "text/html").build()).execute();
                                    } else {
                                        OkHttpClient httpClient =
                                                new OkHttpClient.Builder().connectTimeout(30,
                                                        TimeUnit.SECONDS).readTimeout(30,
                                                        TimeUnit.SECONDS).writeTimeout(30,
                                                        TimeUnit.SECONDS).build();
                                        response = httpClient.newCall(
                                                new Request.Builder().url(url).addHeader(
                                                        "Accept", "text/html").build()).execute();
                                    }
                                    if (response != null) {
                                        mErrorCode = response.code();
                                        response.close();
                                    } else {
                                        mErrorCode = -1;
                                    }
                                } catch (Exception e) {
                                    mErrorCode = -1;
                                    LogUtils.e(e);
                                }
                            }).start();
                        }
                    } else {
                        firstEnter = true;
                    }
                }
            } else {
                mErrorCode = -1;
            }
        }

        /**
         * Ends the timer, restores image loading, updates the title for interfaceType 7, then
         * after a short timer loads the error page if errorCodeMatches and this is still the first
         * attempt.
         */
        @Override
        @SuppressLint("CheckResult")
        public void onPageFinished(WebView webView, String url) {
            timeout = false;
            if (mWebView.getSettings().getBlockNetworkImage()) {
                // 结束后恢复图片的加载
                mWebView.getSettings().setBlockNetworkImage(false);
            }
            if (timeDisposable != null && !timeDisposable.isDisposed()) {
                timeDisposable.dispose();
                timeDisposable = null;
            }
            if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }

            disposableList.add(Single.fromCallable(() -> RuixinManagerLocator.getInstance().getAccountInterface().token())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(token -> {
                        if (mSubAppInterfaceType == 7) {
                            if (webView != null) {
                                // The page title is used only when it does not contain the token,
                                // has no dot and is not about:blank; otherwise mTitle is kept.
                                if (webView.getTitle() != null && !"".equals(webView.getTitle().trim()) && !webView.getTitle().contains(token)) {
                                    if (!webView.getTitle().contains(".") && !"about:blank".equals(webView.getTitle())) {
                                        titleText.setText(webView.getTitle());
                                    }
                                } else {
                                    titleText.setText(mTitle);
                                }
                            }
                        }
                    }, throwable -> titleText.setText(webView.getTitle())));

            disposableList.add(Observable.timer(100, TimeUnit.MICROSECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong ->
                    {
                        if (errorCodeMatches()) {
                            if (webView != null) {
                                loadError = true;
                                // firstEnter is cleared before the error page loads; that page's
                                // own start marks itself -1 without resetting firstEnter, so its
                                // finish cannot trigger another swap.
                                if (firstEnter) {
                                    firstEnter = false;
                                    webView.stopLoading();
                                    webView.loadUrl(AppEnvConfig.errorPageUrl + mUrlWithToken);
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            // A fully loaded good page clears firstEnter as well.
                            if (webView.getProgress() == 100) {
                                firstEnter = false;
                            }
                        }
                    })
            );

        }

        /**
         * Older-API path: every request URL, lowercased, is checked, and a rejected one gets an
         * empty response and marks urlPermission false.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            url = url.toLowerCase();
            boolean allowed = AdFilterTool.isUrlAllowed(mContext, url);
            if (allowed) {
                urlPermission = true;
                return super.shouldInterceptRequest(view, url);
            } else {
                urlPermission = false;
                return new WebResourceResponse(null, null, null);
            }
        }

        /**
         * On Lollipop and later only main-frame requests are checked; subresources always pass and
         * reset urlPermission to true.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 只校验主页面地址
                if (request.isForMainFrame()) {
                    if (AdFilterTool.isUrlAllowed(mContext, request.getUrl().toString())) {
                        urlPermission = true;
                        return super.shouldInterceptRequest(view, request);
                    } else {
                        urlPermission = false;
                        return new WebResourceResponse(null, null, null);
                    }
                } else {
                    urlPermission = true;
                    return super.shouldInterceptRequest(view, request);
                }
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        /**
         * Only main-frame HTTP errors set mErrorCode, so a failing image does not mark the page as
         * failed.
         */
        @Override
        @TargetApi(21)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (request.isForMainFrame()) {
                mErrorCode = errorResponse.getStatusCode();
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * Every certificate error cancels the load; loadError is set unless AdFilterTool reports
         * the host as blocked.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            String url = view.getUrl();
            if (!AdFilterTool.isHostBlocked(url)) {
                loadError = true;
            }
            handler.cancel();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Back first closes a visible signature pad, then exits full-screen video, then goes back in
     * history when online, else blanks and finishes; without a network back is consumed and
     * nothing happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webviewLayout.getVisibility() == View.GONE) {
            webviewLayout.setVisibility(View.VISIBLE);
            titleRelativeLayout.setVisibility(View.VISIBLE);
            signatureRelativeLayout.setVisibility(View.GONE);
            signaturePad.clearSignaturePad();
        }
        // The hide-back-button flag skips this event and is cleared, so only one key event is
        // affected.
        if (avoidBackButton) {
            avoidBackButton = Boolean.FALSE;
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (inCustomView()) {
                hideCustomView();
                return true;
            }
            if (mWebView.canGoBack()) {
                if (NetworkUtils.isNetworkAvailable()) {
                    mWebView.goBack();
                }
                return true;
            } else {
                mWebView.loadUrl("about:blank");
                this.finish();
                return true;
            }
        }
        return false;
    }

    // 退出视频全屏
    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // 判断视频是否全屏
    public boolean inCustomView() {
        return (xCustomView != null);
    }

    /**
     * Opens any file type through a system chooser, using OPEN_DOCUMENT on KitKat and later; with
     * no app to handle it a toast is shown.
     */
    private void showFileChooser() {
        Intent chooseFileIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            chooseFileIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            chooseFileIntent.setAction(Intent.ACTION_GET_CONTENT);
        }
        chooseFileIntent.setType("*/*");
        chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, chooseFileIntent);
        try {
            startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.qazwjglq), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Share results arrive off the main thread; the toast reports success only while the manager
     * says the app is connected.
     */
    @Override
    public void intentFinish(String channelName, final String shareForwardId,
                             final int type) {
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (RuixinManagerLocator.getInstance().isConnected()) {
                RFToast.show(mContext, getString(R.string.zhuanfachenggong));
            } else {
                RFToast.show(mContext, getString(R.string.zhuanfashibai));
            }
        });
    }

    public void setInteractiveWindow(InteractiveWindowBottom interactiveWindow) {
        INTERACTIVE_WINDOW_BOTTOM = interactiveWindow;
    }

    /**
     * Flags the pause so location bridge requests are ignored until onResume.
     */
    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Uninitializes the office SDK if it was created for a document; called from onDestroy.
     */
    public void release() {
        if (iAppOffice != null) {
            iAppOffice.unInit();
        }
    }
}
