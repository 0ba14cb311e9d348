package com.miveren.ruixin.activity;

/**
 * Reports the end of clearing the official-account cache on the settings screen, like SettingStatusCallback.
 */
class SettingStatusCallbackThree extends SettingStatusCallback {

    SettingStatusCallbackThree(ClickHandler handler) {
        super(handler);
    }
}
