package com.miveren.qixin.utils.global;

import android.content.Context;

/**
 * 运行环境配置: IM 服务地址、内置网页地址和固定的会话/子应用标识。
 * All addresses are settings: the host app (or a test) may assign any field before the
 * engine or a web page reads it. Empty IM addresses keep the IM client's own defaults.
 */
public class AppEnvConfig {

    // ==================== IM (融云) ====================

    /** 导航服务器地址 (navi server) */
    public static String apiHost = "";

    /** 文件服务器地址 */
    public static String fileHost = "";

    /** 融云 App Key */
    public static String appId = "YOUR_RONG_APP_KEY";

    /** 统计服务器地址 */
    public static String apiUrl = "";

    /** 音视频媒体服务器地址 */
    public static String mediaHost = "";

    /** 音视频流媒体服务器地址 */
    public static String mediaStreamHost = "";

    /** 文件直传地址 (AbstractImEngine.uploadFile) */
    public static String uploadUrl = "http://upload.example:88/core/rxfilex/upload/V2";

    /** 内网检测地址 (host[:port]); 能访问即为内网 (NetStatusUtils, the mail engine) */
    public static String innerNetworkHost = "203.0.113.81";

    // ==================== 内置网页 ====================

    /** 加载失败页, the failed URL is appended */
    public static String errorPageUrl = "file:///android_asset/web/error.html?url=";

    /** 加载超时页, the timed-out URL is appended */
    public static String timeoutPageUrl = "file:///android_asset/web/timeout.html?url=";

    /** U8 页面加载失败页 */
    public static String u8ERRORURL = "file:///android_asset/web/u8error.html?url=";

    /** U8 页面加载超时页 */
    public static String u8TIMEOUTURL = "file:///android_asset/web/u8timeout.html?url=";

    /** U8 页面崩溃页 */
    public static String u8CRASHURL = "file:///android_asset/web/u8crash.html?url=";

    /** 党建首页 (used when the server config has no PB_HOME_PAGE_URL) */
    public static String homePageUrl = "";

    /** 党建搜索页 (PB_HOME_SEARCH_URL) */
    public static String searchUrl = "";

    /** 积分页 (PB_INTEGRAL_HOME_PAGE_URL) */
    public static String integralUrl = "";

    /** 版本更新日志页 (PB_BUSINESS_VERSION_HISTORY_URL) */
    public static String updateLogUrl = "";

    // ==================== 渠道/账号 ====================

    /** 渠道名后缀 */
    public static String modeSuffix = "";

    /** 账号域后缀, appended to an account without '@' */
    public static String sourcePrefix = "";

    // ==================== 固定会话与子应用 ====================

    /** 不在会话列表中显示的公众号会话 */
    public static String noneId = "YOUR_NONE_PUBSUB_ID";

    /** 不在会话列表中显示的备用公众号会话 */
    public static String fallbackId = "YOUR_FALLBACK_PUBSUB_ID";

    /** 子应用管理中隐藏的固定子应用 */
    public static String firstHiddenSubAppId = "YOUR_FIRST_HIDDEN_SUBAPP_ID";

    public static String secondHiddenSubAppId = "YOUR_SECOND_HIDDEN_SUBAPP_ID";

    public static String thirdHiddenSubAppId = "YOUR_THIRD_HIDDEN_SUBAPP_ID";

    /** 系统通知子应用 */
    public static String noticeSystemId = "YOUR_NOTICE_SYSTEM_ID";

    /** 待办子应用服务码 */
    public static String todoServiceCode = "YOUR_TODO_SERVICE_CODE";

    /** 消息子应用服务码 */
    public static String messageServiceCode = "YOUR_MESSAGE_SERVICE_CODE";

    // ==================== 引导页 ====================

    /** 按启动次数显示引导页时的最大次数 */
    public static int maxLaunchTimes = 3;

    public static int getMaxLaunchTimes(Context context) {
        return maxLaunchTimes;
    }
}
