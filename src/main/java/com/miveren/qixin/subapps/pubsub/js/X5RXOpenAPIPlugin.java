/*
 * Connects calls from a page in the X5WebView to native features. Each public method takes an
 * RXJSCommand and reads its param JSON. It then either answers at once through the inherited
 * sendSuccessResoult or sendFailResult, or builds a Message with an RXJSHandler code and queues it
 * on mHandler, where the handler acts on it later. For asynchronous features, an OpenAPICallback,
 * FileTransferUtils.TransferCallback or Handler.Callback is stored in the param object so it
 * travels as message.obj, and its methods later produce the page's result. Upload methods share
 * counters on the instance and compare them with the static X5BrowserActivity.pathListSize, while
 * get, post and showUserInfo start their own threads.
 */
package com.miveren.qixin.subapps.pubsub.js;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.location.BDLocation;
import com.daltalix.sdk.rest.RestClient;
import com.daltalix.sdk.utils.GsonUtils;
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
import com.miveren.qixin.ui.activity.X5BrowserActivity;
import com.miveren.qixin.ui.base.BaseMainActivity;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.AdFilterTool;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.SoundLevelRecorder;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.qixin.utils.util.X5WebView;
import com.miveren.qixin.utils.util.Base64Utils;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.DeviceUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep state between calls. The fields below are written by one command and read later
 * by callbacks or worker threads, so overlapping commands on one instance share them.
 */
public class X5RXOpenAPIPlugin extends RXJSPlugin {
    /**
     * Written by get() on the calling thread and read by its worker thread when that thread runs.
     * A later get() call overwrites it.
     */
    private String urlGet;
    /**
     * Account id resolved by showUserInfo. It is written from that method's background threads and
     * then sent as the Message obj.
     */
    private String login_id;
    /**
     * Written by post() and read by its worker thread when that thread runs, in the same way as
     * urlGet.
     */
    private String urlPost;
    /**
     * Count of successful uploads in the current batch, shared by uploadResource,
     * uploadMultiResource and selectResourceAndUpload. It is set back to 0 when the count reaches
     * X5BrowserActivity.pathListSize and a batch result is sent.
     */
    private int photoNumChange = 0;
    /**
     * Recorder created by callUpNativeStartRecording and read by callUpNativeStopRecording. It
     * stays null until the first start, so a stop call must come after a start.
     */
    private SoundLevelRecorder mSensor;
    /**
     * Set by uploadMultiResource's failure callback so that only the first failed file in a batch
     * reports to the page. It is cleared at the start of each uploadMultiResource call.
     */
    private boolean hasFail;
    /**
     * Success objects for each file, collected by uploadMultiResource. The array is created on the
     * first success and set back to null once a batch result has been sent.
     */
    private JSONArray uploadfileResults;

    /**
     * mHandler and mX5WebView, used throughout, are not declared here; they come from the
     * superclass, which receives both arguments.
     */
    public X5RXOpenAPIPlugin(X5WebView webView, RXJSHandler rxJSHandler) {
        super(webView, rxJSHandler);
    }


    /**
     * Queues the close request first and then replies success at once, without waiting for the
     * handler to run the queued message.
     */
    @PluginAnnotation
    public void closePage(RXJSCommand command) {
        Message message = new Message();
        message.what = RXJSHandler.RXJS_CLOSEPAGE;
        mHandler.sendMessage(message);
        // The current activity is finished directly unless it is a BaseMainActivity, so this call
        // cannot finish the main screen.
        if (!(UmappServiceHandler.getInstance().getCurrentActivity() instanceof BaseMainActivity)) {
            UmappServiceHandler.getInstance().getCurrentActivity().finish();
        }
        sendSuccessResoult(command, null);
    }

