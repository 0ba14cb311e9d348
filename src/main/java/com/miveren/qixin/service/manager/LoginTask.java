/*
 * Logs a user in as a WorkManager job, driven by the input data keys login_name, password, idCard,
 * loginType and accountType. doWork calls authenticate, which for staff-ID accounts in IAM mode 2
 * first obtains an access token from the identity service and then calls the auth API with or
 * without that token. On success it may save the account with an encrypted password, writes the
 * "account" and "token" preferences, posts EventBus events and starts device binding on a separate
 * thread. Any AuthThrowable becomes a failure event plus a failure Result whose "code" tells the
 * caller which kind of failure occurred.
 */
package com.miveren.qixin.service.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.daltalix.sdk.rest.RestClient;
import com.daltalix.sdk.utils.GsonUtils;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.schedule.RuixinAccountRepository;
import com.miveren.qixin.module.eventbus.AuthParams;
import com.miveren.qixin.plugin.mdm.MdmLockHandler;
import com.miveren.qixin.plugin.mdm.MdmCleanHandler;
import com.miveren.qixin.plugin.security.mdm.MdmManager;
import com.miveren.qixin.service.manager.account.IAMDomainFail;
import com.miveren.qixin.service.manager.account.IAMIpFail;
import com.miveren.qixin.service.manager.account.IAMSuccess;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.service.network.model.AuthResponse;
import com.miveren.qixin.service.network.model.AuthThrowable;
import com.miveren.qixin.storage.db.entity.RuixinAccount;
import com.miveren.qixin.utils.constant.AuthErrorConstants;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.KeyStoreCipher;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends Worker {


    /**
     * Same text as the literal tag that onLoginSuccess passes to LogUtils.info.
     */
    private static final String LOG_TAG = "AuthTask";

    public LoginTask(@NonNull Context context, @NonNull WorkerParameters workerParams) {

        super(context, workerParams);
    }

    /**
     * Returns the auth API response or throws AuthThrowable. The IAM token, when obtained, only
     * selects the longer loginWithOptions overload at the end.
     */
    private AuthResponse authenticate(String login_name, String id_card, String password, String state, int accountType) throws AuthThrowable {
        String sso_token = null;
        // The identity pre-step runs only for STAFF_ID accounts when GlobalConfig.iamLoginMode is 2.
        // In every other case sso_token stays null and the plain login below is used.
        if (accountType == RuiXinEnum.RuiXinLoginAccountType.STAFF_ID.getIndex() && GlobalConfig.iamLoginMode == 2) {
            // Stays 0 unless the token request itself throws, so the outer catch can tell a failed
            // request (2) from any other exception (0).
            int errorType = 0;
            Map<String, String> params = new HashMap<>();
            params.put("username", login_name);
            params.put("pwd", password);
            // The secret and app code both come from the connection listener, and the same client
            // id is sent again with the token at the end.
            params.put("secret", RuixinManagerLocator.getInstance().getConnectionListener().getAppSecret());
            params.put("appCode", RuixinManagerLocator.getInstance().getConnectionListener().getClientId());
            Map data;
            try {
                try {
                    // Uses a 10000 ms connect timeout; the result is a raw Map from the response
                    // body.
                    data = RestClient.with(getApplicationContext())
                            .url(RuixinManagerLocator.getInstance().getConnectionListener().getTokenUrl())
                            .param(params)
                            .connectTimeOut(10000)
                            .request();
                } catch (Exception e) {
                    // the request to the IAM host itself failed
                    errorType = 2;
                    throw e;
                }
                // Reached only when the request returned without throwing.
                CrashReport.postCatchedException(new IAMSuccess());
            } catch (Exception e) {
                if (errorType == 2) {
                    CrashReport.postCatchedException(new IAMDomainFail());
                } else {
                    CrashReport.postCatchedException(new IAMIpFail());
                }
                CrashReport.postCatchedException(e);
                // Every exception here is converted by the connection listener and rethrown, so no
                // login call follows a failed IAM request.
                throw RuixinManagerLocator.getInstance().getConnectionListener().toAuthThrowable(e);
            }
            // A null or empty response skips all checks and leaves sso_token null, so the plain
            // login below still runs.
            if (data != null && data.size() > 0) {
                // Success needs code equal to "SUCCESS" plus a "data" entry; anything else goes to
                // the error branch.
                if (data.containsKey("code") && data.get("code").equals("SUCCESS") && data.containsKey("data")) {
                    // The "data" value is serialized back to JSON so JSONObject can read
                    // accessToken from it.
                    String json = GsonUtils.toJson(data.get("data"));
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("accessToken")) {
                            // With "null" as the default, a token whose text is "null" is rejected
                            // just like a missing one.
                            sso_token = jsonObject.optString("accessToken", "null");
                            if (sso_token.equals("null")) {
                                throw new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, -1, "统一身份认证成功，但未返回有效token");
                            }
                        } else {
                            throw new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, -1, "统一身份认证返回的数据格式错误");
                        }
                    } catch (JSONException e) {
                        throw new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, -1, e.getMessage());
                    }
                } else {
                    // When checkUnifiedAuth returns without throwing, or "data" is missing or
                    // null, control still reaches the generic failure below.
                    if (data.containsKey("data")) {
                        Map temp = (Map) data.get("data");
                        if (temp != null) {
                            if (temp.containsKey("errorCode")) {
                                AuthErrorConstants.checkUnifiedAuth((String) temp.get("errorCode"), (String) temp.get("errorMsg"), state);
                            } else if (temp.containsKey("errorMsg")) {
                                throw new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, -1, (String) temp.get("errorMsg"));
                            } else {
                                throw new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, -1, RuixinApp.getResourceString(AppResources.StringRes.iam_err_tip_no_placeholder));
                            }
                        }
                    }
                    throw new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, -1, "统一认证失败");
                }
            }
        }
        // A non-null token means the IAM step succeeded, so the token and client id are passed as
        // well.
        if (sso_token != null) {
            return ApiRegistry.getInstance().getAuthApi().loginWithOptions(login_name, id_card, password, state, accountType, sso_token, RuixinManagerLocator.getInstance().getConnectionListener().getClientId());
        }
        return ApiRegistry.getInstance().getAuthApi().loginWithOptions(login_name, id_card, password, state, accountType);
    }

    /**
     * Posts status 5 with the message, and the code and message in extras under the
     * AUTHENTICATE_EXCEPTION keys, for listeners of AuthParams.
     */
    private void postAuthException(int errorCode, String exception) {
        LogUtils.error(LOG_TAG, "change password: " + exception);
        AuthParams params = new AuthParams();
        params.setStatus(5);
        params.setMessage(exception);

        Map<String, Object> extras = new HashMap<>();
        extras.put("AUTHENTICATE_EXCEPTION", exception);
        extras.put("AUTHENTICATE_EXCEPTION_CODE", errorCode);
        params.setExtras(extras);
        EventBus.getDefault().post(params);
    }

    /**
     * 登录成功
     *
     * @param username    登录名
     * @param password    密码
     * @param unique_name unique_name
     * @param idCard      idCard
     * @param token       token
     * @param logintype   账户类型
     */
    private void onLoginSuccess(String username, String password, String unique_name, String idCard,
                                String token, int logintype) {
        // No status is set here until after the saves; the event posted at the end carries status
        // 0.
        AuthParams params = new AuthParams();
        //登录成功将用户信息保存到数据库


        if (StringUtils.isNotEmpty(token)) {
            //密码加密
            String encryptedPassword = KeyStoreCipher.getInstance().encryptString(password, username);
            // If encryption returns null, no account row is written, but the preferences and
            // success event below still happen.
            if (encryptedPassword != null) {
                RuixinAccount account = new RuixinAccount(null, "qixin", unique_name, username, idCard, encryptedPassword, "im", "", true, Integer.valueOf(logintype), "", "");
                long result = RuixinAccountRepository.getInstance(getApplicationContext()).insertAccount(account);
                //修改其他账户的激活状态
                if (result != -1) {
                    // insertAccount reports failure as -1; any other value is taken as the new row
                    // id.
                    account.setTableId(result);
                    RuixinAccountRepository.getInstance(getApplicationContext()).deleteAccountByLoginName(account.getLoginName());
                }
            }
            LogUtils.info("AuthTask", "password", "---loginSuccessed---");
        }
        //这里保存登录名以及userid到Account文件中
        SPUtils.getInstance("account").put("loginid", username);
        SPUtils.getInstance("account").put("userid", unique_name);

        // Status 0 is the success signal; listeners get it before doWork stores the token
        // preferences.
        params.setStatus(0);
        EventBus.getDefault().post(params);
        // Resets the "kickoff" flag in default preferences after each successful login.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("kickoff", false).apply();
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // getId is the WorkManager request id, logged to match this run with its caller.
        LogUtils.info(LOG_TAG, "LoginTask: " + getId());
        Data.Builder dataBuilder = new Data.Builder();
        String login_name = getInputData().getString("login_name");
        String password = getInputData().getString("password");
        String idCard = getInputData().getString("idCard");
        String state = getInputData().getString("loginType");
        // A missing accountType reads as 0; missing strings come back null and are passed on
        // unchanged.
        int accountType = getInputData().getInt("accountType", 0);

        try {
            // Any AuthThrowable from the IAM step or the auth API lands in the catch below.
            AuthResponse auth = authenticate(login_name, idCard, password, state, accountType);
            // The same four values go into the success Result and into the "token" preferences.
            dataBuilder.putString("extend_token", auth.getExtendToken());
            dataBuilder.putString("token", auth.getToken());
            dataBuilder.putString("unique_name", auth.getUniqueName());
            dataBuilder.putLong("expire_time", auth.getExpire_time());

            // Runs before the token preferences are written, so the account and the success event
            // are handled first.
            onLoginSuccess(login_name, password, auth.getUniqueName(), idCard, auth.getToken(), accountType);

            // commit is synchronous and returns whether the write was stored.
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("token", Context.MODE_PRIVATE);
            boolean succeed = sharedPreferences.edit()
                    .putString("login_name", login_name)
                    .putString("unique_name", auth.getUniqueName())
                    .putString("token", auth.getToken())
                    .putLong("expire_time", auth.getExpire_time())
                    .putLong("current", System.currentTimeMillis())
                    .putString("extend_token", auth.getExtendToken())
                    .putString("response_json", auth.getResponseJson())
                    .commit();
            if (succeed) {
                // TokenChangedEven.LOGIN is posted only when the commit succeeded; a failed write
                // still returns success.
                EventBus.getDefault().post(TokenChangedEven.LOGIN);
            }
            // MDM binding runs on its own thread, once the session token it sends is stored. The worker does not
            // wait for it, and its outcome never changes the login result.
            new Thread(() -> {
                // Built inside the thread, so setting up the MDM objects and their handlers never
                // blocks the worker.
                MdmManager mdmManager = new MdmManager(getApplicationContext(), new MdmLockHandler(getApplicationContext()), new MdmCleanHandler(getApplicationContext()));
                mdmManager.checkDevice(auth.getUniqueName());
                mdmManager.uploadPushToken(auth.getToken());
            }).start();
            // The success Result carries the four auth values built above.
            return ListenableWorker.Result.success(dataBuilder.build());

        } catch (AuthThrowable throwable) {
            // these codes are reported as an authentication exception instead of a login failure
            if (throwable.getCode() == 103019 || throwable.getCode() == 103009 || throwable.getCode() == 103038) {
                // These three codes skip onLoginFailed and post a status 5 event instead.
                postAuthException(throwable.getCode(), throwable.getMessage());
                // "code" 2 in the failure data marks this authentication-exception case.
                return ListenableWorker.Result.failure(new Data.Builder().putInt("code", 2).putString("cause", throwable.getMessage()).build());
            }
            // Posts status 1 with mode 2 before the failure Result is returned.
            onLoginFailed(throwable.getStrategy(), throwable.getCode(), throwable.getMessage());
            // FAIL or MID strategies yield "code" 0, any other strategy yields 1; for example, a
            // missing accessToken throws with FAIL, giving code 0.
            return ListenableWorker.Result.failure(new Data.Builder().putInt("code", throwable.getStrategy() == RuixinAccountManager.AuthStrategy.FAIL || throwable.getStrategy() == RuixinAccountManager.AuthStrategy.MID ? 0 : 1).putString("cause", throwable.getMessage()).build());
        }

    }


    /**
     * Posts status 1 and mode 2 with the strategy, code and message, so listeners can react by
     * strategy.
     */
    public void onLoginFailed(RuixinAccountManager.AuthStrategy strategy, int code, String errorMessage) {
        LogUtils.error(LOG_TAG, "loginFailed");
        AuthParams params = new AuthParams();

        params.setStatus(1);
        params.setMode(2);
        params.setStrategy(strategy);
        params.setCode(code);
        params.setMessage(errorMessage);

        EventBus.getDefault().post(params);
    }

}
