package com.miveren.qixin.utils.callback;

/**
 * {@link com.miveren.rfutils.utils.callback.ResultCallback} that can also hear the progress of a
 * transfer.
 */
public interface ResultCallback<T> extends com.miveren.rfutils.utils.callback.ResultCallback<T> {

    /**
     * Progress of the transfer; ignored unless overridden.
     */
    default void onProgress(long progress, long max, boolean done) {
    }
}
