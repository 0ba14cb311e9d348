/*
 * Same mapping as the first voice callback under its own type: success sends empty message 1 to
 * outer.handler, failure sends 2, ignoring the info text.
 */
package com.miveren.qixin.ui.handler;

import com.miveren.qixin.callback.SimpleResultCallback;

class OAVoiceSecondCallback implements SimpleResultCallback {
    final OAVoiceHelperCommandHandler outer;

    OAVoiceSecondCallback(OAVoiceHelperCommandHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onFailed(String info) {
        outer.handler.sendEmptyMessage(2);
    }

    @Override
    public void onSuccess() {
        outer.handler.sendEmptyMessage(1);
    }
}
