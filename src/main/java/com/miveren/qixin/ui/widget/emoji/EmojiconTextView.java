/*
 * Wraps any non-empty text given to setText in a SpannableStringBuilder and lays ImageSpans over
 * its bracketed face codes before TextView stores it. addEmojis finds each bracketed run with a
 * regex, looks it up in the emoji pages Tab0, Tab1 and Tab2, and spans it with the matching
 * drawable at size by size pixels. EmojiconEditText calls the same method on its editable text.
 * Codes found in no page stay plain text.
 */
package com.miveren.qixin.ui.widget.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Patterns;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.miveren.qixin.ui.widget.emoji.emojitype.Emojicon;
import com.miveren.qixin.ui.widget.emoji.emojitype.Tab0;
import com.miveren.qixin.ui.widget.emoji.emojitype.Tab1;
import com.miveren.qixin.ui.widget.emoji.emojitype.Tab2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView that draws the bracketed face codes of its text, such as "[微笑]", as their pictures.
 */
public class EmojiconTextView extends AppCompatTextView {

    /**
     * Web addresses in chat text, for Linkify.
     */
    public static final Pattern CHAT_URL = Patterns.WEB_URL;

    /**
     * Keeps the matched address as the link target.
     */
    public static final Linkify.TransformFilter URL_FILTER = (match, url) -> url;

    /**
     * A '[' followed by one or more non-bracket characters and then ']'. In "a[[x]b" the match is
     * "[x]", since the first '[' cannot be followed by another.
     */
    private static final Pattern FACE_CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * Can still be 0 when the TextView constructor calls setText before init(), so setText then
     * falls back to the current text size.
     */
    private int emojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
        init();
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        emojiconSize = (int) getTextSize();
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        setText(getText());
    }

    /**
     * true shows the text on one line, cut with an ellipsis at the end.
     */
    public void setAutoCutText(boolean autoCut) {
        setSingleLine(autoCut);
        setEllipsize(autoCut ? TextUtils.TruncateAt.END : null);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            addEmojis(getContext(), builder, emojiconSize > 0 ? emojiconSize : (int) getTextSize());
            text = builder;
        }
        super.setText(text, type);
    }

    /**
     * Puts a picture span over every known face code in the text.
     */
    public static void addEmojis(Context context, Spannable text, int size) {
        Matcher matcher = FACE_CODE.matcher(text);
        while (matcher.find()) {
            int icon = findIcon(matcher.group());
            if (icon == 0) {
                continue;
            }
            // Codes that already carry an ImageSpan are skipped, so repeated calls on the same
            // text add no second span.
            boolean spanned = text.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length > 0;
            if (spanned) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, icon);
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                // EXCLUSIVE_EXCLUSIVE keeps text typed right next to a face outside its span.
                text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static int findIcon(String code) {
        for (Emojicon[] page : new Emojicon[][]{Tab0.DATA, Tab1.DATA, Tab2.DATA}) {
            for (Emojicon emojicon : page) {
                // The code "[delete]" never gets a picture, even if a page lists it.
                if (code.equals(emojicon.getEmoji()) && !"[delete]".equals(code)) {
                    return emojicon.getIcon();
                }
            }
        }
        // 0 means no match, and addEmojis leaves the code as text.
        return 0;
    }
}
