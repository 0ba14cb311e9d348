/*
 * Result listener: onSuccess gets a string result, onError an error code and a message.
 */
package com.miveren.qixin.service.im.callback;

public interface ResultCallback {
    void onSuccess(String result);

    void onError(String errorCode, String msg);
}
