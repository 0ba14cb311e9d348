/*
 * Worker that takes dispatch tasks from its own blocking queue, in order, and calls handleResponse
 * on each task's request.
 */
package com.taldato.bailingvideo.network.socket;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.taldato.bailingvideo.binclient.BinClient;

public class MessageHandlerThread extends Thread
{
	public BlockingQueue<DispatchTask> queue = new LinkedBlockingQueue<DispatchTask>();
	
	public MessageHandlerThread()
	{
		super("BinSocketHandlerThread");
	}
	
	
	public void enqueue(DispatchTask tx)
	{
		try
		{
			queue.put(tx);	
		} catch (InterruptedException ex) {}
	}
	
	public void clearQueue()
	{
		queue.clear();
	}

	public void run() {
        BinClient.installCrashHandler();
		
		// Runs while BinClient reports itself initialized. take blocks on an empty queue, so the
		// condition is checked again only when a task arrives or an interrupt, as from
		// interruptThreads, wakes the thread. Exceptions from handleResponse are printed and the
		// loop goes on.
		while (BinClient.isInitialized())
		{
			try
			{
				DispatchTask task = queue.take();
				if (task != null && task.request != null)
				{
					task.request.handleResponse(task.transaction);
				}
			} 
			catch (InterruptedException ex)	{} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("----------Task STOP!!------");
	}
}
