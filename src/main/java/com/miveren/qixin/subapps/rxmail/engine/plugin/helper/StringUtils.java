package com.miveren.qixin.subapps.rxmail.engine.plugin.helper;

/**
 * String checks of the mail screens.
 */
public class StringUtils {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
