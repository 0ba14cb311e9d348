/*
 * First stage of a two-step mail clearing: a failure sends message 2 to outer.handler, while
 * success clears the stored mail info of the current account and lets
 * OAVoiceClearMailResultCallback report the final 1 or 2.
 */
package com.miveren.qixin.ui.handler;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.callback.SimpleCallback;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailInfoManager;

class OAVoiceClearMailCallback implements SimpleCallback {
    final OAVoiceHelperCommandHandler outer;

    OAVoiceClearMailCallback(OAVoiceHelperCommandHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onFailed(String info) {
        outer.handler.sendEmptyMessage(2);
    }

    @Override
    public void onSuccess() {
        RMDBMailInfoManager.getInstance(outer.act).clearMailInfoWithAccount(RuixinApp.getInstance().getAccountName(), new OAVoiceClearMailResultCallback(this));
    }
}
