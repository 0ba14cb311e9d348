package com.valvirex.sdk.otf;

/**
 * Start settings of the video-conference SDK: the app's external id with the service and the
 * highest video resolution to send (empty for the SDK default).
 */
public class Settings {

    private final String extId;
    private String videoMaxResolutionTx = "";

    public Settings(String extId) {
        this.extId = extId;
    }

    public String getExtId() {
        return extId;
    }

    public String getVideoMaxResolutionTx() {
        return videoMaxResolutionTx;
    }

    public void setVideoMaxResolutionTx(String videoMaxResolutionTx) {
        this.videoMaxResolutionTx = videoMaxResolutionTx;
    }
}
