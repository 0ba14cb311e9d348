package android.utils;

/**
 * String helpers of the video SDK.
 */
public final class Strings {

    private Strings() {
    }

    /** The value's text, or the default when the value is null. */
    public static String nullToDefault(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }
}
