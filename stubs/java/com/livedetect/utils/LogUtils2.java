// Stand-in for the face-liveness SDK helpers (com.livedetect.utils): SDK log to logcat.
package com.livedetect.utils;

import android.util.Log;

public final class LogUtils2 {

    private LogUtils2() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
