/*
 * Holds mutable static settings for the emoji widget: two integers and a first-run flag.
 */
package com.miveren.qixin.ui.widget.emoji;

public class EmojiconConstants {

    public static int EMOJICON_FRAGMENT_CHAT = 13;
    public static int EMOJICON_SIZE = 17;
    public static boolean IS_FIRST = false;
}
