/*
 * Holds the app's build-time settings as public static final constants: names for theme, style,
 * product and key, server and timeout values, version and build data, screen and feature switches,
 * release state, spare extras, request codes and device-policy switches. Each field is a primitive
 * or String set from a constant expression, so Java copies the value into any class that reads it,
 * and changing a value here means recompiling those readers too.
 */
package com.miveren.ruixin;

/**
 * 应用配置
 */
public final class AppConfig {
    public static final String THEME_NAME = "ruixin";
    public static final String STYLE_NAME = "ruixin";
    public static final String PRODUCT_NAME = "rxproduct";
    public static final String APP_KEY = "ruixin";
    public static final boolean IS_DEBUG = false;

    public static final String SERVER_PREFIX = "";
    public static final String SERVER_SUFFIX = "";
    public static final String ACCOUNT_PREFIX = "";
    /**
     * A double so that fractional seconds fit; converting to milliseconds multiplies by 1000, so 2
     * gives 2000.
     */
    public static final double TIMEOUT_SECONDS = 2;
    public static final boolean ENABLE_DEV_MENU = false;

    public static final String VERSION_NAME = "1.0.0";
    /**
     * Stored as an int, so it must stay at or below 2147483647, which this value does.
     */
    public static final int VERSION_CODE = 2021052500;
    public static final String CHANNEL_ID = "";
    public static final String PACKAGE_NAME = "com.miveren.qixin.ruixin";
    public static final String APPLICATION_ID = "com.miveren.qixin.ruixin";
    public static final int BUILD_FLAVOR = 1;
    public static final int MIN_SUPPORT_LEVEL = 1;
    public static final int DATA_VERSION = 1;

    public static final boolean SHOW_WELCOME = true;
    public static final boolean SHOW_SPLASH = true;
    public static final boolean SHOW_BADGE = true;

    public static final int CACHE_LEVEL = 1;
    public static final boolean ENABLE_CRASH_REPORT = true;
    public static final boolean ENABLE_CRASH_REPORT_PLACEHOLDER = true;
    public static final boolean ENABLE_PUSH = true;
    public static final boolean ENABLE_SHARE = false;
    public static final boolean ENABLE_CACHE = true;
    public static final boolean ENABLE_TRACE = false;
    public static final boolean ENABLE_NOTIFY = true;
    public static final boolean ENABLE_SCAN = false;
    public static final boolean ENABLE_VOICE = true;
    public static final boolean ENABLE_ANALYTICS = true;
    public static final boolean ENABLE_GUEST_MODE = false;

    public static final boolean IS_OFFLINE = false;
    public static final boolean IS_RELEASE = true;
    public static final boolean IS_BETA = false;

    public static final double SCALE_FACTOR = 1.0;

    public static final String EXTRA_ONE = "";
    public static final String EXTRA_TWO = "";
    public static final String EXTRA_THREE = "";
    public static final String EXTRA_FOUR = "";
    public static final String EXTRA_FIVE = "";
    public static final String EXTRA_SIX = "";

    public static final int SHORTCUT_REQUEST_CODE = 101;
    /**
     * Same value as SHORTCUT_REQUEST_CODE, so a result matched only by its request code cannot
     * tell the two apart.
     */
    public static final int LOGIN_REQUEST_CODE = 101;

    public static final boolean ALLOW_ROOT = false;
    public static final boolean ALLOW_MOCK_LOCATION = false;
}
