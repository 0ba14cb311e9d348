// Stand-in for the Baidu location SDK (com.baidu.location) internals: indoor locating engine; this stand-in never runs, so it never handles messages.
package com.baidu.location.indoor;

import android.os.Handler;
import android.os.Looper;

public class IndoorLocator {

    private static IndoorLocator instance;

    public Handler handler = new Handler(Looper.getMainLooper());

    private boolean running;

    public static synchronized IndoorLocator getInstance() {
        if (instance == null) {
            instance = new IndoorLocator();
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }
}
