/*
 * Runs the startup screen: on a first launch it marks the database as already converted, otherwise
 * it runs a one-time ObjectBox update job behind a dialog and waits for it to finish. Startup then
 * continues only if the environment check passes (not debuggable, no debugger, not an emulator).
 * It records push and shortcut launch data in preferences, refreshes remote config on a background
 * thread, clears three cached preference stores and calls initask(). checkVersion() leads to
 * proceedToMain(), which sets the guide flag from the launch count, auto-logs in and hands the
 * result to navigateNext() to pick the main, guide, register or login screen. Launch count, stored
 * version code and the hasAccess flag live in CustomConfigManager preferences; onStop() bumps the
 * count and an upgrade resets it.
 */
package com.miveren.ruixin.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.model.VersionBean;
import com.miveren.qixin.plugin.mdm.MdmCleanHandler;
import com.miveren.qixin.plugin.mdm.MdmLockHandler;
import com.miveren.qixin.plugin.rxpush.RomUtils;
import com.miveren.qixin.plugin.security.mdm.MdmManager;
import com.miveren.qixin.service.manager.CustomConfigManager;
import com.miveren.qixin.service.manager.RuixinAccountManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.MultiCompanyManager;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.qixin.storage.db.pojo.ObjectBoxDBUpdate;
import com.miveren.qixin.subapps.version.ApkDownloadResultReceiver;
import com.miveren.qixin.subapps.version.VersionDownloadIntentService;
import com.miveren.qixin.subapps.version.VersionManager;
import com.miveren.qixin.ui.activity.CompanyBriefActivity;
import com.miveren.qixin.ui.base.WelcomeActivityBase;
import com.miveren.qixin.ui.graytheme.GraySetting;
import com.miveren.qixin.ui.widget.UpdateVersionDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.fingerprint.FingerprintUtils;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.global.g.AccountHelper;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.qixin.utils.util.KeyboardUtil;
import com.miveren.qixin.utils.util.SpUtils;
import com.miveren.qixin.utils.util.VersionCheckCallback;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.PreferenceHelper;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.ruixin.contacts.DbUpdateDialogFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.NumberFormat;

/**
 * 启动页
 */
public class WelcomeActivity extends WelcomeActivityBase {

    private static final String TAG = "WelcomeActivity";
    /**
     * Assigned in onCreate only after checkSecurity() passes, so navigateNext() and
     * proceedToMain() depend on that check having succeeded first.
     */
    private RuixinAccountManager accountManager;
    //权限请求
    private RxPermissions rxPermissions;
    /**
     * Set to this in onCreate; the security dialog's button and the APK install call use it to
     * reach the activity from inner classes.
     */
    private Activity activity;
    private MultiCompanyManager multiCompanyManager;
    /**
     * onPause removes every callback and message queued on this handler.
     */
    private Handler handler = new Handler();
    /**
     * Set to true by navigateNext() on the logged-in path before it starts any asynchronous
     * re-login. proceedToMain() reads it after calling autoLogin and finishes the activity only
     * while it is still false, so a logged-in path that has set it finishes through its own
     * navigation instead.
     */
    private boolean navigating = false;
    private LinearLayout welcomeLayout;
    /**
     * Created and shown in onCreate while the ObjectBox update work runs; it is given the work
     * request.
     */
    private DbUpdateDialogFragment dbUpdateDialog;
    private SimpleDraweeView welcomeImage;
    /**
     * Hidden in onCreate and made visible only when the user starts an update download from the
     * update dialog.
     */
    private ProgressBar versionProgressBar;
    private TextView versionShowText;

