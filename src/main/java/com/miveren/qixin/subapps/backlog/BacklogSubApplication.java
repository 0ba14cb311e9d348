/*
 * Starts the backlog sub-application. enterSubApplication reads platformCode and isHasTab from the
 * app info's remarks JSON. Depending on GlobalConfig.backlogLoginMode, it then either logs in
 * automatically with the stored account through CoreService or opens BacklogLoginActivity for
 * manual login. In the automatic path, loginaAsynServiceCallback receives the login response,
 * requests tab info, and passes both results to loginSuccess, or reports an error through
 * loginFailed. act, mHandler and remarksString are set during entry and read by those later
 * callbacks, so enterSubApplication must run first.
 */
package com.miveren.qixin.subapps.backlog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.codec.CryptoUtils;
import com.miveren.qixin.module.eventbus.SilentEvent;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.RuixinAccount;
import com.miveren.qixin.subapps.api.SubApplicationAdapter;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.backlog.request.AsynServiceCallback;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.activity.common.BacklogActivityV2;
import com.miveren.qixin.subapps.backlog.umapp.activity.common.BacklogLoginActivity;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomProgressDialog;
import com.miveren.qixin.subapps.backlog.umapp.utils.LogHelper;
import com.miveren.qixin.subapps.backlog.umapp.vo.UserEntity;
import com.miveren.qixin.subapps.reimburse.activity.ReimburseMainActivity;
import com.miveren.qixin.ui.fragment.ApplicationFragment;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.RuixinException.ErrorMessageResolver;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.Random;

