package com.miveren.qixin.utils.util;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * Pinyin of Chinese names, and the sort keys and index letters built from it. Conversion uses
 * the system ICU transliterator (Android 10 and later); before that, text is kept as it is.
 */
public final class PinyinUtils {

    private static Object sTransliterator;

    private PinyinUtils() {
    }

    private static synchronized String transliterate(String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return ((Transliterator) sTransliterator).transliterate(text);
    }

    /**
     * Pinyin of the text without tones or spaces, lower case ("张三" gives "zhangsan"); "" for
     * null.
     */
    public static String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        return transliterate(text).replace(" ", "").toLowerCase(Locale.US);
    }

    public static String toPinyin(String text) {
        return getPinyin(text);
    }

    /**
     * True when the text holds at least one Chinese character.
     */
    public static boolean containsChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int k = 0; k < text.length(); k++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(k));
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
                return true;
            }
        }
        return false;
    }

    /**
     * Key that orders names by pinyin: the upper-case pinyin.
     */
    public static String getSortKey(String text) {
        return getPinyin(text).toUpperCase(Locale.US);
    }

    public static String toSortKey(String pinyin) {
        return getSortKey(pinyin);
    }

    /**
     * Index letter of a name or sort key: its first pinyin letter in upper case, "#" when that is
     * not a letter, "" for an empty text.
     */
    public static String getAlpha(String text) {
        String pinyin = getPinyin(text);
        if (pinyin.isEmpty()) {
            return "";
        }
        char c = Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    public static String toAlpha(String pinyin) {
        return getAlpha(pinyin);
    }

    public static String getAlphaInitial(String text) {
        return getAlpha(text);
    }

    public static String getFirstLetter(String text) {
        return getAlpha(text);
    }
}
