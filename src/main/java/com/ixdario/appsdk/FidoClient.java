package com.ixdario.appsdk;

import android.content.Context;
import android.util.Base64;

import com.ixdario.appsdk.commlib.FaceResultListener;
import com.ixdario.appsdk.commlib.api.AppSdkApi;
import com.ixdario.appsdk.commlib.api.FidoStatus;
import com.ixdario.appsdk.commlib.api.UACPlugin;
import com.ixdario.appsdk.util.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * UAF client of the app. init() registers the authenticator plugins; process() answers a UAF
 * authentication request with the registered face plugin: it runs the plugin's face capture and
 * returns a UAF response whose assertion carries the captured image for the server to verify.
 * process() blocks until the capture ends, so it must not run on the main thread.
 */
public class FidoClient {
    private static final String TAG = "FidoClient";
    private static final long CAPTURE_TIMEOUT_MINUTES = 3;
    private static final String ASSERTION_SCHEME = "UAFV1TLV";
    private static final FidoClient INSTANCE = new FidoClient();

    private final Map<UACPlugin, AppSdkApi> plugins = new HashMap<>();
    private boolean initialized;

    public static FidoClient getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the plugins. option is reserved (callers pass null). SUCCESS once at least one
     * plugin is registered, else INVALID_PARAM.
     */
    public synchronized FIDOReInfo init(Context context, Object option, Map<UACPlugin, ? extends AppSdkApi> pluginMap) {
        if (context == null || pluginMap == null || pluginMap.isEmpty()) {
            return new FIDOReInfo(FidoStatus.INVALID_PARAM, null);
        }
        plugins.clear();
        plugins.putAll(pluginMap);
        initialized = true;
        return new FIDOReInfo(FidoStatus.SUCCESS, null);
    }

    public FIDOReInfo process(Context context, FidoRequest request) {
        AppSdkApi facePlugin;
        synchronized (this) {
            if (!initialized) {
                return new FIDOReInfo(FidoStatus.NOT_INITFIDO, null);
            }
            facePlugin = plugins.get(UACPlugin.REMOTEFACEPLUGIN);
        }
        if (facePlugin == null) {
            return new FIDOReInfo(FidoStatus.NO_BIOLOGICAL, null);
        }
        JSONObject uafRequest;
        try {
            uafRequest = firstRequest(request == null ? null : request.getUafRequest());
        } catch (JSONException e) {
            Logger2.error(TAG, "bad UAF request: " + e);
            return new FIDOReInfo(FidoStatus.PROTOCOL_ERROR, null);
        }

        final byte[][] image = new byte[1][];
        final String[] captureStatus = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        facePlugin.setFaceListener((FaceResultListener) (source, status) -> {
            image[0] = source;
            captureStatus[0] = status;
            done.countDown();
        }, context);
        try {
            if (!done.await(CAPTURE_TIMEOUT_MINUTES, TimeUnit.MINUTES)) {
                return new FIDOReInfo(FidoStatus.CANCELED, null);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new FIDOReInfo(FidoStatus.CANCELED, null);
        }
        if (!"success".equals(captureStatus[0]) || image[0] == null) {
            return new FIDOReInfo(FidoStatus.FAILED, null);
        }
        try {
            return new FIDOReInfo(FidoStatus.SUCCESS, buildResponse(uafRequest, facePlugin.getAAID(), image[0]));
        } catch (JSONException e) {
            Logger2.error(TAG, "cannot build the UAF response: " + e);
            return new FIDOReInfo(FidoStatus.PROTOCOL_ERROR, null);
        }
    }

    /**
     * The first message of a UAF request, which is a JSON array of messages (a single object is
     * taken as is).
     */
    private static JSONObject firstRequest(String text) throws JSONException {
        if (text == null) {
            throw new JSONException("no uafRequest");
        }
        String trimmed = text.trim();
        if (trimmed.startsWith("[")) {
            return new JSONArray(trimmed).getJSONObject(0);
        }
        return new JSONObject(trimmed);
    }

    /**
     * [{"header": request header, "fcParams": base64url({"appID","challenge"}),
     *   "assertions": [{"assertionScheme": "UAFV1TLV", "aaid": ..., "assertion": base64url(image)}]}]
     */
    private static String buildResponse(JSONObject request, String aaid, byte[] image) throws JSONException {
        JSONObject header = request.optJSONObject("header");
        if (header == null) {
            header = new JSONObject();
        }
        JSONObject finalChallenge = new JSONObject();
        finalChallenge.put("appID", header.optString("appID"));
        finalChallenge.put("challenge", request.optString("challenge"));
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

        JSONObject assertion = new JSONObject();
        assertion.put("assertionScheme", ASSERTION_SCHEME);
        assertion.put("aaid", aaid);
        assertion.put("assertion", Base64.encodeToString(image, flags));

        JSONObject response = new JSONObject();
        response.put("header", header);
        response.put("fcParams", Base64.encodeToString(finalChallenge.toString().getBytes(), flags));
        response.put("assertions", new JSONArray().put(assertion));
        return new JSONArray().put(response).toString();
    }
}
