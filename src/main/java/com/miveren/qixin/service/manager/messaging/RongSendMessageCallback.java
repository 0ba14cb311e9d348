/*
 * Bridges a Rong send-message callback to an RxJava ObservableEmitter, so a send made through the
 * engine can be consumed as an Observable of the sent message. On success the sent message is
 * pushed with onNext. On failure the message from the Rong error code is wrapped in a Throwable
 * and passed to onError. onAttached only logs the message's UId.
 */
package com.miveren.qixin.service.manager.messaging;

import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.ObservableEmitter;
import io.rong.imlib.IRongCallback;

class RongSendMessageCallback implements IRongCallback.ISendMessageCallback {

    final RongImEngine engine;
    final ObservableEmitter<io.rong.imlib.model.Message> emitter;

    RongSendMessageCallback(RongImEngine engine, ObservableEmitter<io.rong.imlib.model.Message> emitter) {
        this.engine = engine;
        this.emitter = emitter;
    }

    @Override
    public void onAttached(io.rong.imlib.model.Message message) {
        LogUtils.debug("IM_Log", "onAttached " + message.getUId());
    }

    @Override
    public void onSuccess(io.rong.imlib.model.Message message) {
        LogUtils.info("IM_Log", "send message \n" + message.getContent() + "\n success " + message.getContent().toString());
        emitter.onNext(message);
    }

    @Override
    public void onError(io.rong.imlib.model.Message message, io.rong.imlib.RongIMClient.ErrorCode errorCode) {
        LogUtils.warn("IM_Log", "send Message \n" + message.getContent() + "\n fail " + errorCode);
        emitter.onError(new Throwable(errorCode.getMessage()));
    }
}
