/*
 * Runs EmojiconTextView.addEmojis over the editable text after every change, so face codes that
 * are typed or pasted become pictures of emojiconSize pixels.
 */
package com.miveren.qixin.ui.widget.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that draws the bracketed face codes it holds as their pictures.
 */
public class EmojiconEditText extends AppCompatEditText {

    /**
     * Side of each face picture in pixels, starting at the text size given when the view is built.
     */
    private int emojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
        init();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        emojiconSize = (int) getTextSize();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Scans the whole text each time; addEmojis skips codes that already carry a
                // picture, so earlier faces are not spanned twice.
                EmojiconTextView.addEmojis(getContext(), s, emojiconSize);
            }
        });
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        // Spans the current text again with the new size.
        EmojiconTextView.addEmojis(getContext(), getText(), emojiconSize);
    }
}
