package com.miveren.qixin.callback;

/**
 * Outcome of an operation without a value.
 */
public interface SimpleCallback {
    void onSuccess();

    void onFailed(String errMsg);
}
