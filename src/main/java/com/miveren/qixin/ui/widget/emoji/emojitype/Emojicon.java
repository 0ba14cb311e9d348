package com.miveren.qixin.ui.widget.emoji.emojitype;

import java.io.Serializable;

/**
 * One entry of the emoji panel: either a picture face, written in the text as a bracketed code such
 * as "[微笑]" and drawn from a drawable, or a Unicode emoji written as its characters.
 */
public class Emojicon implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Drawable of a picture face; 0 for a Unicode emoji.
     */
    private int icon;
    /**
     * The text inserted for this entry.
     */
    private String emoji;
    /**
     * The face's name shown in the long-press preview; empty for a Unicode emoji.
     */
    private String mark = "";

    private Emojicon() {
    }

    public static Emojicon fromIconCode(String code, String mark, int icon) {
        Emojicon emojicon = new Emojicon();
        emojicon.emoji = code;
        emojicon.mark = mark;
        emojicon.icon = icon;
        return emojicon;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon emojicon = new Emojicon();
        emojicon.emoji = new String(Character.toChars(codePoint));
        return emojicon;
    }

    public static Emojicon fromChar(char ch) {
        Emojicon emojicon = new Emojicon();
        emojicon.emoji = Character.toString(ch);
        return emojicon;
    }

    public static Emojicon fromChars(String chars) {
        Emojicon emojicon = new Emojicon();
        emojicon.emoji = chars;
        return emojicon;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmoji() {
        return emoji;
    }

    public String getMark() {
        return mark;
    }
}
