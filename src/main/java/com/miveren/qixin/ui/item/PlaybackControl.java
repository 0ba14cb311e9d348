package com.miveren.qixin.ui.item;

/**
 * Progress of a login: started, finished, failed, the server not reached, or succeeded.
 */
public interface PlaybackControl {

    void onLoginStarted();

    void onLoginFinished();

    void onLoginFailed();

    void onServerConnectFailed();

    void onLoginSucceeded();
}
