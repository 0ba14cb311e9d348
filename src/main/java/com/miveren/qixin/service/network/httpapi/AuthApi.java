/*
 * Implements the authentication contract by turning each call into a JSON request on the shared
 * HttpCore client. Parameters go into a map, JsonUtils.toJson3 serialises it, and a builder sets
 * path, headers, timeouts and the secure flag before enqueue or execute. Asynchronous methods wrap
 * the caller's ResultCallback and turn a RuixinResponse into a typed result or a (code, message)
 * error; synchronous ones return the parsed value or throw. Login and password requests carry a
 * credential built by DesCipherUtils plus an auth_mechanism header, and login failures are sorted
 * by toAuthThrowable into AuthStrategy groups keyed by the server error code.
 */
package com.miveren.qixin.service.network.httpapi;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.plugin.security.mdm.DeviceStatus;
import com.miveren.qixin.service.manager.RuixinAccountManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.ServiceEnvironment;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.service.network.model.AuthResponse;
import com.miveren.qixin.service.network.model.AuthThrowable;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.DesCipherUtils;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.DeviceUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 安全服务接口
 */
class AuthApi implements com.miveren.qixin.service.network.httpapi.contract.AuthApi {

    /**
     * ENCODED's value is what login, password and feedback requests send as the auth_mechanism
     * header.
     */
    private enum AuthHeader {
        PLAIN("plain "), ENCODED("encoded");
        private String value;

