/*
 * Bridges commands from a WebView page to native features. Each @PluginAnnotation method takes an
 * RXJSCommand and reads its JSON param. Most methods turn the request into a Message with an
 * RXJSHandler code and queue it on the inherited mHandler; a few, such as key-value storage, the
 * network type, the install check and user info, compute the answer directly. Work that finishes
 * later is answered through callback objects placed inside the outgoing JSON (OpenAPICallback,
 * Handler.Callback or FileTransferUtils.TransferCallback), which capture the original command and
 * call sendSuccessResoult, sendFailResult or sendProgress on it. The upload callbacks share a
 * counter, a failure flag and a result array, so a batch counts as finished only when its success
 * count equals BrowserActivity.pathListSize.
 */
package com.miveren.qixin.subapps.pubsub.js;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.module.manager.statistic.StatisticReporter;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.MiddleWhatServiceHttpPost;
import com.miveren.qixin.service.service.aidl.bean.ShareBean;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.plugin.PluginAnnotation;
import com.miveren.qixin.ui.activity.BrowserActivity;
import com.miveren.qixin.ui.base.BaseMainActivity;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.AdFilterTool;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.DeviceUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * All replies go through methods inherited from RXJSPlugin. A method that only queues a message
 * and never calls sendSuccessResoult or sendFailResult gets no reply from this class;
 * hideShareButton, goBackPreviousPage, copyContent, docPreview, chat and several others work that
 * way.
 */
public class RXOpenAPIPlugin extends RXJSPlugin {
    /**
     * The worker threads started by get and post read their target URL from these fields when they
     * run.
     */
    private String urlGet, urlPost;
    /**
     * Login account resolved by showUserInfo on its worker thread and then sent as the message
     * payload.
     */
    private String login_id;
    /**
     * Number of files reported by onSuccess since the last finished batch. All three upload
     * methods compare it with BrowserActivity.pathListSize and reset it to 0 when the two match,
     * so selectResourceAndUpload, uploadResource and uploadMultiResource share it.
     */
    private int photoNumChange = 0;
    /**
     * Set once uploadMultiResource has reported a failure and cleared at the start of each
     * uploadMultiResource call, so only the first failed file of a batch is sent to the page.
     */
    private boolean hasFail;
    /**
     * Per-file responses collected by uploadMultiResource. It is created on the first success and
     * set back to null after the batch reply, so the next batch starts empty.
     */
    private JSONArray uploadfileResults;

    /**
     * Result sink handed to the native side inside the param JSON. It has four methods, and most
     * commands fill in only the success variant that matches the data they expect (a location, a
     * string or a JSON object) plus failCallback, leaving the rest empty.
     */
    public interface OpenAPICallback {
        void successcCallback(BDLocation bdLocation);

        void successcCallback(String str);

        void successCallback(org.json.JSONObject jsonObject);

        void failCallback();
    }

    /**
     * The mHandler and mWebView used by the methods below are inherited from RXJSPlugin.
     */
    public RXOpenAPIPlugin(WebView webView, RXJSHandler rxJsHandler) {
        super(webView, rxJsHandler);
    }

    /**
     * 关闭当前页面接口<br>
     */
    @PluginAnnotation
    public void closePage(RXJSCommand jsonobj) {
        Message msg = new Message();
        msg.what = RXJSHandler.RXJS_CLOSEPAGE;
        mHandler.sendMessage(msg);
        // The main activity is never finished by this call: only a current activity that is not a
        // BaseMainActivity is finished directly, on top of the queued close message. Success is
        // sent right after, without waiting for the handler.
        if (!(UmappServiceHandler.getInstance().getCurrentActivity() instanceof BaseMainActivity)) {
            UmappServiceHandler.getInstance().getCurrentActivity().finish();
        }
        sendSuccessResoult(jsonobj, null);
    }

    /**
     * 打开URL链接接口<br>
     */
    @PluginAnnotation
    public void openUrl(RXJSCommand jsonobj) {
        // A null param sends nothing and gets no reply. Otherwise the whole param becomes the
        // payload, and success is reported as soon as sendMessage returns, not after the handler
        // has acted on it.
        if (jsonobj.getParam() != null) {
            Message msg = new Message();
            msg.obj = jsonobj.getParam();
            msg.what = RXJSHandler.RXJS_OPENURL_MESSAGE;
            mHandler.sendMessage(msg);
            sendSuccessResoult(jsonobj, null);
        }
    }

    /**
     * 启动地理位置更新定位接口<br>
     */
    @PluginAnnotation
    public void startLocate(RXJSCommand jsonobj) {
        // The param is forwarded unchanged and success is sent at once, so the reply only confirms
        // that the request was queued, not that location updates have started.
        if (jsonobj.getParam() != null) {
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_STARTLOCATE_MESSAGE;
            msg.obj = jsonobj.getParam();
            mHandler.sendMessage(msg);
            sendSuccessResoult(jsonobj, null);
        }
    }

    /**
     * 设置是否支持自动旋转<br>
     */
    @PluginAnnotation
    public void supportAutorotate(RXJSCommand jsonobj) {
        // The on/off choice stays inside the param, which is forwarded whole; this class neither
        // reads nor checks it.
        if (jsonobj.getParam() != null) {
            Message msg = new Message();
            msg.obj = jsonobj.getParam();
            msg.what = RXJSHandler.RXJS_SCREENROTATESWITCH_MESSAGE;
            mHandler.sendMessage(msg);
            sendSuccessResoult(jsonobj, null);
        }
    }

    /**
     * 设置是否支持系统默认加载错误页<br>
     */
    @PluginAnnotation
    public void supportErrorPage(RXJSCommand jsonobj) {
        // No key of the param is checked, so an empty object is forwarded and answered with
        // success just like a filled one.
        if (jsonobj.getParam() != null) {
            Message msg = new Message();
            msg.obj = jsonobj.getParam();
            msg.what = RXJSHandler.RXJS_SURPPORTERRORPAGE_MESSAGE;
            mHandler.sendMessage(msg);
            sendSuccessResoult(jsonobj, null);
        }
    }

    /**
     * 设置是否支持二维码识别<br>
     */
    @PluginAnnotation
    public void recognizeQRCode(RXJSCommand jsonobj) {
        if (jsonobj.getParam() != null) {
            Message msg = new Message();
            msg.obj = jsonobj.getParam();
            msg.what = 21760;
            mHandler.sendMessage(msg);
            sendSuccessResoult(jsonobj, null);
        }
    }

