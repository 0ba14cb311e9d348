/*
 * Sends error messages with their throwable to logcat at error priority.
 */
package com.huawei.hms.util.log;

import android.util.Log;

/**
 * HMS log to logcat.
 */
public final class Logger {
  private Logger() {
  }

  public static void error(String tag, String msg, Throwable tr) {
    Log.e(tag, msg, tr);
  }
}
