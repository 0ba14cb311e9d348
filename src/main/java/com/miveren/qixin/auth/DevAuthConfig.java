/*
 * Development configuration returning fixed dev client id and app secret strings and the shared
 * TOKEN_URL; exceptions become a FAIL-strategy AuthThrowable with code -1 and the exception
 * message.
 */
package com.miveren.qixin.auth;

import com.miveren.qixin.service.manager.RuixinAccountManager;
import com.miveren.qixin.service.network.model.AuthThrowable;

public class DevAuthConfig implements AuthConfig {
    @Override
    public AuthThrowable toAuthThrowable(Exception e) {
        return new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, -1, e.getMessage());
    }

    @Override
    public String getClientId() {
        return "YOUR_DEV_CLIENT_ID";
    }

    @Override
    public String getAppSecret() {
        return "YOUR_DEV_APP_SECRET";
    }

    @Override
    public String getTokenUrl() {
        return TOKEN_URL;
    }
}
