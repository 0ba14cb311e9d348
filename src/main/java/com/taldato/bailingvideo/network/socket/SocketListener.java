/*
 * Receives connection events and the byte count of each successful send.
 */
package com.taldato.bailingvideo.network.socket;

public interface SocketListener
{
    void onConnected();
    void onDisconnected();
    void onRetry(int mtValue);
    void onClosed();
    void onBytesSent(int bytesSent);
}