    /**
     * 弹出更新dialog
     *
     * @param latestVersion
     * @param latestVersionNo
     * @param description
     * @param notNeedUpdate
     */
    private void showUpdateDialog(String latestVersion,
                                  String latestVersionNo,
                                  String description,
                                  boolean notNeedUpdate) {
        // The dialog's update button hides the dialog, shows the progress views and always starts
        // VersionDownloadIntentService. The download link and current release name come from the
        // stored "version_link" and "version_release" preferences, not from the arguments. Back
        // presses are swallowed by keyListener, so the dialog can only be left through its two
        // buttons.
        UpdateVersionDialog dialog = new UpdateVersionDialog(context);
        dialog.setUpdateVersionButton(
                latestVersionNo,
                latestVersion,
                notNeedUpdate,
                view -> {
                    CustomConfigManager manager = RuixinManagerLocator.getInstance().getCustomConfigManager();
                    versionProgressBar.setVisibility(View.VISIBLE);
                    versionShowText.setVisibility(View.VISIBLE);
                    dialog.close();
                    String currentVersion = manager.getStringPref("version_release", "");

                    String name = currentVersion + ".apk";
                    String link = manager.getStringPref("version_link", "");
                    final VersionManager.DownloadApkListener listener;
                    final NumberFormat nf;
                    // When notNeedUpdate is true, a listener is built that tracks progress and
                    // installs the file. When it is false, no listener is attached and the app
                    // moves on to proceedToMain() at once while the download still runs without
                    // reporting back.
                    if (notNeedUpdate) {
                        // The percent formatter turns a ratio into text, for example 0.25 becomes
                        // "25%" in most locales.
                        nf = NumberFormat.getPercentInstance();
                        listener = new VersionManager.DownloadApkListener() {
                            @Override
                            public void completed(String filePath) {
                                LogUtils.d("version", "下载完成");
                                // The view changes are wrapped in runOnUiThread so they run on the
                                // main thread whichever thread reports completion.
                                runOnUiThread(() -> {
                                    if (versionProgressBar.getVisibility() == View.VISIBLE) {
                                        versionProgressBar.setVisibility(View.GONE);
                                        versionShowText.setVisibility(View.GONE);
                                    }
                                });
                                // The downloaded file is checked with updateClient; success
                                // installs the APK through the activity, failure shows an error
                                // dialog whose button is handled by WelcomeDeleteFileListener for
                                // that file name.
                                VersionManager.updateClient(filePath, new VersionManager.UpdateClientCallBack() {
                                    @Override
                                    public void success(String fileName) {
                                        VersionManager.installNewApk(activity, fileName);
                                    }

                                    @Override
                                    public void fail(String fileName) {
                                        runOnUiThread(() -> {
                                            new RFSingleButtonDialog(RuixinApp.getContext())
                                                    .setContent(getString(R.string.version_error))
                                                    .setNegativeButton("确定", new WelcomeDeleteFileListener(WelcomeActivity.this, fileName))
                                                    .show();
                                        });
                                    }
                                });
                            }

                            @Override
                            public void error(String filePath, Throwable ex) {
                                LogUtils.e("version", ex.getMessage());
                                // No dialog is shown once the activity is finishing. The notice
                                // text depends on connectivity at the moment of the error.
                                if (!isFinishing()) {
                                    runOnUiThread(() -> {
                                        String notice;
                                        if (!NetworkUtils.isConnected()) {
                                            notice = "网络异常，请稍后重试";
                                        } else {
                                            notice = "下载版本出现异常，请重试";
                                        }
                                        new RFSingleButtonDialog(RuixinApp.getContext())
                                                .setContent(notice)
                                                .setNegativeButton("确定", new WelcomeDeleteFileFinishListener(WelcomeActivity.this, filePath))
                                                .show();
                                    });
                                }
                            }

                            @Override
                            public void progress(int soFarBytes, int totalBytes) {
                                LogUtils.d("version", "下载 total:" + totalBytes + " soFarBytes:" + soFarBytes);
                                // Max is reset on every progress call, so a total that changes
                                // mid-download rescales the bar.
                                versionProgressBar.setMax(totalBytes);
                                versionProgressBar.setProgress(soFarBytes);
                                // Both counts are cast to double before dividing so the ratio is
                                // not truncated by integer division: 512 of 2048 bytes gives 0.25,
                                // shown as "正在下载 25%".
                                versionShowText.setText("正在下载 " + String.valueOf(nf.format((double) soFarBytes / (double) totalBytes)));
                            }
                        };
                    } else {
                        listener = null;
                        proceedToMain();//dialog消失后，直接进入下一步
                    }
                    // The receiver extra is added only when a listener exists, so without it the
                    // service gets no channel to report progress or results back.
                    final Intent versionDownloadIntentService = new Intent(context, VersionDownloadIntentService.class);
                    versionDownloadIntentService.putExtra("downloadUrl", link);
                    versionDownloadIntentService.putExtra("currentVersion", currentVersion);
                    versionDownloadIntentService.putExtra("title", latestVersion);
                    versionDownloadIntentService.putExtra("downloadSilently", false);
                    if (listener != null) {
                        ApkDownloadResultReceiver downloadReceiver = new ApkDownloadResultReceiver(new Handler(), listener);
                        versionDownloadIntentService.putExtra("receiver", downloadReceiver);
                    }
                    startService(versionDownloadIntentService);
                }
        ).setCloseButton(view -> {
            // Closing the dialog skips the download and continues startup exactly as if no update
            // were needed.
            dialog.close();
            proceedToMain();//dialog消失后，直接进入下一步
        });
        dialog.show();
        // The key listener is attached after show(), so the back key is blocked for the whole time
        // the dialog is visible.
        dialog.setOnKeyListener(keyListener);
    }

