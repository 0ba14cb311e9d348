/*
 * Application subclass whose onCreate does only the base work; all startup happens in
 * initAsLibrary(rapp), which stores rapp, this instance and a context in statics and then sets up
 * networking, databases, logging, crash reporting, sharing and notification channels. The statics
 * are shared by every method, and the overridden getApplicationContext and getBaseContext forward
 * to currentApp, so initAsLibrary must run before they are used. An activity lifecycle callback
 * registered there replaces mContext with the newest created or started activity and counts
 * started activities in mActivitiesAlive to detect moves between background and foreground. The
 * account-related getters read the account manager from RuixinManagerLocator and add only null and
 * empty fallbacks.
 */
package com.miveren.qixin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.stetho.Stetho;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.miveren.qixin.module.manager.runningstatus.RunningStatusCache;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.HttpClientHolder;
import com.miveren.qixin.service.network.httpprotocol.RuixinApi;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.qixin.subapps.qiyu.QiYuSubApplication;
import com.miveren.qixin.subapps.version.RuixinFileDownloadUrlConnection;
import com.miveren.qixin.ui.widget.fresco.OkHttpNetworkFetcher;
import com.miveren.qixin.utils.NetStatusUtils;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.qixin.utils.util.RxNetwork;
import com.miveren.qixin.utils.util.ToastUtils;
import com.miveren.rfutils.utils.AppInitializer;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.RfUtilsBootstrap;
import com.miveren.rfutils.utils.StringUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import com.liulishuo.filedownloader.FileDownloader;

