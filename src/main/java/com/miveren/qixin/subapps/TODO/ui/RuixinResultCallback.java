/*
 * Adapts ResultCallback's onResult and onError(code, message) to two abstract methods, passing the
 * result unchanged and dropping the error code so subclasses see only the message.
 */
package com.miveren.qixin.subapps.TODO.ui;

import com.miveren.rfutils.utils.callback.ResultCallback;

/**
 * A ResultCallback that the mission screens implement as onSuccess / onError(message).
 */
public abstract class RuixinResultCallback<T> implements ResultCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(String message);

    @Override
    public void onResult(T result) {
        onSuccess(result);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        onError(errorMsg);
    }
}