    /**
     * 获取地理位置接口<br>
     * 接口返回值为
     * <pre>
     * {
     *     "address": 地址,
     *     "latitude": 纬度,
     *     "longitude": 经度
     * }
     * </pre>
     */
    @PluginAnnotation
    public void getCurrentAddr(RXJSCommand jsonobj) {
        // No reply is sent from here. The page is answered only when the native side calls back
        // through the callback stored under getCurrentAddrCallback: success on a location, failure
        // on failCallback. A null param sends nothing at all.
        if (jsonobj.getParam() != null) {
            try {
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(BDLocation bdLocation) {
                        try {
                            // Latitude and longitude are stored as numbers, not strings; for
                            // example 31.2 and 121.5 appear as such in the reply next to the
                            // address text.
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            jsonObject.put("address",bdLocation.getAddrStr());
                            jsonObject.put("latitude",bdLocation.getLatitude());
                            jsonObject.put("longitude",bdLocation.getLongitude());
                            sendSuccessResoult(jsonobj,jsonObject);
                        } catch (org.json.JSONException e) {
                            LogUtils.error(e);
                        }
                    }

                    @Override
                    public void successcCallback(String str) {

                    }

                    @Override
                    public void successCallback(org.json.JSONObject jsonObject) {

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(jsonobj,"getCurrentAddr failed");
                    }
                };
                // The callback rides inside the same param object that becomes msg.obj. If storing
                // it throws, the error is logged and the message is still sent, just without a
                // callback.
                jsonobj.getParam().put("getCurrentAddrCallback",callback);
            } catch (org.json.JSONException e) {
                LogUtils.error(e);
            }
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_GETCURRENTADDR_MESSAGE;
            msg.obj = jsonobj.getParam();
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 隐藏Web Title接口<br>
     */
    @PluginAnnotation
    public void hideWebViewTitle(RXJSCommand jsonobj) {
        // Takes no parameters; success is sent right after the message is queued.
        Message msg = new Message();
        msg.what = RXJSHandler.RXJS_HIDEWEBVIEWTITLE_MESSAGE;
        mHandler.sendMessage(msg);
        sendSuccessResoult(jsonobj, null);
    }

    /**
     * 设置Web Title文字接口<br>
     * 接口传参为
     * <pre>
     * {
     *     "title": 标题,
     * }
     * </pre>
     */
    @PluginAnnotation
    public void setWebViewTitle(RXJSCommand jsonobj) {
        // Requires a non-null param. Without a title key, optString returns the given null
        // fallback, so the handler receives a null title.
        String title = jsonobj.getParam().optString("title", null);
        Message msg = new Message();
        msg.obj = title;
        msg.what = RXJSHandler.RXJS_SETWEBVIEWTITLE_MESSAGE;
        mHandler.sendMessage(msg);
        sendSuccessResoult(jsonobj, null);
    }

    /**
     * 隐藏右上角分享按钮接口<br>
     * 接口不需要传任何参数<br>
     */
    @PluginAnnotation
    public void hideShareButton(RXJSCommand jsonobj) {
        // Only queues the message; no success or failure reply is sent from here.
        Message msg = new Message();
        msg.what = RXJSHandler.RXJS_HIDESHAREBUTTON_MESSAGE;
        mHandler.sendMessage(msg);
    }

    /**
     * native端退到上一个页面<br>
     */
    @PluginAnnotation
    public void goBackPreviousPage(RXJSCommand jsonobj) {
        // Fire-and-forget: the command's param is ignored and no reply is sent.
        Message msg = new Message();
        msg.what = RXJSHandler.RXJS_GOBACKPREVIOUSPAGE;
        mHandler.sendMessage(msg);
    }

    /**
     * 添加在浏览器中打开的菜单<br>
     */
    @PluginAnnotation
    public void addOpenInBrowserMenu(RXJSCommand jsonobj) {
        // The whole param is forwarded, and success is sent without waiting for the menu to be
        // added.
        if (jsonobj.getParam() != null) {
            Message msg = new Message();
            msg.obj = jsonobj.getParam();
            msg.what = RXJSHandler.RXJS_OPENURLWITHBROWSER_MESSAGE;
            mHandler.sendMessage(msg);
            sendSuccessResoult(jsonobj, null);
        }
    }

    /**
     * 复制内容到粘贴板<br>
     */
    @PluginAnnotation
    public void copyContent(RXJSCommand jsonobj) {
        // The param is forwarded untouched and no reply is sent, so the page cannot learn from
        // this method whether the copy happened.
        if (jsonobj.getParam() != null) {
            Message msg = new Message();
            msg.obj = jsonobj.getParam();
            msg.what = RXJSHandler.RXJS_COPY_CONTENT;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 选择资源接口<br>
     * 接口传参为
     * <pre>
     * {
     *     "mediaType": 资源类型，默认3
     * }
     * </pre>
     */
    @PluginAnnotation
    public void selectResource(RXJSCommand jsonobj) {
        // The Handler.Callback captures the command. When invoked, it treats msg.obj as the
        // org.json.JSONObject result and sends it as success. Returning false tells Android the
        // message was not fully consumed, so a Handler using this callback still runs its own
        // handleMessage.
        Handler.Callback callback = new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                org.json.JSONObject returnValue = new org.json.JSONObject();
                returnValue = (org.json.JSONObject) msg.obj;
                sendSuccessResoult(jsonobj, returnValue);
                return false;
            }
        };
        // A new object is built instead of forwarding the param, so only the callback and
        // mediaType reach the handler; any other keys the page sent are dropped.
        org.json.JSONObject SelectResource = new org.json.JSONObject();
        try {
            SelectResource.put("selectResourceCallback", callback);
            // mediaType defaults to 3 when absent. When present it goes through optInt, so "2"
            // becomes 2 and a non-numeric value such as "abc" becomes 0.
            if (jsonobj.getParam().has("mediaType")) {
                SelectResource.put("mediaType", jsonobj.getParam().optInt("mediaType"));
            }else{
                SelectResource.put("mediaType", 3);
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
        // No reply is sent here; the page hears back only when the callback fires.
        Message msg = new Message();
        msg.what = RXJSHandler.RXJS_SELECTRESOURCE_MESSAGE;
        msg.obj = SelectResource;
        mHandler.sendMessage(msg);
    }

    /**
     * 选择多文件资源接口<br>
     * 接口传参为
     * <pre>
     * {
     *     "mediaType": 资源类型，默认3,
     *     "maxCount": 一次最多选择的文件数，默认9,
     * }
     * </pre>
     */
    @PluginAnnotation
    public void selectMultiResource(RXJSCommand jsonobj) {
        // Same callback shape as selectResource: msg.obj must be an org.json.JSONObject and is
        // passed back unchanged as the success data.
        Handler.Callback callback = new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                org.json.JSONObject returnValue = new org.json.JSONObject();
                returnValue = (org.json.JSONObject) msg.obj;
                sendSuccessResoult(jsonobj, returnValue);
                return false;
            }
        };
        org.json.JSONObject SelectResource = new org.json.JSONObject();
        try {
            SelectResource.put("selectResourceCallback", callback);
            if (jsonobj.getParam().has("mediaType")) {
                SelectResource.put("mediaType", jsonobj.getParam().optInt("mediaType"));
            } else {
                SelectResource.put("mediaType", 3);
            }
            // maxCount is kept as a string: a numeric 5 from the page becomes "5" through
            // optString, and the default when absent is "9".
            if (jsonobj.getParam().has("maxCount")) {
                SelectResource.put("maxCount", jsonobj.getParam().optString("maxCount"));
            } else {
                SelectResource.put("maxCount", "9");
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
        Message msg = new Message();
        msg.what = RXJSHandler.RXJS_SELECTMULTIRESOURCE_MESSAGE;
        msg.obj = SelectResource;
        mHandler.sendMessage(msg);
    }


    /**
     * 选择资源并上传接口<br>
     * 接口传参为
     * <pre>
     * {
     *     "url": 上传地址,
     *     "mediaType": 资源类型，默认3
     * }
     * </pre>
     */
    @PluginAnnotation
    public void selectResourceAndUpload(RXJSCommand jsonobj) {

        FileTransferUtils.TransferCallback transferCallback = new FileTransferUtils.TransferCallback() {
            @Override
            public void onProgressChanged(int i, String s) {
                LogUtils.info("文件上传进度" + i);
                // The progress value i is divided by 100, so 45 becomes 0.45. The size label is
                // BrowserActivity.fileSize followed by "M", so 2 gives "2M".
                sendProgress(jsonobj, i / 100f, BrowserActivity.fileSize + "M");
            }

            @Override
            public void onSuccess(String attPath, org.json.JSONObject jsonObject) {
                // Each finished file bumps the shared counter, and the page is answered only when
                // the counter reaches BrowserActivity.pathListSize. With 3 files, the first two
                // successes are silent; the third sends {"result":0,"data":...} holding only that
                // last file's JSON and resets the counter to 0.
                photoNumChange++;
                org.json.JSONObject returnValue = new org.json.JSONObject();
                if (BrowserActivity.pathListSize == photoNumChange) {
                    photoNumChange = 0;
                    try {
                        returnValue.put("result", 0);
                        returnValue.put("data", jsonObject);
                    } catch (JSONException e) {
                        LogUtils.error(e);
                        sendFailResult(jsonobj, "参数不全面");
                    }
                    sendSuccessResoult(jsonobj, returnValue);
                }
            }

            @Override
            public void onUploadFailed(int i, String s, String s1) {
                // Upload and download failures both answer with the same fixed message, and each
                // call of either method sends its own failure reply.
                sendFailResult(jsonobj, "上传失败");
            }

            @Override
            public void onDownloadFailed(int i, String s) {
                sendFailResult(jsonobj, "上传失败");
            }
        };
        org.json.JSONObject uploadFile = new org.json.JSONObject();
        Map<String, Object> map = new HashMap<>();
        // URLDecoder.decode turns percent escapes back into characters and '+' into a space, so
        // "a%2Fb+c" becomes "a/b c". The one-argument form uses the platform default charset. A
        // missing url becomes "" and is forwarded as such.
        map.put("url", URLDecoder.decode(jsonobj.getParam().optString("url")));
        // The empty object above is replaced by one built from the map, so it starts with only the
        // decoded url; the callback and mediaType are added next.
        uploadFile = new org.json.JSONObject(map);
        try {
            uploadFile.put("transferCallback", transferCallback);
            if (jsonobj.getParam().has("mediaType")) {
                uploadFile.put("mediaType", jsonobj.getParam().optInt("mediaType"));
            } else {
                uploadFile.put("mediaType", 3);
            }
        } catch (Exception e) {
            // An exception here is reported to the page as a failure, and the message below is
            // still queued afterwards.
            sendFailResult(jsonobj, e.getMessage());
        }
        Message msg = new Message();
        msg.what = RXJSHandler.RXJS_SELECTRESOURCEANDUPLOAD_MESSAGE;
        msg.obj = uploadFile;
        mHandler.sendMessage(msg);
    }

    /**
     * 上传资源接口<br>
     * 接口传参为
     * <pre>
     * {
     *     "url": 上传地址
     * }
     * </pre>
     */
    @PluginAnnotation
    public void uploadResource(RXJSCommand jsonobj) {
        FileTransferUtils.TransferCallback transferCallback = new FileTransferUtils.TransferCallback() {
            @Override
            public void onProgressChanged(int i, String s) {
                LogUtils.info("文件上传进度" + i);
                sendProgress(jsonobj, i / 100f, BrowserActivity.fileSize + "M");
            }

            @Override
            public void onSuccess(String attPath, org.json.JSONObject jsonObject) {
                photoNumChange++;
                org.json.JSONObject returnValue = new org.json.JSONObject();
                if (BrowserActivity.pathListSize == photoNumChange) {
                    photoNumChange = 0;
                    try {
                        returnValue.put("result", 0);
                        returnValue.put("data", jsonObject);
                    } catch (JSONException e) {
                        LogUtils.error(e);
                    }
                    sendSuccessResoult(jsonobj, returnValue);
                }
            }

            @Override
            public void onUploadFailed(int i, String s, String s1) {
                // Unlike selectResourceAndUpload, the failure message here is the text s supplied
                // by the uploader rather than a fixed string.
                sendFailResult(jsonobj, s);
            }

            @Override
            public void onDownloadFailed(int i, String s) {
                sendFailResult(jsonobj, "上传失败");
            }
        };
        org.json.JSONObject uploadFile = new org.json.JSONObject();
        try {
            // Unlike selectResourceAndUpload, the page's own param is edited in place and
            // forwarded, so every key the page sent reaches the handler along with the decoded url
            // and the callback.
            jsonobj.getParam().put("url", URLDecoder.decode(jsonobj.getParam().optString("url")));
            jsonobj.getParam().put("transferCallback", transferCallback);
            uploadFile = jsonobj.getParam();
            // The message is queued inside the try, so if storing the url or the callback throws,
            // nothing is sent and the page gets only the failure.
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_UPLOADRESOURCE_MESSAGE;
            msg.obj = uploadFile;
            mHandler.sendMessage(msg);
        } catch (org.json.JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 上传多张照片<br>
     * 接口传参为
     * <pre>
     *     {
     *       "url":"上传地址"
     *     }
     * </pre>
     */
    @PluginAnnotation
    public void uploadMultiResource(RXJSCommand jsonobj) {
        FileTransferUtils.TransferCallback transferCallback = new FileTransferUtils.TransferCallback() {
            @Override
            public void onProgressChanged(int i, String s) {
                LogUtils.info("文件上传进度" + i);
                // The four-argument sendProgress also forwards s, the string the uploader gives
                // with each progress step.
                sendProgress(jsonobj, i / 100f, BrowserActivity.fileSize + "M", s);
            }

            @Override
            public void onSuccess(String attPath, org.json.JSONObject jsonObject) {
                photoNumChange++;
                org.json.JSONObject returnValue = new org.json.JSONObject();
                try {
                    // Each file's JSON is appended to uploadfileResults. With pathListSize 3, the
                    // array grows to three entries and the third success replies
                    // {"count":3,"result":0,"dataArray":[a,b,c]}, then clears both the counter and
                    // the array.
                    if (uploadfileResults == null) {
                        uploadfileResults = new JSONArray();
                    }
                    uploadfileResults.put(jsonObject);
                    if (BrowserActivity.pathListSize > 1) {
                        if (BrowserActivity.pathListSize == photoNumChange) {
                            returnValue.put("count", photoNumChange);
                            returnValue.put("result", 0);
                            returnValue.put("dataArray", uploadfileResults);
                            photoNumChange = 0;
                            uploadfileResults = null;
                            sendSuccessResoult(jsonobj, returnValue);
                        }
                    } else {
                        // With pathListSize of 1 or less, every success replies at once and
                        // carries the single file both as data and as the only element of
                        // dataArray, e.g. {"count":1,"result":0,"data":a,"dataArray":[a]}.
                        returnValue.put("count", photoNumChange);
                        returnValue.put("result", 0);
                        returnValue.put("data", jsonObject);
                        returnValue.put("dataArray", uploadfileResults);
                        photoNumChange = 0;
                        uploadfileResults = null;
                        sendSuccessResoult(jsonobj, returnValue);
                    }
                } catch (org.json.JSONException e) {
                    LogUtils.error(e);
                    sendFailResult(jsonobj, e.getMessage());
                }
            }

            @Override
            public void onUploadFailed(int i, String s, String s1) {
                // 只上报第一次失败
                if (!hasFail) {
                    // The three-argument sendFailResult also carries s1 from the uploader. hasFail
                    // is set only after sending, and later successes in the same batch still count
                    // toward its completion.
                    sendFailResult(jsonobj, "上传失败", s1);
                    hasFail = true;
                }
            }

            // Left empty, so download failures during a multi-upload send nothing to the page.
            @Override
            public void onDownloadFailed(int code, String extendInfo) {

            }
        };
        try {
            jsonobj.getParam().put("url", URLDecoder.decode(jsonobj.getParam().optString("url")));
            jsonobj.getParam().put("transferCallback", transferCallback);
            // The flag is cleared after the param has been updated and before the message is
            // queued, so each new batch can report its own first failure. If an earlier put
            // throws, the catch reports the error and no message is sent.
            hasFail = false;
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_UPLOADMULTIRESOURCE_MESSAGE;
            msg.obj = jsonobj.getParam();
            mHandler.sendMessage(msg);
        } catch (org.json.JSONException e) {
            LogUtils.error(e);
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 显示提示弹窗接口<br>
     */
    @PluginAnnotation
    public void showHint(RXJSCommand jsonobj) {
        // Unlike most methods, the whole RXJSCommand rather than its param is the payload, and
        // nothing is answered here.
        if (jsonobj.getParam() != null) {
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_SHOWHINT_MESSAGE;
            msg.obj = jsonobj;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 隐藏返回按钮<br>
     * 接口不需要传任何参数<br>
     */
    @PluginAnnotation
    public void hideBackButton(RXJSCommand jsonobj) {
        // Takes no parameters and sends no reply.
        Message msg = new Message();
        msg.what = RXJSHandler.RXJS_HIDEBACKBUTTON_MESSAGE;
        mHandler.sendMessage(msg);
    }

    /**
     * 调起微信小程序接口<br>
     * 接口传参为
     * <pre>
     * {
     *     "miniProgramId": 微信小程序原始id
     * }
     * </pre>
     */
    @PluginAnnotation
    public void launchWechatMiniProgram(RXJSCommand jsonobj) {
        try {
            // getString throws when miniProgramId is missing, which lands in the catch and fails
            // with the JSON error text. An id that is present but empty fails with the fixed 参数不全面
            // message instead.
            String id = jsonobj.getParam().getString("miniProgramId");
            if (TextUtils.isEmpty(id)) {
                sendFailResult(jsonobj, "参数不全面");
            } else {
                Message msg = new Message();
                msg.what = RXJSHandler.RXJS_LAUNCH_WECHAT_MINI_PROGRAM_MESSAGE;
                msg.obj = jsonobj.getParam();
                mHandler.sendMessage(msg);
                sendSuccessResoult(jsonobj, null);
            }
        } catch (org.json.JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }

    }

    /**
     * 打开其他应用<br>
     */
    @PluginAnnotation
    public void openApp(RXJSCommand jsonobj) {
        // A null param is the only case answered here, with a failure. A valid request is
        // forwarded without any reply.
        if (jsonobj.getParam() != null) {
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_OPEN_APP;
            msg.obj = jsonobj.getParam();
            mHandler.sendMessage(msg);
        } else {
            sendFailResult(jsonobj, "参数为空");
        }
    }

    /**
     * 创建签名，返回签名图片路径<br>
     * 接口返回值为
     * <pre>
     * {
     *     "photoPath": 签名图片路径
     * }
     * </pre>
     */
    @PluginAnnotation
    public void createSignature(RXJSCommand jsonobj) {
        if (jsonobj.getParam() != null) {
            try {
                // The page is answered only through the callback stored under sigCallback. A
                // string result becomes {"photoPath": str}, and failCallback sends a failure with
                // an empty message.
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(BDLocation bdLocation) {

                    }

                    @Override
                    public void successcCallback(String str) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            jsonObject.put("photoPath", str);
                            sendSuccessResoult(jsonobj,jsonObject);
                        } catch (org.json.JSONException e) {
                            LogUtils.error(e);
                        }
                    }

                    @Override
                    public void successCallback(org.json.JSONObject jsonObject) {

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(jsonobj,"");
                    }
                };
                jsonobj.getParam().put("sigCallback",callback);
            } catch (org.json.JSONException e) {
                LogUtils.error(e);
            }
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_CREATESIGNATURE_MESSAGE;
            msg.obj = jsonobj.getParam();
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 文件预览接口<br>
     * 接口传参为
     * <pre>
     * {
     *     "fileName":"文件名",
     *     "fileUrl":"附件获取地址",
     *     "AttachWholeUrl":"附件获取地址（兼容参数）",
     *     "AttachName":"文件名（兼容参数）"
     * }
     * </pre>
     */
    @PluginAnnotation
    public void docPreview(RXJSCommand jsonobj) {
        String filename = "";
        String fileurl = "";
        // The compatibility key wins over its newer counterpart: when both AttachWholeUrl and
        // fileUrl are present, AttachWholeUrl is used. When neither is present, the value stays
        // the empty string. The same holds for AttachName over fileName.
        if (jsonobj.getParam().has("AttachWholeUrl")) {
            fileurl = jsonobj.getParam().optString("AttachWholeUrl");
        } else if (jsonobj.getParam().has("fileUrl")) {
            fileurl = jsonobj.getParam().optString("fileUrl");
        }
        if (jsonobj.getParam().has("AttachName")) {
            filename = jsonobj.getParam().optString("AttachName");
        } else if (jsonobj.getParam().has("fileName")) {
            filename = jsonobj.getParam().optString("fileName");
        }
        // lastIndexOf gives -1 when there is no dot, so substring(0) keeps the whole name.
        // "Report.PDF" gives the suffix "pdf", "README" gives "readme", and an empty name gives an
        // empty suffix.
        int index = filename.lastIndexOf(".");
        Map<String, Object> map = new HashMap<>();
        map.put("fileName", filename);
        // Decoding before encoding makes raw and already-escaped URLs end up escaped once: "a b"
        // and "a%20b" both decode to "a b" and then encode to "a+b".
        map.put("fileUrl", URLEncoder.encode(URLDecoder.decode(fileurl)));
        map.put("suffix", filename.substring(index + 1, filename.length()).toLowerCase());
        org.json.JSONObject file = new org.json.JSONObject(map);
        // No reply is sent to the page from here.
        Message msg = new Message();
        msg.what = RXJSHandler.RXJS_DOCPREVIEW;
        msg.obj = file;
        mHandler.sendMessage(msg);
    }

    /**
     * 发起聊天<br>
     * 接口传参为
     * <pre>
     * {
     *     "userEmail": 邮箱地址,
     * }
     * </pre>
     */
    @PluginAnnotation
    public void chat(RXJSCommand jsonobj) {
        // Only userEmail is passed on, in a fresh object. A missing key becomes "", and nothing is
        // answered here.
        Map<String, Object> map = new HashMap<>();
        map.put("userEmail", jsonobj.getParam().optString("userEmail"));
        org.json.JSONObject value = new org.json.JSONObject(map);
        Message msg = new Message();
        msg.what = RXJSHandler.RXJS_CHAT_MESSAGE;
        msg.obj = value;
        mHandler.sendMessage(msg);
    }

    /**
     * 调起拨打电话<br>
     * 接口传参为
     * <pre>
     * {
     *     "phoneNum": 电话号码,
     * }
     * </pre>
     */
    @PluginAnnotation
    public void telePhoneCall(RXJSCommand jsonobj) {
        try {
            // getString throws when phoneNum is missing, giving a failure reply. When a number is
            // present, only the bare string is queued and no success is sent.
            String phone = jsonobj.getParam().getString("phoneNum");
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_TELEPHONE_MESSAGE;
            msg.obj = phone;
            mHandler.sendMessage(msg);
        } catch (org.json.JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 调起扫码识别功能<br>
     */
    @PluginAnnotation
    public void enterBarcodeScanner(RXJSCommand jsonobj) {
        // Success is sent before the scanner message is even queued, so the reply carries no scan
        // result; scanBarcode is the variant that returns one.
        sendSuccessResoult(jsonobj, null);
        Message msg = new Message();
        msg.what = RXJSHandler.RXJS_ENTERBARCODESCANNER_MESSAGE;
        mHandler.sendMessage(msg);
    }

    /**
     * 调起扫码<br>
     * 接口返回值为
     * <pre>
     * {
     *     "result": 扫码结果
     * }
     * </pre>
     */
    @PluginAnnotation
    public void scanBarcode(RXJSCommand jsonobj) {
        if (jsonobj.getParam() != null) {
            try {
                // The scanned text arrives through successcCallback(String) and is wrapped as
                // {"result": str}. A failed scan answers with an empty error message.
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(BDLocation bdLocation) {

                    }

                    @Override
                    public void successcCallback(String str) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            jsonObject.put("result",str);
                            sendSuccessResoult(jsonobj,jsonObject);
                        } catch (org.json.JSONException e) {
                            LogUtils.error(e);
                        }
                    }

                    @Override
                    public void successCallback(org.json.JSONObject jsonObject) {

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(jsonobj,"");
                    }
                };
                jsonobj.getParam().put("scanCallback",callback);
            } catch (org.json.JSONException e) {
                LogUtils.error(e);
            }
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_SCANBARCODE_MESSAGE;
            msg.obj = jsonobj.getParam();
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 调起子应用<br>
     * 接口传参为
     * <pre>
     * {
     *     "subAppId": 子应用id
     * }
     * </pre>
     */
    @PluginAnnotation
    public void enterSubApp(RXJSCommand jsonobj) {
        try {
            Map<String, Object> map = new HashMap<>();
            // getString throws on a missing subAppId, and the JSON error becomes the failure. An
            // empty id fails with 参数不全面, and a valid one is forwarded with success sent at once.
            if (TextUtils.isEmpty(jsonobj.getParam().getString("subAppId"))) {
                sendFailResult(jsonobj, "参数不全面");
            } else {
                Message msg = new Message();
                msg.what = RXJSHandler.RXJS_ENTERSUBAPP_MESSAGE;
                msg.obj = jsonobj.getParam();
                mHandler.sendMessage(msg);
                sendSuccessResoult(jsonobj, null);
            }
        } catch (org.json.JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 调起WPS编辑<br>
     */
    @PluginAnnotation
    public void wpsEdit(RXJSCommand jsonobj) {
        if (jsonobj.getParam() != null) {
            try {
                // Completion is signalled through the BDLocation variant, whose argument is
                // ignored and which answers success with no data. The string and JSON variants
                // stay empty.
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(BDLocation bdLocation) {
                        sendSuccessResoult(jsonobj,null);
                    }

                    @Override
                    public void successcCallback(String str) {

                    }

                    @Override
                    public void successCallback(org.json.JSONObject jsonObject) {

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(jsonobj,"");
                    }
                };
                jsonobj.getParam().put("getWpsCallback",callback);
            } catch (org.json.JSONException e) {
                LogUtils.error(e);
            }
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_WPS_MESSAGE;
            msg.obj = jsonobj.getParam();
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 键值持久化<br>
     * 接口传参为
     * <pre>
     *     {
     *         "key":"",
     *         "value":"",
     *     }
     * </pre>
     */
    @PluginAnnotation
    public void storeKeyValue(RXJSCommand jsonobj) {
        // A missing key or value defaults to "", so a call without a key stores its value under
        // the empty key. The value is written through the CustomConfigManager editor, and success
        // follows the edit call.
        String key = jsonobj.getParam().optString("key", "");
        String value = jsonobj.getParam().optString("value", "");
        RuixinManagerLocator.getInstance().getCustomConfigManager().edit(editor -> editor.putString(key, value));
        sendSuccessResoult(jsonobj, null);
    }

    /**
     * 预留接口<br>
     */
    @PluginAnnotation
    public void callUpRecordingAuthority(RXJSCommand jsonobj) {
    }

    /**
     * 键值查询<br>
     * 接口传参为
     * <pre>
     * {
     *     "key":"",
     * }
     * </pre>
     */
    @PluginAnnotation
    public void loadKeyValue(RXJSCommand jsonobj) {
        String key = jsonobj.getParam().optString("key", "");
        // The reply uses the requested key as its field name. After storeKeyValue with key "theme"
        // and value "dark", loading "theme" returns {"theme":"dark"}; an unknown key returns its
        // own name mapped to "".
        String value = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig(key, "");
        org.json.JSONObject result = new org.json.JSONObject();
        try {
            result.put(key, value);
        } catch (org.json.JSONException e) {
        }
        sendSuccessResoult(jsonobj, result);
    }

    /**
     * 统计事件上报<br>
     * 接口传参为
     * <pre>
     * {
     * "action":"RCP_01",
     * "extend_json": xxxx
     * }
     * </pre>
     */
    @PluginAnnotation
    public void actionStatistic(RXJSCommand cmd) {
        // The reporter is fetched even for a null param, in which case nothing is recorded. No
        // reply is sent in either case.
        StatisticReporter sr = RuixinManagerLocator.getInstance().getStatisticManager();
        if (cmd.getParam() != null) {
            String action = cmd.getParam().optString("action", "");
            // extend_json is read as text: a nested object {"a":1} arrives as the string
            // "{\"a\":1}". That string, not a parsed object, is stored under extend_json in the
            // non-org.json JSONObject passed to recordEvent. An absent or empty value records a
            // simple event instead, and a missing action is recorded as "".
            String extendJson = cmd.getParam().optString("extend_json", null);
            if (TextUtils.isEmpty(extendJson)) {
                sr.recordSimpleEvent(action);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("extend_json", extendJson);
                JSONObject json = new JSONObject(map);
                sr.recordEvent(action, json);
            }
        }
    }

    /**
     * 添加设置字体大小菜单<br>
     */
    @PluginAnnotation
    public void addSetFontSizeMenu(RXJSCommand jsonobj) {
        if (jsonobj.getParam() != null) {
            Message msg = new Message();
            msg.obj = jsonobj.getParam();
            msg.what = RXJSHandler.RXJS_TEXZTSIZESETTING_MESSAGE;
            mHandler.sendMessage(msg);
            // The param is forwarded whole, and success confirms only that the menu message was
            // queued.
            sendSuccessResoult(jsonobj, null);
        }
    }

    /**
     * 根据邮箱或userId展示用户信息<br>
     * 接口传参为
     * <pre>
     * {
     * "userEmail": xx,
     * "userId": xx
     * }
     * </pre>
     */
    @PluginAnnotation
    public void showUserInfo(RXJSCommand jsonobj) {
        try {
            // userEmail takes priority over userId. With neither key present, the method does
            // nothing and sends no reply.
            if (jsonobj.getParam().has("userEmail")) {
                String user_email = jsonobj.getParam().getString("userEmail");
                // The account conversion runs on a new thread, and its result goes into the
                // login_id field, which then becomes the message payload. Only an exception while
                // building or sending the message produces a failure reply, and no success is
                // sent.
                new Thread(() -> {
                    login_id = AccountUtils.toLoginAccount(user_email, RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getIndex());
                    try {
                        Message msg = new Message();
                        msg.what = RXJSHandler.RXJS_SHOWUSERINFO_MESSAGE;
                        msg.obj = login_id;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        sendFailResult(jsonobj, e.getMessage());
                    }
                }).start();
            } else if (jsonobj.getParam().has("userId")) {
                String userId = jsonobj.getParam().getString("userId");
                new Thread(() -> {
                    // With GlobalConfig.isPartyBuild set, the userId is used unchanged; otherwise
                    // AccountUtils.appendUserIdSuffix turns it into the login id first.
                    if (GlobalConfig.isPartyBuild) {
                        login_id = userId;
                        Message msg = new Message();
                        msg.what = RXJSHandler.RXJS_SHOWUSERINFO_MESSAGE;
                        msg.obj = login_id;
                        mHandler.sendMessage(msg);
                    } else {
                        login_id = AccountUtils.appendUserIdSuffix(userId);
                        try {
                            Message msg = new Message();
                            msg.what = RXJSHandler.RXJS_SHOWUSERINFO_MESSAGE;
                            msg.obj = login_id;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            sendFailResult(jsonobj, e.getMessage());
                        }
                    }
                }).start();
            }
        } catch (org.json.JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 向指定地址发起GET请求，返回请求是否成功<br>
     * 接口传参为
     * <pre>
     * {
     * "url": xx
     * }
     * </pre>
     */
    @PluginAnnotation
    public void get(RXJSCommand jsonobj) {
        try {
            urlGet = jsonobj.getParam().optString("url");
            // The request runs on a new thread so the blocking getUrl call does not hold up the
            // caller. Success only tells the page that a Response object came back and carries no
            // body; a null response is reported as 请求失败.
            new Thread(() -> {
                Response response = MiddleWhatServiceHttpPost.getUrl(urlGet, 30000);
                if (response != null) {
                    sendSuccessResoult(jsonobj, null);
                    // The response body is never read, so closing the Response right after the
                    // reply releases its connection.
                    response.close();
                } else {
                    sendFailResult(jsonobj, "请求失败");
                }
            }).start();
        } catch (Exception e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 向指定地址发起POST请求<br>
     * 接口传参为
     * <pre>
     * {
     * "url": xx
     * }
     * </pre>
     */
    @PluginAnnotation
    public void post(RXJSCommand jsonobj) {
        try {
            urlPost = jsonobj.getParam().optString("url");
            // The worker sends an empty properties map and a map holding the account token and the
            // server time in seconds, passing urlPost both as the target and as the last argument.
            // As with get, only a non-null Response counts as success.
            new Thread(() -> {
                Map properties = new HashMap();
                Map<String, Object> maps = new HashMap<String, Object>();
                maps.put("token", RuixinManagerLocator.getInstance().getAccountInterface().token());
                maps.put("timestamp", ServerTimeHelper.getInstance().getServerTimeSeconds());
                Response response = MiddleWhatServiceHttpPost.postJsonWithHeaders(urlPost, properties, maps, urlPost);
                if (response != null) {
                    sendSuccessResoult(jsonobj, null);
                    response.close();
                } else {
                    sendFailResult(jsonobj, "请求失败");
                }
            }).start();
        } catch (Exception e) {
            sendFailResult(jsonobj, e.getMessage());
        }
        String url = jsonobj.getParam().optString("title", null);
        sendSuccessResoult(jsonobj, null);
    }

    /**
     * 预留接口<br>
     */
    @PluginAnnotation
    public void config(RXJSCommand jsonobj) {
    }

    /**
     * 直接分享QQ<br>
     * 接口传参为
     * <pre>
     * {
     * "imageUrl":"图标",
     * "title":"分享标题",
     * "summary":"分享摘要",
     * "url":"点击链接",
     * }
     * </pre>
     */
    @PluginAnnotation
    public void shareQQ(RXJSCommand jsonobj) {
        try {
            // Tags the page's param with sharePlatform "shareQQ" in place and hands the same
            // command to externalShare, which does all validation and replying. setParam stores
            // the object that was just changed.
            org.json.JSONObject param = jsonobj.getParam();
            param.put("sharePlatform", "shareQQ");
            jsonobj.setParam(param);
            externalShare(jsonobj);
        } catch (JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 直接分享微信好友<br>
     * 接口传参为
     * <pre>
     * {
     * "imageUrl":"图标",
     * "title":"分享标题",
     * "summary":"分享摘要",
     * "url":"点击链接",
     * }
     * </pre>
     */
    @PluginAnnotation
    public void shareWeixin(RXJSCommand jsonobj) {
        try {
            // Same flow as shareQQ with the platform "shareWeixin"; the other direct-share methods
            // below differ only in the platform string.
            org.json.JSONObject param = jsonobj.getParam();
            param.put("sharePlatform", "shareWeixin");
            jsonobj.setParam(param);
            externalShare(jsonobj);
        } catch (JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 直接分享微信朋友圈<br>
     * 接口传参为
     * <pre>
     * {
     * "imageUrl":"图标",
     * "title":"分享标题",
     * "summary":"分享摘要",
     * "url":"点击链接",
     * }
     * </pre>
     */
    @PluginAnnotation
    public void shareWeixinCircle(RXJSCommand jsonobj) {
        try {
            org.json.JSONObject param = jsonobj.getParam();
            param.put("sharePlatform", "shareWeixinCircle");
            jsonobj.setParam(param);
            externalShare(jsonobj);
        } catch (JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 直接分享微信收藏<br>
     * 接口传参为
     * <pre>
     * {
     * "imageUrl":"图标",
     * "title":"分享标题",
     * "summary":"分享摘要",
     * "url":"点击链接",
     * }
     * </pre>
     */
    @PluginAnnotation
    public void shareWeixinFavorite(RXJSCommand jsonobj) {
        try {
            org.json.JSONObject param = jsonobj.getParam();
            param.put("sharePlatform", "shareWeixinFavorite");
            jsonobj.setParam(param);
            externalShare(jsonobj);
        } catch (JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 直接分享新浪微博<br>
     * 接口传参为
     * <pre>
     * {
     * "imageUrl":"图标",
     * "title":"分享标题",
     * "summary":"分享摘要",
     * "url":"点击链接",
     * }
     * </pre>
     */
    @PluginAnnotation
    public void shareSina(RXJSCommand jsonobj) {
        try {
            org.json.JSONObject param = jsonobj.getParam();
            param.put("sharePlatform", "shareSina");
            jsonobj.setParam(param);
            externalShare(jsonobj);
        } catch (JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 外部分享<br>
     * 接口传参为
     * <pre>
     * {
     * "sharePlatform":"分享平台",
     * "imageUrl":"图标",
     * "title":"分享标题",
     * "summary":"分享摘要",
     * "url":"点击链接",
     * }
     * </pre>
     */
    @PluginAnnotation
    public void externalShare(RXJSCommand jsonobj) {
        // Only these five platform names are accepted. Any other sharePlatform, such as a
        // misspelled "shareqq", fails the check below even when all content fields are filled.
        List<String> list = new ArrayList<String>();
        list.add("shareQQ");
        list.add("shareSina");
        list.add("shareWeixin");
        list.add("shareWeixinCircle");
        list.add("shareWeixinFavorite");
        try {
            String shareImageUrl = jsonobj.getParam().optString("imageUrl");
            String shareTitle = jsonobj.getParam().optString("title");
            String shareSummary = jsonobj.getParam().optString("summary");
            String shareUrl = jsonobj.getParam().optString("url");
            String sharePlatform = jsonobj.getParam().optString("sharePlatform");//需要分享到的平台
            // All four content fields must be non-empty. optString turns a missing key into "", so
            // leaving any of them out fails with 参数不全面. On success, the param is forwarded whole
            // and success is sent at once.
            if (TextUtils.isEmpty(shareImageUrl) || TextUtils.isEmpty(shareTitle)
                    || TextUtils.isEmpty(shareSummary) || TextUtils.isEmpty(shareUrl)
                    || !list.contains(sharePlatform)) {
                sendFailResult(jsonobj, "参数不全面");
            } else {
                Message msg = new Message();
                msg.what = RXJSHandler.RXJS_UMENG_SHARE_MESSAGE;
                msg.obj = jsonobj.getParam();
                mHandler.sendMessage(msg);
                sendSuccessResoult(jsonobj, null);
            }
        } catch (Exception e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 设置分享信息<br>
     * 接口传参为
     * <pre>
     * {
     * "imageUrl":"图标",
     * "title":"分享标题",
     * "summary":"分享摘要",
     * "url":"点击链接",
     * }
     * </pre>
     */
    @PluginAnnotation
    public void setShareContent(RXJSCommand jsonobj) {
        try {
            Map<String, Object> map = new HashMap<>();
            String shareImageUrl = jsonobj.getParam().optString("imageUrl");
            String shareTitle = jsonobj.getParam().optString("title");
            String shareSummary = jsonobj.getParam().optString("summary");
            String shareUrl = jsonobj.getParam().optString("url");
            // Same four-field check as externalShare, with no platform needed. The param is
            // forwarded whole and answered at once.
            if (TextUtils.isEmpty(shareImageUrl) || TextUtils.isEmpty(shareTitle)
                    || TextUtils.isEmpty(shareSummary) || TextUtils.isEmpty(shareUrl)) {
                sendFailResult(jsonobj, "参数不全面");
            } else {
                ShareBean shareBean = new ShareBean();
                shareBean.setShareTitle(shareTitle);
                shareBean.setSharePic(shareImageUrl);
                shareBean.setShareSummary(shareSummary);
                shareBean.setShareLink(shareUrl);
                Message msg = new Message();
                msg.what = RXJSHandler.RXJS_SHOWSHAREBUTTON_MESSAGE;
                msg.obj = jsonobj.getParam();
                mHandler.sendMessage(msg);
                sendSuccessResoult(jsonobj, null);
            }
        } catch (Exception e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 检查网络<br>
     * 返回networkStatus：0未知，1为2G，2为3G/4G，3为WIFI，4为无网络
     */
    @PluginAnnotation
    public void checkNetwork(RXJSCommand jsonobj) {
        // The initial 4 is overwritten by every branch of the switch. 3G and 4G both map to 2, and
        // any other NetworkType constant falls to default and gives 0; for example NETWORK_4G
        // replies {"networkStatus":2}.
        int type = 4;
        try {
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
            switch (networkType) {
                case NETWORK_2G:
                    type = 1;
                    break;
                case NETWORK_3G:
                case NETWORK_4G:
                    type = 2;
                    break;
                case NETWORK_WIFI:
                    type = 3;
                    break;
                case NETWORK_NO:
                    type = 4;
                    break;
                default:
                    type = 0;
            }
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("networkStatus", type);
            sendSuccessResoult(jsonobj, jsonObject);
        } catch (org.json.JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 判断是否安装了指定应用<br>
     * 接口传参为
     * <pre>
     * {
     * "androidPackageName": 应用包名
     * }
     * </pre>
     */
    @PluginAnnotation
    public void isInstallApp(RXJSCommand jsonobj) throws JSONException {
        // isInstalled is reported as the string "1" or "0", not a boolean. A missing
        // androidPackageName throws in getString and becomes a failure reply, and an empty one
        // fails with 参数不全面.
        Map<String, Object> map = new HashMap<>();
        try {
            String packageName = jsonobj.getParam().getString("androidPackageName");
            if (TextUtils.isEmpty(packageName)) {
                sendFailResult(jsonobj, "参数不全面");
            } else if (AppUtils.isAppInstalled(packageName)) {
                map.put("isInstalled", "1");
                sendSuccessResoult(jsonobj, new org.json.JSONObject(map));
            } else {
                map.put("isInstalled", "0");
                sendSuccessResoult(jsonobj, new org.json.JSONObject(map));
            }
        } catch (org.json.JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 获取用户wifi属性<br>
     */
    @PluginAnnotation
    public void getWifiInfo(RXJSCommand jsonobj) {
        // Only name and mac are copied from NetworkUtils.WifiInfo, which is read with the
        // WebView's context.
        NetworkUtils.WifiInfo ri = NetworkUtils.getWifiInfo(mWebView.getContext());
        Map<String, Object> map = new HashMap<>();
        map.put("name", ri.getName());
        map.put("mac", ri.getMac());
        org.json.JSONObject futData = new org.json.JSONObject(map);
        sendSuccessResoult(jsonobj, futData);
    }

    @PluginAnnotation
    public void getUserInfo(RXJSCommand jsonobj) throws JSONException {
        // Every field except token is added only when non-empty, so the reply may hold token
        // alone. Without a token, token holds the localized user_not_logined string, and the
        // ext_token and company_id lookups are skipped.
        Map<String, Object> map = new HashMap<>();
        String token = RuixinManagerLocator.getInstance().getAccountInterface().token();
        if (StringUtils.isNotEmpty(token)) {
            map.put("token", token);
            // ext_token comes from getPassword(), account_type from getDeviceId() and
            // login_account from getServerAddress(), under the key names shown.
            String ext_token = RuixinManagerLocator.getInstance().getAccountInterface().getPassword();
            if (StringUtils.isNotEmpty(ext_token)) {
                map.put("ext_token", ext_token);
            }
            // company_id is taken from the major company returned by UserMultiCompanyManager.
            String company_id = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany().getCompanyId();
            if (StringUtils.isNotEmpty(company_id)) {
                map.put("company_id", company_id);
            }
        } else {
            map.put("token", mWebView.getContext().getResources().getString(AppResources.StringRes.user_not_logined));
        }
        String login_name = RuixinManagerLocator.getInstance().getAccountInterface().getAccountName();
        if (StringUtils.isNotEmpty(login_name)) {
            map.put("login_name", login_name);
        }
        String account_type = RuixinManagerLocator.getInstance().getAccountInterface().getDeviceId();
        if (StringUtils.isNotEmpty(account_type)) {
            map.put("account_type", account_type);
        }
        String login_account = RuixinManagerLocator.getInstance().getAccountInterface().getServerAddress();
        if (StringUtils.isNotEmpty(login_account)) {
            map.put("login_account", login_account);
        }
        org.json.JSONObject json = new org.json.JSONObject(map);
        sendSuccessResoult(jsonobj, json);
    }

    /**
     * 获取SDK版本号<br>
     */
    @PluginAnnotation
    public void openSDKVersion(RXJSCommand jsonobj) {
        org.json.JSONObject value = new org.json.JSONObject();
        try {
            // The reply is a single versionNumber field holding GlobalConfig.openSdkVersion.
            value.put("versionNumber", GlobalConfig.openSdkVersion);
        } catch (org.json.JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
        sendSuccessResoult(jsonobj, value);
    }

    /**
     * 开始获取步数<br>
     */
    @PluginAnnotation
    public void openStepCounter(RXJSCommand jsonobj) {
        if (jsonobj.getParam() != null) {
            try {
                // The step count arrives as a string through successcCallback(String) and is
                // returned as {"stepCount": str} without conversion. A failure answers with the
                // fixed text openStepCounter failed.
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(BDLocation bdLocation) {

                    }

                    @Override
                    public void successcCallback(String str) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            jsonObject.put("stepCount", str);
                            sendSuccessResoult(jsonobj,jsonObject);
                        } catch (org.json.JSONException e) {
                            LogUtils.error(e);
                        }
                    }

                    @Override
                    public void successCallback(org.json.JSONObject jsonObject) {

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(jsonobj,"openStepCounter failed");
                    }
                };
                jsonobj.getParam().put("openStepCounterCallback",callback);
            } catch (org.json.JSONException e) {
                LogUtils.error(e);
            }
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_OPENSTEPCOUNTERSERVICE_MESSAGE;
            msg.obj = jsonobj.getParam();
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 查询某天步数<br>
     */
    @PluginAnnotation
    public void getStepCountByDate(RXJSCommand jsonobj) {
        if (jsonobj.getParam() != null) {
            try {
                // This command uses the JSON success variant. The object from the native side is
                // returned with an added account field set to RuixinApp's email, so that object
                // itself is changed. A null object gets no reply at all.
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(BDLocation bdLocation) {

                    }

                    @Override
                    public void successcCallback(String str) {

                    }

                    @Override
                    public void successCallback(org.json.JSONObject jsonObject) {
                        if (jsonObject != null) {
                            try {
                                jsonObject.put("account", RuixinApp.getInstance().getEmail());
                                sendSuccessResoult(jsonobj, jsonObject);
                            } catch (org.json.JSONException e) {
                                LogUtils.error(e);
                            }
                        }
                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(jsonobj,"getStepCount failed");
                    }
                };
                jsonobj.getParam().put("getStepCounterHistoryCallback", callback);
            } catch (org.json.JSONException e) {
                LogUtils.error(e);
            }
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_GETSTEPCOUNTHISTORY_MESSAGE;
            msg.obj = jsonobj.getParam();
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 获取步数<br>
     */
    @PluginAnnotation
    public void getStepCount(RXJSCommand jsonobj) {
        if (jsonobj.getParam() != null) {
            try {
                // Same string-to-{"stepCount"} shape as openStepCounter, but with its own callback
                // key getStepCounterCallback and its own message code.
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(BDLocation bdLocation) {

                    }

                    @Override
                    public void successcCallback(String str) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            jsonObject.put("stepCount", str);
                            sendSuccessResoult(jsonobj, jsonObject);
                        } catch (org.json.JSONException e) {
                            LogUtils.error(e);
                        }
                    }

                    @Override
                    public void successCallback(org.json.JSONObject jsonObject) {

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(jsonobj,"getStepCount failed");
                    }
                };
                jsonobj.getParam().put("getStepCounterCallback", callback);
            } catch (org.json.JSONException e) {
                LogUtils.error(e);
            }
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_STEPCOUNTER_MESSAGE;
            msg.obj = jsonobj.getParam();
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 获取实时运动步数<br>
     */
    @PluginAnnotation
    public void startRealTimeStepCount(RXJSCommand jsonobj) {
        if (jsonobj.getParam() != null) {
            try {
                // Each call of successcCallback(String) sends one success reply holding the
                // current stepCount string.
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(BDLocation bdLocation) {

                    }

                    @Override
                    public void successcCallback(String str) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            jsonObject.put("stepCount", str);
                            sendSuccessResoult(jsonobj,jsonObject);
                        } catch (org.json.JSONException e) {
                            LogUtils.error(e);
                        }
                    }

                    @Override
                    public void successCallback(org.json.JSONObject jsonObject) {

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(jsonobj,"startRealTimeStepCount failed");
                    }
                };
                jsonobj.getParam().put("startRealTimeStepCountCallback", callback);
            } catch (org.json.JSONException e) {
                LogUtils.error(e);
            }
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_START_REALTIME_STEPCOUNTER_MESSAGE;
            msg.obj = jsonobj.getParam();
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 关闭实时步数<br>
     */
    @PluginAnnotation
    public void finishRealTimeStepCount(RXJSCommand jsonobj) {
        if (jsonobj.getParam() != null) {
            try {
                // Replies in the same {"stepCount": str} shape under its own callback key, with
                // its own failure text.
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(BDLocation bdLocation) {

                    }

                    @Override
                    public void successcCallback(String str) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            jsonObject.put("stepCount", str);
                            sendSuccessResoult(jsonobj,jsonObject);
                        } catch (org.json.JSONException e) {
                            LogUtils.error(e);
                        }
                    }

                    @Override
                    public void successCallback(org.json.JSONObject jsonObject) {

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(jsonobj,"finishRealTimeStepCount failed");
                    }
                };
                jsonobj.getParam().put("finishRealTimeStepCountCallback", callback);
            } catch (org.json.JSONException e) {
                LogUtils.error(e);
            }
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_FINISH_REALTIME_STEPCOUNTER_MESSAGE;
            msg.obj = jsonobj.getParam();
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 关闭步数功能<br>
     */
    @PluginAnnotation
    public void closeStepCounter(RXJSCommand jsonobj) {
        // No callback is attached; success only confirms that the close message was queued.
        if (jsonobj.getParam() != null) {
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_CLOSESTEPCOUNTERSERVICE_MESSAGE;
            msg.obj = jsonobj.getParam();
            mHandler.sendMessage(msg);
            sendSuccessResoult(jsonobj, null);
        }
    }

    /**
     * 退回到登录界面<br>
     */
    @PluginAnnotation
    public void returnToLogin(RXJSCommand jsonobj) {
        if (jsonobj.getParam() != null) {
            Message msg = new Message();
            msg.what = 21760;
            msg.obj = jsonobj.getParam();
            mHandler.sendMessage(msg);
            sendSuccessResoult(jsonobj, null);
        }
    }

    /**
     * 获取某人的头像
     */
    @PluginAnnotation
    public void getHeadPhotoByJid(RXJSCommand jsonobj) {
        // A null param or an empty jid fails at once with 参数不全面. Otherwise the user info is
        // fetched asynchronously with false as the second argument, and the reply comes from the
        // ResultCallback.
        if (jsonobj.getParam() != null && !TextUtils.isEmpty(jsonobj.getParam().optString("jid"))) {
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(jsonobj.getParam().optString("jid"), false, new ResultCallback<UserInfo>() {
                @Override
                public void onResult(UserInfo userVCard) {
                    // A missing user or avatar fails with an empty message.
                    if (userVCard == null || userVCard.getAvatarBlob() == null) {
                        sendFailResult(jsonobj, "");
                    } else {
                        try {
                            org.json.JSONObject returnValue = new org.json.JSONObject();
                            // Base64.DEFAULT inserts line breaks into the output. The
                            // data:image/jpg;base64, prefix turns the encoded bytes into a data
                            // URI that can serve directly as an image source.
                            String str = new String(Base64.encode(userVCard.getAvatarBlob(), Base64.DEFAULT));
                            returnValue.put("jid", jsonobj.getParam().optString("jid"));
                            returnValue.put("headImgSrc", "data:image/jpg;base64," + str);
                            sendSuccessResoult(jsonobj, returnValue);
                        } catch (org.json.JSONException e) {
                            LogUtils.error(e);
                        }
                    }
                }

                @Override
                public void onError(int code, String errMsg) {
                    // Lookup errors are sent to the page as their message text and also logged.
                    sendFailResult(jsonobj, errMsg);
                    LogUtils.error(errMsg);
                }
            });
        } else {
            sendFailResult(jsonobj, "参数不全面");
        }
    }

    @PluginAnnotation
    public void enterPubSub(RXJSCommand jsonobj) {
        try {
            // getString throws instead of returning null when pubsubId is missing, so that case
            // ends in the catch as a failure. A present id is queued as a bare string, and no
            // success is sent.
            if (jsonobj.getParam().getString("pubsubId") != null) {
                Message msg = new Message();
                msg.what = RXJSHandler.RXJS_ENTERPUBSUB_MESSAGE;
                msg.obj = jsonobj.getParam().getString("pubsubId");
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 设置页面即将显示时的监听回调<br>
     * 接口传参为
     * <pre>
     * {
     * "willAppear": 回调
     * }
     * </pre>
     */
    @PluginAnnotation
    public void setListenerCallback(RXJSCommand jsonobj) {
        try {
            Map<String, Object> map = new HashMap<>();
            // willAppear must be present (getString throws otherwise) and non-empty, but its value
            // is only checked, not used. The callback is stored under willAppearCallback before
            // validation. Whenever its string variant fires, it calls sendListenerResoult with no
            // data, while success for the registration is sent at once.
            String callback = jsonobj.getParam().getString("willAppear");
            OpenAPICallback callbackss = new OpenAPICallback() {
                @Override
                public void successcCallback(BDLocation bdLocation) {

                }

                @Override
                public void successcCallback(String str) {
                    sendListenerResoult(jsonobj,null);
                }

                @Override
                public void successCallback(org.json.JSONObject jsonObject) {

                }

                @Override
                public void failCallback() {

                }
            };
            jsonobj.getParam().put("willAppearCallback",callbackss);
            if (TextUtils.isEmpty(callback)) {
                sendFailResult(jsonobj, "参数不全面");
            } else {
                Message msg = new Message();
                msg.what = RXJSHandler.RXJS_SET_LISTENER_CALLBACK;
                msg.obj = jsonobj.getParam();
                mHandler.sendMessage(msg);
                sendSuccessResoult(jsonobj, null);
            }
        } catch (org.json.JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 获取设备id<br>
     */
    public void getDeviceId(RXJSCommand jsonobj) {
        try {
            jsonobj.getParam().put("deviceId", DeviceUtils.getDeviceId());
            sendSuccessResoult(jsonobj, null);
        } catch (JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 重置子应用未读消息数接口
     * <pre>
     * {
     * "subAppId": 子应用id
     * }
     * </pre>
     */
    @PluginAnnotation
    public void reSetSubAppUnReadNum(RXJSCommand jsonobj) {
        try {
            Map<String, Object> map = new HashMap<>();
            // Same validation as enterSubApp: a missing subAppId fails with the JSON error, an
            // empty one fails with 参数不全面, and a valid id is forwarded and answered at once.
            if (TextUtils.isEmpty(jsonobj.getParam().getString("subAppId"))) {
                sendFailResult(jsonobj, "参数不全面");
            } else {
                Message msg = new Message();
                msg.what = RXJSHandler.RXJS_RESET_SUBAPP_UNREAD_NUM;
                msg.obj = jsonobj.getParam();
                mHandler.sendMessage(msg);
                sendSuccessResoult(jsonobj, null);
            }
        } catch (org.json.JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 设置webview是否使用缓存
     * <pre>
     * {
     * "webviewLoadCache": true//是否加载缓存
     * }
     * </pre>
     */
    @PluginAnnotation
    public void setWebviewCacheStrategy(RXJSCommand jsonobj) {
        try {
            Map<String, Object> map = new HashMap<>();
            // getString coerces non-string values, so a boolean true arrives as "true" and false
            // as "false". Both are non-empty and pass; only a missing key (through the catch) or
            // an empty string fails.
            if (TextUtils.isEmpty(jsonobj.getParam().getString("webviewLoadCache"))) {
                sendFailResult(jsonobj, "参数不全面");
            } else {
                Message msg = new Message();
                msg.what = RXJSHandler.RXJS_WEBVIEW_CACHE_STRATEGY_MESSAGE;
                msg.obj = jsonobj.getParam();
                mHandler.sendMessage(msg);
                sendSuccessResoult(jsonobj, null);
            }
        } catch (org.json.JSONException e) {
            sendFailResult(jsonobj, e.getMessage());
        }
    }

    /**
     * 添加交互菜单，interactiveName可用逗号分隔传入多个
     */
    @PluginAnnotation
    public void addInteractiveMenu(RXJSCommand jsobj) {
        // A missing interactiveName is treated as "". A name containing a comma is split, and each
        // piece goes out as its own message with its own success reply: "A,B" gives two messages
        // and two replies, while "A," gives one because split drops trailing empty pieces.
        org.json.JSONObject future = jsobj.getParam();
        String name = (String) future.opt("interactiveName");
        if (name == null) {
            name = "";
        }
        if (!TextUtils.isEmpty(name) && name.contains(",")) {
            String[] interactiveNames = name.split(",");
            for (int i = 0; i < interactiveNames.length; i++) {
                try {
                    // Each piece is written into the same param object, and the same command is
                    // the payload of every message.
                    future.put("interactiveName", interactiveNames[i]);
                    jsobj.setParam(future);
                    Message msg = new Message();
                    msg.what = RXJSHandler.RXJS_ADDINTERACTIVEMENU_MESSAGE;
                    msg.obj = jsobj;
                    mHandler.sendMessage(msg);
                    sendSuccessResoult(jsobj, null);
                } catch (JSONException e) {
                    LogUtils.error(e);
                }

            }
        } else {
            // A single name, or an empty one, is forwarded with the command unchanged.
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_ADDINTERACTIVEMENU_MESSAGE;
            msg.obj = jsobj;
            mHandler.sendMessage(msg);
            sendSuccessResoult(jsobj, null);
        }

    }

    /**
     * 点击交互菜单
     */
    @PluginAnnotation
    public void clickInteractiveMenu(RXJSCommand jsobj) {
        // The whole command is the payload and no reply is sent; a null param sends nothing.
        if (jsobj.getParam() != null) {
            Message msg = new Message();
            msg.what = RXJSHandler.RXJS_CLICKINTERACTIVEMENU_MESSAGE;
            msg.obj = jsobj;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 是否开启信任机制<br>
     */
    @PluginAnnotation
    public void setAllowCertificate(RXJSCommand jsonobj) throws JSONException {
        // The host value, or null when it is absent, is passed to AdFilterTool.addBlockedHost, and
        // the reply echoes the page's own param back as the success data.
        AdFilterTool.addBlockedHost(jsonobj.getParam().optString("host",null));
        sendSuccessResoult(jsonobj, jsonobj.getParam());
    }
}
