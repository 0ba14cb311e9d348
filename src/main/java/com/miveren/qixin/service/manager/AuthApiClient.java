/*
 * Wraps the account authentication calls behind a lazily created singleton. Most methods pass
 * their arguments straight to the auth API object from ApiRegistry and return nothing, so each
 * caller gets its answer only through the given callback. Each of these forwarding methods calls
 * the API method named in its own body, whose name differs from the wrapper's. changePassword is
 * the exception: it posts a form map itself through RestClient on an RxJava io thread and turns
 * the reply's code field into a Boolean.
 */
package com.miveren.qixin.service.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import com.daltalix.sdk.rest.RestClient;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AuthApiClient {
    private static AuthApiClient instance = null;

    private AuthApiClient() {
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static AuthApiClient getInstance() {
        if (instance == null) {
            instance = new AuthApiClient();
        }
        return instance;
    }

    /**
     * 请求验证码
     */
    public void requestVerifyCode(String account, String result, String type, ResultCallback<RuixinResponse> callback) {
        // Passes account, result and type unchanged to the auth API's unbindDevice, and the
        // RuixinResponse reaches the caller only through callback.
        ApiRegistry.getInstance().getAuthApi().unbindDevice(account, result, type, callback);
    }

    /**
     * 提交验证码获取token
     */
    public void requestToken(final String verifyMethod, String account, String verifyCode, ResultCallback<String> callback) {
        // Forwards to the auth API's requestVerifyCode and adds an empty string as the fourth
        // argument after verifyMethod, account and verifyCode.
        ApiRegistry.getInstance().getAuthApi().requestVerifyCode(verifyMethod, account, verifyCode, "", callback);
    }

    /**
     * 验证码检验
     */
    public void requestPhoneCheck(String account, int type, String code, String device, ResultCallback<String> callback) {
        // Hands every argument, including the int type, to the auth API's sendSmsCode in the same
        // order.
        ApiRegistry.getInstance().getAuthApi().sendSmsCode(account, type, code, device, callback);
    }

    /**
     * 修改密码
     *
     * @param context 上下文
     * @param code    原密码
     * @param newPwd  新密码
     */
    @SuppressLint("CheckResult")
    public void changePassword(final Context context, String code, String newPwd, final ResultCallback<Boolean> callback) {
        final String URL = "https://sso.example/ngiam-rst/v1/sdk/client/pwd";
        final Map<String, String> map = new HashMap<>();

        // The old password is sent as the verify code, with the verify method fixed to PWD.
        map.put("oldVerifyMethod", "PWD");
        map.put("oldVerifyCode", code);
        map.put("newPwd", newPwd);

        // The request runs inside fromCallable on an io thread, and no observeOn follows, so
        // callback is invoked on that background thread. The two filters turn the Single into a
        // Maybe: an empty reply, or one without a code key, completes with no value, and the third
        // handler reports it as onError(-1, ...). For example {code=SUCCESS} gives onResult(true),
        // {code=FAIL} gives onResult(false), and {} ends in the completion error.
        Single.fromCallable(() -> RestClient.with(context.getApplicationContext()).url(URL).param(map).request())
                .filter(response -> !response.isEmpty())
                .filter(response -> response.containsKey("code"))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (callback != null) {
                        if (response.get("code").equals("SUCCESS")) {
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                        }
                    }
                }, throwable -> {
                    if (callback != null) {
                        // Any exception thrown by the request itself lands here and is reported
                        // with -1 and its message.
                        callback.onError(-1, throwable.getMessage());
                    }
                }, () -> {
                    if (callback != null) {
                        callback.onError(-1, "修改密码失败");
                    }
                });
    }

    /**
     * 判断账号是否已经绑定当前设备
     */
    public void requestBind(String method, String code, String account, String device, String deviceName,
                            ResultCallback<Boolean> callback) {
        // Passes account, device and deviceName to the auth API's checkAccountExists, whose
        // Boolean answer goes to callback.
        ApiRegistry.getInstance().getAuthApi().checkAccountExists(account, device, deviceName, callback);
    }

    /**
     * 从IAM注册信息
     */
    public void requestRegistration(String account, String verifyMethod, String verifyCode, ResultCallback<RuixinResponse> callback) {
        // Sends account, verifyMethod and verifyCode to the auth API's changePassword, in that
        // order.
        ApiRegistry.getInstance().getAuthApi().changePassword(account, verifyMethod, verifyCode, callback);
    }

    /**
     * 重置密码
     */
    public void requestReset(String method, String newPwd, ResultCallback<RuixinResponse> callback) {
        // Forwards method and newPwd to the auth API's submitFeedback.
        ApiRegistry.getInstance().getAuthApi().submitFeedback(method, newPwd, callback);
    }
}
