package com.daltalix.sdk.logger;

import android.util.Log;

/**
 * Debug log of the SDK, written to logcat under the tag "daltalix".
 */
public final class Logger {
    private static final String TAG = "daltalix";

    private Logger() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable e) {
        Log.d(TAG, msg, e);
    }
}
