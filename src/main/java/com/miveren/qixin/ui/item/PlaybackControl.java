package com.miveren.qixin.ui.item;

/**
 * Progress of a login: started, finished, or failed.
 */
public interface PlaybackControl {

    void onLoginStarted();

    void onLoginFinished();

    void onLoginFailed();
}
