// Stand-in for the video-conference SDK's engine (absent here): keeps the start settings and answers sign-in and call
// requests with a failure, as no conference service is reachable through it.
package com.valvirex.sdk.otf;

import android.content.Context;
import android.util.Log;

public class NemoSDK {

    private static final String TAG = "NemoSDK";

    /** Result code given to sign-in callbacks: no conference service is available. */
    public static final int RESULT_SERVICE_UNAVAILABLE = -1;

    private static final NemoSDK INSTANCE = new NemoSDK();

    private Context context;
    private Settings settings;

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
        Log.w(TAG, "login: no conference service");
        callback.onFailed(RESULT_SERVICE_UNAVAILABLE);
    }

    /** Signs in under an id of the app's own (external account) with the name shown to the others. */
    public void loginExternalAccount(String displayName, String externalUserId, ConnectNemoCallback callback) {
        Log.w(TAG, "loginExternalAccount: no conference service");
        callback.onFailed(RESULT_SERVICE_UNAVAILABLE);
    }

    /** Dials a conference number; the flags start the call with microphone, camera or speaker off. */
    public void makeCall(String number, String password, boolean muteMic, boolean muteCamera, boolean muteSpeaker,
                         MakeCallResponse response) {
        Log.w(TAG, "makeCall " + number + ": no conference service");
        response.onCallFail(RESULT_SERVICE_UNAVAILABLE, "no conference service");
    }

    /** Id of the camera a call opens by default: the front camera. */
    public static int defaultCameraId() {
        return android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
