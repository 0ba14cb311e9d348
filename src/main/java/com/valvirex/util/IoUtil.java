package com.valvirex.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the video SDK.
 */
public final class IoUtil {

    private IoUtil() {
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
