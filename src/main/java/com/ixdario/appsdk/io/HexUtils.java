/*
 * Converts byte arrays to upper-case hex strings and back, returning null on malformed input.
 */
package com.ixdario.appsdk.io;

/**
 * 负责16进制字符串和byte数组转换的代码
 */
public class HexUtils {

    /**
     * 将byte数组转换为16进制字符串
     */
    public static String toHex(byte[] byteArray) {
        // Null input gives null, an empty array gives an empty string.
        if (byteArray == null)
            return null;

        if (byteArray.length == 0)
            return "";

        StringBuffer sb = new StringBuffer(byteArray.length);

        for(int i = 0; i < byteArray.length; i++) {
            // Masking with 0xff makes the byte unsigned: byte -1 becomes 255, then "ff", then
            // "FF".
            String tempStr = Integer.toHexString(0xff & byteArray[i]);
            // Single-digit values get a leading '0' (append(int) adds the character), so byte 5
            // becomes "05" and every byte takes two characters.
            if (tempStr.length() < 2)
                sb.append(0);
            sb.append(tempStr.toUpperCase());
        }

        return sb.toString();

    }

    /**
     * 将16进制字符串转换位byte数组，格式不合法时返回null
     */
    public static byte[] fromHex(String hexString) {
        // Case is folded before parsing, so "0a" and "0A" both decode; a null argument throws
        // NullPointerException here.
        String src = hexString.toUpperCase().trim();

        // An odd length cannot pair into bytes and returns null before any parsing.
        if (src.length() % 2 != 0)
            return null;

        byte[] retBuf = new byte[src.length() / 2];

        for (int i = 0; i < src.length(); i++) {
            int iValue = 0;

            if (src.charAt(i) >= '0' && src.charAt(i) <= '9')
                iValue = 0 + src.charAt(i) - '0';
            else if (src.charAt(i) >= 'A' && src.charAt(i) <= 'F')
                iValue = 0 + 10 + src.charAt(i) - 'A';
            else
                return null;

            iValue = iValue * 16;

            // The pre-increment moves i to the low nibble, so each loop pass consumes two
            // characters; for "0A", i=0 gives 0*16, i=1 adds 10.
            if (src.charAt(++i) >= '0' && src.charAt(i) <= '9')
                iValue = iValue + src.charAt(i) - '0';
            else if (src.charAt(i) >= 'A' && src.charAt(i) <= 'F')
                iValue = iValue + 10 + src.charAt(i) - 'A';

            else
                return null ;

            // i is now odd, so i/2 is the byte index: i=1 writes retBuf[0], i=3 writes retBuf[1].
            retBuf[i/2] = (byte)iValue;

        }
        return retBuf;
    }
}
