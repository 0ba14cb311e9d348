/*
 * Runs a thread that calls step over and over until step returns false, then notifies an optional
 * listener and runs onCleanup. Subclasses supply step and may override allowStart to skip the loop
 * entirely; the listener notification and cleanup still run in that case. An exception thrown by
 * step does not end the loop: the thread sleeps one second and then calls step again.
 */
package com.huawei.hms.support.log.worker;

public abstract class LoopThread extends Thread {
    private LoopListener listener;
    private volatile boolean notified = false;
    private volatile boolean running = true;

    private boolean canStart() {
        return allowStart();
    }

    private void finish() {
        notifyListener();
        onCleanup();
    }

    private boolean runOnce() {
        return step();
    }

    public LoopThread(String str) {
        this(str, null);
    }

    public LoopThread(String str, LoopListener loopListener) {
        super(str);
        this.listener = loopListener;
    }

    protected boolean allowStart() {
        return true;
    }

    protected abstract boolean step();

    protected void onCleanup() {
    }

    public String describe() {
        return new StringBuilder(64).append(getName()).append('{').append(getId()).append('}').toString();
    }

    protected void notifyListener() {
        if (!this.notified) {
            LoopListener loopListener = this.listener;
            if (loopListener != null) {
                loopListener.onLoopFinished(this);
            }
        }
    }

    public void run() {
        if (canStart()) {
            do {
                try {
                    // A false result from step is the normal way out of the loop.
                    if (!this.running || !runOnce()) {
                        break;
                    }
                } catch (Exception e) {
                    // wait a second before retrying after a failed step
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException unused) {
                    }
                }
            } while (this.running);
        }
        // Reached both after the loop ends and when allowStart returned false.
        finish();
    }

    public String toString() {
        return describe();
    }
}
