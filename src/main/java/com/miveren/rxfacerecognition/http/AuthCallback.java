/*
 * Receives the end of an authentication: a message on success, or a status code and text on error.
 */
package com.miveren.rxfacerecognition.http;

public interface AuthCallback {
    void onSucceed(String result);

    void onError(String code,String message);
}
