/*
 * Keeps the default authentication configuration and only overrides the token address, returning
 * the TOKEN_URL constant.
 */
package com.miveren.ruixin.helper;

import android.content.Context;

import com.miveren.qixin.auth.DefaultAuthConfig;

/**
 * 应用的认证配置：令牌从 AuthConfig.TOKEN_URL 获取，其余同 sdk 默认配置。
 */
public class AppHelper extends DefaultAuthConfig {

    public AppHelper(Context context) {
        super(context);
    }

    @Override
    public String getTokenUrl() {
        return TOKEN_URL;
    }
}