    /**
     * The scan result comes back through the String variant of successcCallback and is returned as
     * {result: text}. The location and JSONObject variants do nothing. With a null param nothing
     * is queued and the page gets no reply at all.
     */
    @PluginAnnotation
    public void scanBarcode(RXJSCommand command) {
        if (command.getParam() != null) {
            try {
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(String result) {
                        try {
                            JSONObject ret = new JSONObject();
                            ret.put("result", result);
                            sendSuccessResoult(command, ret);
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(command, "");
                    }

                    @Override
                    public void successcCallback(BDLocation location) {

                    }

                    @Override
                    public void successCallback(JSONObject result) {

                    }
                };
                // The callback is stored in the param object under scanCallback, and that same
                // object becomes message.obj, so it reaches the handler with the request. If the
                // put throws, the error is logged and the message is still sent without the
                // callback.
                command.getParam().put("scanCallback", callback);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_SCANBARCODE_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
        }
    }

    /**
     * Replies success before queuing and passes no callback, so this method tells the page nothing
     * about the scan itself.
     */
    @PluginAnnotation
    public void enterBarcodeScanner(RXJSCommand command) {
        sendSuccessResoult(command, null);
        Message message = new Message();
        message.what = RXJSHandler.RXJS_ENTERBARCODESCANNER_MESSAGE;
        mHandler.sendMessage(message);
    }

    /**
     * Writes the device id into the command's own param object and then replies success with a
     * null result object.
     */
    public void getDeviceId(RXJSCommand command) {
        try {
            command.getParam().put("deviceId", DeviceUtils.getDeviceId());
            sendSuccessResoult(command, null);
        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }
    }

    /**
     * Follows the same pattern as scanBarcode, with its own callback key and message code. The
     * count arrives as a String and is returned under stepCount.
     */
    @PluginAnnotation
    public void getStepCount(RXJSCommand command) {
        if (command.getParam() != null) {
            try {

                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(String result) {
                        try {
                            JSONObject ret = new JSONObject();
                            ret.put("stepCount", result);
                            sendSuccessResoult(command, ret);
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(command, "getStepCount failed");
                    }

                    @Override
                    public void successcCallback(BDLocation location) {

                    }

                    @Override
                    public void successCallback(JSONObject result) {

                    }
                };
                command.getParam().put("getStepCounterCallback", callback);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_STEPCOUNTER_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
        }
    }

    /**
     * Uses the same stepCount reply shape as getStepCount. Only the callback key, the failure text
     * and the message code differ.
     */
    @PluginAnnotation
    public void openStepCounter(RXJSCommand command) {
        if (command.getParam() != null) {
            try {
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(String result) {
                        try {
                            JSONObject ret = new JSONObject();
                            ret.put("stepCount", result);
                            sendSuccessResoult(command, ret);
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(command, "openStepCounter failed");
                    }

                    @Override
                    public void successcCallback(BDLocation location) {

                    }

                    @Override
                    public void successCallback(JSONObject result) {

                    }
                };
                command.getParam().put("openStepCounterCallback", callback);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_OPENSTEPCOUNTERSERVICE_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
        }
    }

    /**
     * Unlike the other step-count methods, it attaches no callback and replies success right after
     * queuing, before the handler has acted.
     */
    @PluginAnnotation
    public void closeStepCounter(RXJSCommand command) {
        if (command.getParam() != null) {
            Message message = new Message();
            message.what = RXJSHandler.RXJS_CLOSESTEPCOUNTERSERVICE_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);
        }
    }


    /**
     * When the callback's String variant is called, it produces a sendSuccessResoult carrying
     * stepCount. Its failure text names this method.
     */
    @PluginAnnotation
    public void startRealTimeStepCount(RXJSCommand command) {
        if (command.getParam() != null) {
            try {
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(String result) {
                        try {
                            JSONObject ret = new JSONObject();
                            ret.put("stepCount", result);
                            sendSuccessResoult(command, ret);
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(command, "startRealTimeStepCount failed");
                    }

                    @Override
                    public void successcCallback(BDLocation location) {

                    }

                    @Override
                    public void successCallback(JSONObject result) {

                    }
                };
                command.getParam().put("startRealTimeStepCountCallback", callback);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_START_REALTIME_STEPCOUNTER_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
        }
    }

    /**
     * Same reply shape as startRecordingStepCount's siblings: a String count becomes stepCount.
     * Only the key, the failure text and the message code are its own.
     */
    @PluginAnnotation
    public void finishRealTimeStepCount(RXJSCommand command) {
        if (command.getParam() != null) {
            try {
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(String result) {
                        try {
                            JSONObject ret = new JSONObject();
                            ret.put("stepCount", result);
                            sendSuccessResoult(command, ret);
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(command, "finishRealTimeStepCount failed");
                    }

                    @Override
                    public void successcCallback(BDLocation location) {

                    }

                    @Override
                    public void successCallback(JSONObject result) {

                    }
                };
                command.getParam().put("finishRealTimeStepCountCallback", callback);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_FINISH_REALTIME_STEPCOUNTER_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
        }
    }

    /**
     * Uses the JSONObject variant. The object from the handler gets an account field, taken from
     * RuixinApp's email, added in place and is then returned whole. A null object sends nothing,
     * not even a failure.
     */
    @PluginAnnotation
    public void getStepCountByDate(RXJSCommand command) {
        if (command.getParam() != null) {
            try {
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successCallback(JSONObject result) {
                        if (result != null) {
                            try {
                                result.put("account", RuixinApp.getInstance().getEmail());
                                sendSuccessResoult(command, result);
                            } catch (JSONException e) {
                                LogUtils.e(e);
                            }
                        }

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(command, "getStepCount failed");
                    }

                    @Override
                    public void successcCallback(BDLocation location) {

                    }

                    @Override
                    public void successcCallback(String result) {

                    }
                };
                command.getParam().put("getStepCounterHistoryCallback", callback);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_GETSTEPCOUNTHISTORY_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
        }
    }

    /**
     * Only the BDLocation variant replies, mapping the location to address, latitude and
     * longitude. The location must be non-null there, since its getters are called without a
     * check.
     */
    @PluginAnnotation
    public void getCurrentAddr(RXJSCommand command) {
        if (command.getParam() != null) {
            try {
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(BDLocation location) {
                        try {
                            JSONObject ret = new JSONObject();
                            ret.put("address", location.getAddrStr());
                            ret.put("latitude", location.getLatitude());
                            ret.put("longitude", location.getLongitude());
                            sendSuccessResoult(command, ret);
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(command, "getCurrentAddr failed");
                    }

                    @Override
                    public void successcCallback(String result) {

                    }

                    @Override
                    public void successCallback(JSONObject result) {

                    }
                };
                command.getParam().put("getCurrentAddrCallback", callback);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_GETCURRENTADDR_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
        }
    }

    /**
     * Chooses by key and checks userEmail first, so userId is ignored when both keys are present.
     * The id is resolved on a new thread and posted as a String obj. No success is sent; replies
     * come only from failures. With neither key present, nothing happens.
     */
    @PluginAnnotation
    public void showUserInfo(RXJSCommand command) {
        try {
            if (command.getParam().has("userEmail")) {
                String userEmail = command.getParam().getString("userEmail");
                // toLoginAccount runs off the calling thread. Its result is stored in the login_id
                // field before the message is posted.
                Thread thread1 = new Thread(() -> {

                    login_id = AccountUtils.toLoginAccount(userEmail, RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getIndex());
                    try {
                        Message message = new Message();
                        message.what = RXJSHandler.RXJS_SHOWUSERINFO_MESSAGE;
                        message.obj = login_id;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        sendFailResult(command, e.getMessage());
                    }
                });
                thread1.start();

            } else if (command.getParam().has("userId")) {
                String userId = command.getParam().getString("userId");
                Thread thread2 = new Thread(() -> {
                    // In party builds the userId is used as it is. In other builds it first goes
                    // through AccountUtils.appendUserIdSuffix.
                    if (GlobalConfig.isPartyBuild) {
                        login_id = userId;
                        Message message = new Message();
                        message.what = RXJSHandler.RXJS_SHOWUSERINFO_MESSAGE;
                        message.obj = login_id;
                        mHandler.sendMessage(message);
                    } else {
                        login_id = AccountUtils.appendUserIdSuffix(userId);
                        try {
                            Message message = new Message();
                            message.what = RXJSHandler.RXJS_SHOWUSERINFO_MESSAGE;
                            message.obj = login_id;
                            mHandler.sendMessage(message);
                        } catch (Exception e) {
                            sendFailResult(command, e.getMessage());
                        }
                    }
                });
                thread2.start();

            }
        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }
    }

    /**
     * Uses a literal what code rather than a named RXJSHandler constant, so searching for a
     * constant will not find the case that handles it. Success is sent right after queuing.
     */
    @PluginAnnotation
    public void recognizeQRCode(RXJSCommand command) {
        if (command.getParam() != null) {
            Message message = new Message();
            message.obj = command.getParam();
            message.what = 0x5500;
            mHandler.sendMessage(message);

            sendSuccessResoult(command, null);
        }
    }

    /**
     * A missing param or an empty jid is rejected before any lookup. Otherwise the user's card is
     * fetched asynchronously, with false as the second argument, and the reply comes from the
     * callback.
     */
    @PluginAnnotation
    public void getHeadPhotoByJid(RXJSCommand command) {
        if (command.getParam() == null || TextUtils.isEmpty(command.getParam().optString("jid"))) {
            sendFailResult(command, "参数不全面");
            return;
        }
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(command.getParam().optString("jid"), false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int error, String message) {
                sendFailResult(command, message);
                LogUtils.e(message);
            }

            @Override
            public void onResult(UserInfo result) {
                if (result != null && result.getAvatarBlob() != null) {
                    try {
                        JSONObject ret = new JSONObject();
                        // Flag 0 is Base64.DEFAULT. The encoded text is prefixed with a fixed
                        // image/jpg data URI header.
                        String minHead = new String(Base64.encode(result.getAvatarBlob(), 0));
                        ret.put("jid", command.getParam().optString("jid"));
                        ret.put("headImgSrc", "data:image/jpg;base64," + minHead);
                        sendSuccessResoult(command, ret);
                    } catch (JSONException e) {
                        LogUtils.e(e);
                    }
                } else {
                    // A null result, or a user with no avatar bytes, is reported as a failure with
                    // an empty message.
                    sendFailResult(command, "");
                }
            }
        });
    }

    /**
     * Accepts two naming schemes and prefers AttachWholeUrl and AttachName over fileUrl and
     * fileName. If both names are missing, the value stays an empty string. This method sends no
     * reply to the page.
     */
    @PluginAnnotation
    public void docPreview(RXJSCommand command) {
        String fileName = "";
        String fileUrl = "";
        if (command.getParam().has("AttachWholeUrl")) {
            fileUrl = command.getParam().optString("AttachWholeUrl");
        } else if (command.getParam().has("fileUrl")) {
            fileUrl = command.getParam().optString("fileUrl");
        }
        if (command.getParam().has("AttachName")) {
            fileName = command.getParam().optString("AttachName");
        } else if (command.getParam().has("fileName")) {
            fileName = command.getParam().optString("fileName");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fileName", fileName);
        // Decoding before encoding makes raw and already-encoded URLs end up encoded once. For
        // example, "a%20b" decodes to "a b", which URLEncoder turns into "a+b".
        params.put("fileUrl", URLEncoder.encode(URLDecoder.decode(fileUrl)));
        // The suffix is the text after the last dot, lowercased. For "Report.PDF", lastIndexOf
        // gives 6, so the suffix is "pdf". For a name with no dot, lastIndexOf gives -1, so the
        // whole name is used, lowercased.
        params.put("suffix", fileName.substring(
                fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase());
        JSONObject jsonObject = new JSONObject(params);
        Message message = new Message();
        message.what = RXJSHandler.RXJS_DOCPREVIEW;
        message.obj = jsonObject;
        mHandler.sendMessage(message);
    }

    /**
     * Each call creates a new recorder and replaces any previous one in mSensor. The file is named
     * from the account name in the audio cache directory, so every recording uses the same path.
     * No reply is sent here; the page gets the audio from the stop call.
     */
    @PluginAnnotation
    public void callUpNativeStartRecording(RXJSCommand command) {
        mSensor = new SoundLevelRecorder();
        String filePath = DateUtils2.getAudioCacheDir() + RuixinApp.getInstance().getAccountName() + ".amr";
        mSensor.startRecordingM4a(filePath);
    }

    @PluginAnnotation
    public void callUpNativeStopRecording(RXJSCommand command) {
        // Stops the recorder, reads the file back as Base64 under response, and then deletes the
        // file. If encoding throws, the stack trace is printed and no reply is sent, but the file
        // is still deleted.
        mSensor.stopAndRelease();
        String filePath = mSensor.getOutputPath();
        try {
            String response = Base64Utils.encodeFileToBase64(filePath);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("response", response);

            JSONObject jsonObject = new JSONObject(params);
            X5RXOpenAPIPlugin.this.sendSuccessResoult(command, jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Sends one success per batch. Each onSuccess increases photoNumChange, and only the call that
     * brings it to X5BrowserActivity.pathListSize replies, carrying that file's data. Each upload
     * or download failure replies on its own.
     */
    @PluginAnnotation
    public void uploadResource(RXJSCommand command) {
        FileTransferUtils.TransferCallback callback = new FileTransferUtils.TransferCallback() {
            @Override
            public void onUploadFailed(int errCode, String errMessage, String detail) {
                sendFailResult(command, errMessage);
            }

            @Override
            public void onDownloadFailed(int errCode, String errMessage) {
                sendFailResult(command, "上传失败");
            }

            @Override
            public void onSuccess(String token, JSONObject jsonObject) {
                photoNumChange++;
                // Example: with pathListSize 3, the first two successes only count up to 2. The
                // third success matches, resets the counter to 0 and sends the result.
                if (X5BrowserActivity.pathListSize == photoNumChange) {
                    photoNumChange = 0;
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        jsonObject1.put("result", 0);
                        jsonObject1.put("data", jsonObject);
                    } catch (JSONException e) {

                        LogUtils.e(e);
                    }
                    sendSuccessResoult(command, jsonObject1);
                }
            }

            @Override
            public void onProgressChanged(int progress, String uploadAppId) {
                LogUtils.d("文件上传进度" + progress);
                // Progress arrives as a percentage and is scaled to a fraction: 45 becomes 0.45.
                // The size string is X5BrowserActivity.fileSize with "M" appended.
                sendProgress(command, progress / 100.00f, X5BrowserActivity.fileSize + "M");

            }
        };
        try {
            JSONObject jsonObject = command.getParam();
            // The url is URL-decoded and written back into the same param object, which then
            // carries the callback as message.obj.
            jsonObject.put("url", URLDecoder.decode(jsonObject.optString("url")));
            jsonObject.put("transferCallback", callback);

            Message message = new Message();
            message.what = RXJSHandler.RXJS_UPLOADRESOURCE_MESSAGE;
            message.obj = jsonObject;
            X5RXOpenAPIPlugin.this.mHandler.sendMessage(message);
        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }
    }

    @PluginAnnotation
    public void uploadMultiResource(RXJSCommand command) {
        // Only hasFail is reset here. photoNumChange and uploadfileResults are reset only when a
        // batch result is sent.
        hasFail = false;
        FileTransferUtils.TransferCallback callback = new FileTransferUtils.TransferCallback() {
            @Override
            public void onUploadFailed(int errCode, String errMessage, String detail) {
                // Only the first failure in a call reaches the page, and its detail argument is
                // passed along. The download-failure method does nothing.
                if (!hasFail) {
                    sendFailResult(command, "上传失败", detail);
                    hasFail = true;
                }

            }

            @Override
            public void onDownloadFailed(int errCode, String errMessage) {

            }

            @Override
            public void onSuccess(String token, JSONObject jsonObject) {
                photoNumChange++;

                try {
                    JSONObject jsonObject1 = new JSONObject();
                    if (uploadfileResults == null) {
                        uploadfileResults = new JSONArray();
                    }
                    uploadfileResults.put(jsonObject);
                    // Example: with pathListSize 3, each success is added to uploadfileResults,
                    // and only the third one sends count 3 with all three objects in dataArray.
                    // After that both fields are reset.
                    if (X5BrowserActivity.pathListSize > 1) {

                        if (X5BrowserActivity.pathListSize == photoNumChange) {

                            jsonObject1.put("count", photoNumChange);
                            jsonObject1.put("result", 0);
                            jsonObject1.put("dataArray", uploadfileResults);
                            photoNumChange = 0;
                            uploadfileResults = null;
                            sendSuccessResoult(command, jsonObject1);
                        }
                    } else {
                        // When pathListSize is 1 or less, every success replies at once with this
                        // file's object as data, plus the collected dataArray.
                        jsonObject1.put("count", photoNumChange);
                        jsonObject1.put("result", 0);
                        jsonObject1.put("data", jsonObject);
                        jsonObject1.put("dataArray", uploadfileResults);
                        photoNumChange = 0;
                        uploadfileResults = null;
                        sendSuccessResoult(command, jsonObject1);
                    }


                } catch (JSONException e) {

                    LogUtils.e(e);
                    sendFailResult(command, e.getMessage());
                }
            }

            @Override
            public void onProgressChanged(int progress, String uploadAppId) {
                LogUtils.d("文件上传进度" + progress);
                // This variant passes uploadAppId as a fourth argument, unlike the single-file
                // upload methods.
                sendProgress(command, progress / 100.00f, X5BrowserActivity.fileSize + "M", uploadAppId);

            }
        };
        try {
            JSONObject jsonObject = command.getParam();
            jsonObject.put("url", URLDecoder.decode(jsonObject.optString("url")));
            jsonObject.put("transferCallback", callback);

            Message message = new Message();
            message.what = RXJSHandler.RXJS_UPLOADMULTIRESOURCE_MESSAGE;
            message.obj = jsonObject;
            X5RXOpenAPIPlugin.this.mHandler.sendMessage(message);
        } catch (JSONException e) {
            LogUtils.e(e);
            sendFailResult(command, e.getMessage());
        }
    }

    /**
     * Builds a new object holding only the decoded url, the callback and mediaType, which is 3
     * when absent. Other param fields are not forwarded. Completion is counted against
     * pathListSize, as in uploadResource.
     */
    @PluginAnnotation
    public void selectResourceAndUpload(RXJSCommand command) {
        FileTransferUtils.TransferCallback callback = new FileTransferUtils.TransferCallback() {
            @Override
            public void onUploadFailed(int errCode, String errMessage, String detail) {
                sendFailResult(command, "上传失败");
            }

            @Override
            public void onDownloadFailed(int errCode, String errMessage) {
                sendFailResult(command, "上传失败");
            }

            @Override
            public void onSuccess(String token, JSONObject jsonObject) {
                photoNumChange++;
                if (X5BrowserActivity.pathListSize == photoNumChange) {
                    photoNumChange = 0;
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        jsonObject1.put("result", 0);
                        jsonObject1.put("data", jsonObject);
                    } catch (JSONException e) {
                        LogUtils.e(e);
                        sendFailResult(command, "参数不全面");
                    }
                    sendSuccessResoult(command, jsonObject1);
                }
            }

            @Override
            public void onProgressChanged(int progress, String uploadAppId) {
                LogUtils.d("文件上传进度" + progress);
                sendProgress(command, progress / 100.00f, X5BrowserActivity.fileSize + "M");
            }
        };
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("url", URLDecoder.decode(command.getParam().optString("url")));

        JSONObject jsonObject = new JSONObject(param);
        try {
            jsonObject.put("transferCallback", callback);
            if (command.getParam().has("mediaType")) {
                jsonObject.put("mediaType", command.getParam().optInt("mediaType"));
            } else {
                jsonObject.put("mediaType", 3);
            }

        } catch (Exception e) {
            // A failure here is reported to the page, but the message below is still queued with
            // whatever was put before the exception.
            sendFailResult(command, e.getMessage());
        }
        Message message = new Message();
        message.what = RXJSHandler.RXJS_SELECTRESOURCEANDUPLOAD_MESSAGE;
        message.obj = jsonObject;
        X5RXOpenAPIPlugin.this.mHandler.sendMessage(message);
    }

    /**
     * Returns silently on a null command. The JSONObject variant sends the handler's object as it
     * is, and a null object sends nothing.
     */
    @PluginAnnotation
    public void startQBRecongnise(RXJSCommand command) {
        if (command == null) {
            return;
        }
        try {
            OpenAPICallback callback = new OpenAPICallback() {

                @Override
                public void successCallback(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        sendSuccessResoult(command, jsonObject);
                    }
                }

                @Override
                public void failCallback() {
                    sendFailResult(command, "getFaceAuth failed");
                }

                @Override
                public void successcCallback(String result) {

                }

                @Override
                public void successcCallback(BDLocation location) {

                }
            };
            // The callback is stored under getQBAuthFailCallback, and the whole param object is
            // queued with RXJS_FACE_RECOGNITION.
            command.getParam().put("getQBAuthFailCallback", callback);
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        Message message = new Message();
        message.what = RXJSHandler.RXJS_FACE_RECOGNITION;
        message.obj = command.getParam();
        mHandler.sendMessage(message);
    }

    /**
     * Passes a Handler.Callback instead of an OpenAPICallback. Whatever calls it must put a
     * JSONObject in message.obj, because that value is cast directly and sent as the result.
     * Returning false means the message is not marked as consumed, as the Handler.Callback
     * contract defines.
     */
    @PluginAnnotation
    public void selectResource(RXJSCommand command) {
        Handler.Callback callback1 = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                JSONObject jsonObject = new JSONObject();
                sendSuccessResoult(command, (JSONObject) message.obj);
                return false;
            }
        };
        // A new object carries only the callback and mediaType, which defaults to 3, so the page's
        // other params are not forwarded.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("selectResourceCallback", callback1);
            if (command.getParam().has("mediaType")) {
                jsonObject.put("mediaType", command.getParam().optInt("mediaType"));
            } else {
                jsonObject.put("mediaType", 3);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        Message message = new Message();
        message.what = RXJSHandler.RXJS_SELECTRESOURCE_MESSAGE;
        message.obj = jsonObject;
        X5RXOpenAPIPlugin.this.mHandler.sendMessage(message);
    }

    /**
     * Works like selectResource and adds maxCount, which is forwarded as a string and defaults to
     * "9". optString turns a numeric value from the page into text, so 5 becomes "5".
     */
    @PluginAnnotation
    public void selectMultiResource(RXJSCommand command) {
        Handler.Callback callback1 = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                JSONObject jsonObject = new JSONObject();
                sendSuccessResoult(command, (JSONObject) message.obj);
                return false;
            }
        };
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("selectResourceCallback", callback1);
            if (command.getParam().has("mediaType")) {
                jsonObject.put("mediaType", command.getParam().optInt("mediaType"));
            } else {
                jsonObject.put("mediaType", 3);
            }
            if (command.getParam().has("maxCount")) {
                jsonObject.put("maxCount", command.getParam().optString("maxCount"));
            } else {
                jsonObject.put("maxCount", "9");
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        Message message = new Message();
        message.what = RXJSHandler.RXJS_SELECTMULTIRESOURCE_MESSAGE;
        message.obj = jsonObject;
        X5RXOpenAPIPlugin.this.mHandler.sendMessage(message);
    }

    /**
     * The String variant returns the path it receives as photoPath. A failure replies with an
     * empty message.
     */
    @PluginAnnotation
    public void createSignature(RXJSCommand command) {
        if (command.getParam() != null) {
            try {
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(String photoPath) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("photoPath", photoPath);
                            sendSuccessResoult(command, jsonObject);
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void successCallback(JSONObject jsonObject) {

                    }

                    @Override
                    public void successcCallback(BDLocation location) {

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(command, "");
                    }
                };
                command.getParam().put("sigCallback", callback);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_CREATESIGNATURE_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
        }
    }

    /**
     * Only the number string travels in the message. A missing phoneNum makes getString throw, and
     * the page gets the exception text. On the normal path no reply is sent.
     */
    @PluginAnnotation
    public void telePhoneCall(RXJSCommand command) {
        try {
            String phoneNum = command.getParam().getString("phoneNum");
            Message message = new Message();
            message.what = RXJSHandler.RXJS_TELEPHONE_MESSAGE;
            message.obj = phoneNum;
            mHandler.sendMessage(message);
        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }
    }

    /**
     * Only failCallback is wired up and every success variant is empty, so through this callback
     * the page learns only about failures. A null param fails at once.
     */
    @PluginAnnotation
    public void openApp(RXJSCommand command) {
        if (command.getParam() != null) {
            try {
                command.getParam().put("openAppCallback", new OpenAPICallback() {
                    @Override
                    public void successCallback(JSONObject jsonObject) {
                    }

                    @Override
                    public void successcCallback(String s) {
                    }

                    @Override
                    public void successcCallback(BDLocation location) {
                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(command, "");
                    }
                });
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_OPEN_APP;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
        } else {
            sendFailResult(command, "参数为空");
        }
    }

    /**
     * Replies success right after queuing. With a null param nothing is queued and nothing is
     * sent.
     */
    @PluginAnnotation
    public void openUrl(RXJSCommand command) {
        if (command.getParam() != null) {
            Message message = new Message();
            message.obj = command.getParam();
            message.what = RXJSHandler.RXJS_OPENURL_MESSAGE;
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);
        }
    }

    /**
     * Queues the param without sending any reply to the page.
     */
    @PluginAnnotation
    public void copyContent(RXJSCommand command) {
        if (command.getParam() != null) {
            Message message = new Message();
            message.what = RXJSHandler.RXJS_COPY_CONTENT;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
        }
    }

    /**
     * getString throws when subAppId is absent, which leads to the catch block and returns the
     * exception text. An empty id gets the missing-parameter failure.
     */
    @PluginAnnotation
    public void enterSubApp(RXJSCommand command) {
        try {
            Map<String, Object> param = new HashMap<String, Object>();
            String subAppId = command.getParam().getString("subAppId");
            if (TextUtils.isEmpty(subAppId)) {
                sendFailResult(command, "参数不全面");
                return;
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_ENTERSUBAPP_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);

        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }
    }

    /**
     * Only the id string is posted, and no success is sent. A missing pubsubId fails through the
     * JSONException.
     */
    @PluginAnnotation
    public void enterPubSub(RXJSCommand command) {
        try {
            String pubsubId = command.getParam().getString("pubsubId");
            if (pubsubId != null) {
                Message message = new Message();
                message.what = RXJSHandler.RXJS_ENTERPUBSUB_MESSAGE;
                message.obj = command.getParam().getString("pubsubId");
                mHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }
    }

    /**
     * Returns GlobalConfig.openSdkVersion under versionNumber.
     */
    @PluginAnnotation
    public void openSDKVersion(RXJSCommand command) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("versionNumber", GlobalConfig.openSdkVersion);
        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }
        sendSuccessResoult(command, jsonObject);
    }

    /**
     * Replies with isInstalled as the string "1" or "0", not as a boolean or a number.
     */
    @PluginAnnotation
    public void isInstallApp(RXJSCommand command) throws JSONException {
        Map<String, Object> param = new HashMap<String, Object>();
        try {
            String packageName = command.getParam().getString("androidPackageName");
            if (TextUtils.isEmpty(packageName)) {
                sendFailResult(command, "参数不全面");
                return;
            }
            if (AppUtils.isAppInstalled(packageName)) {
                param.put("isInstalled", "1");
                JSONObject jsonObject = new JSONObject(param);
                sendSuccessResoult(command, jsonObject);
            } else {
                param.put("isInstalled", "0");
                JSONObject jsonObject = new JSONObject(param);
                sendSuccessResoult(command, jsonObject);
            }

        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }
    }

    /**
     * A comma-separated interactiveName is split, and each piece becomes its own message and its
     * own success reply. Any other value is queued once, with the command as it is.
     */
    @PluginAnnotation
    public void addInteractiveMenu(RXJSCommand command) {
        JSONObject jsonObject = command.getParam();
        Object object = jsonObject.opt("interactiveName");
        String interactiveName;
        // opt returns null when the key is absent, and that is mapped to an empty string. A
        // non-string value would fail the cast.
        if (object == null) {
            interactiveName = "";
        } else {
            interactiveName = (String) object;
        }

        if (!TextUtils.isEmpty(interactiveName) && interactiveName.contains(",")) {
            // Example: "share,refresh" produces two rounds, first with interactiveName "share" and
            // then with "refresh". String.split drops trailing empty strings, so "a," produces a
            // single piece.
            String[] array = interactiveName.split(",");
            for (int i = 0; i < array.length; i++) {
                try {
                    jsonObject.put("interactiveName", array[i]);
                    // The same param object and the same command instance are reused for every
                    // piece, and the whole command is the message obj.
                    command.setParam(jsonObject);
                    Message message = new Message();
                    message.what = RXJSHandler.RXJS_ADDINTERACTIVEMENU_MESSAGE;
                    message.obj = command;
                    mHandler.sendMessage(message);
                    sendSuccessResoult(command, null);
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }
        } else {
            Message message = new Message();
            message.what = RXJSHandler.RXJS_ADDINTERACTIVEMENU_MESSAGE;
            message.obj = command;
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);
        }


    }

    /**
     * Passes the whole command, not just its param, and sends no reply here.
     */
    @PluginAnnotation
    public void clickInteractiveMenu(RXJSCommand command) {
        if (command.getParam() != null) {
            Message message = new Message();
            message.what = RXJSHandler.RXJS_CLICKINTERACTIVEMENU_MESSAGE;
            message.obj = command;
            mHandler.sendMessage(message);
        }

    }

    /**
     * Replies success right after queuing the param. A null param produces neither a message nor a
     * reply.
     */
    @PluginAnnotation
    public void addOpenInBrowserMenu(RXJSCommand command) {
        if (command.getParam() != null) {
            Message message = new Message();
            message.obj = command.getParam();
            message.what = RXJSHandler.RXJS_OPENURLWITHBROWSER_MESSAGE;
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);
        }
    }

    /**
     * Follows the same pattern as addOpenInBrowserMenu, with the font-size message code.
     */
    @PluginAnnotation
    public void addSetFontSizeMenu(RXJSCommand command) {
        if (command.getParam() != null) {
            Message message = new Message();
            message.obj = command.getParam();
            message.what = RXJSHandler.RXJS_TEXZTSIZESETTING_MESSAGE;
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);
        }
    }

    /**
     * Queues the back request with no obj and sends no reply.
     */
    @PluginAnnotation
    public void goBackPreviousPage(RXJSCommand command) {

        Message message = new Message();
        message.what = RXJSHandler.RXJS_GOBACKPREVIOUSPAGE;
        mHandler.sendMessage(message);

    }

    @PluginAnnotation
    public void config(RXJSCommand command) {

    }

    /**
     * A missing or empty extend_json records a simple event. Otherwise the string is wrapped,
     * without parsing, as the single value of a fastjson object. Example: extend_json "{\"a\":1}"
     * becomes {"extend_json": "{\"a\":1}"}. A null param records nothing.
     */
    @PluginAnnotation
    public void actionStatistic(RXJSCommand command) {
        StatisticReporter statictic = RuixinManagerLocator.getInstance().getStatisticManager();
        if (command.getParam() != null) {
            String action = command.getParam().optString("action", "");
            String extrajsonstr = command.getParam().optString("extend_json", null);
            if (TextUtils.isEmpty(extrajsonstr)) {
                statictic.recordSimpleEvent(action);
            } else {
                Map<String, Object> maps = new HashMap<>();
                maps.put("extend_json", extrajsonstr);
                com.alibaba.fastjson.JSONObject extendjson = new com.alibaba.fastjson.JSONObject(maps);
                statictic.recordEvent(action, extendjson);
            }
        }
    }

    /**
     * Success is sent at once. This method does not return the location itself.
     */
    @PluginAnnotation
    public void startLocate(RXJSCommand command) {

        if (command.getParam() != null) {

            Message message = new Message();
            message.what = RXJSHandler.RXJS_STARTLOCATE_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);
        }

    }

