package com.huawei.hms.util;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {
  private IOUtils() {
  }

  /**
   * Closes the stream unless it is null; a failure to close is ignored.
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ignored) {
      }
    }
  }
}
