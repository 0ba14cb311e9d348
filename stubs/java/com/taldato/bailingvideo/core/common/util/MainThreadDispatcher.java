// Stand-in for the video SDK's main-thread dispatcher (not here): runs each task on the main looper.
package com.taldato.bailingvideo.core.common.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadDispatcher {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable task) {
        handler.post(task);
    }
}