import io.rong.calllib.RongCallClient;
import io.rong.push.RongPushClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RuixinApp extends Application {
    private static String TAG = "RuixinApp";
    private static String LOG_TAG = "RuiXin";
    /**
     * Set true when an activity starts while no other is started, false when the last started one
     * stops; setIsAppBack2Top can also overwrite it.
     */
    private static boolean isAppBack2Top;
    private UserInfo user;
    /**
     * Created in initAsLibrary before the callback is registered; onActivityStarted adds and
     * onActivityStopped removes one entry, and an empty list means no activity of this app is
     * started.
     */
    private List<Activity> mActivitiesAlive;
    String addFriendMsg = "";
    private static RuixinApp INSTANCE;
    private static Application currentApp;
    /**
     * Starts as the application context in initAsLibrary, then the lifecycle callback replaces it
     * with each created or started activity (or that activity's parent), so it can hold an
     * Activity.
     */
    private static Context mContext;


    public static Context getContext() {
        return mContext;
    }


    /**
     * Holds only the last value read by getCurrentNetworkStatus; it is 1 until that method is
     * first called.
     */
    int networkStatus = 1;

    /**
     * Scans the running processes for the entry whose pid equals this process's pid and returns
     * its name, or null when no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess :
                activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static RuixinApp getInstance() {
        return INSTANCE;
    }

    /**
     * Created when the object is built; clear shuts it down and sets it to null, and execTask
     * builds a new pool on its next call.
     */
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();


    /**
     * Returns "" instead of null when there is no context, no Resources, or the lookup throws, for
     * example for an id that does not exist, which is logged.
     */
    public static String getResourceString(int resId) {
        String value = null;
        Context context = getContext();
        if (null != context) {
            Resources resources = context.getResources();
            if (null != resources) {
                try {
                    value = resources.getString(resId);
                } catch (Exception e) {
                    LogUtils.error("RuixinAPP", "get unexist res string : " + resId);
                }
            }
        }
        if (null == value) value = "";
        return value;
    }

    public static Application getMiveRenApplication() {
        return currentApp;
    }

    /**
     * Forwards to currentApp, which initAsLibrary sets, so this override needs initAsLibrary to
     * have run first.
     */
    @Override
    public Context getApplicationContext() {
        return currentApp.getApplicationContext();
    }

    @Override
    public Context getBaseContext() {
        return currentApp.getBaseContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed only up to API 19 (KitKat); later runtimes load secondary dex
        // files themselves.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        // No setup here; the startup sequence is in initAsLibrary.
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        LogUtils.debug(TAG, "---onLowMemory---");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        LogUtils.debug(TAG, "---onTerminate---");
        super.onTerminate();
        // Removes the activity callback that initAsLibrary registered on rapp, which is the same
        // object as currentApp.
        currentApp.unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtils.debug(TAG, "---onTrimMemory---");
        super.onTrimMemory(level);
    }





    /**
     * Asks NetStatusUtils again on every call and stores the result in networkStatus before
     * returning it.
     */
    public int getCurrentNetworkStatus() {
        networkStatus = NetStatusUtils.getInstance(this).getNetworkType();
        return networkStatus;
    }





    /**
     * Recreates the pool when clear has set it to null, so tasks submitted after clear still run.
     */
    public void execTask(Runnable r) {
        if (null == cachedThreadPool)
            cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(r);
    }

    private void initFileDownload(Application application) {
        // Makes FileDownloader open its connections through
        // RuixinFileDownloadUrlConnection.Creator.
        FileDownloader.setupOnApplicationOnCreate(application).connectionCreator(new RuixinFileDownloadUrlConnection.Creator()).commit();
    }

    /**
     * 初始化图片加载库
     */
    private void initFresco(Application application) {
        // The image pipeline reuses the shared OkHttp client from HttpClientHolder, fetches
        // through OkHttpNetworkFetcher and downsamples large images.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(application, HttpClientHolder.getHttpClient())
                .setNetworkFetcher(new OkHttpNetworkFetcher())
                .setDownsampleEnabled(true)
                .build();

        Fresco.initialize(application,config);
    }

    /**
     * Performs all startup work for rapp. getInstance, getContext and getMiveRenApplication return
     * null until this runs. The static references are set first because later steps read them, for
     * example loadHttpUrl reads mContext.
     */
    public void initAsLibrary(Application rapp) {
        currentApp = rapp;
        INSTANCE = this;
        mContext = rapp.getApplicationContext();

        // 回到前台时，若已登录且令牌校验未通过，则重新登录
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void appInForeground(){
                if (RuixinManagerLocator.getInstance().getAccountManager().isLoggedIn()) {
                    // Mode 0 is Context.MODE_PRIVATE; the "token" preferences are handed to
                    // scheduleTokenRefresh, and a false result triggers a fresh login.
                    SharedPreferences prefs = currentApp.getSharedPreferences("token", 0);
                    if (!RuixinManagerLocator.getInstance().getAccountManager().scheduleTokenRefresh(prefs)) {
                        RuixinManagerLocator.getInstance().getAccountManager().reloginWithAccount();
                    }
                }
            }

            // Nothing is done when the whole process goes to the background.
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void appInBackground(){

            }

        });
        // Gets the application context, because no activity has replaced mContext yet at this
        // point.
        RunningStatusCache.init(mContext);

        loadHttpUrl();

        // Has to exist before the callbacks are registered, because onActivityStarted reads it as
        // soon as an activity starts.
        mActivitiesAlive = new ArrayList<Activity>();
        AppInitializer.init(rapp);

        // Kept for the main-process check further down, which decides whether crash reporting,
        // ImageLoader and the call server settings get set up.
        String processName = getCurProcessName(rapp);
        // 注册监听每个activity的生命周期,便于堆栈式管理
        rapp.registerActivityLifecycleCallbacks(callback);
        // 初始化图片加载库

        initFresco(rapp);

        // Stored before crashCollectionInit runs, which uses it as the crash user id when
        // getAccountName returns null.
        GlobalConfig.androidId = Settings.Secure.getString(rapp.getContentResolver(), Settings.Secure.ANDROID_ID);

        RxNetwork.getInstance().register(rapp);

        RfUtilsBootstrap.init();

        // Stetho starts for debug builds, when isStethoEnabled is set, or in environment 2.
        if ("debug".equals(GlobalConfig.appVersion) || GlobalConfig.isStethoEnabled || GlobalConfig.environment == 2) {
            Stetho.initializeWithDefaults(rapp);
        }

        // The databases and the account manager are opened only when this process is named after
        // the package, so secondary processes skip them.
        if (rapp.getApplicationInfo().packageName.equals(getCurProcessName(rapp.getApplicationContext()))) {
            // 仅在主进程中初始化需要的模型
            BoxStoreHolder.init(rapp); // box-store 模型
            DaoManager.getInstance().init(rapp); // greens-dao数据库
            RuixinManagerLocator.getInstance().getAccountManager().init(rapp);
        }

        // A second main-process check, this time against getPackageName and the name computed
        // earlier.
        if (processName.equals(rapp.getPackageName())) {

            // 初始化应用框架异常收集
            crashCollectionInit(rapp.getApplicationContext());

            // 初始化图片加载库
            ImageLoader.getInstance().init(
                    ImageLoaderConfiguration.createDefault(rapp
                            .getApplicationContext()));

            // 融云语音通话和视频通话的STUN，ICE, 媒体服务器等所配置的服务器信息和认证信息
            RongCallClient.setEngineServerInfo(AppEnvConfig.mediaHost, AppEnvConfig.mediaStreamHost);
        }

        // Logging, file download, sharing and notification channels are set up in every process,
        // not just the main one.
        initLog(rapp);
        initFileDownload(rapp);
        umengShareInit(rapp);


        initNotificationChannel(rapp);

        // The QiYu SDK starts only in builds where isPartyBuild is set.
        if (GlobalConfig.isPartyBuild) {
            QiYuSubApplication.initSDK(rapp);
        }
    }

    private void initNotificationChannel(Application application) {
        // Channels exist only from API 26; on older versions nothing is created. All four channels
        // share the same visible name and differ only in importance, sound, lights and vibration.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String name = application.getString(R.string.app_name_channel);
            // Android notification channel
            List<NotificationChannel> androidChannels = new ArrayList<NotificationChannel>();
            // voice_shock channel id & name
            NotificationChannel channel = new NotificationChannel("channel_voice_shock", name, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            // voice channel id & name
            NotificationChannel channel_voice = new NotificationChannel("channel_voice", name, NotificationManager.IMPORTANCE_DEFAULT);
            channel_voice.enableLights(true);
            channel_voice.enableVibration(false);
            // shock channel id & name
            NotificationChannel channel_shock = new NotificationChannel("channel_shock", name, NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound makes this channel silent while it keeps vibration and lights.
            channel_shock.setSound(null, null);
            channel_shock.enableLights(true);
            channel_shock.enableVibration(true);
            // non-interactive channel id & name
            NotificationChannel channel_non = new NotificationChannel("channel_non", name, NotificationManager.IMPORTANCE_DEFAULT);
            channel_non.setSound(null, null);
            channel_non.enableLights(false);
            channel_non.enableVibration(false);

            androidChannels.add(channel);
            androidChannels.add(channel_voice);
            androidChannels.add(channel_shock);
            androidChannels.add(channel_non);

            NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // The list is passed only when the service is available; for an id that already
                // exists, Android does not reapply importance, sound or vibration from these
                // objects.
                notificationManager.createNotificationChannels(androidChannels);
            }
        }
    }

    /**
     * Starts X5 WebView setup with the application context; the callback only logs whether the X5
     * view loaded, since it may fall back to the system WebView.
     */
    public void initX5Webview() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {


            @Override
            public void onViewInitFinished(boolean b) {
                //x5内核初始化完成回调接口，此接口回调并表示已经加载起来了x5，有可能特殊情况下x5内核加载失败，切换到系统内核。
                LogUtils.info("app", " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {
                //内核初始化完成，可能为x5内核，也可能为系统内核
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }



    /**
     * Fills RuixinApi.URL_BY_METHOD from the raw http_url properties file: each key's old entry is
     * replaced. A value wrapped in braces is used without them, for example "{abc}" becomes "abc";
     * any other value such as "user/login" becomes getSecureServerBaseUrl() + "user/login".
     */
    private void loadHttpUrl() {
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = mContext.getResources().openRawResource(R.raw.http_url);
            properties.load(inputStream);
            Iterator iterator = properties.stringPropertyNames().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                RuixinApi.URL_BY_METHOD.remove(key);
                String relativeURL = properties.getProperty(key);
                String absoluteURL;
                // 去掉首尾的 "{" 和 "}" 为绝对路径
                if (relativeURL.startsWith("{") && relativeURL.endsWith("}"))
                    absoluteURL = relativeURL.substring(1, relativeURL.length() - 1);
                else absoluteURL = ServerUrls.getSecureServerBaseUrl() + relativeURL;
                RuixinApi.URL_BY_METHOD.put(key, absoluteURL);
            }
            inputStream.close();
            properties.clear();
        } catch (IOException e) {
            // On IOException only the stack trace is printed; keys already handled stay in the
            // map.
            e.printStackTrace();
        }
    }


    /**
     * 清空缓存资料
     */
    public void clear() {
        // shutdown lets tasks already submitted finish but refuses new ones, so the reference is
        // then set to null for execTask to rebuild.
        if (null != cachedThreadPool) {
            try {
                cachedThreadPool.shutdown();
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
        cachedThreadPool = null;
        // With user cleared, the next getRealname reloads the user info from the account manager.
        user = null;
    }

    /**
     * 初始化log系统
     */
    public void initLog(Application app) {
        // Files go to <external cache>/log/ only when isLogEnabled is set and external
        // storage is available. Otherwise the directory stays "". setSaveDays(7) keeps one week of
        // files.
        String logPath = "";
        if (null != app.getExternalCacheDir() && GlobalConfig.isLogEnabled) {
            logPath = app.getExternalCacheDir().getAbsolutePath() + File.separator + "log" + File.separator;
        }


        // Logging and console output follow isLogEnabled, file output is on when either
        // isLogEnabled or isLogToFileEnabled is set, files are prefixed with the app channel, and
        // ArrayList arguments are printed through the formatter below; the finished configuration
        // is itself logged as a string.
        LogUtils.info(
                LogUtils.getConfig()
                        .setLogSwitch(GlobalConfig.isLogEnabled)
                        .setConsoleSwitch(GlobalConfig.isLogEnabled)
                        .setGlobalTag(null)
                        .setLogHeadSwitch(true)
                        .setLog2FileSwitch(GlobalConfig.isLogEnabled || GlobalConfig.isLogToFileEnabled)
                        .setDir(logPath)
                        .setFilePrefix(GlobalConfig.appChannel)
                        .setBorderSwitch(true)
                        .setSingleTagSwitch(true)
                        .setConsoleFilter(2)
                        .setFileFilter(4)
                        .setStackDeep(1)
                        .setStackOffset(0)
                        .setSaveDays(7)
                        .addFormatter(new LogUtils.Formatter<ArrayList>() {
                            @Override
                            public String format(ArrayList arrayList) {
                                return "LogUtils Formatter ArrayList { " + arrayList.toString() + " }";
                            }
                        })
                        .toString()
        );
    }


    private void umengShareInit(Application app) {
        // umeng 分享模块配置
        PlatformConfig.setWeixin(GlobalConfig.weixinAppId, GlobalConfig.weixinAppSecret);
        PlatformConfig.setQQZone(GlobalConfig.qqZoneAppId, GlobalConfig.qqZoneAppKey);
        PlatformConfig.setSinaWeibo(GlobalConfig.sinaWeiboAppKey, GlobalConfig.sinaWeiboAppSecret, "http://sns.whalecloud.com");
        //接入友盟
        com.umeng.commonsdk.UMConfigure.init(app, "", "Umeng", 1, "");
        UMShareAPI.get(app);
    }


    /**
     * When the account manager, account or login name is missing it returns userId(); otherwise it
     * returns getRmmail(). Any exception is logged and "" is returned.
     */
    public String getEmail() {
        try {
            if (RuixinManagerLocator.getInstance() == null || RuixinManagerLocator.getInstance().getAccountManager() == null ||
                    RuixinManagerLocator.getInstance().getAccountManager().getAccount() == null || RuixinManagerLocator.getInstance().getAccountManager().getAccount().getLoginName() == null)
                return RuixinManagerLocator.getInstance().getAccountManager().userId();
            else return getRmmail();
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return "";
    }


    /**
     * 获取addFriendMsg
     */
    public String getAddFriendMsg() {
        return addFriendMsg;
    }


    public void setAddFriendMsg(String addFriendMsg) {
        this.addFriendMsg = addFriendMsg;
    }


    /**
     * 获取RealName
     */
    public String getRealname() {
        if (user == null || user.getJuCode() == null) {
            user = RuixinManagerLocator.getInstance().getAccountManager().getUserInfo();
        }
        if (user != null) {
            return user.getRealName();
        } else {
            return RuixinManagerLocator.getInstance().getAccountManager().getAccount().getLoginName();
        }
    }


    /**
     * Returns the password stored on the account object, while getLocalPassword asks the account
     * manager for its current password.
     */
    public String getPassword() {
        return RuixinManagerLocator.getInstance().getAccountManager().getAccount().getPassword();
    }

    public String getLocalPassword() {
        return RuixinManagerLocator.getInstance().getAccountManager().getCurrentPassword();
    }

    /**
     * 获取rmmail
     */
    public String getRmmail() {
        // Returns "" when there is no user info; an empty or null email falls back to the
        // account's login name.
        if (RuixinManagerLocator.getInstance().getAccountManager().getUserInfo() == null) return "";
        String emailTx = RuixinManagerLocator.getInstance().getAccountManager().getUserInfo().getEmail();
        return TextUtils.isEmpty(emailTx) ? RuixinManagerLocator.getInstance().getAccountManager().getAccount().getLoginName() : emailTx;
    }




    /**
     * 获取用于日志上传的account
     *
     * @return account
     */
    @Deprecated
    public String getAccountName() {
        // Uses userId(), or the account's unique name when userId() is null or empty.
        String tmpName = RuixinManagerLocator.getInstance().getAccountManager().userId();
        if (StringUtils.isEmpty(tmpName))
            tmpName = RuixinManagerLocator.getInstance().getAccountManager().getAccount().getUniqName();
        return tmpName;
    }


    /**
     * 异常数据收集初始化
     */
    public void crashCollectionInit(Context context) {
        // Only the main process uploads reports. When the process name cannot be resolved, the
        // current process uploads too. The report id depends on the debug flag, isPartyBuild and
        // currentBuildType == 110. Release builds initialize reporting only for environment 1 or 3, or
        // for environment 2 when isRegistered is set. The user id and version code are set in
        // every case.
        String processName = AppUtils.getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(GlobalConfig.appChannel);  //设置渠道
        strategy.setAppVersion(AppUtils.getVersionName());      //App的版本
        strategy.setAppPackageName(AppUtils.getPackageName());  //App的包名
        // setUploadProcess follows the rule above: true when the process name is null or equals
        // the package name.
        strategy.setUploadProcess(processName == null || processName.equals(context.getPackageName()));

        if ("debug".equals(GlobalConfig.appVersion)) {
            CrashReport.initCrashReport(context, GlobalConfig.isPartyBuild?"YOUR_BUGLY_DEBUG_PARTY_APP_ID":GlobalConfig.currentBuildType==110?"YOUR_BUGLY_DEBUG_APP_ID":"YOUR_BUGLY_DEBUG_OTHER_APP_ID",true, strategy);
        } else {
            if (GlobalConfig.environment == 1 || GlobalConfig.environment == 3) {
                CrashReport.initCrashReport(context, GlobalConfig.isPartyBuild ? "YOUR_BUGLY_RELEASE_PARTY_APP_ID" : GlobalConfig.currentBuildType==110?"YOUR_BUGLY_RELEASE_APP_ID":"YOUR_BUGLY_RELEASE_OTHER_APP_ID", false, strategy);
            } else if (GlobalConfig.isRegistered && GlobalConfig.environment == 2) {

                CrashReport.initCrashReport(context,GlobalConfig.isPartyBuild?"YOUR_BUGLY_DEBUG_PARTY_APP_ID":GlobalConfig.currentBuildType==110?"YOUR_BUGLY_DEBUG_APP_ID":"YOUR_BUGLY_DEBUG_OTHER_APP_ID",true, strategy);
            }
        }

        // androidId, set in initAsLibrary before this runs, is used only when getAccountName
        // returns null.
        CrashReport.setUserId(getAccountName() != null ? getAccountName() : GlobalConfig.androidId);
        // The version code is attached to reports as the string value of "versionCode".
        CrashReport.putUserData(context, "versionCode", String.valueOf(AppUtils.getVersionCode(context.getPackageName(), context)));
    }

    /**
     * Registered in initAsLibrary and removed in onTerminate; it keeps mContext on the newest
     * activity and counts started activities.
     */
    private Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // An activity embedded in a parent is replaced by that parent, so mContext holds the
            // top-level activity.
            if (activity.getParent() != null) {
                mContext = activity.getParent();
            } else {
                mContext = activity;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The check runs before the add: an empty list means the app is coming to the
            // foreground, so this app's notifications and Rong push notifications are cleared and
            // the flag is set.
            if (mActivitiesAlive.isEmpty()) {
                NotificationManager manager = (NotificationManager) currentApp.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancelAll();
                RongPushClient.clearAllPushNotifications(getContext());

                isAppBack2Top = true;
                LogUtils.debug("ActivityLog", "background -> forground");
            }

            mActivitiesAlive.add(activity);
            if (activity.getParent() != null) {
                mContext = activity.getParent();
            } else {
                mContext = activity;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LogUtils.debug("ActivityLog", "start :" + activity.getLocalClassName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Going from activity A to B starts B before A stops, so the list empties only when
            // the last started activity stops; then the flag is cleared and a toast with the app
            // name says the app is still running.
            mActivitiesAlive.remove(activity);
            if (mActivitiesAlive.isEmpty()) {
                isAppBack2Top = false;
                LogUtils.info("ActivityLog", "forground --> background");
                ToastUtils.show("您的应用%s仍在后台运行，如需退出，请先进入您的应用，按手机\"返回键\"退出", activity.getString(R.string.app_name));
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public boolean isAppBack2Top() {
        return isAppBack2Top;
    }


    public void setIsAppBack2Top(boolean isAppBack2Top) {
        RuixinApp.isAppBack2Top = isAppBack2Top;
    }

    /**
     * Independent of the tracked flag: it is true only when a running process named after the
     * package has foreground importance, and false when the system returns no process list.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = mContext.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


}
