/*
 * Holds two text-size key strings and currentTextSize, a mutable static int shared process-wide
 * that starts at 0.
 */
package com.miveren.qixin.utils.constant;

public class FontSizeConstants {
    private static final String TAG = "FontConstants";

    public static final String TEXT_SIZE_KEY = "text_size";

    public static final String TEXT_SIZE_TEMP_KEY = "text_size_temp";

    public static int currentTextSize;
}
