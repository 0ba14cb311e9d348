/*
 * Connection listener for connect, disconnect, and numbered errors with a message.
 */
package com.miveren.qixin.service.im.engine.interfaces;

public interface ConnectionCallback {
    void onConnected();

    void onDisconnected();

    void onError(int error, String msg);
}
