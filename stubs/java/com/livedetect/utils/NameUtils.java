// Stand-in for the face-liveness SDK helpers (com.livedetect.utils): names for folders and time stamps.
package com.livedetect.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public final class NameUtils {
    private static final Random RANDOM = new Random();

    private NameUtils() {
    }

    /** The time as yyyyMMdd-HHmmss; 0 means now. */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date(millis == 0 ? System.currentTimeMillis() : millis));
    }

    /** A random name of the given number of 4-digit groups, e.g. 2 gives "4821-0937". */
    public static String generateName(int groups) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < groups; i++) {
            if (i > 0) {
                sb.append('-');
            }
            sb.append(String.format(Locale.US, "%04d", RANDOM.nextInt(10000)));
        }
        return sb.toString();
    }
}
