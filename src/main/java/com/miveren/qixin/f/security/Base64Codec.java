package com.miveren.qixin.f.security;

/**
 * Base64 编解码工具类
 */
public final class Base64Codec {

    /**
     * Padding character used to fill up the last encoded group.
     */
    private static final char PAD_CHAR = '=';

    /**
     * Boolean defining whether to use the URL-Safe character transforms.
     */
    private static final boolean URL_SAFE = false;

    /**
     * Lookup table from ASCII characters to their base64 values; -1 marks
     * characters that are not base64.
     */
    private static final byte[] DECODE_TABLE = new byte[0x80];

    // static initializer for DECODE_TABLE
    static {
        for (int i = 0; i <= 0x7f; i++) {
            Base64Codec.DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            Base64Codec.DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            Base64Codec.DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            Base64Codec.DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        if (Base64Codec.URL_SAFE) {
            // '-' and '_'
            Base64Codec.DECODE_TABLE['-'] = 62;
            Base64Codec.DECODE_TABLE['_'] = 63;
        } else {
            // '+' and '/'
            Base64Codec.DECODE_TABLE['+'] = 62;
            Base64Codec.DECODE_TABLE['/'] = 63;
        }
    }

    /**
     * Number of bits in one input group, that is, 24 bits.
     */
    private static final int INPUT_BITS_PER_GROUP = 24;

    /**
     * Number of characters used for each group when represented as an encoded
     * character sequence (i.e. 4).
     */
    private static final int GROUP_SIZE_CHARS = 4;

    /**
     * Number of characters in the encoding table.
     */
    private static final int LOOKUP_LENGTH = 64;

    /**
     * Array of base64-safe characters used for encoding. Except for the 62nd
     * and 63rd entries (+|-, /|_), all encoding characters are identical across
     * the two interpretations of <code>URL_SAFE</code>. Values [0, 25], [26,
     * 51], and [52, 61] are chars [A-Z], [a-z], and [0-9], respectively. Values
     * 62 and 63 are dependent on the value of <code>URL_SAFE</code>.
     */
    private static final char[] ENCODE_TABLE = new char[64];
    static {
        int i = 0;
        int offset = 0;
        for (i = 0; i <= 25; i++) {
            Base64Codec.ENCODE_TABLE[i] = (char) ('A' + i);
        }
        offset = 26;
        for (; i <= 51; i++) {
            Base64Codec.ENCODE_TABLE[i] = (char) ('a' + i - offset);
        }
        offset = 52;
        for (; i <= 61; i++) {
            Base64Codec.ENCODE_TABLE[i] = (char) ('0' + i - offset);
        }

        if (Base64Codec.URL_SAFE) {
            Base64Codec.ENCODE_TABLE[62] = '-';
            Base64Codec.ENCODE_TABLE[63] = '_';
        } else {
            Base64Codec.ENCODE_TABLE[62] = '+';
            Base64Codec.ENCODE_TABLE[63] = '/';
        }
    }

    /**
     * Number of bits in a byte, that is, 8 bits.
     */
    private static final int BYTE_BITS = 8;

    /**
     * Number of bits in two bytes, that is, 16 bits.
     */
    private static final int TWO_BYTE_BITS = 2 * Base64Codec.BYTE_BITS;

    /**
     * Mask of the sign bit of a byte.
     */
    private static final int NEGATIVE_FLAG = -128;

    /**
     * Upper bound (exclusive) of the characters that can be looked up in the
     * decode table.
     */
    private static final int ASCII_LIMIT = 0x80;

    /**
     * Encodes the given bytes as a base64 string, padded with '='.
     *
     * @param value the bytes to encode
     * @return the encoded string, an empty string for an empty array, or null
     * for null
     */
    public static String encode(final byte[] value) {
        if (value == null)
            return null;

        char[] result;

        int startPosition = 0;

        final int length = value.length * Base64Codec.BYTE_BITS;

        if (length == 0) {
            return "";
        }

        final int extraBits = length % Base64Codec.INPUT_BITS_PER_GROUP;

        final int wholeGroups = length / Base64Codec.INPUT_BITS_PER_GROUP;

        int groups = wholeGroups;
        if (extraBits != 0) {
            ++groups;
        }

        result = new char[groups * Base64Codec.GROUP_SIZE_CHARS];

        byte a;
        byte b;
        byte c;
        byte b0;
        byte b1;
        byte b2;
        byte b3;

        // do three bytes at a time
        int position = 0;
        for (int i = 0; i < wholeGroups; i++) {
            a = value[startPosition++];
            b = value[startPosition++];
            c = value[startPosition++];

            final byte lowerByte = (byte) (b & 0x0f);
            final byte firsttwoBytes = (byte) (a & 3);

            b0 = (byte) (a >> 2);
            if ((a & NEGATIVE_FLAG) != 0) {
                b0 = (byte) (b0 ^ 0xc0);
            }
            b1 = (byte) (b >> 4);
            if ((b & NEGATIVE_FLAG) != 0) {
                b1 = (byte) (b1 ^ 0xf0);
            }
            b2 = (byte) (c >> 6);
            if ((c & NEGATIVE_FLAG) != 0) {
                b2 = (byte) (b2 ^ 0xfc);
            }
            b3 = c;

            // translate base64 indices to characters
            result[position++] = Base64Codec.ENCODE_TABLE[b0];
            result[position++] = Base64Codec.ENCODE_TABLE[b1 & 0xff | firsttwoBytes << 4];
            result[position++] = Base64Codec.ENCODE_TABLE[lowerByte << 2 | b2 & 0xff];
            result[position++] = Base64Codec.ENCODE_TABLE[b3 & 0x3f];
        }

        // encode remaining bytes if any
        switch (extraBits) {
            // do nothing if there are no extra bytes to encode
            case (0): {
                break;
            }

            // only one byte left to encode
            case (8): {
                a = value[startPosition++];
                final byte b0_ = (byte) (a & 3);
                b0 = (byte) (a >> 2);

                if ((a & NEGATIVE_FLAG) != 0) {
                    b0 = (byte) (b0 ^ 0xc0);
                }

                result[position++] = Base64Codec.ENCODE_TABLE[b0];
                result[position++] = Base64Codec.ENCODE_TABLE[b0_ << 4];

                result[position++] = Base64Codec.PAD_CHAR;
                result[position++] = Base64Codec.PAD_CHAR;
                break;
            }

            // only two bytes left to encode
            case (16): {
                a = value[startPosition++];
                b = value[startPosition++];
                final byte b0_ = (byte) (b & 0xf);
                final byte b1_ = (byte) (a & 0x3);
                b0 = (byte) (a >> 2);
                if ((a & NEGATIVE_FLAG) != 0) {
                    b0 = (byte) (b0 ^ 0xc0);
                }
                b1 = (byte) (b >> 4);
                if ((b & NEGATIVE_FLAG) != 0) {
                    b1 = (byte) (b1 ^ 0xf0);
                }

                result[position++] = Base64Codec.ENCODE_TABLE[b0];
                result[position++] = Base64Codec.ENCODE_TABLE[b1 & 0xff | b1_ << 4];
                result[position++] = Base64Codec.ENCODE_TABLE[b0_ << 2];

                result[position++] = Base64Codec.PAD_CHAR;
                break;
            }

            // can't have more than 2 bytes left over
            default: {
                break;
            }
        }

        return new String(result);
    }

    /**
     * Determines whether an argument is a valid character that can be decoded
     * from base64.
     *
     * @param ch The character to test.
     * @return Whether the character is below 128 and has an entry other than
     * -1 in the decode table.
     */
    private static boolean isBase64Char(final char ch) {
        if (ch < Base64Codec.ASCII_LIMIT) {
            if (Base64Codec.DECODE_TABLE[ch] != -1) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPadChar(final char ch) {
        return Base64Codec.PAD_CHAR == ch;
    }

    public static byte[] decode(final String val) {
        if (val == null)
            return null;

        final char[] base64 = val.toCharArray();

        final int length = Base64Codec.stripWhitespace(base64);

        if (length % 4 != 0) {
            return null;
        }

        int numberQuadruple = length / 4;

        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte[] builder = new byte[3 * numberQuadruple];

        int position = 0;
        int dataIndex = 0;

        char attemptedInt1;
        char attemptedInt2;
        char attemptedInt3;
        char attemptedInt4;

        byte int1;
        byte int2;
        byte int3;
        byte int4;

        /* first handle all quadruples that definitely have no padding */
        for (int i = 0; i < numberQuadruple - 1; i++) {
            attemptedInt1 = base64[position++];
            if (!Base64Codec.isBase64Char(attemptedInt1)) {
                return null;
            }

            attemptedInt2 = base64[position++];
            if (!Base64Codec.isBase64Char(attemptedInt2)) {
                return null;
            }

            attemptedInt3 = base64[position++];
            if (!Base64Codec.isBase64Char(attemptedInt3)) {
                return null;
            }

            attemptedInt4 = base64[position++];
            if (!Base64Codec.isBase64Char(attemptedInt4)) {
                return null;
            }

            int1 = Base64Codec.DECODE_TABLE[attemptedInt1];
            int2 = Base64Codec.DECODE_TABLE[attemptedInt2];
            int3 = Base64Codec.DECODE_TABLE[attemptedInt3];
            int4 = Base64Codec.DECODE_TABLE[attemptedInt4];

            // b0 = 6 bits of int1 + upper 2 bits of int2
            builder[dataIndex++] = (byte) (int1 << 2 | int2 >> 4);

            // b1 = lower 4 bits of int2 + upper 4 bits of int3
            builder[dataIndex++] = (byte) ((int2 & 0xf) << 4 | int3 >> 2 & 0xf);

            // b2 = lower 2 bits of int3 + all of int4
            builder[dataIndex++] = (byte) (int3 << 6 | int4 & 0xff);
        }

        attemptedInt1 = base64[position++];
        if (!Base64Codec.isBase64Char(attemptedInt1)) {
            return null;
        }

        attemptedInt2 = base64[position++];
        if (!Base64Codec.isBase64Char(attemptedInt2)) {
            return null;
        }

        int1 = Base64Codec.DECODE_TABLE[attemptedInt1];
        int2 = Base64Codec.DECODE_TABLE[attemptedInt2];

        final char fourth = base64[position++];
        final char fifth = base64[position++];

        if (Base64Codec.isBase64Char(fourth) && Base64Codec.isBase64Char(fifth)) {
            int3 = Base64Codec.DECODE_TABLE[fourth];
            int4 = Base64Codec.DECODE_TABLE[fifth];

            // b0 = 6 bits of int1 + upper 2 bits of int2
            builder[dataIndex++] = (byte) (int1 << 2 | int2 >> 4);

            // b1 = lower 4 bits of int2 + upper 4 bits of int3
            builder[dataIndex++] = (byte) ((int2 & 0xf) << 4 | int3 >> 2 & 0xf);

            // b2 = lower 2 bits of int3 + all of int4
            builder[dataIndex++] = (byte) (int3 << 6 | int4 & 0xff);
            return builder;
        } else if (isPadChar(fourth) && isPadChar(fifth)) {
            final byte lastHalf = (byte) (int2 & 0xf);
            if (lastHalf != 0)
                return null;

            byte byte1 = (byte) (int1 << 2 | int2 >> 4);
            byte[] tmpResult = new byte[3 * numberQuadruple - 2];

            System.arraycopy(builder, 0, tmpResult, 0, 3 * (numberQuadruple - 1));
            tmpResult[dataIndex] = byte1;

            return tmpResult;
        }
        /* third character is valid base64, fourth is padding */
        else if (!isPadChar(fourth) && isPadChar(fifth)) {
            int3 = Base64Codec.DECODE_TABLE[fourth];
            // make sure the lower 2 bits are unused, ie., zero
            if ((int3 & 3) != 0) {
                return null;
            }

            byte byte1 = (byte) (int1 << 2 | int2 >> 4);
            byte byte2 = (byte) ((int2 & 0xf) << 4 | int3 >> 2 & 0xf);
            byte[] tmpResult = new byte[3 * numberQuadruple - 1];
            System.arraycopy(builder, 0, tmpResult, 0, 3 * (numberQuadruple - 1));
            tmpResult[dataIndex] = byte1;
            tmpResult[dataIndex + 1] = byte2;

            return tmpResult;

        } else {
            return null;
        }
    }

    private static int stripWhitespace(final char[] str) {
        int added = 0;
        if (str == null)
            return added;

        for (int i = 0, length = str.length; i < length; i++) {
            if (!isWhitespace(str[i])) {
                str[added++] = str[i];
            }
        }
        return added;
    }

    /**
     * <p>
     * Determines whether a character is whitespace, specifically <code>\r</code>,
     * <code>\n</code>, <code>\t</code>, or <code>(space)</code>.
     * </p>
     *
     * @param ch The character to be tested.
     * @return Whether the character is whitespace.
     */
    private static boolean isWhitespace(final char ch) {
        switch (ch) {
            case (' '):
            case ('\r'):
            case ('\n'):
            case ('\t'): {
                return true;
            }
            default: {
                return false;
            }
        }
    }


}