    /**
     * Only the BDLocation-typed variant replies, and it sends a null result. The other success
     * variants do nothing.
     */
    @PluginAnnotation
    public void wpsEdit(RXJSCommand command) {
        if (command.getParam() != null) {
            try {
                OpenAPICallback callback = new OpenAPICallback() {
                    @Override
                    public void successcCallback(BDLocation location) {

                        sendSuccessResoult(command, null);

                    }

                    @Override
                    public void successCallback(JSONObject jsonObject) {

                    }

                    @Override
                    public void successcCallback(String result) {

                    }

                    @Override
                    public void failCallback() {
                        sendFailResult(command, "");
                    }
                };
                command.getParam().put("getWpsCallback", callback);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_WPS_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
        }

    }

    /**
     * Gathers account fields and adds each one only when it is non-empty. account_type is filled
     * from getDeviceId() and login_account from getServerAddress(). ext_token, taken from
     * getPassword(), is included only when a token exists.
     */
    @PluginAnnotation
    public void getUserInfo(RXJSCommand command) throws JSONException {
        Map<String, Object> param = new HashMap<String, Object>();
        String token = RuixinManagerLocator.getInstance().getAccountInterface().token();
        if (StringUtils.isNotEmpty(token)) {
            param.put("token", token);
            String ext_token = RuixinManagerLocator.getInstance().getAccountInterface().getPassword();
            if (StringUtils.isNotEmpty(ext_token)) {
                param.put("ext_token", ext_token);
            }

        } else {
            // With no token, the token key holds the localized not-logged-in text instead of being
            // left out.
            param.put("token", mX5WebView.getContext().getResources().getString(AppResources.string.user_not_logined));
        }
        String login_name = RuixinManagerLocator.getInstance().getAccountInterface().getAccountName();
        if (StringUtils.isNotEmpty(login_name)) {
            param.put("login_name", login_name);
        }
        String account_type = RuixinManagerLocator.getInstance().getAccountInterface().getDeviceId();
        if (StringUtils.isNotEmpty(account_type)) {
            param.put("account_type", account_type);
        }
        String loginAccount = RuixinManagerLocator.getInstance().getAccountInterface().getServerAddress();
        if (StringUtils.isNotEmpty(loginAccount)) {
            param.put("login_account", loginAccount);
        }
        // The company lookup has its own try block, so any exception on that chain only drops
        // company_id instead of failing the whole call.
        try {
            String companyId = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany().getCompanyId();
            if (StringUtils.isNotEmpty(companyId)) {
                param.put("company_id", companyId);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }

        // errMsg is always "getUserInfo:ok", and success is sent even when the user is not logged
        // in.
        param.put("errMsg", "getUserInfo:ok");
        JSONObject jsonObject = new JSONObject(param);
        sendSuccessResoult(command, jsonObject);
    }

    /**
     * Returns the name and mac from NetworkUtils. The returned wifiInfo is used without a null
     * check.
     */
    @PluginAnnotation
    public void getWifiInfo(RXJSCommand command) {
        NetworkUtils.WifiInfo wifiInfo = NetworkUtils.getWifiInfo(mX5WebView.getContext());
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("name", wifiInfo.getName());
        param.put("mac", wifiInfo.getMac());
        JSONObject jsonObject = new JSONObject(param);
        sendSuccessResoult(command, jsonObject);
    }

    /**
     * Passes the host, or null if absent, to AdFilterTool.addBlockedHost, and echoes the param
     * back as the result.
     */
    @PluginAnnotation
    public void setAllowCertificate(RXJSCommand command) throws JSONException {
        String allowCertificateUrl = command.getParam().optString("host", null);
        AdFilterTool.addBlockedHost(allowCertificateUrl);
        sendSuccessResoult(command, command.getParam());
    }

    /**
     * Posts the param with a literal what code rather than an RXJSHandler constant, then replies
     * success. A null param produces neither a message nor a reply.
     */
    @PluginAnnotation
    public void returnToLogin(RXJSCommand command) {
        if (command.getParam() != null) {
            Message message = new Message();
            message.what = 0x5500;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);
        }

    }

    /**
     * Each of the five share methods tags the param with its own name as sharePlatform and then
     * delegates to externalShare, which does all the checks. The tag is written into the caller's
     * param object.
     */
    @PluginAnnotation
    public void shareQQ(RXJSCommand command) {
        try {
            JSONObject jsonObject = command.getParam();
            jsonObject.put("sharePlatform", "shareQQ");
            command.setParam(jsonObject);
            externalShare(command);
        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }

    }

    @PluginAnnotation
    public void shareWeixin(RXJSCommand command) {
        try {
            JSONObject jsonObject = command.getParam();
            jsonObject.put("sharePlatform", "shareWeixin");
            command.setParam(jsonObject);
            externalShare(command);
        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }

    }

    @PluginAnnotation
    public void shareWeixinCircle(RXJSCommand command) {
        try {
            JSONObject jsonObject = command.getParam();
            jsonObject.put("sharePlatform", "shareWeixinCircle");
            command.setParam(jsonObject);
            externalShare(command);
        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }

    }

    @PluginAnnotation
    public void shareWeixinFavorite(RXJSCommand command) {
        try {
            JSONObject jsonObject = command.getParam();
            jsonObject.put("sharePlatform", "shareWeixinFavorite");
            command.setParam(jsonObject);
            externalShare(command);
        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }

    }

    @PluginAnnotation
    public void shareSina(RXJSCommand command) {
        try {
            JSONObject jsonObject = command.getParam();
            jsonObject.put("sharePlatform", "shareSina");
            command.setParam(jsonObject);
            externalShare(command);
        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }

    }

    /**
     * When the page calls this directly, it must supply sharePlatform itself, and the value must
     * be one of the five names listed. Example: a call without summary, or with sharePlatform
     * "other", gets the missing-parameter failure and nothing is queued.
     */
    @PluginAnnotation
    public void externalShare(RXJSCommand command) {
        List<String> plafform = new ArrayList<String>();
        plafform.add("shareQQ");
        plafform.add("shareSina");
        plafform.add("shareWeixin");
        plafform.add("shareWeixinCircle");
        plafform.add("shareWeixinFavorite");
        try {
            String imageUrl = command.getParam().optString("imageUrl");
            String title = command.getParam().optString("title");
            String summary = command.getParam().optString("summary");
            String shareLink = command.getParam().optString("url");
            String sharePlatform = command.getParam().optString("sharePlatform");
            if (TextUtils.isEmpty(imageUrl) ||
                    TextUtils.isEmpty(title) ||
                    TextUtils.isEmpty(summary) || TextUtils.isEmpty(shareLink) || !plafform.contains(sharePlatform)) {
                sendFailResult(command, "参数不全面");
                return;
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_UMENG_SHARE_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);

        } catch (Exception e) {
            sendFailResult(command, e.getMessage());
        }

    }

    /**
     * Applies the same four-field check as externalShare but has no platform check. The message
     * carries the original param object.
     */
    @PluginAnnotation
    public void setShareContent(RXJSCommand command) {
        try {
            Map<String, Object> param = new HashMap<String, Object>();
            String imageUrl = command.getParam().optString("imageUrl");
            String title = command.getParam().optString("title");
            String summary = command.getParam().optString("summary");
            String url = command.getParam().optString("url");
            if (TextUtils.isEmpty(imageUrl) ||
                    TextUtils.isEmpty(title) ||
                    TextUtils.isEmpty(summary) || TextUtils.isEmpty(url)) {
                sendFailResult(command, "参数不全面");
                return;
            }
            ShareBean shareBean = new ShareBean();
            shareBean.setShareTitle(title);
            shareBean.setSharePic(imageUrl);
            shareBean.setShareSummary(summary);
            shareBean.setShareLink(url);
            Message message = new Message();
            message.what = RXJSHandler.RXJS_SHOWSHAREBUTTON_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);

        } catch (Exception e) {
            sendFailResult(command, e.getMessage());
        }

    }

