// Stand-in for the Baidu location SDK (com.baidu.location) internals: logger of the wifi classes.
package com.baidu.location.log;

import android.util.Log;

public final class Logger2 {

    private Logger2() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
