package com.miveren.ruixin.activity;

/**
 * Reports the end of clearing the chat records on the settings screen, like SettingStatusCallback.
 */
class SettingStatusCallbackTwo extends SettingStatusCallback {

    SettingStatusCallbackTwo(ClickHandler handler) {
        super(handler);
    }
}
