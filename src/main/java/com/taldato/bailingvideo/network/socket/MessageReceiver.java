/*
 * Receives each message parsed from the socket, on the thread that read it.
 */
package com.taldato.bailingvideo.network.socket;

import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinFieldMap;

public interface MessageReceiver
{
    void onMessageReceived(BinFieldMap message);
}
