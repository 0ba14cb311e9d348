/*
 * Starts the application process. It loads extra dex files on old devices, fills the shared
 * GlobalConfig fields with this build's values, then starts the crash handler, the core library,
 * auth, the router and the calling service in a fixed order. A RuixinApp instance made in onCreate
 * receives the memory and termination callbacks that the methods below forward. A private helper
 * can also publish one dynamic launcher shortcut that reopens the welcome screen carrying a
 * command string.
 */
package com.miveren.ruixin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.valvirex.sdk.otf.Settings;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.auth.AuthInitializer;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.manager.SubAppModuleManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.http.okhttpwrapper.OkHttpClientBuilder;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.ruixin.activity.WelcomeActivity;
import com.miveren.ruixin.crash.CrashHandler;
import com.miveren.ruixin.helper.AppHelper;
import com.miveren.yilian.CallManager;

import router.InteractiveRouter;

import java.util.Arrays;

public class RuiXinApplication extends Application {

    RuixinApp ruixinApp;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runtimes at API 19 and below load only one dex file by themselves, so the extra files
        // are installed here, before onCreate runs or any class from them is needed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            MultiDex.install(this);
        }
    }

    @Override
    public void onCreate() {
        // All global fields are assigned before super.onCreate and before any init call below, so
        // code that reads them during init sees these values.
        GlobalConfig.currentBuildType = 101;
        GlobalConfig.environment = 1;
        GlobalConfig.backlogLoginMode = 1;
        GlobalConfig.hideVersionLabels = false;
        GlobalConfig.isNotifyEnabled = false;
        GlobalConfig.isVoiceEnabled = false;
        GlobalConfig.isSyncing = true;
        GlobalConfig.isLoggedOut = false;
        GlobalConfig.isUpdating = true;
        GlobalConfig.isVoipEnabled = true;
        GlobalConfig.isLocked = false;
        GlobalConfig.isPartyMode = true;
        GlobalConfig.loginType = 101;
        GlobalConfig.isRegistered = true;
        GlobalConfig.pendingUrl = "com.miveren.qixin.ruixin";
        GlobalConfig.databaseName = "ruixin";
        GlobalConfig.weixinAppId = "";
        GlobalConfig.isInitialized = true;
        GlobalConfig.productName = "ruixin";
        GlobalConfig.weixinAppSecret = "";
        GlobalConfig.qqZoneAppId = "";
        GlobalConfig.sinaWeiboAppKey = "";
        GlobalConfig.qqZoneAppKey = "";
        GlobalConfig.sinaWeiboAppSecret = "";
        GlobalConfig.appVersion = "rxproduct";
        GlobalConfig.isStethoEnabled = true;
        GlobalConfig.isLogEnabled = true;
        GlobalConfig.isLogToFileEnabled = false;
        GlobalConfig.lastMessage = "com.miveren.qixin.ruixin";
        GlobalConfig.isMultiCompany = true;
        GlobalConfig.isPartyBuild = false;
        GlobalConfig.isMockEnabled = false;
        GlobalConfig.isDebug = false;
        GlobalConfig.isTestEnv = false;
        GlobalConfig.iamLoginMode = 2.0D;
        GlobalConfig.subAppOrderType = SubAppModuleManager.SubAppOrderType.CLICKFREQUENCY;
        GlobalConfig.iamLoginMode = 2.0D;
        GlobalConfig.isSecureMode = true;
        GlobalConfig.lastError = "https://portal.example/biz/towork/export/dist/index.html";
        GlobalConfig.isSubAppV3Api = true;

        // Created first so that initAsLibrary and the lifecycle forwarders below all use the same
        // instance.
        ruixinApp = new RuixinApp();
        super.onCreate();
        AppHelper info = new AppHelper(this);
        CrashHandler crashHandler = new CrashHandler(this);
        crashHandler.register();
        ruixinApp.initAsLibrary(this);
        AuthInitializer.initAuthWithConfig(this, info);
        InteractiveRouter.init(this);

        // The call service gets these settings, a newly built HTTP client and the secure server
        // base URL, which is read only after the global fields above are set.
        Settings settings = new Settings("");
        settings.setVideoMaxResolutionTx("");
        CallManager.getInstance().init2(this, settings, OkHttpClientBuilder.newBuilder().build(), ServerUrls.getSecureServerBaseUrl());

    }

    /**
     * add short cuts. API 25.
     */
    private void addShortcuts() {
        // Needs API 25 (N_MR1), where ShortcutManager first exists, and a non-null account
        // interface; otherwise nothing is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                && RuixinManagerLocator.getInstance().getAccountInterface() != null) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            Intent backToWork = new Intent(this, WelcomeActivity.class);
            backToWork.putExtra("shortcut", true);
            backToWork.setAction(Intent.ACTION_VIEW);
            backToWork.putExtra("duplicate", false);
            Bundle bundle = new Bundle();
            // Carried in the bundle under shortcut_command, so the welcome activity receives it
            // along with the shortcut and duplicate extras when launched from the shortcut.
            String shortCommand = "{\"interactiveName\":\"enterSubApp\",\"interactiveID\":\"system:KQ\"}";
            bundle.putString("shortcut_command", shortCommand);
            backToWork.putExtras(bundle);
            ShortcutInfo back = new ShortcutInfo.Builder(this, "system_kq")
                    .setIcon(Icon.createWithResource(this, R.mipmap.ic_launcher))
                    .setDisabledMessage(getString(R.string.shortcuts_back_disable_msg))
                    .setShortLabel("")
                    .setLongLabel("")
                    .setIntent(backToWork)
                    .build();
            // If a shortcut with the id system_kq is already published, it is updated rather than
            // added a second time.
            shortcutManager.addDynamicShortcuts(Arrays.asList(back));
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwarded after the framework's own handling; ruixinApp is set in onCreate, which runs
        // before these callbacks.
        ruixinApp.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ruixinApp.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ruixinApp.onTrimMemory(level);
    }
}
