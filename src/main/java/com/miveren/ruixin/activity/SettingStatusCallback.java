package com.miveren.ruixin.activity;

import com.miveren.qixin.callback.SimpleResultCallback;

/**
 * Reports the end of a cache clearing on the settings screen: message 1 on success, message 2 on
 * failure. Either message dismisses the progress dialog and shows a toast.
 */
class SettingStatusCallback implements SimpleResultCallback {
    final ClickHandler handler;

    SettingStatusCallback(ClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailed(String info) {
        handler.owner.messageHandler.sendEmptyMessage(2);
    }

    @Override
    public void onSuccess() {
        handler.owner.messageHandler.sendEmptyMessage(1);
    }
}
