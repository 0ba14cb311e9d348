/*
 * Fallback configuration that returns empty strings for client id, app secret and token URL, and
 * wraps any exception as a FAIL-strategy AuthThrowable with code -1 and the exception's message.
 */
package com.miveren.qixin.auth;

import android.content.Context;

import com.miveren.qixin.service.manager.RuixinAccountManager;
import com.miveren.qixin.service.network.model.AuthThrowable;

/**
 * sdk默认的认证配置类
 */
public class DefaultAuthConfig implements AuthConfig {

    protected Context context;

    public DefaultAuthConfig(Context context) {
        this.context = context;
    }

    @Override
    public AuthThrowable toAuthThrowable(Exception e) {
        return new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, -1, e.getMessage());
    }

    @Override
    public String getClientId() {
        return "";
    }

    @Override
    public String getAppSecret() {
        return "";
    }

    @Override
    public String getTokenUrl() {
        return "";
    }
}