    /**
     * Replies success right after queuing the param. A null param produces neither a message nor a
     * reply.
     */
    @PluginAnnotation
    public void supportAutorotate(RXJSCommand command) {
        if (command.getParam() != null) {
            Message message = new Message();
            message.obj = command.getParam();
            message.what = RXJSHandler.RXJS_SCREENROTATESWITCH_MESSAGE;
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);
        }

    }

    /**
     * Follows the same pattern as supportAutorotate, with the error-page message code.
     */
    @PluginAnnotation
    public void supportErrorPage(RXJSCommand command) {
        if (command.getParam() != null) {
            Message message = new Message();
            message.obj = command.getParam();
            message.what = RXJSHandler.RXJS_SURPPORTERRORPAGE_MESSAGE;
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);
        }

    }

    /**
     * Queues the request without sending a reply, unlike hideWebViewTitle.
     */
    @PluginAnnotation
    public void hideBackButton(RXJSCommand command) {
        Message message = new Message();
        message.what = RXJSHandler.RXJS_HIDEBACKBUTTON_MESSAGE;
        mHandler.sendMessage(message);
    }


    /**
     * An absent title is posted as a null obj. Success is sent either way.
     */
    @PluginAnnotation
    public void setWebViewTitle(RXJSCommand command) {
        String title = command.getParam().optString("title", null);
        Message message = new Message();
        message.obj = title;
        message.what = RXJSHandler.RXJS_SETWEBVIEWTITLE_MESSAGE;
        mHandler.sendMessage(message);
        sendSuccessResoult(command, null);
    }

    /**
     * Queues the request without an obj and without a reply.
     */
    @PluginAnnotation
    public void hideShareButton(RXJSCommand command) {
        Message message = new Message();
        message.what = RXJSHandler.RXJS_HIDESHAREBUTTON_MESSAGE;
        mHandler.sendMessage(message);
    }

    @PluginAnnotation
    public void hideWebViewTitle(RXJSCommand command) {
        Message message = new Message();
        message.what = RXJSHandler.RXJS_HIDEWEBVIEWTITLE_MESSAGE;
        mHandler.sendMessage(message);
        sendSuccessResoult(command, null);
    }

    /**
     * Passes the whole command to the handler and sends no reply here.
     */
    @PluginAnnotation
    public void showHint(RXJSCommand command) {
        if (command.getParam() != null) {
            Message message = new Message();
            message.what = RXJSHandler.RXJS_SHOWHINT_MESSAGE;
            message.obj = command;
            mHandler.sendMessage(message);
        }
    }

    /**
     * getString throws for a missing miniProgramId, and the page gets the exception text. An empty
     * id gets the missing-parameter failure.
     */
    @PluginAnnotation
    public void launchWechatMiniProgram(RXJSCommand command) {
        try {
            String miniProgramId = command.getParam().getString("miniProgramId");
            if (TextUtils.isEmpty(miniProgramId)) {
                sendFailResult(command, "参数不全面");
                return;
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_LAUNCH_WECHAT_MINI_PROGRAM_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);

        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }

    }

    /**
     * Follows the same pattern as launchWechatMiniProgram, checking webviewLoadCache before
     * queuing.
     */
    @PluginAnnotation
    public void setWebviewCacheStrategy(RXJSCommand command) {
        try {
            Map<String, Object> param = new HashMap<>();
            String webviewLoadCache = command.getParam().getString("webviewLoadCache");
            if (TextUtils.isEmpty(webviewLoadCache)) {
                sendFailResult(command, "参数不全面");
                return;
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_WEBVIEW_CACHE_STRATEGY_MESSAGE;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);

        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }

    }

    /**
     * The callback is put into the param before willAppear is checked, so an empty willAppear
     * leaves it attached but queues nothing. Its String variant replies through
     * sendListenerResoult, which is separate from the sendSuccessResoult sent here.
     */
    @PluginAnnotation
    public void setListenerCallback(RXJSCommand command) {
        try {
            Map<String, Object> param = new HashMap<>();
            String willAppear = command.getParam().getString("willAppear");
            OpenAPICallback callback = new OpenAPICallback() {
                @Override
                public void successcCallback(String result) {
                    sendListenerResoult(command, null);
                }

                @Override
                public void failCallback() {

                }

                @Override
                public void successcCallback(BDLocation location) {

                }

                @Override
                public void successCallback(JSONObject result) {

                }
            };
            command.getParam().put("willAppearCallback", callback);
            if (TextUtils.isEmpty(willAppear)) {
                sendFailResult(command, "参数不全面");
                return;
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_SET_LISTENER_CALLBACK;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);

        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }

    }

    /**
     * Reads subAppId into a local variable named willAppear and applies the same checks as
     * enterSubApp.
     */
    @PluginAnnotation
    public void reSetSubAppUnReadNum(RXJSCommand command) {
        try {
            Map<String, Object> param = new HashMap<>();
            String willAppear = command.getParam().getString("subAppId");
            if (TextUtils.isEmpty(willAppear)) {
                sendFailResult(command, "参数不全面");
                return;
            }
            Message message = new Message();
            message.what = RXJSHandler.RXJS_RESET_SUBAPP_UNREAD_NUM;
            message.obj = command.getParam();
            mHandler.sendMessage(message);
            sendSuccessResoult(command, null);

        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }

    }

    /**
     * Maps the network type to a numeric code: no network 4, 2G 1, 3G or 4G 2, Wi-Fi 3. For
     * example, a 4G connection returns networkStatus 2.
     */
    @PluginAnnotation
    public void checkNetwork(RXJSCommand command) {
        try {
            int networkType = 0;
            switch (NetworkUtils.getNetworkType()) {
                case NETWORK_NO:
                    networkType = 4;
                    break;
                case NETWORK_2G:
                    networkType = 1;
                    break;
                case NETWORK_3G:
                case NETWORK_4G:
                    networkType = 2;
                    break;
                case NETWORK_WIFI:
                    networkType = 3;
                    break;
                // Every other type, including any unknown value, returns 0.
                default:
                    networkType = 0;
                    break;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("networkStatus", networkType);
            sendSuccessResoult(command, jsonObject);
        } catch (JSONException e) {
            sendFailResult(command, e.getMessage());
        }
    }

    /**
     * The request runs on a new thread, and the reply comes from that thread once the request
     * finishes. A null response is reported as a request failure.
     */
    @PluginAnnotation
    public void get(RXJSCommand command) {
        try {
            urlGet = command.getParam().optString("url");
            new Thread(() -> {
                Response okHttpResponse = MiddleWhatServiceHttpPost.getUrl(urlGet, 30000);
                if (okHttpResponse != null) {
                    sendSuccessResoult(command, null);
                    // Closing the OkHttp Response releases its connection. Only success is sent;
                    // the body is not returned to the page.
                    okHttpResponse.close();
                } else {
                    sendFailResult(command, "请求失败");
                }
            }).start();
        } catch (Exception e) {
            sendFailResult(command, e.getMessage());
        }
    }

    @PluginAnnotation
    public void post(RXJSCommand command) {
        try {
            urlPost = command.getParam().optString("url");
            new Thread(() -> {
                // Sends an empty JSON body with a token header and the server time in seconds.
                // urlPost is passed as both the first and the last argument.
                HashMap<String, Object> postBody = new HashMap<>();
                Map<String, Object> header = new HashMap<String, Object>();
                header.put("token", RuixinManagerLocator.getInstance().getAccountInterface().token());
                header.put("timestamp", ServerTimeHelper.getInstance().getServerTimeSeconds());
                Response post = MiddleWhatServiceHttpPost.postJsonWithHeaders(urlPost, postBody, header, urlPost);
                if (post != null) {
                    sendSuccessResoult(command, null);
                    post.close();
                } else {
                    sendFailResult(command, "请求失败");
                }
            }).start();
        } catch (Exception e) {
            sendFailResult(command, e.getMessage());
        }
        // Success is sent here right after the thread starts. The thread sends its own result when
        // the request finishes.
        String title = command.getParam().optString("title", null);
        sendSuccessResoult(command, null);
    }

    /**
     * A missing key or value defaults to an empty string before the pair is stored through the
     * custom config manager.
     */
    @PluginAnnotation
    public void storeKeyValue(RXJSCommand command) {
        String key = command.getParam().optString("key", "");
        String value = command.getParam().optString("value", "");
        RuixinManagerLocator.getInstance().getCustomConfigManager().edit(ec -> ec.putString(key, value));
        sendSuccessResoult(command, null);
    }

    /**
     * The result object is keyed by the requested key itself. For example, with key "theme" and a
     * stored "dark" the result is {"theme":"dark"}; with nothing stored it is {"theme":""}.
     */
    @PluginAnnotation
    public void loadKeyValue(RXJSCommand command) {
        String key = command.getParam().optString("key", "");
        String value = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringPref(key, "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
        }
        sendSuccessResoult(command, jsonObject);
    }

    /**
     * Sends the given credentials, with the app secret and client id, to the token URL and
     * translates the response into errCode and errMsg. A missing username or password ends in the
     * outer catch with no reply.
     */
    @PluginAnnotation
    public void iamAuth(RXJSCommand command) {
        Map<String, Object> answer = new HashMap<String, Object>();
        String userName = "";
        String password = "";
        try {

            userName = command.getParam().getString("username");
            password = command.getParam().getString("password");
            // Any iamLoginMode other than 2 returns before a request is made, and the page gets no
            // reply.
            if (GlobalConfig.iamLoginMode != 2) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("username", userName);
            params.put("pwd", password);
            params.put("secret", RuixinManagerLocator.getInstance().getConnectionListener().getAppSecret());
            params.put("appCode", RuixinManagerLocator.getInstance().getConnectionListener().getClientId());
            Map<String, Object> result = null;
            try {
                // A request exception is converted by toAuthThrowable into errMsg, and the page
                // gets errCode -1.
                result = RestClient.with(mX5WebView.getContext()).url(RuixinManagerLocator.getInstance().getConnectionListener().getTokenUrl()).param(params).request();
            } catch (Exception e) {
                answer.put("errMsg", RuixinManagerLocator.getInstance().getConnectionListener().toAuthThrowable(e).getMessage());
                answer.put("errCode", -1);
                JSONObject answerJson = new JSONObject(answer);
                sendFailResult(command, answerJson);
                return;
            }
            if (result != null && result.size() > 0) {
                if (result.containsKey("code")) {
                    Object code = result.get("code");
                    // Only code "SUCCESS" together with a data entry takes this path. Any other
                    // code falls through to the error handling below.
                    if (code.equals("SUCCESS") && result.containsKey("data")) {
                        // The data map is serialized with Gson and parsed again as an org.json
                        // object so it can be checked with has and optString.
                        String json = GsonUtils.toJson(result.get("data"));
                        try {
                            JSONObject data = new JSONObject(json);
                            if (data.has("accessToken")) {
                                // optString returns "null" both for a JSON null and for the
                                // literal text, so either one is reported as a failure with no
                                // valid token.
                                if (data.optString("accessToken", "null").equals("null")) {
                                    answer.put("errMsg", "统一身份认证成功，但未返回有效token");
                                    answer.put("errCode", -1);
                                    JSONObject answerJson = new JSONObject(answer);
                                    sendFailResult(command, answerJson);
                                } else {
                                    // On success errCode is the string "0", while every failure
                                    // path uses the number -1 or the server's errorCode.
                                    answer.put("errCode", "0");
                                    answer.put("errMsg", "统一身份认证成功");
                                    JSONObject answerJson = new JSONObject(answer);
                                    sendSuccessResoult(command, answerJson);
                                }
                                return;
                            } else {
                                answer.put("errMsg", "统一身份认证返回的数据格式错误");
                                answer.put("errCode", -1);
                                JSONObject answerJson = new JSONObject(answer);
                                sendFailResult(command, answerJson);
                                return;
                            }
                        } catch (JSONException e) {
                            answer.put("errMsg", e.getMessage());
                            answer.put("errCode", -1);
                            JSONObject answerJson = new JSONObject(answer);
                            sendFailResult(command, answerJson);
                            return;
                        }
                    }
                }
                // Reached when the code is not SUCCESS or there is no data. The server's errorMsg
                // is used when present, with its errorCode if one exists, and a localized tip is
                // used otherwise.
                Object errorMsg = null;
                int errCode = -1;
                if (result.containsKey("data")) {
                    Map<String, Object> data = (Map<String, Object>) result.get("data");
                    // A data entry that is null returns without sending any reply.
                    if (data == null) {
                        return;
                    }
                    if (data.containsKey("errorCode")) {
                        errorMsg = data.get("errorMsg");
                        answer.put("errMsg", errorMsg);
                        answer.put("errCode", data.get("errorCode"));
                        JSONObject answerJson = new JSONObject(answer);
                        sendFailResult(command, answerJson);
                    } else if (data.containsKey("errorMsg")) {
                        errorMsg = data.get("errorMsg");
                        answer.put("errMsg", errorMsg);
                        answer.put("errCode", errCode);
                        JSONObject answerJson = new JSONObject(answer);
                        sendFailResult(command, answerJson);
                    } else {
                        answer.put("errMsg", RuixinApp.getResourceString(AppResources.string.iam_err_tip_no_placeholder));
                        answer.put("errCode", errCode);
                        JSONObject answerJson = new JSONObject(answer);
                        sendFailResult(command, answerJson);
                    }

                } else {
                    // A response with no data entry at all gets a generic failure message with
                    // errCode -1. A null or empty result sends nothing.
                    answer.put("errMsg", "统一认证失败");
                    answer.put("errCode", errCode);
                    JSONObject answerJson = new JSONObject(answer);
                    sendFailResult(command, answerJson);
                }
            }

        } catch (JSONException e) {
            // A JSONException from reading the credentials is only printed, and the page gets no
            // reply.
            e.printStackTrace();
        }
    }


    /**
     * Forwards only userEmail, as an empty string when absent, and sends no reply.
     */
    @PluginAnnotation
    public void chat(RXJSCommand command) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userEmail", command.getParam().optString("userEmail"));
        JSONObject jsonObject = new JSONObject(param);
        Message message = new Message();
        message.what = RXJSHandler.RXJS_CHAT_MESSAGE;
        message.obj = jsonObject;
        mHandler.sendMessage(message);
    }

    /**
     * Each plugin method implements all four methods but acts on only one success variant plus
     * failCallback. The variant it uses depends on the kind of data its feature delivers: a
     * String, a BDLocation or a JSONObject.
     */
    public interface OpenAPICallback {
        void successCallback(JSONObject jsonObject);

        void successcCallback(String s);

        void successcCallback(BDLocation location);

        void failCallback();
    }
}
