/*
 * Handler bound to its own started HandlerThread, so posted messages run on that background
 * looper; stop ends the thread.
 */
package android.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

public final class ThreadedHandler extends Handler
{

    private final HandlerThread thread;

    private ThreadedHandler(final HandlerThread thread)
    {
        // The thread must already be started so getLooper returns its looper; both create methods
        // start it first.
        super(thread.getLooper());
        this.thread = thread;
    }

    public static ThreadedHandler create(final String name, final int priority)
    {
        final HandlerThread thread = new HandlerThread(name, priority);
        thread.start();

        return new ThreadedHandler(thread);
    }

    public static ThreadedHandler create(final String name, final int priority, final Callback callback)
    {
        final HandlerThread thread = new HandlerThread(name, priority);
        thread.start();

        return new ThreadedHandler(thread, callback);
    }

    public void stop()
    {
        // On API levels above 18 the queue first quits safely, letting already due messages run;
        // quit is then called on every level.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            stopAboveApi18();
        }
        thread.quit();
    }

    protected @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) void stopAboveApi18()
    {
        thread.quitSafely();
    }

    public ThreadedHandler(final HandlerThread thread, final Callback callback)
    {
        super(thread.getLooper(), callback);
        this.thread = thread;
    }
}
