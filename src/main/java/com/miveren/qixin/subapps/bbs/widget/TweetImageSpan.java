package com.miveren.qixin.subapps.bbs.widget;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Map;

/**
 * Shows images in place of their markers in a text: each occurrence of a marker (e.g. "[smile]")
 * gets an ImageSpan with its drawable.
 */
public class TweetImageSpan {

    private final Map<String, Drawable> images;

    public TweetImageSpan(Map<String, Drawable> images) {
        this.images = images;
    }

    public CharSequence getImageSpan(CharSequence text) {
        SpannableString spannable = new SpannableString(text);
        String plain = text.toString();
        for (Map.Entry<String, Drawable> entry : images.entrySet()) {
            String marker = entry.getKey();
            Drawable drawable = entry.getValue();
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            int index = plain.indexOf(marker);
            while (index >= 0) {
                spannable.setSpan(new ImageSpan(drawable), index, index + marker.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = plain.indexOf(marker, index + marker.length());
            }
        }
        return spannable;
    }
}