import androidx.core.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BacklogSubApplication extends SubApplicationAdapter {

    /**
     * Activity that entered the module; the login callbacks use it for dialogs, toasts and
     * launching the next screen.
     */
    private Activity act;
    private String platformCode;
    /**
     * Raw remarks JSON. An empty value stops both login paths with a toast, and a non-empty one is
     * forwarded as the "remarks" extra.
     */
    private String remarksString;
    /**
     * Expected to be "YES" or "NO"; loginSuccess treats any other value, including null, as
     * invalid remarks.
     */
    private String isHasTab;
    /**
     * Created in enterSubApplication, so its posts run on the looper of the thread that entered
     * the module.
     */
    private Handler mHandler;

    /**
     * 至此方法为打开该模块是执行的入口方法
     */
    @Override
    public void enterSubApplication(Context context) {
        // While ApplicationFragment.isRefresh is set, entry does nothing, not even the statistics
        // call.
        if (ApplicationFragment.isRefresh) {
            return;
        }
        SubApplicationManager.getInstance().statisticsApplicationClient(applicationInfo);
        remarksString = applicationInfo.getRemarks();
        if (!TextUtils.isEmpty(remarksString)) {
            try {
                JSONObject jsonObject = new JSONObject(remarksString);
                // optString yields an empty string for a missing key. On a parse error these
                // fields keep their earlier values, which are null on first entry.
                platformCode = jsonObject.optString("platformCode");
                isHasTab = jsonObject.optString("isHasTab");
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        mHandler = new Handler();
        // 判断是否为Activity
        if (context instanceof Activity) {
            act = (Activity) context;
            UmappServiceHandler umappServiceHandler = UmappServiceHandler.getInstance();
            umappServiceHandler.setCurrentActivity(act);
            // Mode 1 logs in silently with the app's stored account; any other mode leaves
            // entering credentials to BacklogLoginActivity.
            if (GlobalConfig.backlogLoginMode == 1) {
                // A finishing Activity can no longer host the dialog, so it is shown on the
                // application's base context instead.
                if (!act.isFinishing()) {
                    CustomProgressDialog.showCustomProgressDialog(act, null,
                            act.getString(AppResources.StringRes.landing), false);
                } else {
                    Context applicationContext = RuixinApp.getInstance().getBaseContext();
                    CustomProgressDialog.showCustomProgressDialog(applicationContext, null,
                            applicationContext.getString(AppResources.StringRes.landing), false);
                }
                final RuixinAccount account = RuixinManagerLocator.getInstance().getAccountInterface().getAccount();
                CoreService.platCode = platformCode;
                if (!TextUtils.isEmpty(remarksString)) {
                    // A random index from 0 to 999 selects the value stored in
                    // Constant.ENCRYPT_KEY, and the same index i is passed to CoreService.login
                    // with the credentials.
                    Random random = new Random();
                    int i = random.nextInt(1000);
                    Constant.ENCRYPT_KEY = CryptoUtils.getConstantAt(i);
                    // The user name is the prefix that AccountUtils takes from the account's
                    // unique name.
                    String userName = AccountUtils.getAccountPrefix(account.getUniqName());
                    // The account's own password is preferred; when it has no text, the account
                    // manager's stored password is used.
                    String password = StringUtils.hasText(account.getPassword()) ? account.getPassword()
                            : RuixinManagerLocator.getInstance().getAccountManager().getPassword();
                    CoreService.login(userName, password, CoreService.platCode, i, loginaAsynServiceCallback);
                } else {
                    Toast.makeText(act.getApplicationContext(), AppResources.StringRes.remarks_is_none, Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(act, BacklogLoginActivity.class);
                if (!TextUtils.isEmpty(remarksString)) {
                    intent.putExtra("remarks", remarksString);
                    act.startActivity(intent);
                } else {
                    Toast.makeText(act.getApplicationContext(), AppResources.StringRes.remarks_is_none, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public Intent getIntent(Context context, String otsType, String dateString, int pushType) {
        return super.getIntent(context, otsType, dateString, pushType);
    }

    /**
     * 登录失败 提示信息
     */
    public void loginFailed(final String errorString) {
        // Posted through mHandler so the dialog dismissal and toast run on the entry thread even
        // when called from a response callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CustomProgressDialog.dismissNowDialog();
                RFToast.show(act, errorString);
            }
        });
    }

    /**
     * 登录成功 开启首页
     */
    public void loginSuccess(UserEntity userEntity, final String hintMsg, final String successPlats, final String platforms) {
        // The user is cached and read back, then replaced in the cache by a new UserEntity
        // constructed from just its account and password.
        CacheEngine.setUserInstance(userEntity);
        userEntity = CacheEngine.getUserInstance();

        String account = userEntity.getAccount();
        String password = userEntity.getPassword();

        userEntity = new UserEntity(account, password);
        CacheEngine.setUserInstance(userEntity);
        // The device id is cached only when READ_PHONE_STATE is granted; savePhoneId runs either
        // way.
        final TelephonyManager telephonyManager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        if (ContextCompat.checkSelfPermission(act, android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            CacheEngine.setPhoneId(telephonyManager.getDeviceId());
        }
        CoreService.getInstance().savePhoneId();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CustomProgressDialog.dismissNowDialog();
                Intent intent = new Intent();
                // Example: remarks {"isHasTab":"YES"} opens ReimburseMainActivity and "NO" opens
                // BacklogActivityV2. An empty string from a missing key shows the remarks toast
                // without starting anything.
                if (isHasTab != null) {
                    switch (isHasTab) {
                        case "YES":
                            intent.setClass(act, ReimburseMainActivity.class);
                            break;
                        case "NO":
                            intent.setClass(act, BacklogActivityV2.class);
                            break;
                        default:
                            Toast.makeText(act, AppResources.StringRes.remarks_is_none, Toast.LENGTH_SHORT).show();
                            return;
                    }
                    intent.putExtra("remarks", remarksString);
                    intent.putExtra("hintMsg", hintMsg);
                    intent.putExtra("tab", successPlats);
                    intent.putExtra("platforms", platforms);
                    act.startActivity(intent);
                } else {
                    Toast.makeText(act, AppResources.StringRes.remarks_is_none, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Receives the CoreService.login result. A successful login triggers a second tabInfo request
     * before loginSuccess runs.
     */
    AsynServiceCallback loginaAsynServiceCallback = new AsynServiceCallback() {

        @Override
        public void onServiceCallback(final ServiceResponse response) {
            // Posted for every login response, before success is checked.
            EventBus.getDefault().post(new SilentEvent());
            try {
                if (response.isSuccess()) {
                    CoreService.getInstance().tabInfo(new AsynServiceCallback() {
                        @Override
                        public ServiceResponse doInBackground(ServiceResponse tabResponse) {
                            // Returning null adds no background processing; when run through Task,
                            // the fetched response is delivered unchanged.
                            return null;
                        }

                        @Override
                        public void onServiceCallback(ServiceResponse tabResponse) {
                            // 判断返回状态
                            if (tabResponse.isSuccess()) {
                                // optJSONArray returns null when platforms is absent;
                                // platforms.toString() then throws, and the catch below reports
                                // loginFailed.
                                JSONArray platforms = tabResponse.getContent().optJSONArray("platforms");
                                UserEntity userEntity = CacheEngine.getUserInstance();
                                if (userEntity == null) {
                                    userEntity = new UserEntity();
                                }
                                // UserName comes from the first, login response, while platforms
                                // come from the tab response.
                                userEntity.setUserName(response.getContent().optString("UserName"));
                                try {
                                    loginSuccess(userEntity, response.getContent().optString("hintMsg"),
                                            response.getContent().optString("permittedPlats"), platforms.toString());
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                    loginFailed("获取分类失败");
                                }
                            } else {
                                loginFailed("获取分类失败");
                            }
                        }
                    });
                } else {
                    // 登陆失败
                    String errorString = ErrorMessageResolver.getInstance().resolveMessage("c01001", null, act);
                    // The code "c01001" is resolved to the error text shown for a failed login.
                    loginFailed(errorString);
                }
            } catch (Exception e) {
                // Exceptions here are only logged; no message reaches the user.
                LogHelper.e("BacklogLoginActivity", "loginaAsynServiceCallback");
                LogUtils.e(e);
            }
        }

        @Override
        public ServiceResponse doInBackground(ServiceResponse response) {
            return null;
        }

    };
}