        private AuthHeader(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Enum constants are single shared instances, so setValue changes the header text for
         * every later request in the process.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Overall timeout for the synchronous login call, passed to timeout().
     */
    long loginTimeout = 8000;

    /**
     * Timeout for the verification-code, password and feedback requests; loginWithOptions also
     * uses it as the read timeout. These fields are package-private and not final, so same-package
     * code may change them, and each request reads them when it is built.
     */
    long requestTimeout = 8000;

    /**
     * Connect timeout, applied only to the login request.
     */
    long connectTimeout = 8000;

    private HttpCore client;

    /**
     * One client serves every method; each call starts a fresh request from
     * newApiRequestBuilder().
     */
    AuthApi(HttpCore client) {
        this.client = client;
    }

    @Override
    public void fetchPublicKey(String userName, String token, ResultCallback<String> callback) {
        // Posts the user name unchanged, the token and the device type to the logout path; on
        // success it reports an empty string and never reads the reply body.
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userName);
        map.put("token", token);
        map.put("device_type", DeviceUtils.getDeviceType());

        String param = JsonUtils.toJson3(map);
        client.newApiRequestBuilder().path("ruixin.authentication.user.logout").body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        callback.onResult("");
                    } else {
                        // The server error code arrives as text, and parseInt throws
                        // NumberFormatException inside this callback if it is not numeric; the
                        // same parse appears in the other wrappers below.
                        callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void setLoginEnabled(ResultCallback<RuixinResponse> callback, Boolean isLogin) {
        // Reports platform, channel, app id and device details to the version path; the full
        // RuixinResponse is passed on only when it carries result data.
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("platform", 2);
        reqMap.put("channel", ServiceEnvironment.getEnvironmentChannel());
        reqMap.put("app_id", ServiceEnvironment.getServiceName());
        reqMap.put("device_code", DeviceUtils.getDeviceCode());
        reqMap.put("device_brand ", AppUtils.getDeviceBrand());
        reqMap.put("device_os_version ", AppUtils.getOsVersion());
        reqMap.put("device_model  ", AppUtils.getDeviceModel());

        // isLogin is unboxed here, so a null Boolean throws NullPointerException before any
        // request is sent; when true, the account's auth header (requested with false) is sent as
        // token.
        if (isLogin) {
            reqMap.put("token", RuixinManagerLocator.getInstance().getAccountInterface().getAuthHeader(false));
        }
        String param = JsonUtils.toJson3(reqMap);

        client.newApiRequestBuilder().path("ruixin.authentication.user.version").body(param).secure(true).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        // A success reply without result data is reported as a protocol error with
                        // code -1 instead of reaching onResult.
                        if (response.getResultData() != null) {
                            callback.onResult(response);
                        } else {
                            LogUtils.e("getAppVersion data is null");
                            callback.onError(-1, RuixinApp.getResourceString(R.string.server_protocol_error));
                        }
                    } else {
                        callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    // Transport failures keep their code but the message is replaced by the local
                    // connect-failed text.
                    callback.onError(code, RuixinApp.getResourceString(R.string.server_connect_failed));
                }
            }
        });
    }

    /**
     * 自动刷新Session
     *
     * @param account  帐号
     * @param token
     * @param callback
     */
    @Override
    public void refreshSession(String account, String token, String extToken, ResultCallback<AuthResponse> callback) {
        Map<String, String> map = new HashMap<>();
        // Unlike fetchPublicKey, the account passes through convertAccountForEnv before it is
        // sent.
        map.put("user_name", AccountUtils.convertAccountForEnv(account));
        map.put("token", token);
        map.put("device_type", DeviceUtils.getDeviceType());

        // ext_token is left out of the body entirely unless extToken is non-empty, rather than
        // sent blank.
        if (StringUtils.isNotEmpty(extToken)) {
            map.put("ext_token", extToken);
        }

        String param = JsonUtils.toJson3(map);
        client.newApiRequestBuilder().path("ruixin.authentication.user.renew").body(param).secure(true).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        AuthResponse authResponse = null;
                        // callback.onResult sits inside the try, so an exception from the caller's
                        // own handler, or missing result data, is also reported through onError as
                        // the format error with code -1.
                        try {
                            authResponse = response.getResultData().toJavaObject(AuthResponse.class);
                            callback.onResult(authResponse);
                        } catch (Exception e) {
                            callback.onError(-1, "数据格式错误,无法转换出AuthResponse对象 ");
                        }
                    } else {
                        callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 同步刷新Session
     *
     * @param account  帐号
     * @param token
     * @param extToken
     */
    @Override
    public AuthResponse refreshSessionSync(String account, String token, String extToken) throws IOException, ServiceErrorException {
        // Blocking counterpart of refreshSession with the same body, path and secure flag.
        Map<String, String> map = new HashMap<>();
        map.put("user_name", AccountUtils.convertAccountForEnv(account));
        map.put("token", token);
        map.put("device_type", DeviceUtils.getDeviceType());

        if (StringUtils.isNotEmpty(extToken)) {
            map.put("ext_token", extToken);
        }

        String param = JsonUtils.toJson3(map);
        RuixinResponse response = client.newApiRequestBuilder().path("ruixin.authentication.user.renew").body(param).secure(true).build().execute();
        // Only the message goes into ServiceErrorException; the server error code is not carried,
        // unlike fetchToken.
        if (!response.isSuccess()) {
            throw new ServiceErrorException(response.getErrMsg());
        }
        // A success reply without result data makes this dereference throw NullPointerException to
        // the caller.
        return response.getResultData().toJavaObject(AuthResponse.class);
    }

    /**
     * 校验验证码
     *
     * @param account
     * @param code
     * @param callback
     */
    @Override
    public void unbindDevice(String orgId, String account, String code, ResultCallback<RuixinResponse> callback) {
        // Builds a code-check request: the converted account goes in as mobile with interface_name
        // validateCode, and the caller's callback receives the raw RuixinResponse whether it
        // succeeded or not.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", AccountUtils.convertAccountForEnv(account));
        map.put("code", code);
        map.put("interface_name", "validateCode");

        String param = JsonUtils.toJson3(map);
        client.newApiRequestBuilder().path("ruixin.im.user.verify.verification.code").body(param).timeout(requestTimeout).build().enqueue(callback);
    }

    @Override
    public void queryDeviceStatus(String account, ResultCallback<DeviceStatus> callback) {

    }

    /**
     * 登录
     *
     * @param account   帐号
     * @param accountId
     * @param pwd       密码
     */
    @Override
    public AuthResponse loginWithOptions(String account, String accountId, String pwd, String loginType, int userId, String... publicKeyData) throws AuthThrowable {
        // Blocking login that returns the parsed AuthResponse or throws AuthThrowable;
        // authResponse stays null until a successful parse.
        AuthResponse authResponse = null;

        Map<String, String> reqMap = new HashMap<>();

        // An empty account or password fails at once with FAIL and code -1, before any account
        // state is changed or any request is made.
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(pwd)) {
            throw new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, -1, RuixinApp.getResourceString(R.string.auto_login_pwd_error));
        }
        // Account name and user id are stored before the request, so they remain set even if the
        // login then fails.
        RuixinManagerLocator.getInstance().getAccountManager().setAccountName(account);
        RuixinManagerLocator.getInstance().getAccountManager().setUserId(userId + "");
        // Outside party builds toLoginAccount rewrites the account with the user id; that
        // rewritten value is what setToken stores and what goes into the credential.
        if (!GlobalConfig.isPartyBuild) {
            account = AccountUtils.toLoginAccount(account, userId);
        }
        RuixinManagerLocator.getInstance().getAccountManager().setToken(account);

        String sb_credential = null;
        // Exactly two public-key values select the signed credential; zero, one, three or more
        // fall back to the unsigned form. Example: passing k1, k2 after userId signs, passing
        // nothing after userId does not.
        if (publicKeyData != null && publicKeyData.length == 2) {
            sb_credential = DesCipherUtils.buildSignedAuthParams(account, accountId, pwd, "", publicKeyData);
        } else {
            sb_credential = DesCipherUtils.buildAuthParams(account, accountId, pwd, "");
        }

        reqMap.put("credential", sb_credential);
        reqMap.put("is_brief", "true");
        reqMap.put("device_type", DeviceUtils.getDeviceType());
        reqMap.put("login_type", loginType);

        String param = JsonUtils.toJson3(reqMap);
        Map<String, String> httpHeaderMap = new HashMap<>();
        httpHeaderMap.put("auth_mechanism", AuthHeader.ENCODED.getValue());

        // Synchronous call tagged login: loginTimeout bounds the call, requestTimeout the read and
        // connectTimeout the connect.
        RuixinResponse response = client.newApiRequestBuilder().requestType(0).tag("login").
                path("ruixin.authentication.user.login").headers(httpHeaderMap).body(param).timeout(loginTimeout).readTimeout(requestTimeout).connectTimeout(connectTimeout).secure(true).build().execute();
        if (response.isSuccess()) {
            try {
                // On success the raw result JSON is kept on the response via setResponseJson; any
                // exception while converting, including missing result data, becomes NORMAL with
                // the protocol-error text and code -1.
                authResponse = response.getResultData().toJavaObject(AuthResponse.class);
                authResponse.setResponseJson(response.getResultDataString());
                return authResponse;
            } catch (Exception e) {
                LogUtils.e("LOGIN", e.getMessage(), e);
                String errMsg = RuixinApp.getResourceString(R.string.server_protocol_error);
                throw new AuthThrowable(RuixinAccountManager.AuthStrategy.NORMAL, -1, errMsg);
            }
        } else {
            // A failure without an error code cannot be mapped, so it is thrown as NORMAL with
            // code -1 and the server message as is.
            if (!StringUtils.isNotEmpty(response.getErrCode())) {
                LogUtils.e("LOGIN", response.getErrMsg());
                throw new AuthThrowable(RuixinAccountManager.AuthStrategy.NORMAL, -1, response.getErrMsg());

            }
            try {
                // Numeric codes are sorted by toAuthThrowable and the result is thrown; an
                // Exception raised in this step is logged and replaced by a NORMAL throwable with
                // the server code and message.
                throw this.toAuthThrowable(Integer.parseInt(response.getErrCode()), response.getErrMsg(), loginType);
            } catch (Exception e) {
                LogUtils.e("LOGIN", e.getMessage(), e);
                throw new AuthThrowable(RuixinAccountManager.AuthStrategy.NORMAL, Integer.parseInt(response.getErrCode()), response.getErrMsg());
            }
        }
    }


    @Override
    public void changePassword(String mobile, String code, String password, ResultCallback<RuixinResponse> callback) {
        // Sends mobile, code and password as plain JSON fields, with no credential, header or
        // secure flag, to the reset-password path; the caller gets the raw response.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("password", password);

        String param = JsonUtils.toJson3(map);
        client.newApiRequestBuilder().requestType(0).tag("default").path("ruixin.im.user.reset.password").body(param).timeout(requestTimeout).build().enqueue(callback);
    }

    @Override
    public void resetPassword(String mobile, String code, String password, ResultCallback<RuixinResponse> callback) {
        // Here the verification code fills the fourth credential slot and the account id is empty,
        // whereas login passes an empty fourth argument.
        String sb_credential = DesCipherUtils.buildAuthParams(mobile, "", password, code);

        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("credential", sb_credential);
        reqMap.put("is_brief", "true");
        reqMap.put("device_type", DeviceUtils.getDeviceType());
        String param = JsonUtils.toJson3(reqMap);

        Map<String, String> httpHeaderMap = new HashMap<>();
        httpHeaderMap.put("auth_mechanism", AuthHeader.ENCODED.getValue());
        // Posted with the encoded header and the secure flag to the pb update-password path.
        client.newApiRequestBuilder().requestType(0).tag("default").path("pb.im.user.update.password").headers(httpHeaderMap).body(param).timeout(requestTimeout).secure(true).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                // onResult uses callback without a null check, so callback must be non-null
                // whenever a reply arrives; only onError guards it.
                callback.onResult(response);
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 获取Token
     *
     * @param userId   用户ID
     * @param userName 用户昵称
     */
    @Override
    public String fetchToken(String userId, String userName) throws ServiceErrorException {
        // The body uses camelCase keys and a fixed portrait value, unlike the snake_case
        // authentication requests.
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("userId", userId);
        reqMap.put("name", userName);
        reqMap.put("portraitUri", "http://www.baidu.com");

        String param = JsonUtils.toJson3(reqMap);
        RuixinResponse response = client.newApiRequestBuilder().path("ruixin.im.user.get.token").body(param).build().execute();
        // Blocking; on success returns the token field of the result data, on failure throws
        // ServiceErrorException with the parsed code and the message.
        if (response.isSuccess()) {
            return response.getResultData().getString("token");
        } else {
            throw new ServiceErrorException(Integer.parseInt(response.getErrCode()), response.getErrMsg());
        }
    }

    /**
     * 获取服务器Token
     *
     * @param userId   用户ID
     * @param userName 用户昵称
     */
    @Override
    public void fetchServerInfo(String userId, String userName, ResultCallback<String> callback) {
        // Same request as fetchToken, sent asynchronously; the token string reaches the callback
        // instead of being returned.
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("userId", userId);
        reqMap.put("name", userName);
        reqMap.put("portraitUri", "http://www.baidu.com");

        String param = JsonUtils.toJson3(reqMap);
        client.newApiRequestBuilder().path("ruixin.im.user.get.token").body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        callback.onResult(response.getResultData().getString("token"));
                    } else {
                        callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 请求发送验证码
     *
     * @param orgId    机构ID
     * @param userName 用户名
     * @param mobile   手机号
     */
    @Override
    public void requestVerifyCode(String orgId, String userName, String mobile, String action, ResultCallback<String> callback) {
        Map<String, String> reqMap = new HashMap<>();
        // Goes to the pb verification-code path with the environment-converted user name, the
        // mobile, the device type and an empty ext_info.
        reqMap.put("user_name", AccountUtils.convertAccountForEnv(userName));
        reqMap.put("mobile", mobile);
        reqMap.put("device_type", DeviceUtils.getDeviceType());
        reqMap.put("ext_info", "");
        String param = JsonUtils.toJson3(reqMap);

        client.newApiRequestBuilder().requestType(0).tag("default").path("pb.im.user.get.verification.code").body(param).timeout(requestTimeout).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (callback != null) {
                    // A null reply is dropped silently: neither onResult nor onError runs, so a
                    // caller waiting on the callback gets no answer.
                    if (response == null) {
                        return;
                    }
                    if (response.isSuccess()) {
                        // Success yields a fixed confirmation text, not data from the server.
                        callback.onResult("验证码发送成功");
                    } else {
                        callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    @Override
    public void sendSmsCode(String orgId, int useType, String mobile, String action, ResultCallback<String> callback) {
        Map<String, String> reqMap = new HashMap<>();
        // Asks the ruixin verification-code path to send a code for the given action, then turns
        // the result code into user-facing text; every failure branch reports code -1.
        reqMap.put("interface_name", "getCode");
        reqMap.put("mobile", mobile);
        reqMap.put("action", action);
        String param = JsonUtils.toJson3(reqMap);

        client.newApiRequestBuilder().requestType(0).tag("default").path("ruixin.im.user.get.verification.code").body(param).timeout(requestTimeout).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (callback != null) {
                    if (response == null) {
                        return;
                    }
                    // 服务端把结果码放在 errMsg 中返回
                    if ("S000".equals(response.getErrMsg())) {
                        callback.onResult("验证码发送成功");
                    } else if ("F001".equals(response.getErrMsg())) {
                        callback.onError(-1, "验证码发送失败");
                    } else if ("F002".equals(response.getErrMsg())) {
                        // F002 depends on useType: 1 gives the unregistered-number text, 2 the
                        // retry text, and any other value, for example 0 or 3, the text saying the
                        // number cannot register.
                        if (useType == 1) {
                            callback.onError(-1, "手机号未注册，请重新输入");
                        } else if (useType == 2) {
                            callback.onError(-1, "抱歉，获取验证码失败，请重新尝试");
                        } else {
                            callback.onError(-1, "抱歉，暂不支持此手机号码注册瑞信，请和您所在单位的瑞信管理员联系确认");
                        }
                    } else if ("F003".equals(response.getErrMsg())) {
                        callback.onError(-1, "手机账号已注册,请直接登录");
                    } else if ("F006".equals(response.getErrMsg())) {
                        callback.onError(-1, "手机号未注册，请重新输入");
                    } else {
                        callback.onError(-1, "验证码发送失败");
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    // Transport errors keep their code but always show the generic failure text.
                    callback.onError(code, "验证码发送失败");
                }
            }
        });
    }

    @Override
    public void fetchAuthConfig(String orgId, String userName, ResultCallback<String> callback) {
    }

    @Override
    public void fetchCaptcha(String orgId, String userName, String validateWay, ResultCallback<String> callback) {
    }

    @Override
    public void checkAccountExists(String mobile, String code, String password, ResultCallback<Boolean> callback) {
        // Code, mobile, password and an empty ext_info are serialised together and passed through
        // DesCipherUtils.encrypt3Des, so they travel only inside the single credential field.
        Map<String, String> map = new HashMap<>();
        map.put("code", code);

        map.put("mobile", mobile);

        map.put("password", password);
        map.put("ext_info", "");
        String paramInfo = JsonUtils.toJson3(map);
        String param_sign = DesCipherUtils.encrypt3Des(paramInfo);

        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("credential", param_sign);
        reqMap.put("device_type", DeviceUtils.getDeviceType());
        String param = JsonUtils.toJson3(reqMap);

        Map<String, String> httpHeaderMap = new HashMap<>();
        httpHeaderMap.put("auth_mechanism", AuthHeader.ENCODED.getValue());

        // Sent with the encoded header to the pb reset-password path; success reports true,
        // failure the parsed server code and message.
        client.newApiRequestBuilder().requestType(0).tag("default").path("pb.im.user.reset.password").headers(httpHeaderMap).body(param).timeout(requestTimeout).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (callback != null) {
                    if (response == null) {
                        return;
                    }
                    if (response.isSuccess()) {
                        callback.onResult(true);
                    } else {
                        callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void clearSession(String account, String token) {
    }

    @Override
    public void fetchServerTime(ResultCallback<String> callback) {
    }

    @Override
    public void submitFeedback(String id, String content, ResultCallback<RuixinResponse> callback) {
        Map<String, String> map = new HashMap<>();
        // id goes in as token and content as data, posted with the encoded header to the ruixin
        // update-password path under the tag updatePaasword.
        map.put("token", id);
        map.put("data", content);

        String param = JsonUtils.toJson3(map);
        Map<String, String> httpHeaderMap = new HashMap<>();
        httpHeaderMap.put("auth_mechanism", AuthHeader.ENCODED.getValue());

        client.newApiRequestBuilder().requestType(0).tag("updatePaasword").path("ruixin.im.user.update.password").headers(httpHeaderMap).body(param).timeout(requestTimeout).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                // These three codes are the same ones toAuthThrowable treats as the password-error
                // group; here their message is replaced by the local modify-password error text.
                if ("103002".equals(response.getErrCode()) || "103010".equals(response.getErrCode()) || "103018".equals(response.getErrCode())) {
                    response.setErrMsg(RuixinApp.getResourceString(R.string.modify_pwd_pwd_error));
                }
                // The response always goes to onResult, success or failure, so the caller must
                // check isSuccess itself; callback must also be non-null here.
                callback.onResult(response);
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * Maps a server login error code to an AuthThrowable carrying an AuthStrategy; every case
     * assigns a new throwable, so the result is never null.
     */
    AuthThrowable toAuthThrowable(int errCode, String errMsg, String loginType) {
        AuthThrowable authThrowable = null;
        switch (errCode) {
            // -1 keeps the server message, or substitutes the generic login-failed text when it is
            // empty.
            case -1:
                if (StringUtils.isEmpty(errMsg)) {
                    authThrowable = new AuthThrowable(RuixinAccountManager.AuthStrategy.NORMAL, errCode, RuixinApp.getResourceString(R.string.denglushibai));
                } else {
                    authThrowable = new AuthThrowable(RuixinAccountManager.AuthStrategy.NORMAL, errCode, errMsg);
                }
                break;
            // 密码错误
            case 103002:
            case 103010:
            case 103018:
                String password_error;
                // The text depends on loginType: automatic in any letter case picks the auto-login
                // text, any other value the manual one. Example: 103010 with AUTOMATIC gives FAIL
                // with the auto-login password text, with manual the manual-login text.
                if ("automatic".equalsIgnoreCase(loginType)) {
                    password_error = RuixinApp.getResourceString(R.string.auto_login_pwd_error);
                } else {
                    password_error = RuixinApp.getResourceString(R.string.manual_login_pwd_error);
                }
                authThrowable = new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, errCode, password_error);
                break;

            case 103001:
            case 103004:
                // This group and the later FAIL groups keep the server message unchanged.
                authThrowable = new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, errCode, errMsg);
                break;

            case 103009:
            case 103019:
                // 103009 and 103019 are the only codes mapped to INIT.
                authThrowable = new AuthThrowable(RuixinAccountManager.AuthStrategy.INIT, errCode, errMsg);
                break;

            //用户帐号不存在
            case 103017:
                String account_error;
                // Same automatic-versus-manual text choice as the password branch, but with the
                // account texts.
                if ("automatic".equalsIgnoreCase(loginType)) {
                    account_error = RuixinApp.getResourceString(R.string.auto_login_account_error);
                } else {
                    account_error = RuixinApp.getResourceString(R.string.manual_login_account_error);
                }
                authThrowable = new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, errCode, account_error);
                break;

            case 103003:
            case 103014:
            case 103015:
            case 103016:
            case 103023:
            case 103060:
            case 103063:
            case 103064:
            case 103066:
            case 103070:
                // This group maps to MID, keeping the server message.
                authThrowable = new AuthThrowable(RuixinAccountManager.AuthStrategy.MID, errCode, errMsg);
                break;

            case 100071:
            case 103006:
            case 103050:
            case 103052:
            case 103090:
            case 103100:
                authThrowable = new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, errCode, errMsg);
                break;

            case 103024:
            case 103061:
            case 103062:
            case 103065:
                authThrowable = new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, errCode, errMsg);
                break;

            case 103020:
            case 103021:
            case 103033:
            case 103034:
            case 103035:
            case 103038:
                // This group maps to MODIFY, keeping the server message.
                authThrowable = new AuthThrowable(RuixinAccountManager.AuthStrategy.MODIFY, errCode, errMsg);
                break;

            case 103072:
            case 103073:
            case 103074:
                authThrowable = new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, errCode, errMsg);
                break;
            // Unlisted codes map to NORMAL. Only under the currentBuildType check is a null or empty
            // message replaced by local text; otherwise errMsg passes through as is.
            default:
                // The check is an exact match on the build type value; StringUtils.isNull is
                // tested before isEmpty, so a null message gets the protocol-error text and an
                // empty one the login-failed text.
                if (GlobalConfig.currentBuildType == 105) {
                    if (StringUtils.isNull(errMsg)) {
                        LogUtils.e("login on error,msg is null");
                        String errorFormatHint = RuixinApp.getResourceString(R.string.server_protocol_error);
                        authThrowable = new AuthThrowable(RuixinAccountManager.AuthStrategy.NORMAL, errCode, errorFormatHint);
                    } else {
                        if (StringUtils.isEmpty(errMsg)) {
                            authThrowable = new AuthThrowable(RuixinAccountManager.AuthStrategy.NORMAL, errCode, RuixinApp.getResourceString(R.string.denglushibai));
                        } else {
                            authThrowable = new AuthThrowable(RuixinAccountManager.AuthStrategy.NORMAL, errCode, errMsg);
                        }
                    }
                } else {
                    authThrowable = new AuthThrowable(RuixinAccountManager.AuthStrategy.NORMAL, errCode, errMsg);
                }
        }
        return authThrowable;
    }
}
