package com.miveren.qixin.ui.activity;

import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.ObservableEmitter;

/**
 * Adapts a ResultCallback to the captured Rx emitter, so each result is pushed through onNext.
 */
class GroupMemberActivity$4 implements ResultCallback<GroupInfo> {
    final GroupMemberActivity this$0;
    final ObservableEmitter val$emitter;

    GroupMemberActivity$4(GroupMemberActivity this$0, ObservableEmitter emitter) {
        this.this$0 = this$0;
        this.val$emitter = emitter;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // Only errMsg survives; errCode is dropped when the failure becomes a Throwable.
        this.val$emitter.onError(new Throwable(errMsg));
    }

    @Override
    public void onResult(GroupInfo result) {
        this.val$emitter.onNext(result);
    }
}
