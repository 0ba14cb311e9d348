package com.miveren.rfutils.utils.callback;

public interface ResultCallback<T> {

    /**
     * Called on successful result.
     */
    void onResult(final T result);

    /**
     * Called on failure.
     */
    void onError(final int errorCode, final String errorMsg);
}
