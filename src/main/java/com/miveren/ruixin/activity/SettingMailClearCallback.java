package com.miveren.ruixin.activity;

import com.miveren.qixin.callback.SimpleCallback;

/**
 * Reports the end of clearing the mail attachments on the settings screen: message 1 on success,
 * message 2 on failure.
 */
class SettingMailClearCallback implements SimpleCallback {
    final ClickHandler handler;

    SettingMailClearCallback(ClickHandler handler) {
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
