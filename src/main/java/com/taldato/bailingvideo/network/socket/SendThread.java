/*
 * Serializes outgoing transactions: enqueue adds them to an unbounded queue, and run takes them
 * one at a time, passes each request to sendMessage and cancels the transaction when the send
 * fails.
 */
package com.taldato.bailingvideo.network.socket;

import java.util.concurrent.LinkedBlockingQueue;

import com.taldato.bailingvideo.core.stack.transaction.BinTransaction;

public class SendThread extends Thread
{   
    LinkedBlockingQueue<BinTransaction> sendQueue = new LinkedBlockingQueue<BinTransaction>();
	SocketConnection connection = null;
	private boolean running = true;
	
	public SendThread(SocketConnection connection)
	{
	    super("BinSocketSendThread");
	    this.connection = connection;
	}
	public void enqueue(BinTransaction tx)
	{
		try
		{
			sendQueue.put(tx);	
		} catch (InterruptedException ex) {}
	}
	
	/**
	 * Clearing the flag and then interrupting wakes a blocked take so the loop exits; transactions
	 * still queued are not sent.
	 */
	public void shutdown()
	{
		running = false;
		interrupt();
	}
	
	@Override
    public void run()
    {
		while (running)
		{
			try
			{
				BinTransaction tx = sendQueue.take(); // blocks when nothing is in queue
				
				boolean ok = connection.sendMessage(tx.getRequest());
				if (!ok)
				{
					tx.cancel();
				}
			} 
			catch (InterruptedException interruptException) {}
		}
	}
}
