// Stand-in for the Umeng share SDK (com.umeng.socialize): the app keys of the share platforms, kept for the share calls.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    public static final class Platform {
        public final String appId;
        public final String appKey;
        public final String redirectUrl;

        Platform(String appId, String appKey, String redirectUrl) {
            this.appId = appId;
            this.appKey = appKey;
            this.redirectUrl = redirectUrl;
        }
    }

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        PLATFORMS.put("WEIXIN", new Platform(appId, appSecret, null));
    }

    public static void setQQZone(String appId, String appKey) {
        PLATFORMS.put("QQ", new Platform(appId, appKey, null));
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        PLATFORMS.put("SINA", new Platform(appKey, appSecret, redirectUrl));
    }

    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }
}
