package com.miveren.qixin.utils.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Pixel sizes from dp, bitmaps from bytes, and small conversions of text.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    /**
     * The bitmap the bytes encode, or null for no bytes or undecodable ones.
     */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * "true" or "1" give true, "false" or "0" give false (case ignored); anything else gives the
     * default.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String v = value.trim();
        if ("true".equalsIgnoreCase(v) || "1".equals(v)) {
            return true;
        }
        if ("false".equalsIgnoreCase(v) || "0".equals(v)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * Turns half-width characters into full-width ones, so that a line of Chinese text wraps
     * evenly in a TextView.
     */
    public static String convert(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            if (chars[k] == ' ') {
                chars[k] = '\u3000';
            } else if (chars[k] > 32 && chars[k] < 127) {
                chars[k] = (char) (chars[k] + 65248);
            }
        }
        return new String(chars);
    }
}
