package com.miveren.qixin.module.interactive.utils;

import com.miveren.rfutils.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串操作类
 */
public class StringUtils {

    /**
     * Each position picks uniformly from this string, so a letter that occurs twice in it comes up
     * twice as often.
     */
    private static final String RANDOM_STRING_CONTENT = "abcdefghigklmnopkrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ";
    private static final Random random = new Random();
    /**
     * Matches decimal entities such as "&#20320;". Group 1 is the whole entity and group 2 is its
     * 1–5 digit code.
     */
    private static Pattern pattern = Pattern.compile("(&#(\\p{Digit}{1,5});)");


    /**
     * 获取一个随机字符串
     *
     * @param length 字符串长度
     * @return 字符串
     */
    public static String getRandomString(int length) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < length; i++) {
            buff.append(RANDOM_STRING_CONTENT.charAt(random.nextInt(RANDOM_STRING_CONTENT.length())));
        }
        return buff.toString();
    }


    /**
     * 判断字符串是否为null或者空串
     *
     * @param str 待判断字符串
     * @return true表示为null或空串
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 字符串转换为 unicode
     *
     * @param string 待转换字符串
     * @return 结果字符串
     */
    public static String stringToUnicode(String string) {
        char[] utfBytes = string.toCharArray();
        String unicodeBytes = "";
        for (int byteIndex = 0; byteIndex < utfBytes.length; byteIndex++) {
            char charValue = string.charAt(byteIndex);
            // Chars up to 256 pass through unchanged. Higher ones become decimal entities, e.g.
            // U+4F60 = 20320 becomes "&#20320;".
            if (charValue <= 256) {
                unicodeBytes = unicodeBytes + charValue;
            } else {
                unicodeBytes = unicodeBytes + "&#" + (int) charValue + ";";
            }
        }
        return unicodeBytes;
    }

    /**
     * unicode 转换成 字符串
     *
     * @param unicode 待转换字符串
     * @return 字符串
     */
    public static String unicodeToString(String unicode) {
        String STRING = null;
        try {
            // URL-decoding runs first, so '+' becomes a space and %xx sequences are decoded before
            // entities are replaced. A malformed % escape throws IllegalArgumentException, in
            // which case the input is used without URL-decoding.
            STRING = URLDecoder.decode(unicode, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
        } catch (IllegalArgumentException e) {
            STRING = unicode;
        }

        Matcher matcher = pattern.matcher(STRING);
        while (matcher.find()) {
            // The char cast wraps codes above 65535, e.g. "&#65601;" gives 'A' (65601 − 65536 =
            // 65). replace swaps every occurrence of that entity at once.
            char asciiChar = (char) Integer.parseInt(matcher.group(2));
            STRING = STRING.replace(matcher.group(1), "" + asciiChar);
        }
        return STRING;
    }
}
