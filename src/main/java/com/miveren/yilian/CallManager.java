package com.miveren.yilian;

import android.app.Application;
import android.util.Log;

import com.valvirex.sdk.otf.ConnectNemoCallback;
import com.valvirex.sdk.otf.LoginResponseData;
import com.valvirex.sdk.otf.MakeCallResponse;
import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's side of the video conference: signs in to the conference engine, places calls through it, and looks up
 * conference rooms on the app's own server with the account token.
 */
public class CallManager {

    private static final String TAG = "CallManager";

    /** Paths relative to the server base given to init2. */
    private static final String PATH_MEETING_NUMBER = "biz/videoconference/meeting/number";
    private static final String PATH_MEETING_INFO = "biz/videoconference/meeting/info";

    private static volatile CallManager instance;

    private OkHttpClient httpClient;
    private String serverBaseUrl;

    private CallManager() {
    }

    public static CallManager getInstance() {
        if (instance == null) {
            synchronized (CallManager.class) {
                if (instance == null) {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the conference engine with its settings and keeps the HTTP client and server base for the room look-ups.
     */
    public void init2(Application application, Settings settings, OkHttpClient httpClient, String serverBaseUrl) {
        this.httpClient = httpClient;
        this.serverBaseUrl = serverBaseUrl;
        NemoSDK.getInstance().init(application, settings);
    }

    /**
     * Signs in to the conference service with a conference account and password.
     */
    public void login(String account, String password, ConnectNemoCallback callback) {
        NemoSDK.getInstance().login(account, password, callback);
    }

    public void loginXylink(String account, String password, ConnectNemoCallback callback) {
        login(account, password, callback);
    }

    /**
     * Calls a conference room. The three flags start the call with the microphone, the camera and the speaker off.
     */
    public void makeCall(String number, String password, boolean muteMic, boolean muteCamera, boolean muteSpeaker,
                         MakeCallResponse response, String token) {
        Log.i(TAG, "makeCall " + number);
        NemoSDK.getInstance().makeCall(number, password, muteMic, muteCamera, muteSpeaker, response);
    }

    /**
     * Joins a conference by the number the user typed in.
     */
    public void makeCall2(String number, String password, boolean muteMic, boolean muteCamera, boolean muteSpeaker,
                          MakeCallResponse response, String token) {
        makeCall(number, password, muteMic, muteCamera, muteSpeaker, response, token);
    }

    /**
     * Joins a conference from a web page: signs in under the given id and name, then calls the conference.
     */
    public void joinMeeting(final String conferenceId, final String password, String displayName, String sipId) {
        NemoSDK.getInstance().loginExternalAccount(displayName, sipId, new ConnectNemoCallback() {
            @Override
            public void onSuccess(LoginResponseData loginResponseData, boolean isAutoReconnect) {
                NemoSDK.getInstance().makeCall(conferenceId, password, false, false, false, new MakeCallResponse() {
                    @Override
                    public void onCallFail(int callId, String reason) {
                        Log.w(TAG, "joinMeeting " + conferenceId + " failed: " + reason);
                    }

                    @Override
                    public void onCallSuccess() {
                        Log.i(TAG, "joinMeeting " + conferenceId);
                    }
                });
            }

            @Override
            public void onFailed(int resultCode) {
                Log.w(TAG, "joinMeeting: sign-in failed, code " + resultCode);
            }

            @Override
            public void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData) {
            }
        });
    }

    /**
     * Resolves a call number to the number of its conference room. Blocks: call it off the main thread.
     */
    public String queryMeetingNumber(String callNumber, String token) throws IOException, JSONException {
        JSONObject data = get(PATH_MEETING_NUMBER, "callNumber", callNumber, token);
        return data.getString("number");
    }

    /**
     * Fetches a conference room's name and number, or null when the server knows no such room. Blocks: call it off
     * the main thread.
     */
    public MeetingInfo getMeetingInfo(String meetingNumber, String token) throws IOException, JSONException {
        JSONObject data = get(PATH_MEETING_INFO, "number", meetingNumber, token);
        if (data.length() == 0) {
            return null;
        }
        return new MeetingInfo(data.optString("name"), data.optString("number", meetingNumber));
    }

    private JSONObject get(String path, String paramName, String paramValue, String token)
            throws IOException, JSONException {
        HttpUrl url = HttpUrl.get(serverBaseUrl).newBuilder(path)
                .build().newBuilder()
                .addQueryParameter(paramName, paramValue)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .header("token", token)
                .header("source", "android")
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + path);
            }
            JSONObject json = new JSONObject(body.string());
            JSONObject data = json.optJSONObject("data");
            return data != null ? data : new JSONObject();
        }
    }
}
