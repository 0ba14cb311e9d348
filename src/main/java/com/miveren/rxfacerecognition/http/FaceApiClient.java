/*
 * Runs face authentication and face upload against the server at SERVER_HOST. initialize registers
 * FacePlugins with the FIDO client. startAuthentication posts a request to /auth/receive; on
 * status 1200 it parses the returned uafRequest, processes it through FidoClient on a new thread,
 * and posts the resulting UAF response to /auth/send, whose status code decides the AuthCallback
 * outcome. uploadFace posts an image string with user details and reports through UploadCallback.
 * Network failures whose message contains the host are replaced with a fixed network-error text
 * before they reach the callbacks.
 */
package com.miveren.rxfacerecognition.http;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ixdario.appsdk.FIDOReInfo;
import com.ixdario.appsdk.FidoClient;
import com.ixdario.appsdk.FidoRequest;
import com.ixdario.appsdk.commlib.api.AppSdkApi;
import com.ixdario.appsdk.commlib.api.FidoStatus;
import com.ixdario.appsdk.commlib.api.UACPlugin;
import com.miveren.rxfacerecognition.FacePlugins;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceApiClient {
    /**
     * Created lazily by getInstance.
     */
    private static FaceApiClient instance;
    private final static String TAG = "c";

    static String getTag() {
        return TAG;
    }

    /** The face service's host[:port] (UAF proxy, face upload): a setting. */
    public static String SERVER_HOST="203.0.113.10";
    /**
     * The upload reply code that counts as success; it is compared with ApiResponse.code ignoring
     * case.
     */
    private static final String SUCCESS_CODE="200";
    /**
     * Code given to callbacks for network, liveness and upload failures that carry no server
     * status code.
     */
    private static final String ERROR_CODE="0";
    /**
     * Second round trip. It sends the UAF response from the liveness step, wrapped in a context
     * with the same transaction number, user, app id, auth type and transaction type as the first
     * request plus an ext field, and maps the reply's statusCode to the callback.
     */
    private void sendAuthResponse(final Context context, final String userName, String uafResponse, final AuthCallback authCallback) {
        JSONObject sendparam = new JSONObject();
        JSONObject context1 = new JSONObject();
        try {
            context1.put("transNo","bugfreebugfreebugfreebugfree").put("userName", userName)
                    .put("appID", "APP_ID");

            context1.put("ext", "OYCvL87SBMOMJfEBxII0sg==");
            JSONArray method = new JSONArray();
            method.put("10");
            context1.put("authType", method).put("transType", "00");

            sendparam.put("context", context1);
            sendparam.put("uafResponse", uafResponse);
            // Both callbacks run on the main thread, because ResponseCallback posts them through
            // its main-looper handler.
            HttpRequests.postJson("http://"+SERVER_HOST+"/uaf-proxy/auth/send", sendparam.toString(), new ResponseCallback.StringCallback() {
                @Override
                public void onFailure(Call call, Exception e) {
                    LogUtils.dTag(getTag(), "authenticationEnd == " + e.getMessage());
                    String errorMsg=e.getMessage();
                    // A message that mentions the host is replaced with a fixed network-error
                    // text, so the callback never receives the server address.
                    if (errorMsg.contains(SERVER_HOST)){
                        errorMsg="网络异常，请重试！";
                    }
                    if (authCallback!=null){
                        authCallback.onError(ERROR_CODE,errorMsg);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        LogUtils.dTag(getTag(), "authenticationEnd ==成功== " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt yields 0 when statusCode is missing or not a number, so such a
                        // reply falls to the last branch as code "0" with the server's
                        // description.
                        String statusCode = jsonObject.optInt("statusCode") + "";
                        String description = jsonObject.optString("description");
                        // 1200 means success. 1404 and 3028 get fixed user-facing texts, and any
                        // other code passes the server's description through.
                        if ("1200".equals(statusCode)) {
                            authCallback.onSucceed("认证成功");
                        } else if ("1404".equals(statusCode)) {
                            if (authCallback != null) {
                                authCallback.onError(statusCode, "为了更好的使用体验，您可选择为账号录入人脸信息!");
                            }
                        } else if ("3028".equals(statusCode)) {
                            if (authCallback != null) {
                                authCallback.onError(statusCode, "个人账号与人脸信息不一致，请确保是账户本人操作！");
                            }
                        } else {
                            if (authCallback != null) {
                                authCallback.onError(statusCode, description);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    /**
     * FidoClient.process returns its result synchronously, so it runs on a new thread. A liveness
     * failure therefore reaches the callback on that thread, while the success path's callbacks
     * come back on the main thread through sendAuthResponse.
     */
    private void checkLiveness(final Context context, final String userName, final FidoRequest uafRequest, final AuthCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FIDOReInfo fidoReInfo = FidoClient.getInstance().process(context, uafRequest);
                if (fidoReInfo.getStatus() == FidoStatus.SUCCESS) {
                    String uafResponse = fidoReInfo.getMfacResponse();
                    sendAuthResponse(context, userName, uafResponse, callback);
                } else {
                    callback.onError(ERROR_CODE, "活体检测失败!" + fidoReInfo.getStatus());
                }
            }
        }).start();
    }
    /**
     * Returns at once. The outcome arrives later through callback, either from the main thread or
     * from the liveness thread.
     */
    public void startAuthentication(final Context context,final String userName,final AuthCallback callback) {
        String context1 = "";
        JSONObject sendparam = new JSONObject();
        try {
            JSONObject context11 = new JSONObject();
            context11.put("transNo", "bugfreebugfreebugfreebugfree");
            context11.put("userName", userName);
            context11.put("appID", "APP_ID");
            context11.put("deviceID", getDeviceId());
            context11.put("transType", "00");
            JSONArray method = new JSONArray();

            method.put("10");
            context11.put("authType", method);
            sendparam.put("context", context11);
            context1 = sendparam.toString();
        } catch (JSONException e) {
            callback.onError("0", "参数解析失败！");
            e.printStackTrace();
        }

        HttpRequests.postJson("http://"+SERVER_HOST+"/uaf-proxy/auth/receive", context1, new ResponseCallback.StringCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtils.dTag(getTag(), "认证发起失败：" + e.getMessage());
                String errorMsg=e.getMessage();
                if (errorMsg.contains(SERVER_HOST)){
                    errorMsg="网络异常，请重试！";
                }
                if (callback!=null){
                    callback.onError(ERROR_CODE,errorMsg );
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.dTag(getTag(), "认证发起成功：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String statusCode = jsonObject.optInt("statusCode") + "";
                    String description = jsonObject.optString("description");
                    // Only 1200 moves on to the liveness step. 1404 gets a fixed text suggesting
                    // face enrolment, and other codes pass the description through.
                    if ("1200".equals(statusCode)) {
                        FidoRequest uafRequest = parseUafRequest(result);
                        checkLiveness(context, userName, uafRequest, callback);
                    } else if ("1404".equals(statusCode)) {
                        if (callback != null) {
                            callback.onError(statusCode, "为了更好的使用体验，您可选择为账号录入人脸信息!");
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(statusCode, description);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }
    /**
     * Gives the same value as buildDeviceId; it is sent as deviceID in the first authentication
     * request.
     */
    public static String getDeviceId(){

       return buildDeviceId();
    }
    /**
     * Reads the "uafRequest" string from the reply and wraps it in a FidoRequest. If the key is
     * missing or the JSON is malformed, it prints the stack trace and builds the request from
     * null.
     */
    public static FidoRequest parseUafRequest(String requestStr) {
        String uafRequest = null;
        try {
            JSONObject jsonObject = new JSONObject(requestStr);
            uafRequest = jsonObject.getString("uafRequest");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FidoRequest request = FidoRequest.create().withUafRequest(uafRequest);
        return request;
    }

    /**
     * Creates the single instance on the first call, checking again under the class lock so that
     * two racing threads do not both create one.
     */
    public static FaceApiClient getInstance() {
        if (instance == null) {
            synchronized (FaceApiClient.class) {
                if (instance == null) {
                    instance = new FaceApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Gives FidoClient one plugin: a new FacePlugins under REMOTEFACEPLUGIN.
     */
    private Map<UACPlugin, AppSdkApi> buildPluginMap() {
        Map<UACPlugin, AppSdkApi> pulginlist = new HashMap<>();
        AppSdkApi tSdkApi = new FacePlugins();
        pulginlist.put(UACPlugin.REMOTEFACEPLUGIN, tSdkApi);
        return pulginlist;

    }

    // Derives a stable id from build properties and the device serial.
    public static String buildDeviceId() {
        // Starts with "35", then appends the last digit of each of seven build property lengths.
        // For example, a MODEL of "Pixel 7" (7 chars) adds 7, and a 10-character BRAND adds 0.
        String uuid = "35" + Build.BOARD.length() % 10
                + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10;
        try {
            // The hash of the digit string becomes the UUID's high half and the serial's hash
            // becomes the low half, each an int sign-extended to long. If reading SERIAL by
            // reflection throws, including on a null value, the hash of the fixed text "serial" is
            // used as the low half instead.
            String data = Build.class.getField("SERIAL").get(null).toString();
            UUID deviceUuid = new UUID(uuid.hashCode(), data.hashCode());
            uuid = deviceUuid.toString();
        } catch (Exception e) {
            UUID deviceUuid = new UUID(uuid.hashCode(), "serial".hashCode());
            uuid = deviceUuid.toString();
        }
        return uuid;
    }

    public void initialize(Context context) {
        // Passes the plugin map to FidoClient. The result is only shown as a short toast; nothing
        // is returned to the caller.
        if (FidoClient.getInstance().init(context, null, buildPluginMap()).getStatus() == FidoStatus.SUCCESS) {
            ToastUtils.showShort("初始化成功");
        } else {
            ToastUtils.showShort("初始化失败");
        }
    }

    public void uploadFace(Context context, String userId, String userName, String imageString,
                           final UploadCallback callback) {

        Map<String, String> params=new HashMap<>();
        // Sends the image string with the user's id and name plus fixed source and library type
        // values.
        params.put("imageString",imageString);
        params.put("userId",userId);
        params.put("userName",userName);
        params.put("source","1");
        params.put("libraryType","1103");
        HttpRequests.postWithParams("http://" + SERVER_HOST + "/platformV2/nationalManagementService/uploadByStr", params,
                new ResponseCallback.ResultCallback() {
                    @Override
                    public void onSuccess(ApiResponse result) {
                        // Success requires code "200" in the reply. Any other code, including an
                        // empty one from a missing field, goes to onFailure with code "0" and the
                        // server's message.
                        if (SUCCESS_CODE.equalsIgnoreCase(result.code)){
                            callback.onSuccess(result.code + "",result);
                            LogUtils.dTag(getTag(), result.message);
                        }else {
                            LogUtils.dTag(getTag(), "上传失败 ==   "+result.data+ result.message);
                            callback.onFailure(ERROR_CODE,result.message);
                        }

                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        String errorMsg=e.getMessage();
                        if (errorMsg.contains(SERVER_HOST)){
                            errorMsg="网络异常，请重试！";
                        }
                        callback.onFailure(ERROR_CODE,errorMsg );
                        LogUtils.dTag(getTag(), "上传失败 ==   " + e.getMessage());
                    }

                });
    }


}
