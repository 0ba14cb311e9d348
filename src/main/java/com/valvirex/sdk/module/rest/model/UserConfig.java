package com.valvirex.sdk.module.rest.model;

/**
 * Per-user call settings handed out by the cloud, kept as JSON in the "UserConfig" preference.
 */
public class UserConfig {

    private String mediaConfig;
    private boolean enableFaceDetect;
    private String remoteSDKConfig;

    public String getMediaConfig() {
        return mediaConfig;
    }

    public boolean getEnableFaceDetect() {
        return enableFaceDetect;
    }

    public String getRemoteSDKConfig() {
        return remoteSDKConfig;
    }
}
