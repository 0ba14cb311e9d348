package com.valvirex.sdk.otf;

/**
 * Result of signing in to the video-conference service.
 */
public interface ConnectNemoCallback {

    /**
     * Signed in; isAutoReconnect is true when this is an automatic sign-in again after a lost
     * connection.
     */
    void onSuccess(LoginResponseData loginResponseData, boolean isAutoReconnect);

    void onFailed(int resultCode);

    /**
     * The check of the network path to the service has finished after a sign-in.
     */
    void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData);
}
