/*
 * Replaces the URL spans in a TextView with TweetURLSpan objects that carry a type value. The chat
 * variants first apply an optional image span and run Linkify with the chat URL pattern, so the
 * spans Linkify creates are the ones converted. Only spans present when conversion runs are
 * replaced, which is why Linkify must come first. closeQuietly is a separate helper that closes
 * each non-null argument.
 */
package com.miveren.qixin.utils;

import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.miveren.qixin.subapps.bbs.utils.TweetURLSpan;
import com.miveren.qixin.subapps.bbs.widget.TweetImageSpan;
import com.miveren.qixin.ui.widget.emoji.EmojiconTextView;

import java.io.Closeable;
import java.io.IOException;

public class LinkUtils {

    /**
     * An IOException from one close is ignored and does not stop the remaining closes.
     */
    public static void closeQuietly(Closeable... objs) {
        for (Closeable closeable : objs) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * 根据{@link URLSpan} 的type解析走什么方式跳转
     *
     * @param tv
     */
    public static void linkifyUrlSpans(TextView tv) {
        // Works on a new Spannable copy of the text and installs it with setText at the end. Each
        // span is removed and a replacement is set over the same start and end with flags 0.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(tv.getText());
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            // Passing -1 as the type is the only difference from linkifyUrlSpansWithType.
            span = new TweetURLSpan(span.getURL(), -1);
            spannable.setSpan(span, start, end, 0);
        }
        tv.setText(spannable);
    }

    public static void linkifyUrlSpansWithType(TextView tv, int type) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(tv.getText());
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            span = new TweetURLSpan(span.getURL(), type);
            spannable.setSpan(span, start, end, 0);
        }
        tv.setText(spannable);
    }

    /**
     * Takes a {@link EmojiconTextView} and converts all URLSpans into
     * our own custom class {@link TweetURLSpan}.
     *
     * @param tv        The {@link EmojiconTextView} whose links are converted.
     * @param tweetSpan image span applied to the text first, may be null
     */
    public static void linkifyChatText(EmojiconTextView tv, TweetImageSpan tweetSpan) {
        // The image span is applied first, so the text Linkify scans already carries it.
        if (tweetSpan != null)
            tv.setText(tweetSpan.getImageSpan(tv.getText()));

        // Each CHAT_URL match that passes URL_FILTER becomes a URLSpan with the given scheme
        // prefix, and linkifyUrlSpans then swaps those spans for TweetURLSpan.
        Linkify.addLinks(tv, EmojiconTextView.CHAT_URL, "org.example.chat.url://url/",
                null, EmojiconTextView.URL_FILTER);
        linkifyUrlSpans(tv);
    }

    public static void linkifyChatTextWithType(EmojiconTextView tv, TweetImageSpan tweetSpan, int type) {
        if (tweetSpan != null)
            tv.setText(tweetSpan.getImageSpan(tv.getText()));

        Linkify.addLinks(tv, EmojiconTextView.CHAT_URL, "org.example.chat.url://url/",
                null, EmojiconTextView.URL_FILTER);
        linkifyUrlSpansWithType(tv, type);
    }
}
