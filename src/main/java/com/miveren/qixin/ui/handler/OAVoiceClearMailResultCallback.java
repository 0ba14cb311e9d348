/*
 * Final stage of the mail clearing chain, turning the clearMailInfoWithAccount outcome into
 * message 1 on success or 2 on failure for the command handler held two levels up.
 */
package com.miveren.qixin.ui.handler;

import com.miveren.qixin.callback.SimpleCallback;

class OAVoiceClearMailResultCallback implements SimpleCallback {
    final OAVoiceClearMailCallback owner;

    OAVoiceClearMailResultCallback(OAVoiceClearMailCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFailed(String info) {
        owner.outer.handler.sendEmptyMessage(2);
    }

    @Override
    public void onSuccess() {
        owner.outer.handler.sendEmptyMessage(1);
    }
}
