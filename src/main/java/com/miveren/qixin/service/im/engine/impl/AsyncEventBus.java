/*
 * Makes SimpleEventBus delivery asynchronous. dispatch only enqueues, and a single dispatcher
 * thread takes events off the queue in order. It hands each event to a cached worker pool, which
 * runs the inherited synchronous delivery. Because workers run in parallel, two events may reach
 * sinks in either order.
 */
package com.miveren.qixin.service.im.engine.impl;

import com.nostra13.universalimageloader.core.assist.deque.LinkedBlockingDeque;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncEventBus<T> extends SimpleEventBus<T> {
    private final ExecutorService dispatchExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService workerPool = Executors.newCachedThreadPool();
    /**
     * Unbounded blocking deque, filled by dispatch and drained by the dispatcher thread.
     */
    private LinkedBlockingDeque<T> queue = new LinkedBlockingDeque<>();

    public AsyncEventBus() {
        // 开启分发器线程
        dispatchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final T event = queue.take();
                        workerPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                AsyncEventBus.super.dispatch(event);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void dispatch(final T msg) {
        queue.add(msg);
    }


}
