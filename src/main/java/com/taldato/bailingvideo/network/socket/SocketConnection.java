/*
 * Contract between the socket implementation and the code around it: connecting and closing,
 * sending directly or through the send queue, and reporting connection state and events to a
 * listener.
 */
package com.taldato.bailingvideo.network.socket;

import com.taldato.bailingvideo.core.stack.transaction.BinTransaction;
import com.taldato.bailingvideo.core.stack.transaction.TransactionManager;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinFieldMap;

public interface SocketConnection {

	public void onConnected2();
	public void onDisconnected2();
	public void onRetry(int mtValue);
	public void close();
	public void onClosed();
	public boolean isEstablished();
	public boolean isConnecting2();
	public TransactionManager getHeartbeat();
	public void clearListener();
	public void enqueue(BinTransaction tx);
	public boolean isConnected();
	public boolean sendMessage(BinFieldMap message);
	public void markEstablished();
	public void connect(String host, int port, int connectTimeout);
}
