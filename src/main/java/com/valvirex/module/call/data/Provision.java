/*
 * Collects device identity and media options for the call engine. The constructor takes the four
 * identity values. Every other field keeps its Java default (null, false or 0) until its setter
 * runs, so a caller sets only what it has. No field has a getter.
 */
package com.valvirex.module.call.data;

import java.util.ArrayList;

/**
 * Device and media settings handed to the call engine as JSON (CallModuleProcessor.applyProvision).
 */
public class Provision {

    /**
     * These fields are private with no getter, so code outside this class can read them only by
     * reflection, as Gson does. There each field name becomes the JSON key, so renaming a field
     * changes that key.
     */
    private String deviceNumber;
    private String deviceName;
    private long groupId;
    private long deviceId;
    private String deviceType;
    private boolean enableIce;
    private boolean enableOpus;
    private boolean enableMulti720P;
    private boolean toggleCustomLayout;
    /**
     * matrixApplicationServer, mediaConfig, enableFaceDetect and remoteSDKConfig share their names
     * with getters of ServerConfig and UserConfig, so those values can be copied across one to
     * one.
     */
    private String matrixApplicationServer;
    /**
     * Send (Tx) and receive (Rx) limits are kept apart. An unset frame rate stays 0 and an unset
     * resolution stays null.
     */
    private int maxFrameRateTx;
    private String maxResolutionTx;
    private int maxFrameRateRx;
    private String maxResolutionRx;
    private ArrayList<String> encoderGroups;
    private String mediaConfig;
    private boolean enableFaceDetect;
    private String remoteSDKConfig;
    private String securityKey;

    public Provision(String deviceNumber, String deviceName, long groupId, long deviceId) {
        this.deviceNumber = deviceNumber;
        this.deviceName = deviceName;
        this.groupId = groupId;
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEnableIce(boolean enableIce) {
        this.enableIce = enableIce;
    }

    public void setEnableOpus(boolean enableOpus) {
        this.enableOpus = enableOpus;
    }

    public void setEnableMulti720P(boolean enableMulti720P) {
        this.enableMulti720P = enableMulti720P;
    }

    public void setToggleCustomLayout(boolean toggleCustomLayout) {
        this.toggleCustomLayout = toggleCustomLayout;
    }

    public void setMatrixApplicationServer(String matrixApplicationServer) {
        this.matrixApplicationServer = matrixApplicationServer;
    }

    public void setMaxFrameRateTx(int maxFrameRateTx) {
        this.maxFrameRateTx = maxFrameRateTx;
    }

    public void setMaxResolutionTx(String maxResolutionTx) {
        this.maxResolutionTx = maxResolutionTx;
    }

    public void setMaxFrameRateRx(int maxFrameRateRx) {
        this.maxFrameRateRx = maxFrameRateRx;
    }

    public void setMaxResolutionRx(String maxResolutionRx) {
        this.maxResolutionRx = maxResolutionRx;
    }

    /**
     * Keeps the list it is given, not a copy, so later changes the caller makes to that list show
     * in this Provision.
     */
    public void setEncoderGroups(ArrayList<String> encoderGroups) {
        this.encoderGroups = encoderGroups;
    }

    public void setMediaConfig(String mediaConfig) {
        this.mediaConfig = mediaConfig;
    }

    public void setEnableFaceDetect(boolean enableFaceDetect) {
        this.enableFaceDetect = enableFaceDetect;
    }

    public void setRemoteSDKConfig(String remoteSDKConfig) {
        this.remoteSDKConfig = remoteSDKConfig;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }
}
