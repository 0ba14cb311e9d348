package com.valvirex.sdk.navigation;

/**
 * Opens the app's conference screen for a call.
 */
public interface ConferenceNavigator {

    void showConference(int callIndex);
}
