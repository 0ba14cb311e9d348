// Stand-in for the face-liveness SDK helpers (com.livedetect.utils): string checks and parsing for the SDK configuration.
package com.livedetect.utils;

import android.text.TextUtils;

public final class ConfigUtils {

    private ConfigUtils() {
    }

    /** Both null or both the same text. */
    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** Same text, ignoring surrounding blanks. */
    public static boolean isSame(String a, String b) {
        return a != null && b != null && a.trim().equals(b.trim());
    }

    public static boolean isNotEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }

    /** Each digit of s as one int, e.g. "124" gives {1, 2, 4}; other characters are skipped. */
    public static int[] parseIntArray(String s) {
        if (s == null) {
            return new int[0];
        }
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                count++;
            }
        }
        int[] values = new int[count];
        for (int i = 0, j = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                values[j++] = s.charAt(i) - '0';
            }
        }
        return values;
    }
}
