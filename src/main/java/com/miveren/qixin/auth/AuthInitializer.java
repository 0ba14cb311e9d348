/*
 * Picks an authentication configuration and registers it as the connection listener on the manager
 * locator singleton. initAuth chooses by build type and environment: build type 110 with
 * environment 4 gets the test config, environment 6 the dev config, and any other combination
 * falls back to the default config built on the given context.
 */
package com.miveren.qixin.auth;

import android.content.Context;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.utils.global.GlobalConfig;

/**
 * 用户认证初始化器
 */
public class AuthInitializer {

    /**
     * 设置用户认证的app key 以及 secret，即客户端id，以及私钥
     *
     * @param context context
     */
    public static void initAuth(Context context) {

        AuthConfig authConfig = null;
        // 按构建类型与环境选择认证配置
        if (GlobalConfig.currentBuildType == 110) {
            if (GlobalConfig.environment == 4) {
                authConfig = new TestAuthConfig();
            } else if (GlobalConfig.environment == 6) {
                authConfig = new DevAuthConfig();
            }
        }

        if (authConfig == null) {
            authConfig = new DefaultAuthConfig(context);
        }

        RuixinManagerLocator.getInstance().setConnectionListener(authConfig);
    }

    /**
     * 自定义认证配置信息
     *
     * @param context    context
     * @param authConfig auth config
     */
    public static void initAuthWithConfig(Context context, AuthConfig authConfig) {
        // Unlike initAuth, the null fallback here is built on the application context rather than
        // the context passed in.
        if (authConfig == null) {
            authConfig = new DefaultAuthConfig(context.getApplicationContext());
        }
        RuixinManagerLocator.getInstance().setConnectionListener(authConfig);
    }

}
