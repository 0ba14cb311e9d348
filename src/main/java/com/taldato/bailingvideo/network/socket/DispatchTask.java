/*
 * Pairs a received response with the transaction that handles it; MessageDispatcher queues it and
 * MessageHandlerThread consumes it.
 */
package com.taldato.bailingvideo.network.socket;

import com.taldato.bailingvideo.core.stack.transaction.BinTransaction;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinResponse;

public class DispatchTask
{
	BinResponse transaction;
	BinTransaction request;
	
	public DispatchTask(BinResponse transaction, BinTransaction request)
	{
		this.transaction = transaction;
		this.request = request;
	}
}
