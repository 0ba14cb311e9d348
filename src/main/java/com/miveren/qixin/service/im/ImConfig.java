/*
 * Returns two host strings from AppEnvConfig: getPrefKey gives the file host and getSpKey the API
 * host.
 */
package com.miveren.qixin.service.im;

import com.miveren.qixin.utils.global.AppEnvConfig;

/**
 * IM配置信息
 */
public class ImConfig {

    public String getPrefKey() {
        return AppEnvConfig.fileHost;
    }

    public String getSpKey() {
        return AppEnvConfig.apiHost;
    }
}
