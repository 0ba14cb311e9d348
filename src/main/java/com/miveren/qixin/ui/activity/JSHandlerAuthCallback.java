/*
 * Reports the result of an auth flow back to the web page. Both outcomes show a toast, build a
 * JSON object with statusCode and message, and pass it to the outer activity's mOpenAPICallback.
 * The activity is read through jsHandler.outerActivity each time a result arrives.
 */
package com.miveren.qixin.ui.activity;

import com.miveren.qixin.utils.util.ToastUtils;
import com.miveren.rxfacerecognition.http.AuthCallback;

import org.json.JSONException;
import org.json.JSONObject;

class JSHandlerAuthCallback implements AuthCallback {

    final  X5BrowserActivity.JSHandler jsHandler;

    JSHandlerAuthCallback(X5BrowserActivity.JSHandler jsHandler) {
        this.jsHandler = jsHandler;
    }

    @Override
    public void onError(String code, String msg) {
        ToastUtils.show("认证失败 = " + code + "=== " + msg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("statusCode", code);
            jsonObject.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Failures also go through successCallback. The page tells them apart only by statusCode,
        // which here is the provider's own error code.
        jsHandler.outerActivity.get().mOpenAPICallback.successCallback(jsonObject);
    }

    @Override
    public void onSucceed(String message) {
        ToastUtils.show(message);
        JSONObject jsonObject = new JSONObject();
        try {
            // The fixed code 1200 is how success is marked for the page.
            jsonObject.put("statusCode", "1200");
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsHandler.outerActivity.get().mOpenAPICallback.successCallback(jsonObject);
    }
}
