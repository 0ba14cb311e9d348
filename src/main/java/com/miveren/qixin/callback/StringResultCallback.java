package com.miveren.qixin.callback;

/**
 * Result of a request as text: success with the data, or failure with the error message.
 */
public interface StringResultCallback {
    void success(String data);

    void failure(String error);
}
