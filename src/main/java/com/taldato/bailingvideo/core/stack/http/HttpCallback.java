/*
 * Receives the outcome of an asynchronous request: result text or an exception.
 */
package com.taldato.bailingvideo.core.stack.http;

public interface HttpCallback {
    public void onResult(String result, Exception exception);
}