    private void startMdmCheck() {
        // Device info is uploaded on a new thread with no lock or clean handlers.
        // updateLaunchState() and proceedToMain() both call this, so it can run twice in one start
        // when the launch count is 0 and the version code has also increased.
        new Thread(() -> new MdmManager(context, null, null).uploadDeviceInfo()).start();
    }

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first back-key event (repeat count 0) is consumed. Repeats of a held key
            // and all other keys return false and pass through. onKeyDown reuses this listener
            // with a null dialog, which is fine because the dialog argument is never read.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    private void logoutSession(Intent intent) {
        // The login route carries over the name and fingerprint extras only when the given intent
        // has them. It always adds isShared=false, clearPassword=1 and loginStatus="logout", and
        // finishes this activity once the route arrives.
        Postcard result = ARouter.getInstance().build(RoutePaths.getLoginPath());
        if (intent.hasExtra("name"))
            result.withString("name", intent.getStringExtra("name"));
        if (intent.hasExtra("isOpenFingerPrint")) {
            result.withBoolean("isOpenFingerPrint", intent.getBooleanExtra("isOpenFingerPrint", false));
        }
        result.withBoolean("isShared", false).withInt("clearPassword", 1).withString("loginStatus", "logout").navigation(context, new NavCallback() {
            @Override
            public void onArrival(Postcard target) {
                finish();
            }
        });
    }

    private void increaseLaunchTimes() {
        CustomConfigManager manager = RuixinManagerLocator.getInstance().getCustomConfigManager();
        // Read-then-write increment of the "lunchTimes" preference. It runs from onStop, so it
        // counts each time the screen stops, not only completed launches.
        int launchTimes = manager.getIntPref("lunchTimes", 0);

        manager.edit(editor -> editor.putInt("lunchTimes", launchTimes + 1));
    }

    private void navigateNext(boolean hasLogin) {
        // Logged in: go to CompanyBriefActivity, re-logging in first if the token is marked
        // expired. Not logged in: choose between the guide, the register route and the login
        // route. The not-logged-in branch never calls finish() itself; it relies on
        // proceedToMain() finishing the activity because navigating stays false.
        if (hasLogin) {
            //已经登录,进入主界面
            final Intent intent = new Intent();
            intent.setClass(context, CompanyBriefActivity.class);
            intent.putExtra("name", accountManager.userId());
            boolean mIsOpenFingerPrint = false;
            // Fingerprint login is only considered on API 23 and above while the base class's
            // fingerprint dialog is not showing. It needs the preference keyed by the account's
            // unique name to equal "open" and FingerprintUtils to report fingerprint login as
            // enabled; every other case sends false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !fingerprintDialog.dlg.isShowing()) {

                // 指纹登录是否开启
                String accountPath = PreferenceManager.getDefaultSharedPreferences(this).getString(RuixinManagerLocator.getInstance().getAccountInterface().getAccount().getUniqName(), "");
                if (StringUtils.isNotEmpty(accountPath) && accountPath.equals("open") && FingerprintUtils.isFingerprintLoginEnabled(this, mFingerprintManager, mKeyguardManager)) {
                    mIsOpenFingerPrint = true;
                } else {
                    mIsOpenFingerPrint = false;
                }

            }
            if (mIsOpenFingerPrint) {
                intent.putExtra("isOpenFingerPrint", true);
            } else {
                intent.putExtra("isOpenFingerPrint", false);
            }
            navigating = true;
            // When the token is marked expired, a re-login job is queued and its WorkInfo LiveData
            // is observed with this activity as lifecycle owner. Observation therefore stops once
            // the activity is destroyed. States other than SUCCEEDED and FAILED are ignored until
            // a final state arrives.
            if (RuixinManagerLocator.getInstance().getAccountManager().markTokenExpired()) {
                WorkManager.getInstance(this)
                        .getWorkInfoByIdLiveData(RuixinManagerLocator.getInstance().getAccountManager().reloginWithAccount())
                        .observe(this, new Observer<WorkInfo>() {
                            @Override
                            public void onChanged(WorkInfo workInfo) {
                                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                    runOnUiThread(() -> {
                                        // The user id is read again because the re-login may have
                                        // changed it since the intent was first filled.
                                        intent.putExtra("name", accountManager.userId());
                                        startActivity(intent);
                                        finish();
                                    });
                                } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                                    // A missing "code" in the output defaults to 1, so only an
                                    // explicit code 0 leads to the forced logout path. Any other
                                    // failure goes online to an error dialog, or offline straight
                                    // to the main screen with the existing session.
                                    final int code = workInfo.getOutputData().getInt("code", 1);
                                    final String cause = workInfo.getOutputData().getString("cause");
                                    if (code == 0) {
                                        //session失效，重新登录
                                        runOnUiThread(() -> {
                                            new RFSingleButtonDialog(context)
                                                    .setContent(cause)
                                                    .setNegativeButton(context.getString(R.string.queding), view -> {
                                                        LogUtils.d(cause);
                                                        logoutSession(intent);
                                                    })
                                                    .show();
                                        });
                                    } else {
                                        LogUtils.d(cause);
                                        runOnUiThread(() -> {
                                            // Offline failures do not block the user: the main
                                            // screen opens anyway. Online failures show the cause
                                            // and then go to the guide or login depending on
                                            // GlobalConfig.showGuide.
                                            if (NetworkUtils.isConnected()) {
                                                new RFSingleButtonDialog(context)
                                                        .setContent(cause)
                                                        .setNegativeButton(context.getString(R.string.queding), view -> {
                                                            if (GlobalConfig.showGuide) {
                                                                intent.setClass(context, RuixinGuideActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                            } else {
                                                                ARouter.getInstance().build(RoutePaths.getLoginPath()).navigation(context, new WelcomeFinishListener(WelcomeActivity.this));
                                                            }
                                                        }).show();
                                            } else {
                                                intent.putExtra("name", accountManager.userId());
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                    }
                                }
                            }
                        });
            } else {
                // A token that is not expired only needs its session initialised before the main
                // screen opens.
                RuixinManagerLocator.getInstance().getAccountManager().initSession();
                startActivity(intent);
                finish();
            }
        } else {
            //未登录
            final CustomConfigManager manager = RuixinManagerLocator.getInstance().getCustomConfigManager();
            // Precedence: a user who has not accepted access goes to the guide when guides are
            // enabled. Otherwise a build type of 104 goes to the register route. Otherwise an
            // upgrade goes to the guide when both guideOnUpgrade and guideEnabled are set.
            // Otherwise showGuide picks between the guide and login.
            boolean hasAccess = manager.getBooleanPref("hasAccess", false);
            if (!hasAccess && GlobalConfig.guideEnabled) {
                final Intent intent = new Intent();
                intent.setClass(context, RuixinGuideActivity.class);
                runOnUiThread(() -> startActivity(intent));
            } else {
                final Intent intent = new Intent();
                // The stored "versioncode" compared below still holds the old value only if this
                // runs before proceedToMain() writes the new one after autoLogin returns.
                if (GlobalConfig.currentBuildType == 104) {
                    runOnUiThread(() ->
                            ARouter.getInstance().build(RoutePaths.getGzwRegisterPath())
                                    .withBoolean("isShared", false)
                                    .navigation());
                } else if (manager.getLongPref("versioncode", 0L) < AppUtils.getVersionCode(context.getPackageName(), context) && GlobalConfig.guideOnUpgrade && GlobalConfig.guideEnabled) {
                    intent.setClass(context, RuixinGuideActivity.class);
                    intent.putExtra("isShared", false);
                    runOnUiThread(() -> startActivity(intent));
                } else {
                    if (GlobalConfig.showGuide) {
                        intent.setClass(context, RuixinGuideActivity.class);
                        intent.putExtra("isShared", false);
                        runOnUiThread(() -> startActivity(intent));
                    } else {
                        runOnUiThread(() ->
                                ARouter.getInstance().build(RoutePaths.getLoginPath()).withBoolean("isShared", false).navigation());
                    }
                }
            }
        }
    }

    /**
     * 进入主界面
     */
    private void proceedToMain() {
        // updateLaunchState() runs first so GlobalConfig.showGuide is set before navigateNext()
        // reads it. An autoLogin error is treated as not logged in.
        updateLaunchState();

                    accountManager.autoLogin(new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean hasLogin) {
                            navigateNext(hasLogin);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            LogUtils.d(TAG, "autoLogin error " + code + ": " + msg);
                            navigateNext(false);
                        }
                    });

        final CustomConfigManager manager = RuixinManagerLocator.getInstance().getCustomConfigManager();
        // Upgrade or first install detection: for example, stored 0 and installed 120 writes 120,
        // resets the flags, clears hasAccess so the privacy prompt applies again, and sets
        // lunchTimes back to 0. The next onStop then raises it to 1.
        if (manager.getLongPref("versioncode", 0L) < AppUtils.getVersionCode(context.getPackageName(), context)) {
            manager.edit(editor -> {
                //将已经保存当版本号更新
                editor.putLong("versioncode", AppUtils.getVersionCode(context.getPackageName(), context));
                //重置标识位
                AppUtils.resetFlag();
                //重置隐私提示标识位
                editor.putBoolean("hasAccess", false);
                editor.putInt("lunchTimes", 0);
            });
            //mdm检测
            startMdmCheck();
        }

        // Finishes here unless navigateNext() has already taken the logged-in path and set
        // navigating.
        if (!navigating) {
            finish();
        }
    }

    /**
     * 清除本地缓存数据
     */
    private void clearCache() {
        // Each of the three named preference stores is fully cleared on every start that passes
        // the security check.
        PreferenceHelper.getInstance("mainactivity").clear();
        PreferenceHelper.getInstance("pubsubavatar").clear();
        PreferenceHelper.getInstance("account").clear();
    }

    /**
     * 安全检查，确认程序是否可调试、是否连接了调试器、是否运行在模拟器中
     */
    private boolean isEnvironmentSafe() {
        // A single dialog is shared by all three checks, and its button finishes the activity. The
        // checks run in order (debuggable flag, attached debugger, emulator). The first failure
        // shows its message and returns false, and true is returned only when all three pass.
        RFSingleButtonDialog dialog = new RFSingleButtonDialog(this);
        dialog.setNegativeButton(
                getString(R.string.queding),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.finish();
                    }
                });

        // 判定清单文件是否已更改，可调试标志， 如果可调试，则认为不安全。
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            dialog.setContent("程序被修改为可调试状态。为了保证安全，将停止运行。");
            dialog.show();
            return false;
        }

        if (Debug.isDebuggerConnected()) {
            dialog.setContent("检测到测试器。为了保证安全，将停止运行。");
            dialog.show();
            return false;
        }

        //检测是否为模拟器
        if (isRunningInEmulator()) {
            dialog.setContent("检测到程序运行在模拟器中。为了保证安全，将停止运行。");
            dialog.show();
            return false;
        }

        return true;
    }

    /**
     * 检查安全
     */
    private boolean checkSecurity() {
        // onCreate continues startup only when this returns true. When it returns false, the
        // failure dialog is left showing instead.
        return isEnvironmentSafe();
    }

    /**
     * 更新启动状态
     */
    private void updateLaunchState() {
        CustomConfigManager manager = RuixinManagerLocator.getInstance().getCustomConfigManager();
        // With guideByLaunchTimes on, the guide shows while the count is below the configured
        // maximum. For example, with a maximum of 3, counts 0, 1 and 2 show it and 3 onward do
        // not. With it off, showGuide is left as it was.
        int launchTimes = manager.getIntPref("lunchTimes", 0);
        if (GlobalConfig.guideByLaunchTimes) {
            if (launchTimes >= AppEnvConfig.getMaxLaunchTimes(this)) {
                GlobalConfig.showGuide = false;
            } else {
                GlobalConfig.showGuide = true;
            }
        }
        if (launchTimes == 0) {
            startMdmCheck();
        }
    }

    /**
     * 迁移数据库数据
     */
    private void migrateDatabase() {
        // The migration flag is cleared only after re-encryption and reload both return. If either
        // throws, the flag stays true and the work is tried again on the next start, while
        // doMigrateData() logs the error.
        final boolean flag = SpUtils.getInstance().getBoolean("SP_DATABASE_NEEDMIGRATE");
        if (flag) {
            AccountHelper.reencryptAccount(context);
            RuixinAccountManager manager = (RuixinAccountManager) RuixinManagerLocator.getInstance().getAccountInterface();
            manager.reloadAccount();
            SpUtils.getInstance().put("SP_DATABASE_NEEDMIGRATE", false);
        }
    }

    public static String getSystemProperty(Context context, String key) {
        // Reads a hidden platform property through reflection on
        // android.os.SystemProperties.get(String). Any failure (class missing, method missing,
        // invocation error) returns null. The class object is passed as the receiver, which the
        // static method ignores.
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> systemProperties = classLoader.loadClass("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", new Class[]{String.class});
            return (String) get.invoke(systemProperties, new String(key));
        } catch (Exception e) {
            return null;
        }
    }

    private void handlePushIntent() {
        final Intent intent = getIntent();
        // The extra gives the starting value, which the data URI can raise to true. The result is
        // always written to the "rong.push" preferences, overwriting the previous launch's value.
        boolean isFromPush = intent.getBooleanExtra("isFromPush", false);
        //处理从推送点击进入的情况
        if (PreferenceHelper.getInstance().getString("pushData") == null ||
                PreferenceHelper.getInstance().getString("pushData").equals("{}")) {
            // The URI is examined only when no push data is stored yet or the stored value is
            // "{}". It needs the scheme "rong" and the query parameter isFromPush equal to "true";
            // then the "appData" field of the options extra is stored as pushData.
            if (intent.getData() != null && intent.getData().getScheme() != null && "rong".equals(intent.getData().getScheme())) {
                if (intent.getData().getQueryParameter("isFromPush") != null) {
                    if (intent.getData().getQueryParameter("isFromPush").equals("true")) {
                        isFromPush = true;
                        final String options = getIntent().getStringExtra("options");
                        LogUtils.dTag(TAG, "options:", options);
                        try {
                            // A missing options extra is parsed as an empty object, so no push
                            // data is stored. Malformed JSON is logged and ignored.
                            org.json.JSONObject optsObject = new org.json.JSONObject(options == null ? "{}" : options);
                            if (optsObject.has("appData") && optsObject.optString("appData") != null) {
                                PreferenceHelper.getInstance().put("pushData", optsObject.optString("appData"));
                            }
                        } catch (org.json.JSONException e) {
                            LogUtils.d(TAG, e);
                        }
                    }
                }
            }
        }

        SharedPreferences sharedPreferences = getSharedPreferences("rong.push", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFromPush", isFromPush).apply();
    }

    private void handleShortcutIntent() {
        // The command is copied only for shortcut launches, but the isShotcut flag is written to
        // "SP_COMMAND" every time, so a normal launch resets it to false.
        boolean isShotcut = getIntent().getBooleanExtra("shortcut", false);
        if (isShotcut) {
            PreferenceHelper.getInstance().put("shortcut_command", getIntent().getStringExtra("shortcut_command"));
        }
        SharedPreferences sh2 = getSharedPreferences("SP_COMMAND", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor2 = sh2.edit();
        editor2.putBoolean("isShotcut", isShotcut).apply();
    }

    @Override
    protected void checkVersion() {
        // Whatever the version check reports through update(), the returned bean is not inspected
        // and startup proceeds to login and navigation.
        VersionManager.checkVersion(new VersionCheckCallback() {
            @Override
            public void update(VersionBean bean) {
                proceedToMain();
            }
        });
    }

    @Override
    protected ObservableTransformer<Boolean, Boolean> doMigrateData() {
        // Every value is mapped to true, even when database initialisation or migration throws, so
        // the stream always continues. DaoManager and its session are set up before
        // migrateDatabase() runs.
        return upstream -> upstream.map(authed -> {
            try {
                DaoManager.getInstance().init(RuixinApp.getInstance());
                DaoManager.getInstance().getDaoSession();

                migrateDatabase();

            } catch (Exception ex) {
                LogUtils.d("DBMigrate", "migrate data error", ex);
            }

            return true;
        });
    }

    public void refreshConfig() {
        // Fetches the general config on a new thread without waiting, so values read later in this
        // start may still be the old ones.
        new Thread(() -> RuixinManagerLocator.getInstance().getCustomConfigManager().fetchGeneralConfig()).start();
    }

    @SuppressLint({"CheckResult", "EnqueueWork"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.activity_welcome);
        welcomeLayout = findViewById(R.id.welcome_ll);
        welcomeImage = findViewById(R.id.welcome_imageview);
        versionProgressBar = findViewById(R.id.version_pb);
        versionShowText = findViewById(R.id.version_show_tv);

        //指纹是否打开的标识位
        PreferenceHelper.getInstance("fingerPrint").put("open", "1");

        versionProgressBar.setVisibility(View.GONE);
        versionShowText.setVisibility(View.GONE);

        KeyboardUtil.hideSoftInput(getWindow().peekDecorView());

        //权限动态申请
        rxPermissions = new RxPermissions(this);

        final CustomConfigManager mgr = RuixinManagerLocator.getInstance().getCustomConfigManager();
        // A first launch (count 0) has no old data, so it is marked as already converted to
        // ObjectBox and the update job below is skipped.
        int lunchTimes = mgr.getIntPref("lunchTimes", 0);
        if (lunchTimes == 0) {
            // 如果是第一次启动，直接更新为新的数据库格式
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("shift_to_objectbox", true).apply();
        }

        // 检测数据库是否转换
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // A returning user whose data has not been converted runs the ObjectBox update as one-time
        // work behind a dialog. Startup continues only when the work reaches a finished state,
        // whether it succeeded, failed or was cancelled.
        if (lunchTimes != 0 && !sharedPreferences.getBoolean("shift_to_objectbox", false)) {
            final OneTimeWorkRequest request =
                    new OneTimeWorkRequest.Builder(ObjectBoxDBUpdate.class)
                            .build();
            dbUpdateDialog = new DbUpdateDialogFragment(request);
            dbUpdateDialog.show(getSupportFragmentManager(), "db_update");

            WorkManager.getInstance(this).getWorkInfoByIdLiveData(request.getId()).observe(this, workInfo -> {
                if (workInfo.getState().isFinished()) {
                    // This repeats the same startup sequence as the else branch; accountManager
                    // must be assigned before the later steps that use it.
                    if (checkSecurity()) {
                        accountManager = RuixinManagerLocator.getInstance().getAccountManager();
                        RomUtils.getInstance();
                        handlePushIntent();
                        handleShortcutIntent();
                        refreshConfig();
                        clearCache();

                        welcomeImage.setVisibility(View.INVISIBLE);
                        initask();
                    }
                }
            });

        } else {
            if (checkSecurity()) {
                accountManager = RuixinManagerLocator.getInstance().getAccountManager();
                RomUtils.getInstance();
                handlePushIntent();
                handleShortcutIntent();
                refreshConfig();
                clearCache();
                welcomeImage.setVisibility(View.INVISIBLE);
                initask();
            }
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        try {
            // Applies the gray theme when the current time in milliseconds lies within the
            // inclusive range given by "start_time" and "end_time" in the GRAY_THEME config. Any
            // failure, such as an empty config, a missing field or a non-numeric value, is caught
            // and leaves the theme unchanged. This runs for each view the layout inflater asks
            // this activity to create.
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig("GRAY_THEME", ""));
            String startTimeStr = object.getString("start_time");
            String endTimeStr = object.getString("end_time");
            long startTime = Long.parseLong(startTimeStr);
            long endTime = Long.parseLong(endTimeStr);
            long currentTime = System.currentTimeMillis();
            if (currentTime >= startTime) {
                if (currentTime <= endTime) {
                    // 设置全局灰色
                    GraySetting.enable();
                }
            }
        } catch (Exception ex) {
            // 空白处理
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses go through keyListener: the first back press is consumed. Other keys return
        // false without calling super.onKeyDown.
        return keyListener.onKey(null, keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The launch counter is increased here on every stop, and the fingerprint flag set in onCreate
     * is cleared.
     */
    @Override
    protected void onStop() {
        //更新启动次数
        increaseLaunchTimes();
        //指纹是否打开的标识位
        PreferenceHelper.getInstance("fingerPrint").put("open", "0");

        super.onStop();
    }

    @Override
    public void permissionDenied(int permissionCode) {
        super.permissionDenied(permissionCode);
        // Any denied permission ends the welcome screen after the base class has handled it.
        finish();
    }


    @Override
    public void permissionGranted(int permissionCode) {
        // Nothing is added here beyond the base handling.
        super.permissionGranted(permissionCode);

    }

    @Override
    protected ObservableTransformer<Boolean, Boolean> requestPermissions() {
        return upstream -> {
            // The grant state is checked once, when the transformer is applied. If all three
            // permissions are held, items pass through unchanged. Otherwise each item triggers a
            // request for all three, results are observed on the IO scheduler, and every result is
            // mapped to true, so startup continues whatever the user chose.
            boolean permissionGranted = rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE)
                    && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR);
            if (!permissionGranted) {
                return upstream
                        .flatMap(permissionOK -> rxPermissions.request(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_CALENDAR)
                                .observeOn(Schedulers.io()))
                        .map(re -> true);
            }
            return upstream;
        };
    }

    boolean isRunningInEmulator() {
        // Runs "getprop ro.kernel.qemu" and treats a first output line of "1" as an emulator.
        // Empty or non-numeric output, or any exception, is logged and leaves the result false.
        // The process output is decoded as GBK, and the stream is closed and the process destroyed
        // in the finally block.
        boolean result = false;
        DataOutputStream os = null;
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop ro.kernel.qemu");
            os = new DataOutputStream(process.getOutputStream());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "GBK"));
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            result = (Integer.valueOf(reader.readLine())).intValue() == 1;
            LogUtils.e("检测到模拟器:" + result);
        } catch (Exception e) {
            LogUtils.e("run failed" + e.getMessage());
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {

            }
            LogUtils.e("run finally");
        }

        return result;
    }

    /**
     * An item passes only when checkDevice() returns false. A true result drops the item, so
     * nothing after this transformer runs for it. The map returns each value unchanged.
     */
    @Override
    protected ObservableTransformer<Boolean, Boolean> mdmAndVersionCheck() {
        // Builds a MdmManager with lock and clean handlers, and checks checkDevice() after
        // permissions are handled.
        return upstream -> upstream
                .filter(allPermissionOK ->
                        !new MdmManager(context, new MdmLockHandler(context), new MdmCleanHandler(context))
                                .checkDevice())
                .map(isMdm -> isMdm);
    }
}
