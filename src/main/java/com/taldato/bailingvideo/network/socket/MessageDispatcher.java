/*
 * Spreads responses over a fixed pool of handler threads, picking the thread from the response's
 * agent and unique ids. Responses with the same ids therefore land on the same queue and are
 * handled in arrival order. startThreads must run before dispatch, clearQueues or
 * interruptThreads, since all three use the array it creates, and later startThreads calls leave
 * the pool unchanged.
 */
package com.taldato.bailingvideo.network.socket;

import com.taldato.bailingvideo.core.stack.transaction.BinTransaction;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinResponse;

public class MessageDispatcher 
{
	private static MessageHandlerThread[] handlerThreads;
	
	public synchronized static void dispatch(BinResponse transaction, BinTransaction request)
	{		
		DispatchTask task = new DispatchTask(transaction, request);
		long agent_id_hash = 0l;		
		if( transaction.agentId!=null ){
			// Only the text before the first dash is used; it must parse as an integer, otherwise
			// NumberFormatException reaches the caller.
			agent_id_hash = Integer.valueOf( transaction.agentId.getStringValue().split("-")[0] );
		}
		long uniqueId_hash = 0l;		
		if( transaction.uniqueId!=null )
			uniqueId_hash = transaction.uniqueId.getLongValue();
		// With 5 threads and a sum of 42: 42 % 5 = 2 selects thread 2.
		int threadNr = (int) ((agent_id_hash+uniqueId_hash) % handlerThreads.length % 100000);

		handlerThreads[threadNr].enqueue(task);
	}
	
	 synchronized static void clearQueues()
	{
		for (MessageHandlerThread t : handlerThreads)
		{
			t.clearQueue();
		}
	}
	
	public static void startThreads(int count)
	{
		if (handlerThreads != null) return;
		handlerThreads = new MessageHandlerThread[count];
		for (int i = 0; i < count; i++)
		{
			handlerThreads[i] = new MessageHandlerThread();
			handlerThreads[i].start();
		}
	}
	
	public static void interruptThreads()
	{
		for (MessageHandlerThread t : handlerThreads)
		{
			t.interrupt();
		}
	}
}
