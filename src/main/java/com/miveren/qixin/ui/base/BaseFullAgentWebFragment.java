/*
 * Hosts a web page in an AgentWeb-managed WebView and connects page script to native features.
 * When the page navigates to an "imwebviewjs::" URL, it is routed to an RXJSManager whose plugins
 * post Messages to handlerJS. Each message's what code picks a native action, such as the title
 * bar, scanning, signatures, file pick and upload, location, chat, sub-apps or menu items, and
 * most results go back through the single stored OpenAPICallback. The WebViewClient records the
 * main-frame outcome in mErrorCode and starts a 30-second timer on each page start. After a bad
 * finish or a timeout it loads an error or timeout page built from the subclass's urlWithToken().
 * A subclass must call initWebview before onViewCreated runs, because initViews and initJSManager
 * both dereference mAgentWeb.
 */
package com.miveren.qixin.ui.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.baidu.location.LocationClient;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AbsAgentWebUIController;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.PermissionInterceptor;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.schedule.FavoriteEntityManager;
import com.miveren.qixin.module.interactive.bean.InteractiveMenuBean;
import com.miveren.qixin.module.interactive.bean.RuixinCommandBean;
import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.qixin.module.interactive.utils.InteractiveManager;
import com.miveren.qixin.module.interactive.utils.InteractiveMenuConvert;
import com.miveren.qixin.module.interactive.utils.RXInteractiveConvert;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.SubApplicationUnreadNumEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.SubApplicationUnreadManager;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;
import com.miveren.qixin.subapps.backlog.umapp.plugin.UmappPlugin;
import com.miveren.qixin.subapps.pubsub.PubSubSubApplication;
import com.miveren.qixin.subapps.pubsub.engine.RXJSSelectResourceAndUpload;
import com.miveren.qixin.subapps.pubsub.js.RXJSCommand;
import com.miveren.qixin.subapps.pubsub.js.RXJSHandler;
import com.miveren.qixin.subapps.pubsub.js.RXJSManager;
import com.miveren.qixin.subapps.pubsub.js.RXJSPlugin;
import com.miveren.qixin.subapps.pubsub.js.RXOpenAPIPlugin;
import com.miveren.qixin.subapps.scan.activity.ScanActivity;
import com.miveren.qixin.ui.activity.BrowserActivity;
import com.miveren.qixin.ui.activity.RuiXinCommonChatActivity;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.handler.RXMenuHandler;
import com.miveren.qixin.ui.listener.PermissionsCallBack;
import com.miveren.qixin.ui.widget.AgentWebSettingsManager;
import com.miveren.qixin.ui.widget.SignaturePad;
import com.miveren.qixin.ui.widget.baiduLocation.baiduLocationHelper;
import com.miveren.qixin.ui.widget.popupMenu.InteractiveWindowBottom;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.PermissionHelper;
import com.miveren.qixin.utils.AdFilterTool;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.AttachmentOpener;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Single;
import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全功能 agentWeb fragment
 * 1、js发起的会话
 * 2、js 返回内容到业务系统
 * 3、支持各种权限
 */
public abstract class BaseFullAgentWebFragment extends DisposableFragment implements PermissionsCallBack {

    protected static final int WEBVIEW_GET_TIMEOUT = 30;                              //webview 获取超时时间 秒
    /**
     * Delay for the Observable.timer started in onPageStarted. If the page is still below 100%
     * progress after 30 seconds, the timeout page is loaded instead.
     */
    protected static final int WEBVIEW_LOAD_TIMEOUT = 30;                             //webview 加载超时时间 秒
    /**
     * Request code passed to startActivityForResult when the page asks for a barcode scan, so the
     * scan result can be matched to that request.
     */
    private static final int scanBarCodeRequestCode = 206;
    public RXMenuHandler handlerMenu;
    protected RXCommandManager commandManager;
    public PermissionHelper permissionManage;
    private com.tbruyelle.rxpermissions2.RxPermissions mRxPermissions;
    /**
     * Assigned only in initWebview. The JS handler, the lifecycle callbacks, initViews and
     * initJSManager all read it without further setup, so it must be non-null before any of them
     * run.
     */
    private AgentWeb mAgentWeb;
    /**
     * Receives every "imwebviewjs::" URL from shouldOverrideUrlLoading. It is created in
     * initJSManager, bound to this WebView and to handlerJS.
     */
    private RXJSManager jsManager;
    private RXJSPlugin jsPlugin;
    private RFSingleButtonDialog singleButtonDialog;
    private ProgressBar progressBar;// 进度条
    private FrameLayout videFullView;// 全屏时视频加载view
    /**
     * inCustomView reports true only while this is non-null. In that state the go-back message
     * hides the custom view instead of navigating the WebView.
     */
    private View xCustomView;
    /**
     * Set by the listener-callback message. On each onResume, if a callback is also stored, this
     * value is passed to that callback's successcCallback.
     */
    private String willAppear;
    private View waterMarkView;

    private FrameLayout webviewLayout;
    private RelativeLayout selectRelativeLayout;
    private RelativeLayout shareRelativeLayout;
    private SignaturePad signaturePad;
    private RelativeLayout signatureRelativeLayout;
    /**
     * One slot shared by the scan, signature, location and will-appear requests. Each new request
     * overwrites the previous callback, so results and the onResume notification all go to
     * whichever request stored its callback last.
     */
    private RXOpenAPIPlugin.OpenAPICallback mOpenAPICallback;        //open api回调
    private RelativeLayout backRelativeLayout;
    private TextView titleText;
    private RelativeLayout titleRelativeLayout;
    private Map<String, Object> mShareBeanMap = new HashMap<>();
    private Map<String, Object> interactiveMap = new HashMap<>();
    private Map<String, Object> mFavoriteMap = new HashMap<>();
    private Serializable menuSerializable;
    private FavoriteEntityManager favoriteManager;
    private boolean isFavorite;
    private io.reactivex.disposables.Disposable timerDispose;
    /**
     * Outcome code read by errorCodeMatches. It is -1 for the error and timeout pages, 200 for
     * bundled asset pages, 0 when offline with noNetworkCache, -4 for "net::err_" failures, and
     * otherwise the HTTP status of a failed main-frame response.
     */
    private int mErrorCode;                                             // 全局错误码
    /**
     * Set to true whenever an error or timeout page replaces the requested page.
     */
    private boolean loadError = false;                                  // 页面加载失败标志
    private boolean mIsErrorPage = false;                               //是否打开的错误页面
    /**
     * Guards against replacing a page more than once. onPageStarted sets it to true for ordinary
     * URLs, and the first bad finish, timeout, or completed load clears it. As a result, the error
     * page's own load cannot trigger a second replacement.
     */
    private boolean firstEnter = true;                                  //是否进入初次打开
    /**
     * Written by both shouldInterceptRequest overrides from the AdFilterTool check. While it is
     * false, errorCodeMatches reports an error whatever mErrorCode holds.
     */
    private boolean urlPermission = true;
    /**
     * When true and the device is offline, onPageStarted sets mErrorCode to 0 and returns before
     * starting the timer. A page loaded from cache then finishes as a success.
     */
    protected boolean noNetworkCache = false;                           //是否允许无网络缓存

