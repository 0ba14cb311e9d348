package com.miveren.rfutils.utils;

/**
 * Holder of callback types.
 */
public final class Callbacks {

    private Callbacks() {
    }

    /**
     * Same contract as {@link com.miveren.rfutils.utils.callback.ResultCallback}.
     */
    public interface ResultCallback<T> extends com.miveren.rfutils.utils.callback.ResultCallback<T> {
    }
}
