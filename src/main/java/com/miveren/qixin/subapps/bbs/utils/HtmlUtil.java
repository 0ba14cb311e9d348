package com.miveren.qixin.subapps.bbs.utils;

import android.text.Html;

/**
 * HTML helpers of the forum screens.
 */
public class HtmlUtil {

    /**
     * The plain text of an HTML fragment (tags dropped, entities decoded), "" for null.
     */
    public static String getTextFromHtml(String html) {
        if (html == null) {
            return "";
        }
        return Html.fromHtml(html).toString().trim();
    }
}