    //文件上传参数
    private List<String> pathList = new ArrayList<>();
    /**
     * Default instance used by the pick dialogs. The upload messages replace it with a new
     * instance built around the current activity before each sendFile call.
     */
    private RXJSSelectResourceAndUpload selectResourceAndUpload = new RXJSSelectResourceAndUpload();
    private String mFileServiceUrl;
    private String mServiceType;
    /**
     * Header and form JSON strings taken from the latest upload or select-and-upload message. They
     * are passed unchanged to sendFile; an absent key gives "".
     */
    private String httpHeaderJson;                         //request头json
    private String httpFormJson;
    /**
     * Set when a menu command's interactiveName is "jsCallback". The same command is also
     * published through the static RXMenuHandler.COMMANDJSCALLBACK.
     */
    private com.miveren.qixin.subapps.pubsub.js.RXJSCommand commandJSCallback;
    private com.miveren.qixin.subapps.pubsub.js.RXJSCommand commandAddMenu;

    /**
     * False after a single-resource pick request and true after a multi-resource pick request. It
     * records which pick dialog was opened last.
     */
    private boolean isSelectMultiResource = false;
    private String attachmentUrl = null;
    private String attachmentName = null;
    private String videoPath = null;
    private String imageName;
    private FileTransferUtils.TransferCallback transferCallback;
    /**
     * Handler.Callback taken from the latest pick request's "selectResourceCallback" entry. Each
     * pick request replaces it.
     */
    private Handler.Callback selectResourceCallback;

    /**
     * Read once in initViews. If it equals "6" at that point, the menu button is hidden.
     */
    private String interactionType;

    private int enableOuterShare = 0;

