package com.miveren.rfutils.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * String checks, comparison and random strings.
 */
public final class StringUtils3 {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new SecureRandom();

    private StringUtils3() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNull(CharSequence text) {
        return text == null || text.length() == 0 || "null".equalsIgnoreCase(text.toString().trim());
    }

    public static boolean isBlank(CharSequence text) {
        return !StringUtils.isNotBlank(text);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(String a, String b) {
        return equals(a, b);
    }

    /**
     * Random letters and digits of the given length, a letter first (callers name JavaScript variables with it).
     */
    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(Math.max(length, 0));
        for (int k = 0; k < length; k++) {
            builder.append(RANDOM_CHARS.charAt(RANDOM.nextInt(k == 0 ? 52 : RANDOM_CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * A search input is legal when it is not blank and either holds a Chinese character or is at
     * least minLength characters long.
     */
    public static boolean isLegal(String input, int minLength) {
        if (input == null) {
            return false;
        }
        String text = input.trim();
        if (text.isEmpty()) {
            return false;
        }
        for (int k = 0; k < text.length(); k++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(k));
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
                return true;
            }
        }
        return text.length() >= minLength;
    }

    public static boolean isLegalInput(String input, int minLength) {
        return isLegal(input, minLength);
    }

    public static boolean matchesKeyword(String keyword, int minLength) {
        return isLegal(keyword, minLength);
    }
}
