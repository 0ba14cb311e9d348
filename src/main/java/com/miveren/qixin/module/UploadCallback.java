/*
 * Bridges an upload's ResultCallback to an RxJava emitter: progress becomes fraction strings,
 * success completes the stream without emitting the result, and failure errors with a Throwable
 * carrying only the message; success and failure are also logged.
 */
package com.miveren.qixin.module;

import com.miveren.qixin.utils.callback.ResultCallback;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.ObservableEmitter;

class UploadCallback implements ResultCallback<String> {

    final GroupFileModelimpl owner;
    final ObservableEmitter emitter;


    UploadCallback(GroupFileModelimpl owner,ObservableEmitter emitter){
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onResult(String result) {
        emitter.onComplete();
        LogUtils.logMessage("上传：" + result);
    }

    @Override
    public void onError(int code, String msg) {
        emitter.onError(new Throwable(msg));
        LogUtils.logMessage("上传：" + msg + " : " + code);
    }

    @Override
    public void onProgress(long current, long total, boolean done) {
        // Progress is skipped when total is 0 or less so nothing is divided by zero; 300 of 1200
        // emits "0.25".
        if (total > 0) {
            emitter.onNext(String.valueOf((double) current / total));
        }
    }

}