    /**
     * 百度定位
     */
    public LocationClient mLocationClient = null;
    /**
     * 处理JS调用
     */
    final com.miveren.qixin.subapps.pubsub.js.RXJSHandler handlerJS = new com.miveren.qixin.subapps.pubsub.js.RXJSHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)

            {
                // The message object carries the URL to reload in the current WebView.
                case RXJSHandler.RXJS_JSCALLBACK_MESSAGE: {
                    Object obj = msg.obj;
                    String url = null;
                    if (obj != null) {
                        url = (String) obj;
                    }
                    //重新加载
                    mAgentWeb.getUrlLoader().loadUrl(url);
                    break;
                }

                case RXJSHandler.RXJS_SETWEBVIEWTITLE_MESSAGE: {
                    String title = (String) msg.obj;
                    setWebViewTitle(title);
                    break;
                }

                case RXJSHandler.RXJS_HIDEWEBVIEWTITLE_MESSAGE:
                    hideWebViewTitle();
                    break;

                // Forwards the page's parameter string unchanged to UserInfoPermissionDispatcher,
                // with no extra arguments.
                case RXJSHandler.RXJS_SHOWUSERINFO_MESSAGE: {
                    String userInfoParam = (String) msg.obj;
                    UserInfoPermissionDispatcher.startActivity(getContext(), userInfoParam, null);
                    break;
                }

                // Closing the page only blanks the WebView with about:blank; the hosting activity
                // stays open.
                case RXJSHandler.RXJS_CLOSEPAGE:
                    mAgentWeb.getUrlLoader().loadUrl("about:blank");
                    break;
                // Asks for CAMERA through RxPermissions. Only when permission is granted does it
                // store "scanCallback" and start ScanActivity for a result, tagged "JSSource". A
                // denial does nothing, and an error is only logged.
                case RXJSHandler.RXJS_SCANBARCODE_MESSAGE: {
                    //权限申请
                    mRxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
                        if (granted) {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject.opt("scanCallback");
                            Intent intent1 = new Intent();
                            intent1.putExtra("intentSource", "JSSource");
                            intent1.setClass(getContext(), ScanActivity.class);
                            startActivityForResult(intent1, scanBarCodeRequestCode);
                        }
                    }, throwable -> {
                        BuglyLog.e("", throwable.getMessage());
                    });

                    break;
                }
                // Tries three steps in order: leave a full-screen custom view, then step back in
                // WebView history, and only when there is no history load about:blank.
                case RXJSHandler.RXJS_GOBACKPREVIOUSPAGE:
                    if (inCustomView()) {
                        hideCustomView();
                    } else {
                        if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                            mAgentWeb.getWebCreator().getWebView().goBack();
                        } else {
                            mAgentWeb.getUrlLoader().loadUrl("about:blank");
                        }
                    }
                    break;

                // Swaps the web content and title bar for the signature pad. The pad listener in
                // initViews restores both views on cancel or success and reports to "sigCallback".
                case RXJSHandler.RXJS_CREATESIGNATURE_MESSAGE: {
                    JSONObject jsonObject1 = (JSONObject) msg.obj;
                    mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject1.opt("sigCallback");
                    webviewLayout.setVisibility(View.GONE);
                    titleRelativeLayout.setVisibility(View.GONE);
                    signatureRelativeLayout.setVisibility(View.VISIBLE);
                    break;
                }
                // Turns the requested "sharePlatform" id into a list menu entry. The text and name
                // both come from InteractiveManager for that id, and the numeric menuID is the
                // id's String.hashCode(). A missing sharePlatform throws JSONException, which is
                // logged before the bean is still built and added.
                case RXJSHandler.RXJS_UMENG_SHARE_MESSAGE: {
                    selectRelativeLayout.setVisibility(View.VISIBLE);
                    JSONObject shareJSONObjece = (JSONObject) msg.obj;
                    try {
                        String shareId = shareJSONObjece.getString("sharePlatform");
                        shareJSONObjece.put("menuText", InteractiveManager.getInstance().getMenuText(shareId));
                        shareJSONObjece.put("menuName", InteractiveManager.getInstance().getMenuText(shareId));
                        shareJSONObjece.put("menuID", shareId.hashCode());
                        shareJSONObjece.put("interactiveName", shareId);
                    } catch (JSONException e) {
                        LogUtils.log(e);
                    }
                    InteractiveMenuBean shareBean = InteractiveMenuConvert.parseJsonObjectToBean(shareJSONObjece);
                    InteractiveManager.getInstance().addListMenu(shareBean);
                    break;
                }
                // If the parameters include "menuText", they become a list menu entry. Otherwise
                // they are converted to a command bean keyed by the "interactriveName" value and
                // added through addMenu.
                case RXJSHandler.RXJS_ADDINTERACTIVEMENU_MESSAGE: {//新的添加menu的命令
                    selectRelativeLayout.setVisibility(View.VISIBLE);
                    commandAddMenu = (com.miveren.qixin.subapps.pubsub.js.RXJSCommand) msg.obj;
                    if ("jsCallback".equals(commandAddMenu.getParam().optString("interactiveName"))) {
                        commandJSCallback = (com.miveren.qixin.subapps.pubsub.js.RXJSCommand) msg.obj;
                        RXMenuHandler.COMMANDJSCALLBACK = commandJSCallback;
                    }
                    JSONObject addNativeMenuJSONOBJ = commandAddMenu.getParam();

                    if (addNativeMenuJSONOBJ.has("menuText")) {

                        InteractiveMenuBean menuBean = InteractiveMenuConvert.parseJsonObjectToBean(addNativeMenuJSONOBJ);
                        InteractiveManager.getInstance().addListMenu(menuBean);
                    } else {
                        RuixinInteractiveBean addNativeMenuBean = RXInteractiveConvert.parseJsonObjecToBean(addNativeMenuJSONOBJ);
                        RuixinCommandBean commandBean = new RuixinCommandBean(addNativeMenuJSONOBJ.optString("interactriveName"), addNativeMenuBean);
                        InteractiveManager.getInstance().addMenu(commandBean);
                    }
                    break;
                }
                // Opens the attachment directly using the page-supplied fileName, fileUrl and
                // suffix. Keys that are absent reach AttachmentOpener as empty strings.
                case RXJSHandler.RXJS_DOCPREVIEW: {//超链接
                    JSONObject attachmentUrlJSONObjectTest = (JSONObject) msg.obj;
                    String fileNameTest = attachmentUrlJSONObjectTest.optString("fileName");
                    String fileUrlTest = attachmentUrlJSONObjectTest.optString("fileUrl");
                    String fileTypeTest = attachmentUrlJSONObjectTest.optString("suffix");

                    browseAttachment(fileNameTest, fileUrlTest, fileTypeTest);
                    break;
                }
                // Opens the single-resource picker for the requested mediaType, passing 0 as the
                // count argument.
                case RXJSHandler.RXJS_SELECTRESOURCE_MESSAGE: {
                    JSONObject message = (JSONObject) msg.obj;

                    selectResourceCallback = (Handler.Callback) message.opt("selectResourceCallback");
                    pathList.clear();
                    selectResourceAndUpload.ShowPickDialog(pathList, getActivity(), message.optInt("mediaType"), 0);
                    isSelectMultiResource = false;
                    break;
                }
                //file  上传多个文件
                case RXJSHandler.RXJS_UPLOADMULTIRESOURCE_MESSAGE: {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject message = (JSONObject) msg.obj;
                    List<String> selectList = new ArrayList<>();
                    httpHeaderJson = message.optString("httpHeaderJson", "");
                    httpFormJson = message.optString("httpFormJson", "");
                    mServiceType = message.optString("serviceType", "");//mServiceType
                    if (message.has("resArray")) {
                        //传过来的数组
                        jsonArray = message.optJSONArray("resArray");
                        transferCallback = (FileTransferUtils.TransferCallback) message.opt("transferCallback");
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                //循环控制上传
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // The list is cleared before each add, so every sendFile call is
                                // given exactly one path.
                                selectList.clear();

                                //文件类型
                                String mediaType = jsonObject.optString("mediaType");
                                selectList.add(jsonObject.optString("filePath"));
                                String url = message.optString("url");
                                if (url != null) {
                                    selectResourceAndUpload = new RXJSSelectResourceAndUpload(getActivity());
                                    selectResourceAndUpload.sendFile(selectList, url, mServiceType, true, mediaType, httpHeaderJson, httpFormJson, transferCallback);
                                } else {
                                    RFToast.show(getContext(), getContext().getResources().getString(AppResources.StringRes.nwxzrhwj));
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.log(e);
                        }
                    }

                    selectList.clear();
                    break;
                }
                // A top-level "filePath" takes priority and produces one upload. Otherwise each
                // "resArray" element is uploaded to its own per-element "url", unlike the
                // multi-upload message, which shares one URL for all elements.
                case RXJSHandler.RXJS_UPLOADRESOURCE_MESSAGE: {
                    JSONObject message = (JSONObject) msg.obj;

                    httpHeaderJson = message.optString("httpHeaderJson", "");
                    httpFormJson = message.optString("httpFormJson", "");
                    mServiceType = message.optString("serviceType", "");//mServiceType
                    JSONArray jsonArray = new JSONArray();
                    List<String> selectList = new ArrayList<>();
                    transferCallback = (FileTransferUtils.TransferCallback) message.opt("transferCallback");
                    if (message.has("filePath")) {
                        String url = message.optString("url");
                        String filePath = message.optString("filePath");
                        String mediaType = message.optString("mediaType");
                        if (filePath == null || url == null) {
                            RFToast.show(getContext(), getContext().getResources().getString(AppResources.StringRes.nwxzrhwj));
                            break;
                        }
                        selectResourceAndUpload = new RXJSSelectResourceAndUpload(getActivity());
                        selectList.add(filePath);
                        selectResourceAndUpload.sendFile(selectList, url, mServiceType, true, mediaType, httpHeaderJson, httpFormJson, transferCallback);

                    } else if (message.has("resArray")) {
                        selectList.clear();
                        jsonArray = message.optJSONArray("resArray");
                        try {
                            String filePath;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String mediaType = jsonObject.optString("mediaType");

                                filePath = jsonObject.optString("filePath");
                                selectList.clear();
                                selectList.add(filePath);
                                String url = jsonObject.optString("url");
                                if (url != null) {
                                    selectResourceAndUpload = new RXJSSelectResourceAndUpload(getActivity());
                                    selectResourceAndUpload.sendFile(selectList, url, mServiceType, true, mediaType, httpHeaderJson, httpFormJson, transferCallback);
                                } else {
                                    RFToast.show(getContext(), getContext().getResources().getString(AppResources.StringRes.nwxzrhwj));
                                }
                            }

                        } catch (JSONException e) {
                            LogUtils.log(e);
                        }

                    }
                    selectList.clear();
                    break;

                }

                // Stores "getLocationInfoCallback", re-initialises the location helper with it,
                // and then asks for location permission. The order matters because the helper must
                // already hold the new callback when a location arrives.
                case RXJSHandler.RXJS_GETPOI_MESSAGE: {
                    JSONObject obj = (JSONObject) msg.obj;
                    mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) obj.opt("getLocationInfoCallback");
                    baiduLocationHelper.getInstance().initBaiduLocation(mLocationClient, mOpenAPICallback);
                    baiduLocationHelper.getInstance().getLocationPermission(permissionManage, getContext());

                    break;
                }
                //JSGetResourceToNative
                case RXJSHandler.RXJS_SELECTMULTIRESOURCE_MESSAGE: {
                    JSONObject allObject = (JSONObject) msg.obj;

                    selectResourceCallback = (Handler.Callback) allObject.opt("selectResourceCallback");
                    pathList.clear();

                    String maxCount = allObject.optString("maxCount");
                    selectResourceAndUpload.ShowPickDialog(pathList, getActivity(), allObject.optInt("mediaType"), Integer.parseInt(maxCount));

                    isSelectMultiResource = true;
                    break;
                }
                // Saves the upload URL, service type, header and form JSON and transfer callback
                // into fields. It then opens the picker, so the upload settings are already in
                // place when the pick completes.
                case RXJSHandler.RXJS_SELECTRESOURCEANDUPLOAD_MESSAGE: {
                    JSONObject roomObj = (JSONObject) msg.obj;
                    mFileServiceUrl = roomObj.optString("url");
                    mServiceType = roomObj.optString("serviceType", "");//mServiceType
                    httpHeaderJson = roomObj.optString("httpHeaderJson", "");
                    httpFormJson = roomObj.optString("httpFormJson", "");
                    transferCallback = (FileTransferUtils.TransferCallback) roomObj.opt("transferCallback");
                    pathList.clear();
                    selectResourceAndUpload.ShowPickDialog(pathList, getActivity(), roomObj.optInt("mediaType"), 0);
                    isSelectMultiResource = false;
                    break;
                }
                // Runs the command through the native menu command manager, if one has been
                // created. A "jsCallback" command is first published as the shared JS callback
                // command.
                case RXJSHandler.RXJS_CLICKINTERACTIVEMENU_MESSAGE: {
                    RXJSCommand executeCommand = (RXJSCommand) msg.obj;

                    if ("jsCallback".equals(executeCommand.getParam().optString("interactiveName"))) {
                        commandJSCallback = (RXJSCommand) msg.obj;
                        RXMenuHandler.COMMANDJSCALLBACK = commandJSCallback;
                    }

                    RuixinInteractiveBean executeBean = RXInteractiveConvert.parseJsonObjecToBean(executeCommand.getParam());
                    if (commandManager != null) {
                        commandManager.execute(executeBean);
                    }
                    break;
                }

                // Converts "userEmail" to a login account and fetches the user's card
                // asynchronously. The chat screen opens only when a real name comes back, and it
                // is started on the main thread through an AndroidSchedulers worker. A fetch error
                // is only logged.
                case RXJSHandler.RXJS_CHAT_MESSAGE: {

                    Intent intent = new Intent();
                    intent.setClass(getContext(), RuiXinCommonChatActivity.class);
                    JSONObject object = (JSONObject) msg.obj;
                    String jid = object.optString("userEmail");
                    String userEmail = AccountUtils.toLoginAccount(jid, RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getIndex());

                    RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(userEmail, false, new ResultCallback<UserInfo>() {
                        @Override
                        public void onError(int errCode, String errMsg) {

                            LogUtils.log(errMsg);
                        }

                        @Override
                        public void onResult(UserInfo result) {
                            io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (result != null && result.getRealName() != null) {
                                        intent.putExtra("username", userEmail);
                                        intent.putExtra("displayName", result.getRealName());
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    });

                    break;
                }

                // Unlocks rotation for the page. onResume forces portrait again the next time the
                // fragment resumes.
                case RXJSHandler.RXJS_SCREENROTATESWITCH_MESSAGE:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
                // Enters the pub/sub sub-application at the given start URL for the current user
                // id.
                case RXJSHandler.RXJS_ENTERPUBSUB_MESSAGE: {
                    String starUrl = (String) msg.obj;
                    PubSubSubApplication app2 = new PubSubSubApplication(RuixinManagerLocator.getInstance().getAccountInterface().userId(), starUrl);
                    app2.enterSubApplication(getContext());
                    break;
                }

                // Shows "hintMsg" as a toast. "duration" is given in seconds and multiplied by
                // 1000; for example, "2" becomes 2000 ms, and an empty value falls back to 3000
                // ms. A non-numeric duration makes Integer.valueOf throw NumberFormatException.
                // Nothing is shown while the activity is missing or finishing.
                case RXJSHandler.RXJS_SHOWHINT_MESSAGE: {

                    com.miveren.qixin.subapps.pubsub.js.RXJSCommand showCommand = (com.miveren.qixin.subapps.pubsub.js.RXJSCommand) msg.obj;
                    JSONObject showJsonObject = showCommand.getParam();

                    if (getActivity() != null && !getActivity().isFinishing() && showJsonObject != null && showJsonObject.optString("hintMsg") != null) {
                        if (showJsonObject.optString("duration") != null && !TextUtils.isEmpty(showJsonObject.optString("duration"))) {
                            RFToast.show(getContext(), showJsonObject.optString("hintMsg"), (Integer.valueOf(showJsonObject.optString("duration")) * 1000));
                        } else {
                            RFToast.show(getContext(), showJsonObject.optString("hintMsg"), 3 * 1000);
                        }
                    }
                    break;
                }
                case RXJSHandler.RXJS_HIDESHAREBUTTON_MESSAGE:
                    selectRelativeLayout.setVisibility(View.GONE);
                    break;
                // Shows the menu button and adds a fixed "sendToChat" entry labelled with the
                // localized share string. Any other fields in the message are kept in the menu
                // bean.
                case RXJSHandler.RXJS_SHOWSHAREBUTTON_MESSAGE: {
                    selectRelativeLayout.setVisibility(View.VISIBLE);

                    JSONObject jsonMenuObject = (JSONObject) msg.obj;
                    try {
                        jsonMenuObject.put("menuText", getResources().getString(AppResources.StringRes.fenxiang));
                        jsonMenuObject.put("menuID", "sendToChatMenu");
                        jsonMenuObject.put("interactiveName", "sendToChat");
                    } catch (JSONException e) {
                        LogUtils.log(e);
                    }
                    InteractiveMenuBean menuBean = InteractiveMenuConvert.parseJsonObjectToBean(jsonMenuObject);
                    InteractiveManager.getInstance().addListMenu(menuBean);
                    break;
                }
                // Opens the scanner as a plain activity. No result comes back to the page, unlike
                // the scan-barcode message.
                case RXJSHandler.RXJS_ENTERBARCODESCANNER_MESSAGE: {

                    Intent intent2 = new Intent();
                    intent2.setClass(getContext(), ScanActivity.class);
                    startActivity(intent2);
                    break;
                }
                case RXJSHandler.RXJS_OPENURLWITHBROWSER_MESSAGE:
                    InteractiveManager.getInstance().addOpenWithBrowserMenuTest();
                    break;

                // "webviewLoadCache" equal to "1" selects LOAD_CACHE_ELSE_NETWORK. Any other
                // value, including an empty or missing one, selects LOAD_NO_CACHE.
                case RXJSHandler.RXJS_WEBVIEW_CACHE_STRATEGY_MESSAGE: {
                    JSONObject msg_json = (JSONObject) msg.obj;
                    String flag = msg_json.optString("webviewLoadCache");
                    if (StringUtils.isNotEmpty(flag)) {
                        if ("1".equals(flag)) {
                            mAgentWeb.getWebCreator().getWebView().getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        } else {
                            mAgentWeb.getWebCreator().getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        }
                    } else {
                        mAgentWeb.getWebCreator().getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    }
                    break;
                }
                // Builds a jump model from the JSON and looks up the sub-application by the
                // model's id. If no sub-application is registered under that id, nothing happens.
                case RXJSHandler.RXJS_ENTERSUBAPP_MESSAGE: {
                    JSONObject moduleObject = (JSONObject) msg.obj;
                    //构建模型
                    SubAppJumpModel model = SubApplicationManager.getInstance().getSubAppJumpModelByJson(moduleObject);
                    //获取子应用
                    ISubApplication subApplication = SubApplicationManager.getInstance().getISubApplication(model.getSubAppId());
                    //进入子应用
                    if (subApplication != null) {
                        subApplication.enterSubAppWithMoudleName(model, getContext());
                    }
                    break;
                }
                // Launches a WeChat mini program through the OpenSDK, using the app id from
                // GlobalConfig. The path is set only when non-empty, so an empty path opens the
                // mini program's start page. Type 0 is sent unchanged.
                case RXJSHandler.RXJS_LAUNCH_WECHAT_MINI_PROGRAM_MESSAGE: {
                    JSONObject msg_json = (JSONObject) msg.obj;
                    String miniProgramId = msg_json.optString("miniProgramId");
                    String miniProgramPath = msg_json.optString("miniProgramPath");
                    String APP_ID = GlobalConfig.weixinAppId;
                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = miniProgramId; // 填小程序原始id

                    if (StringUtils.isNotEmpty(miniProgramPath)) {
                        req.path = miniProgramPath;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    }

                    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                    break;
                }
                // "checkLoginStatus" equal to "1" makes the page require a logged-in account. When
                // logged out, the login route opens with the whole JSON as "params" and request
                // code 1002. Both open paths default "supportAutorotate" to "0" and "concat_token"
                // to "1" when those keys are absent.
                case RXJSHandler.RXJS_OPENURL_MESSAGE: {
                    JSONObject object14 = (JSONObject) msg.obj;

                    boolean needCheckLoginStatus = "1".equals(object14.has("checkLoginStatus") ? object14.optString("checkLoginStatus") : "0");
                    if (needCheckLoginStatus) {
                        boolean isLogin = RuixinManagerLocator.getInstance().getAccountInterface().isLoggedIn();
                        if (isLogin) {
                            Bundle appclationBundle1 = new Bundle();
                            appclationBundle1.putString("path", object14.optString("url_open"));
                            appclationBundle1.putString("subappTitle", object14.optString("name"));
                            appclationBundle1.putString("supportAutorotate", object14.has("supportAutorotate") ? object14.optString("supportAutorotate") : "0");

                            appclationBundle1.putString("concat_token", object14.has("concat_token") ? object14.optString("concat_token") : "1");
                            WebLauncher.openPage(getActivity(), appclationBundle1);

                        } else {
                            com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getLoginPath())
                                    .withString("params", object14.toString())
                                    .navigation(getActivity(), 1002);

                        }
                    } else {
                        Bundle appclationBundle1 = new Bundle();
                        appclationBundle1.putString("path", object14.optString("url_open"));
                        appclationBundle1.putString("subappTitle", object14.optString("name"));
                        appclationBundle1.putString("supportAutorotate", object14.has("supportAutorotate") ? object14.optString("supportAutorotate") : "0");
                        appclationBundle1.putString("concat_token", object14.has("concat_token") ? object14.optString("concat_token") : "1");

                        WebLauncher.openPage(getActivity(), appclationBundle1);
                    }
                    break;
                }
                // Saves the "willAppear" value and its callback. onResume then reports that value
                // to the page each time the fragment becomes visible again.
                case RXJSHandler.RXJS_SET_LISTENER_CALLBACK: {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    willAppear = jsonObject.optString("willAppear");
                    if (jsonObject != null) {
                        mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) jsonObject.opt("willAppearCallback");
                    }
                    break;
                }

                case RXJSHandler.RXJS_TEXZTSIZESETTING_MESSAGE: {
                    InteractiveManager.getInstance().addSettingTextSizeMenu();
                    break;
                }

                // 申请定位权限
                case RXJSHandler.RXJS_STARTLOCATE_MESSAGE: {
                    JSONObject locationPermissionObj = (JSONObject) msg.obj;
                    baiduLocationHelper.getInstance().getLocationPermission(permissionManage, getContext());
                    break;
                }

                // 初始化定位
                case RXJSHandler.RXJS_GETLATITUDEANDLONGITUDE_MESSAGE: {
                    JSONObject baiduLocation = (JSONObject) msg.obj;

                    mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) baiduLocation.opt("getTitudeCallback");
                    baiduLocationHelper.getInstance().initBaiduLocation(mLocationClient, mOpenAPICallback);
                    baiduLocationHelper.getInstance().getLocationPermission(permissionManage, getContext());
                    break;
                }
                // Same flow again, with the callback taken from "getCurrentAddrCallback".
                case RXJSHandler.RXJS_GETCURRENTADDR_MESSAGE: {
                    JSONObject getCurrentAddrBaiduLocation = (JSONObject) msg.obj;

                    mOpenAPICallback = (RXOpenAPIPlugin.OpenAPICallback) getCurrentAddrBaiduLocation.opt("getCurrentAddrCallback");
                    baiduLocationHelper.getInstance().initBaiduLocation(mLocationClient, mOpenAPICallback);
                    baiduLocationHelper.getInstance().getLocationPermission(permissionManage, getContext());

                    break;
                }

                // Opens the dialer with "tel:" plus the given number. On Android M and above this
                // happens only when permissionManage.requestPermission with code 105 returns true;
                // otherwise the dialer is not opened in this call.
                case RXJSHandler.RXJS_TELEPHONE_MESSAGE: {
                    Intent callinterintent = new Intent();
                    String number = (String) msg.obj;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (permissionManage.requestPermission(Manifest.permission.CALL_PHONE, 105)) {
                            callinterintent.setAction(Intent.ACTION_DIAL);
                            callinterintent.setData(Uri.parse("tel:" + number));
                            startActivity(callinterintent);
                        }
                    } else {
                        callinterintent.setAction(Intent.ACTION_DIAL);//打开拨号界面
                        callinterintent.setData(Uri.parse("tel:" + number));
                        startActivity(callinterintent);
                    }
                    break;
                }
                // Builds the unread-count entity from the page's app info and writes it through
                // the unread manager when that info is non-null.
                case RXJSHandler.RXJS_RESET_SUBAPP_UNREAD_NUM: {
                    JSONObject appInfoObj = (JSONObject) msg.obj;
                    // 获取未读消息
                    SubApplicationUnreadNumEntity subApplicationUnreadNumEntity = SubApplicationUnreadManager.getInstance(getContext()).getUnreadNumEntity(appInfoObj);
                    if (appInfoObj != null) {//是否要写入数据库
                        SubApplicationUnreadManager.getInstance(getContext()).insertOrUpdateUnreadEntity(subApplicationUnreadNumEntity);
                    }
                    break;
                }
                default:
                    break;
            }

        }


    };

    /**
     * Only logs each permission request. Returning false lets AgentWeb handle the request
     * normally.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            LogUtils.logWithTag("Agent", "url:" + url + "  permission:" + permissions + " action:" + action);
            return false;
        }
    };

    /**
     * Logs each received title and defers to the default behaviour; the visible title is set only
     * through the JS set-title message.
     */
    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.log(title);
            super.onReceivedTitle(view, title);
        }
    };

    protected WebViewClient mWebViewClient = new WebViewClient() {
        boolean timeout = true;

        public void onMainFrameError(AbsAgentWebUIController agentWebUIController, WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.log("Agent", "onMainFrameError", "errorCode:" + errorCode, "mErrorCode：" + mErrorCode, "description:" + description, "failingUrl：" + failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.log("Agent", "......onPageFinished......", mErrorCode, url);
            super.onPageFinished(view, url);
            timeout = false;
            mIsErrorPage = false;
            if (timerDispose != null && !timerDispose.isDisposed()) {
                timerDispose.dispose();
                timerDispose = null;
            }
            if (errorCodeMatches()) {
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                            if (null != view) {
                                loadError = true;
                                // The replacement happens only once per ordinary page start. The
                                // error page's own finish sees firstEnter already false, even
                                // though its mErrorCode of -1 also counts as an error.
                                if (firstEnter) {
                                    firstEnter = false;
                                    LogUtils.log("Agent", "LOCAL_ERROR_PAGE_URL ... ");
                                    // urlWithToken is computed on the io scheduler because
                                    // subclasses build it. The result is appended to errorPageUrl
                                    // and loaded on the main thread after stopping the current
                                    // load. An error building the URL is ignored, and the
                                    // disposable is tracked in disposableList.
                                    disposableList.add(
                                            Single.fromCallable(() -> urlWithToken())
                                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                                    .subscribe((urlWithToken) -> {
                                                        view.stopLoading();
                                                        view.loadUrl(AppEnvConfig.errorPageUrl + urlWithToken);
                                                    }, (throwable) -> {
                                                    })
                                    );
                                }

                            }
                        }
                );
            } else {
                if (view.getProgress() == 100) {
                    firstEnter = false;
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.log("agent", "......onPageStarted......", url);
            // Disposes any timer from an earlier page start, so at most one timeout watcher is
            // active.
            if (timerDispose != null && !timerDispose.isDisposed()) {
                timerDispose.dispose();
                timerDispose = null;
            }
            if (url.startsWith(AppEnvConfig.errorPageUrl) || url.startsWith(AppEnvConfig.timeoutPageUrl)) {
                mErrorCode = -1;
            } else if (url.startsWith("file:///android_asset/")) {  //本地资源页面
                mErrorCode = 200;
            } else {
                firstEnter = true;
                // Offline with caching allowed: the code is set to 0, which errorCodeMatches
                // accepts, and the method returns before arming the timeout and before calling
                // super.onPageStarted.
                if (!NetworkUtils.isConnected() && noNetworkCache) {
                    mErrorCode = 0;
                    return;
                }
            }

            //如果后台接口被挂起
            timerDispose = Observable.timer(WEBVIEW_LOAD_TIMEOUT, TimeUnit.SECONDS)
                    .map((aLong) -> urlWithToken())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(t -> {
                        if (mAgentWeb != null) {
                            if (firstEnter) {
                                if (view.getProgress() < 100) {
                                    loadError = true;
                                    firstEnter = false;
                                    LogUtils.log("Agent", "......WEBVIEW LOAD TIMEOUT......");
                                    //解析返回参数，直接打开制定提示页
                                    view.loadUrl(AppEnvConfig.timeoutPageUrl + t);
                                    timerDispose = null;
                                }
                            }
                        }
                    }, throwable -> {
                        LogUtils.log(throwable);
                    });

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            LogUtils.log("Agent", "onReceivedError  failingUrl......", errorCode, description, failingUrl);

            if (description.toLowerCase().contains("net::err_")) {
                mErrorCode = -4;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            LogUtils.log("Agent", "onReceivedHttpError ......", errorResponse.getStatusCode(), request.getUrl().getPath());
            if (request.isForMainFrame()) {//是否为HTML请求，还是图片等其他资源请求
                mErrorCode = errorResponse.getStatusCode();
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.log("Agent", "onReceivedSslError ......", error.getUrl().toString());
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request.isForMainFrame() && (!AdFilterTool.isUrlAllowed(getContext(), request.getUrl().toString()))) {
                    //界面拦截 不加载界面 及其掉外链广告
                    urlPermission = false;
                    return new WebResourceResponse(null, null, null);
                } else {
                    urlPermission = true;
                    return super.shouldInterceptRequest(view, request);
                }
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, "" + request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean returnvalue = true;
            if (url.startsWith("imwebviewjs::")) {
                returnvalue = jsManager.execute(url);
            } else if (url.startsWith("tel")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);// 打开拨号界面
                intent.setData(Uri.parse("tel:" + url.substring(url.indexOf(":") + 1)));
                startActivity(intent);
            } else if (url.startsWith("mailto://")) {
                Uri uri1 = Uri.parse(url.replace("//", ""));
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri1);
                startActivity(intent);
            } else {
                returnvalue = false;
            }
            if (!returnvalue) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", view.getUrl());
                view.loadUrl(url, extraHeaders);
            }
            return true;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            LogUtils.log("Agent", "onReceivedError WebResourceRequest......", error.getErrorCode(), error.getDescription().toString(), request.getUrl().getPath());
            if (error.getDescription().toString().toLowerCase().contains("net::err_")) {
                mErrorCode = -4;
            }
            super.onReceivedError(view, request, error);
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            String newUrl = url.toLowerCase();// 字母全部转换成小写

            if (AdFilterTool.isUrlAllowed(getContext(), newUrl)) {
                urlPermission = true;
                return super.shouldInterceptRequest(view, newUrl);
            }
            //界面拦截 不加载界面 及其掉外链广告
            urlPermission = false;
            return new WebResourceResponse(null, null, null);

        }


    };

    /**
     * Reacts only to the menu button id. When the shared interactive menu list is non-empty, it
     * builds the bottom popup with the native command manager, shows it anchored to the button,
     * and stores it in BrowserActivity's static field.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == AppResources.IdRes2.browser_context_select) {
                if (InteractiveManager.getInstance().getListMenu() != null && InteractiveManager.getInstance().getListMenu().size() > 0) {
                    BrowserActivity.INTERACTIVE_WINDOW_BOTTOM = new InteractiveWindowBottom(getContext(), InteractiveManager.getInstance().getListMenu(), commandManager);
                    BrowserActivity.INTERACTIVE_WINDOW_BOTTOM.getPopWindow(v);
                    setInteractiveWindow(BrowserActivity.INTERACTIVE_WINDOW_BOTTOM);
                }
            }
        }

    };

    /**
     * Uses the AgentWebSettingsManager singleton; subclasses can override this to give initWebview
     * different settings.
     */
    public AbsAgentWebSettings getSettings() {
        return AgentWebSettingsManager.getInstance();
    }

    @Override
    public void permissionDenied(int code) {
        permissionManage.onPermissionResult();
    }

    @Override
    public void permissionGranted(int code) {
        permissionManage.release();
    }

    /**
     * Builds the AgentWeb into resultView, which must be a ViewGroup, with a primary-colour
     * progress indicator of height 2. It wires in this class's WebViewClient, WebChromeClient and
     * permission interceptor, then starts loading url. The instance is stored for the rest of the
     * class and also returned.
     */
    protected AgentWeb initWebview(View resultView, String url) {
        LogUtils.log("init AgentWeb", StringUtils.isEmpty(url) ? "token is null" : url);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) resultView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb
                .useDefaultIndicator(getResources().getColor(AppResources.Color2.colorPrimary), 2)//使用默认进度条
                .setAgentWebWebSettings(getSettings())//设置 IAgentWebSettings
                .setWebViewClient(mWebViewClient)//WebViewClient
                .setWebChromeClient(mWebChromeClient) //WebChromeClient
                .setPermissionInterceptor(mPermissionInterceptor) //权限拦截
                .setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK)
                .createAgentWeb()//创建AgentWeb
                .ready()//设置 WebSettings。
                .go(url);


        return mAgentWeb;
    }

    /**
     * 带 token url 用于 webview 加载
     */
    public abstract String urlWithToken();

    @Override
    public void onDestroy() {
        if (null != timerDispose && !timerDispose.isDisposed()) {
            timerDispose.dispose();
            timerDispose = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (null != mAgentWeb) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroyView();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reloadWebView();
        }
    }

    /**
     * Acts only when the network is available and the current URL starts with the error or timeout
     * page prefix. It then clears the web cache, builds a fresh urlWithToken off the main thread,
     * and loads it. In every other case the page is left as it is.
     */
    private void reloadWebView() {
        if (null != mAgentWeb) {
            String requestUrl = mAgentWeb.getWebCreator().getWebView().getUrl();

            if (NetworkUtils.isAvailable()) {
                if (requestUrl.startsWith(AppEnvConfig.errorPageUrl) || requestUrl.startsWith(AppEnvConfig.timeoutPageUrl)) {

                    mAgentWeb.clearWebCache();
                    disposableList.add(
                            Single.fromCallable(() -> urlWithToken())
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe((url) -> {
                                        mAgentWeb.getUrlLoader().loadUrl(url);
                                    }, (throwable) -> {
                                    })
                    );
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (null != mAgentWeb) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (null != mAgentWeb) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //恢复默认设置
        if (mOpenAPICallback != null && willAppear != null) {
            mOpenAPICallback.successcCallback(willAppear);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        permissionManage = new PermissionHelper(getActivity());
        // 初始化一些view
        initViews(view);
        initJSManager();
        initbaiduLocation();
        initInteractiveMenuManager();
        if ("debug".equals(GlobalConfig.appVersion)) {
            WebView.setWebContentsDebuggingEnabled(true);  //允许调试webview内容
        }


    }

    /**
     * The native menu command manager gets an RXMenuHandler holding only the activity and has the
     * command API plugin registered. Menu clicks from the popup and from the page run through it.
     */
    private void initInteractiveMenuManager() {
        RXMenuHandler handler = new RXMenuHandler(getActivity(), null, null, null);
        commandManager = new RXCommandManager(getContext(), handler);
        commandManager.registerPlugin(RuixinCommandAPIPlugin.class);
    }

    /**
     * Stores the popup in BrowserActivity's static field, so it is shared by every screen that
     * reads that field.
     */
    public void setInteractiveWindow(InteractiveWindowBottom interactiveWindow) {
        BrowserActivity.INTERACTIVE_WINDOW_BOTTOM = interactiveWindow;
    }


    /**
     * Binds the bridge to this WebView and handlerJS, then registers the open-API and umapp
     * plugins that turn bridge URLs into handler messages.
     */
    private void initJSManager() {
        jsManager = new RXJSManager(mAgentWeb.getWebCreator().getWebView(), handlerJS);
        jsManager.registerPlugin(RXOpenAPIPlugin.class);
        jsManager.registerPlugin(UmappPlugin.class);
    }

    /**
     * 浏览附件
     */
    private void browseAttachment(String fileName, String fileUrl, String fileType) {
        new AttachmentOpener(getActivity()).openAttachmentDirect(fileName, fileUrl, fileType, null);
    }

    /**
     * Looks up the layout's views, wires the signature pad and the click listener, and installs
     * the download listener. It then sets the menu button's visibility: shown by default, hidden
     * when interactionType is "6".
     */
    private void initViews(View view) {
        // 获取到wView
        backRelativeLayout = view.findViewById(AppResources.IdRes2.rl_back_pubsub_context);
        selectRelativeLayout = view.findViewById(AppResources.IdRes2.browser_context_select);
        titleText = view.findViewById(AppResources.IdRes2.chat_title_text);
        progressBar = view.findViewById(AppResources.IdRes2.browser_progressBar);
        titleRelativeLayout = view.findViewById(AppResources.IdRes2.chat_title_bar);
        videFullView = view.findViewById(AppResources.IdRes2.video_fullView);
        shareRelativeLayout = view.findViewById(AppResources.IdRes2.browser_context_share);
        //***************************************************签名************************************************************************//
        signatureRelativeLayout = view.findViewById(AppResources.IdRes2.signature_relativelayout);

        webviewLayout = view.findViewById(AppResources.IdRes2.webview_layout);

        signaturePad = view.findViewById(AppResources.IdRes2.signature_pad_browser);
        waterMarkView = view.findViewById(AppResources.IdRes2.watermarkview);
        waterMarkView.setVisibility(View.GONE);
        // Cancel and success both restore the web content and title bar. Success also passes the
        // signature data to the stored callback. Failure reports to the callback but leaves the
        // pad on screen.
        signaturePad.setListener(new SignaturePad.SignatureCallback() {
            @Override
            public void cancelCallback() {
                signatureRelativeLayout.setVisibility(View.GONE);
                webviewLayout.setVisibility(View.VISIBLE);
                titleRelativeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void successCallback(String data) {

                signatureRelativeLayout.setVisibility(View.GONE);
                webviewLayout.setVisibility(View.VISIBLE);
                titleRelativeLayout.setVisibility(View.VISIBLE);
                mOpenAPICallback.successcCallback(data);
            }

            @Override
            public void failCallback() {

                mOpenAPICallback.failCallback();
            }
        });
        //*********************************************************************************************************************************//

        backRelativeLayout.setOnClickListener(mOnClickListener);
        selectRelativeLayout.setOnClickListener(mOnClickListener);
        // The pad starts hidden; only the create-signature message shows it.
        signatureRelativeLayout.setVisibility(View.GONE);
        // 设置默认显示
        selectRelativeLayout.setVisibility(View.VISIBLE);


        // 文件下载
        mAgentWeb.getWebCreator().getWebView().setDownloadListener(new MyWebViewDownLoadListener());

        // 根据设置的交互方式来进行怎样的一个
        if (interactionType != null) {
            if (interactionType.equals("6")) {
                selectRelativeLayout.setVisibility(View.GONE);
            }
        }

    }


    /**
     * The location client uses the application context. Location messages later re-initialise the
     * helper with their own callbacks, so the callback passed here is replaced by whichever
     * request arrives.
     */
    private void initbaiduLocation() {
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        baiduLocationHelper.getInstance().initBaiduLocation(mLocationClient, mOpenAPICallback);
    }

    /**
     * Setting a title also makes the title bar visible, even if it was hidden earlier.
     */
    private void setWebViewTitle(String title) {
        titleRelativeLayout.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    private void hideWebViewTitle() {
        titleRelativeLayout.setVisibility(View.GONE);
    }


    public boolean inCustomView() {
        return (xCustomView != null);
    }


    /*
     * 判断是否需要打开错误页  httpCode >=200&& httpCode <=302 视为正常
     */
    private boolean errorCodeMatches() {
        LogUtils.log("Agent", "errorCodeMatches:" + mErrorCode);

        if ((mErrorCode == 0 || (mErrorCode >= 200 && mErrorCode <= 302)) && urlPermission) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Asks the chrome client to leave full-screen custom view mode, then restores portrait
     * orientation.
     */
    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //恢复默认设置
    }

    /**
     * Downloads are not saved by the WebView. The URL is handed to ACTION_VIEW so another app
     * handles it; if no app can, startActivity throws ActivityNotFoundException.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }
}
