/*
 * Declares the configuration contract: device and user identifiers, stored server and user
 * settings, receive and transmit frame rate and resolution, feature flags, signaling version and
 * call number, on top of what HeadsetControl declares. PreferenceConfig implements it over
 * SharedPreferences.
 */
package com.valvirex.sdk.module.config;

import android.os.Environment;

import com.valvirex.sdk.module.rest.model.ServerConfig;
import com.valvirex.sdk.module.rest.model.UserConfig;

import vulture.module.audio.HeadsetControl;

/**
 * app config
 */
public interface AppConfig extends HeadsetControl {

    /**
     * Both constants are computed once, from the external storage path at the moment the interface
     * is initialized. profilePictureDir appends a hidden subfolder path ending in a slash, so a
     * file name can be appended directly.
     */
    public static final String externalStorageDir= Environment.getExternalStorageDirectory().getPath();
    public static final String profilePictureDir = externalStorageDir + "/.nemo/profile_picture/";

    void setExternalId(String externalId);

    String getDeviceNumber();

    ServerConfig getServerConfig();

    String getSecurity();

    void setSecurity(String security);

    long getDeviceId();

    void setDeviceUri(String uri);

    String getDeviceUri();

    long getAdminId();

    void setDeviceDisplayName(String deviceDisplayName);

    String getDeviceDisplayName();

    long getUserId();

    void setRxFrameRate(int rxFrameRate);

    int getRxFrameRate();

    void setRxResolution(String rxResolution);

    String getRxResolution();

    void setTxFrameRate(int txFrameRate);

    int getTxFrameRate();

    void setTxResolution(String txResolution);

    String getTxResolution();

    boolean isIceEnabled();

    boolean isMulti720pEnabled();

    boolean isOpusEnabled();

    UserConfig getUserConfig();

    boolean isCustomLayoutEnabled();

    String getSigVersion();
    void setSigVersion(String sigVersion);

    String getCallNumber();

    void setExtId(String extId);

    void setDeviceNumber(String deviceNumber);

    void setCallNumber(String callNumber);

    String getMode2();

    void setServerConfig(ServerConfig serverConfig);

    void setUserId(long userId);

    void setDeviceId(long deviceId);

    void setUserConfig(UserConfig userConfig);
}
