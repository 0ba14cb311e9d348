package com.miveren.rfutils.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Map;
import java.util.Random;

/**
 * Emptiness, blank and validity checks for strings and other values, comparison and random strings.
 */
public final class StringUtils {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new SecureRandom();

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(CharSequence text) {
        return !isNotBlank(text);
    }

    /**
     * True for null, an empty char sequence, collection, map, array or JSON container.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).length() == 0;
        }
        if (value instanceof JSONObject) {
            return ((JSONObject) value).length() == 0;
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    /**
     * True when the text holds at least one non-whitespace character.
     */
    public static boolean isNotBlank(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int k = 0; k < text.length(); k++) {
            if (!Character.isWhitespace(text.charAt(k))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasText(CharSequence text) {
        return isNotBlank(text);
    }

    /**
     * A number is valid when it is greater than zero; any other value when it is not empty.
     */
    public static boolean isValid(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue() > 0;
        }
        return isNotEmpty(value);
    }

    /**
     * A size is valid when it is greater than zero.
     */
    public static boolean isValidSize(double size) {
        return size > 0;
    }

    public static boolean isNull(CharSequence text) {
        return text == null || text.length() == 0 || "null".equalsIgnoreCase(text.toString().trim());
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
