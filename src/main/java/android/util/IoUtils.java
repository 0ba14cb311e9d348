package android.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and readers, skipping nulls and ignoring close failures.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
