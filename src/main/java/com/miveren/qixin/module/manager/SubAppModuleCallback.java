/*
 * Adapts a String ResultCallback to an RxJava emitter. A non-empty result is emitted once, and the
 * stream then completes. An error becomes a RuixinCommonException that keeps both the code and the
 * message.
 */
package com.miveren.qixin.module.manager;

import com.miveren.qixin.utils.RuixinException.RuixinCommonException;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.ObservableEmitter;

class SubAppModuleCallback implements ResultCallback<String> {
    final SubAppModuleManager manager;

    final ObservableEmitter emitter;

    SubAppModuleCallback(SubAppModuleManager manager, ObservableEmitter emitter) {
        this.manager = manager;
        this.emitter = emitter;
    }

    @Override
    public void onResult(String result) {
        // An empty result skips onNext but still completes, so subscribers see an empty stream
        // rather than an error.
        if (StringUtils.isNotEmpty(result)) {
            this.emitter.onNext(result);
        }

        this.emitter.onComplete();
    }

    @Override
    public void onError(int code, String message) {
        // Errors are dropped once the subscriber has disposed, so nothing is delivered to a
        // cancelled stream.
        if (!this.emitter.isDisposed()) {
            this.emitter.onError(new RuixinCommonException(code, message));
        }
    }
}
