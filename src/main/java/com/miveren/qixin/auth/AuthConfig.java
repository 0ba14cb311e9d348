/*
 * Declares the settings authentication needs: client id, app secret, token URL, and a mapping from
 * exceptions to authentication errors.
 */
package com.miveren.qixin.auth;

import com.miveren.qixin.service.network.model.AuthThrowable;

/**
 * 认证配置
 */
public interface AuthConfig {
    /**
     * token url
     */
    String TOKEN_URL = "https://auth.example/ngiam-rst/v1/sdk/client/oauth2/getToken";

    String getAppSecret();
    String getClientId();
    String getTokenUrl();

    AuthThrowable toAuthThrowable(Exception e);
}
