// Stand-in for the video-conference SDK's entry point (absent here). It signs in to the conference service and places
// calls through it, at CloudEndpoints.getSdkHost() over HTTP (JSON; the service's stand-in is standin.server.
// ConferenceServer, reached through the SDK's private-cloud setting). A sign-in starts the SDK's call engine
// (CallModuleController over CallModuleProcessor and the native CallSdkImpl) and hands it the account's provision;
// a call the service accepts is started through the engine's bus (event 3000, the callee and the password). Each
// request runs on a thread of its own, and its callback comes on that thread, as the SDK's do.
package com.valvirex.sdk.otf;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvirex.rxbus.BusEvent;
import com.valvirex.rxbus.RxBus;
import com.valvirex.sdk.CloudEndpoints;
import com.valvirex.sdk.module.CallModuleController;
import com.valvirex.sdk.module.config.AppConfig;
import com.valvirex.sdk.module.config.SoftConfig;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NemoSDK {

    private static final String TAG = "NemoSDK";

    /** Result code given to callbacks when the conference service cannot be reached. */
    public static final int RESULT_SERVICE_UNAVAILABLE = -1;

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final NemoSDK INSTANCE = new NemoSDK();

    private final OkHttpClient http = new OkHttpClient();
    private Context context;
    private Settings settings;
    private RxBus bus;
    private AppConfig config;
    private CallModuleController callModule;
    private String callNumber;

    public static NemoSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Settings settings) {
        this.context = context.getApplicationContext();
        this.settings = settings;
        Log.i(TAG, "init, extId=" + settings.getExtId());
    }

    /** Signs in with a conference account. */
    public void login(String account, String password, ConnectNemoCallback callback) {
        JSONObject request = new JSONObject();
        request.put("account", account);
        request.put("password", password);
        background(() -> signIn("login", request, callback));
    }

    /** Signs in under an id of the app's own (external account) with the name shown to the others. */
    public void loginExternalAccount(String displayName, String externalUserId, ConnectNemoCallback callback) {
        JSONObject request = new JSONObject();
        request.put("extId", settings.getExtId());
        request.put("externalUserId", externalUserId);
        request.put("displayName", displayName);
        background(() -> signIn("login/external", request, callback));
    }

    /** Dials a conference number; the flags start the call with microphone, camera or speaker off. */
    public void makeCall(String number, String password, boolean muteMic, boolean muteCamera, boolean muteSpeaker,
                         MakeCallResponse response) {
        background(() -> call(number, password, muteMic, muteCamera, muteSpeaker, response));
    }

    private void call(String number, String password, boolean muteMic, boolean muteCamera, boolean muteSpeaker,
                      MakeCallResponse response) {
        if (callNumber == null) {
            response.onCallFail(401, "not signed in");
            return;
        }
        JSONObject request = new JSONObject();
        request.put("callNumber", callNumber);
        request.put("number", number);
        request.put("password", password);
        Object[] answer = post("calls", request);
        if ((Integer) answer[0] != 200) {
            response.onCallFail((Integer) answer[0], ((JSONObject) answer[1]).getString("message"));
            return;
        }
        HashMap<String, String> call = new HashMap<>();
        call.put("callee_uri", number);
        call.put("password", password);
        bus.post(BusEvent.create(3000, call));
        bus.post(BusEvent.create(5000, muteMic ? 1 : 0, 1, "MeidaType_Audio"));
        bus.post(BusEvent.create(5000, muteCamera ? 1 : 0, 1, "MeidaType_PeopleVideo"));
        callModule.setSpeakerMute2(muteSpeaker);
        response.onCallSuccess();
    }

    /** Id of the camera a call opens by default: the front camera. */
    public static int defaultCameraId() {
        return android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private static void background(Runnable request) {
        new Thread(request, "NemoSDK").start();
    }

    private void signIn(String method, JSONObject request, ConnectNemoCallback callback) {
        Object[] answer = post(method, request);
        if ((Integer) answer[0] != 200) {
            Log.w(TAG, method + " refused: " + answer[1]);
            callback.onFailed((Integer) answer[0]);
            return;
        }
        JSONObject data = (JSONObject) answer[1];
        synchronized (this) {
            callNumber = data.getString("callNumber");
            if (callModule == null) {
                bus = new RxBus.Builder().build();
                config = new SoftConfig(context, "nemo");
                callModule = new CallModuleController(context, bus, config);
            }
            config.setCallNumber(callNumber);
            config.setDeviceNumber(callNumber);
            config.setDeviceUri(callNumber);
            config.setDeviceDisplayName(data.getString("displayName"));
            config.setExtId(settings.getExtId());
            bus.post(BusEvent.create(4000));
        }
        LoginResponseData loginData = new LoginResponseData(callNumber);
        callback.onSuccess(loginData, false);
        callback.onNetworkTopologyDetectionFinished(loginData);
    }

    /** {HTTP status, JSON answer}; RESULT_SERVICE_UNAVAILABLE when the service cannot be reached. */
    private Object[] post(String method, JSONObject request) {
        String url = "http://" + CloudEndpoints.getSdkHost() + "/api/v1/" + method;
        Request httpRequest = new Request.Builder().url(url)
                .post(RequestBody.create(JSON_TYPE, request.toJSONString())).build();
        try (Response httpResponse = http.newCall(httpRequest).execute()) {
            String body = httpResponse.body() == null ? "" : httpResponse.body().string();
            JSONObject answer = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
            return new Object[]{httpResponse.code(), answer};
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, method + ": " + e);
            JSONObject answer = new JSONObject();
            answer.put("message", "the conference service cannot be reached");
            return new Object[]{RESULT_SERVICE_UNAVAILABLE, answer};
        }
    }
}
