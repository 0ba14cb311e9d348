package com.miveren.qixin.security.codec;

import android.util.Log;

/**
 * Log lines of the file encryption code, under one tag.
 */
public class LogHelper2 {
    private static final String TAG = "RXSecurity";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
