/*
 * Implements Notifier.Listener with empty onComplete and onError, for callers that must pass a
 * listener but ignore the outcome.
 */
package com.ixdario.appsdk.io;

/**
 * 空监听功能类，空实现了Notifier.Listener接口
 */
public class EmptyCallback implements Notifier.Listener {
    @Override
    public void onComplete(String operation) {

    }

    @Override
    public void onError(String operation, String errorCode) {

    }
}
