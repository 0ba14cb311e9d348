package com.miveren.qixin.ui.adapter;

import com.miveren.qixin.subapps.TODO.db.MissionEntity;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.ObservableEmitter;

class RuixinPubSubChatAdapter$8 implements ResultCallback<MissionEntity> {
    final RuixinPubSubChatAdapter this$0;
    final ObservableEmitter val$e;

    /**
     * this$0 and val$e are stored at construction and used by both callbacks.
     */
    RuixinPubSubChatAdapter$8(RuixinPubSubChatAdapter this$0, ObservableEmitter emitter) {
        this.this$0 = this$0;
        this.val$e = emitter;
    }

    @Override
    public void onError(int i, String s) {
        // The error code i is dropped. Only the message s reaches val$e, wrapped in a Throwable.
        this.val$e.onError(new Throwable(s));
    }

    @Override
    public void onResult(MissionEntity missionEntity) {
        // Each result is passed on unchanged.
        this.val$e.onNext(missionEntity);
    }
}
