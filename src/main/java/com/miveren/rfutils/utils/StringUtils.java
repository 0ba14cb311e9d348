package com.miveren.rfutils.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Emptiness, blank and validity checks for strings and other values.
 */
public final class StringUtils {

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
}
