/*
 * Holds process-wide static settings and state that the app reads and writes from many places.
 * These include environment selection, build and product identity, third-party keys, feature
 * switches, guide options, directory naming and activity request codes. Nothing here synchronizes
 * access, so values set during startup must be written before other code reads them. The three
 * helper methods derive values from these fields: the custom directory name, the app code and
 * whether the environment is non-production.
 */
package com.miveren.qixin.utils.global;

import com.miveren.qixin.module.manager.SubAppModuleManager;

/**
 * 全局配置类
 * 存储应用的各种配置信息和状态
 */
public class GlobalConfig {

    public static boolean isOnline;
    
    /**
     * The share platforms' keys (Umeng share) start empty, not null, so they can be joined or
     * compared before being set without a null check.
     */
    public static String weixinAppId = "";
    
    public static String weixinAppSecret = "";
    
    public static String qqZoneAppId = "";
    
    public static String sinaWeiboAppKey = "";
    
    public static String qqZoneAppKey = "";
    
    public static String sinaWeiboAppSecret = "";

    // ==================== 环境相关 ====================

    /** 环境常量 */
    public static final int ENV_PROD = 1;
    public static final int ENV_STAGE = 2;
    public static final int ENV_TRAINING = 3;
    public static final int ENV_SIT = 4;
    /**
     * The codes are not contiguous (there is no 5), so code switching on environment must list
     * each constant rather than assume a range.
     */
    public static final int ENV_UAT = 6;

    /** 当前环境 */
    public static int environment;
    
    /**
     * Stored independently; nothing here derives it from environment, and isNotProduction below
     * looks only at environment.
     */
    public static boolean isTestEnv;

    /** Set by the application at start (false in release builds). */
    public static boolean isDebug = false;
    
    /**
     * Final, so unlike isDebug it cannot be changed at run time; changing it requires a rebuild.
     */
    public static final boolean isStrictMode = false;

    /** 产品/构建类型代码 (101-112), set by the application at start */
    public static int currentBuildType;

    /** 构建变体名, e.g. "debug" or "rxproduct" */
    public static String appVersion;

    /** 产品名 */
    public static String productName;
    
    public static int backlogLoginMode;
    
    /**
     * Held as a double, so an == test against a computed value can fail from binary rounding,
     * since 1.6 and 1.5 below are compared as binary fractions.
     */
    public static double openSdkVersion = 1.6;
    
    public static double iamLoginMode = 1.5;

    public static int networkType;
    
    public static boolean isStethoEnabled;
    
    public static boolean isLogEnabled;

    public static String appChannel;
    
    public static String defaultSelectedIconUrl;
    
    public static String defaultUnselectedIconUrl;

    public static String defaultOrgAlias;
    
    public static boolean isLogToFileEnabled;

    public static boolean isSubAppV3Api;

    public static boolean hideVersionLabels;
    
    public static boolean isVoipEnabled;
    
    public static boolean isLocked;

    public static boolean isTryConnect;

    /** 是否为政工版本 */
    public static boolean isPartyBuild;
    
    public static String pendingUrl = "";

    // ==================== 第三方服务配置 ====================

    /** 推送App ID */
    public static String pushAppId = "YOUR_PUSH_APP_ID";
    
    /** 推送App Key */
    public static String pushAppKey = "YOUR_PUSH_APP_KEY";
    
    public static int loginType;
    
    /**
     * Starts empty rather than null, like lastMessage and pendingUrl, so it can be concatenated or
     * compared before any error is recorded.
     */
    public static String lastError = "";
    
    public static String databaseName = "core";
    
    public static String baseUrl;
    
    public static String registrationCode;
    
    public static boolean isJPDH;
    
    public static String domain;
    
    public static int unreadCount;
    
    public static String lastMessage = "";
    
    public static boolean isMultiCompany;
    
    public static boolean isVoiceEnabled;
    
    public static boolean isSecureMode;
    
    public static boolean isSyncing;
    
    public static boolean isLoggedOut;
    
    public static boolean isUpdating;
    
    public static boolean isRegistered;
    
    public static boolean isInitialized;

    // ==================== 请求码 ====================

    public static final int REQUEST_TAKE_PHOTO = 101;
    
    /**
     * Request codes 101 to 112 are all distinct, so one onActivityResult can dispatch on them with
     * a single switch.
     */
    public static final int REQUEST_PICK_PHOTO = 102;
    
    public static final int REQUEST_CAMERA = 103;
    
    public static final int REQUEST_GALLERY = 104;
    
    public static final int REQUEST_OPEN_NETWORK = 105;
    
    public static final int REQUEST_PICK_FILE = 106;
    
    public static final int REQUEST_PICK_IMAGE = 107;
    
    public static final int REQUEST_SCAN = 108;
    
    public static final int REQUEST_LOCATION = 109;
    
    public static final int REQUEST_CROP = 110;
    
    public static final int REQUEST_CONTACT = 111;
    
    public static final int REQUEST_HOME = 112;

    /**
     * RESULT_CODE_101 and RESULT_CODE_102 share values with REQUEST_TAKE_PHOTO and
     * REQUEST_PICK_PHOTO, so results must be told apart by which parameter carries the code, not
     * by value.
     */
    public static final int RESULT_CODE_100 = 100;

    public static final int RESULT_CODE_101 = 101;

    public static final int RESULT_CODE_102 = 102;

    // 子应用顺序类型
    public static SubAppModuleManager.SubAppOrderType subAppOrderType = SubAppModuleManager.SubAppOrderType.NORMAL;

    public static boolean isFingerprintEnabled;

    /** 设备标识 (ANDROID_ID), set by RuixinApp at start */
    public static String androidId;

    public static boolean isPartyMode;

    public static boolean isNotifyEnabled;

    public static boolean isMockEnabled;

    // ==================== 引导页 ====================

    public static boolean showGuide;

    public static boolean guideEnabled;

    public static boolean guideOnUpgrade;

    public static boolean guideByLaunchTimes;

    // ==================== 功能开关 ====================

    public static boolean AUDIO_VIDEO_CALL_ENABLED;

    /**
     * Kept separate from AUDIO_VIDEO_CALL_ENABLED; both start false, and nothing here makes one
     * override the other.
     */
    public static boolean AUDIO_VIDEO_CALL_BLOCKED;

    public static boolean CONTACT_INFO_FAVORITE_STYLE;

    public static boolean isBigPm;

    public static boolean hideFixedSubApps;

    /** 微信 App ID */
    public static String WX_APP_ID = "YOUR_WX_APP_ID";

    // ==================== 目录 ====================

    /** 图片缓存目录所用的账号目录名; empty selects the default */
    public static String BASE_DIR;

    /**
     * Selects whether the directory name from getCustomDirName is used; this class only stores the
     * flag.
     */
    public static boolean useCustomDirName;

    /**
     * 自定义的 SD 卡根目录名 (the product name)
     */
    public static String getCustomDirName() {
        // Returns productName directly, so the result is null until productName has been assigned.
        return productName;
    }

    /**
     * 获取应用Code
     */
    public static String getAppCode() {
        // Only two codes are possible. For example, with isPartyBuild true the result is
        // "partybuild", otherwise "ruixin". isPartyMode has no effect on the result.
        return isPartyBuild ? "partybuild" : "ruixin";
    }

    /**
     * 判断是否为非生产环境
     */
    public static boolean isNotProduction() {
        // Any value other than ENV_PROD counts as non-production, including the default 0, so this
        // returns true until environment is assigned.
        return environment != ENV_PROD;
    }
}
