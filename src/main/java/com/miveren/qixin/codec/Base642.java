/*
 * Converts between bytes and Base64 text using the standard alphabet (A-Z, a-z, 0-9, '+', '/')
 * with '=' padding. A static initializer fills two lookup tables once: DECODE_TABLE maps
 * characters to 6-bit values and ENCODE_TABLE maps them back. encode splits input into 3-byte
 * groups, each becoming four characters, and pads a short final group. decode drops spaces, tabs,
 * CR and LF, then checks and unpacks 4-character groups, returning null instead of throwing for
 * malformed input.
 */
package com.miveren.qixin.codec;

public class Base642 {
    private static final boolean FLAG_FALSE = false;

    /**
     * Indexed by character code below 128; -1 marks characters outside the alphabet, including '='
     * and whitespace, and isBase64Char checks the bound before indexing.
     */
    private static final byte[] DECODE_TABLE = new byte[128];
    /**
     * Inverse of DECODE_TABLE: a 6-bit value gives its alphabet character.
     */
    private static final char[] ENCODE_TABLE = new char[64];
    private static final char PAD_CHAR = '=';

    static {
        // Marking everything invalid first means only the characters set below decode.
        for (int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }

        // Maps 'A'..'Z' to 0..25, so 'C' gives 2.
        for (int i = 90; i >= 65; --i) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }

        // Maps 'a'..'z' to 26..51.
        for (int i = 122; i >= 97; --i) {
            DECODE_TABLE[i] = (byte) (i - 97 + 26);
        }

        // Maps '0'..'9' to 52..61.
        for (int i = 57; i >= 48; --i) {
            DECODE_TABLE[i] = (byte) (i - 48 + 52);
        }

        // '+' is 62 and '/' is 63, completing the 64 values.
        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        // fill the encode table
        int j = 0;
        // Fills entries in the same order as the decode table, so each alphabet character survives
        // decode then encode.
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) (65 + i);
        }
        for (int i = 26; i <= 51; i++) {
            ENCODE_TABLE[i] = (char) (97 + j++);
        }
        j = 0;
        for (int i = 52; i <= 61; i++) {
            ENCODE_TABLE[i] = (char) (48 + j++);
        }
        ENCODE_TABLE[62] = (char) 43;
        ENCODE_TABLE[63] = (char) 47;
    }

    /**
     * Decode the Modified Base64 string into a byte[]
     *
     * @param encoded Modified Base64 String
     * @return byte array
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        // toCharArray returns a new array, so stripping in place leaves the caller's string
        // unchanged; only the first len entries count afterwards.
        char[] base64Data = encoded.toCharArray();
        int len = stripWhitespace(base64Data);

        // A length of 3 after stripping, such as "QQ=", gives null.
        if (len % FOUR != 0) {
            return null;      //should be divisible by four
        }

        int numberQuadruple = (len / FOUR);

        // Empty or whitespace-only input yields an empty array, not null.
        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte encodedData[] = null;


        byte d1;
        byte d2;
        byte d3;
        byte d4;

        int i = 0;
        int encodedIndex = 0;
        int dataIndex = i;

        // Room for 3 bytes per group; a padded last group is copied into a shorter array instead.
        encodedData = new byte[(numberQuadruple) * 3];

        // Decodes every group except the last, which may carry padding; dataIndex checks the
        // characters while i reads them, and both advance by 4.
        for (int endLen = (numberQuadruple - 1) * 4; i < endLen; i += 4) {

            if (!isBase64Char(base64Data[dataIndex++]) || !isBase64Char(base64Data[dataIndex++])
                    || !isBase64Char(base64Data[dataIndex++]) || !isBase64Char(base64Data[dataIndex++])) {
                return null;   //if found "no data" just return null
            }

            d1 = DECODE_TABLE[base64Data[i]];
            d2 = DECODE_TABLE[base64Data[i + 1]];
            d3 = DECODE_TABLE[base64Data[i + 2]];
            d4 = DECODE_TABLE[base64Data[i + 3]];

            // Four 6-bit values give 24 bits: byte one is d1 plus the top 2 bits of d2, byte two
            // the low 4 of d2 plus the top 4 of d3, byte three the low 2 of d3 plus d4. Values are
            // 0..63, so the shifts need no sign masking.
            encodedData[encodedIndex++] = (byte) (((d1 << 2) | (d2 >> 4)));    // 6+2 = 8
            encodedData[encodedIndex++] = (byte) (((d2 & 0xf) << 4) | ((d3 >> 2) & 0xf)); // 4+4
            encodedData[encodedIndex++] = (byte) ((d3 << 6) | (d4 & 0xff));
        }

        // The first two characters of the last group must be alphabet characters; only the last
        // two may be '='.
        if (!isBase64Char(base64Data[dataIndex++]) || !isBase64Char(base64Data[dataIndex++])) {
            return null;   //if found "no data" just return null
        }

        d1 = DECODE_TABLE[base64Data[i++]];
        d2 = DECODE_TABLE[base64Data[i++]];

        char d3c = base64Data[i++];
        char d4c = base64Data[i];

        // For "QQ==", d1 and d2 are both 16, the low 4 bits of d2 are zero, and the single output
        // byte is (16<<2)|(16>>4) = 65.
        if (!isBase64Char(d3c) || !isBase64Char(d4c)) {// Check if they are PAD characters
            if (isPadChar(d3c) && isPadChar(d4c))       // Two PAD e.g. 3c[Pad], 4c[Pad]
            {
                // Two pads leave 12 bits of which only 8 form a byte; nonzero leftover bits make
                // the input rejected.
                if ((d2 & 0xf) != 0)                      // last 4 bits should be zero 
                {
                    return null;
                }
                // encodedIndex already equals (numberQuadruple - 1) * 3 here, so the one extra
                // byte lands right after the copied ones.
                byte[] tmp = new byte[(numberQuadruple - 1) * 3 + 1];
                System.arraycopy(encodedData, 0, tmp, 0, (numberQuadruple - 1) * 3);
                tmp[encodedIndex] = (byte) (((d1 << 2) | (d2 >> 4)));
                return tmp;
            } else if (!isPadChar(d3c) && isPadChar(d4c)) // One PAD e.g. 3c[Base64 0-9 or A-Z or a-z], 4c[Pad]
            {
                d3 = DECODE_TABLE[d3c];
                // One pad leaves 18 bits for 2 bytes, so the low 2 bits of d3 must be zero.
                if ((d3 & 0x3) != 0)                      // last 2 bits should be zero 
                {
                    return null;
                }

                byte[] tmp = new byte[(numberQuadruple - 1) * 3 + 2];
                System.arraycopy(encodedData, 0, tmp, 0, (numberQuadruple - 1) * 3);
                tmp[encodedIndex++] = (byte) ((d1 << 2) | (d2 >> 4));
                tmp[encodedIndex] = (byte) (((d2 & 0xf) << 4) | ((d3 >> 2) & 0xf));
                return tmp;
            } else {
                // Reached for '=' in third place followed by an alphabet character, or for any
                // other non-alphabet character.
                return null;
            }
        }

        // No padding: the last group fills the final 3 slots of the preallocated array.
        d3 = DECODE_TABLE[d3c];
        d4 = DECODE_TABLE[d4c];

        encodedData[encodedIndex++] = (byte) ((d1 << 2) | (d2 >> 4));
        encodedData[encodedIndex++] = (byte) (((d2 & 0xf) << 4) | ((d3 >> 2) & 0xf));
        encodedData[encodedIndex++] = (byte) (d4 & 0xff | (d3 << 6));

        return encodedData;
    }

    /**
     * Null input gives null and an empty array gives "".
     */
    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }
        int lengthDataBits = (binaryData.length) * EIGHT;
        if (lengthDataBits == 0) {
            return "";
        }
        // The bit count is a multiple of 8, so the remainder is 0, 8 or 16 (0, 1 or 2 leftover
        // bytes); 4 bytes give 32 bits, one triplet, remainder 8, two blocks and 8 characters.
        int fewerThan24bits = lengthDataBits % TWENTYFOUR;
        int numberTriplets = lengthDataBits / TWENTYFOUR;
        int numberBlocks;
        char encodedData[] = null;

        if (fewerThan24bits != 0) {
            numberBlocks = numberTriplets + 1;
        } else {
            numberBlocks = numberTriplets;
        }

        encodedData = new char[numberBlocks * FOUR];

        byte k;
        byte l;
        byte b1;
        byte b2;
        byte imber;

        int encodedIndex = 0;
        int dataIndex = 0;
        int i;
        // Each full 3-byte group becomes exactly four characters.
        for (i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            imber = binaryData[dataIndex++];

            l = (byte) (b2 & 0xf);
            k = (byte) (b1 & 0x3);

            // A right shift of a negative byte copies the sign bit; XOR clears those copies. For
            // (byte) 0xFF, -1 >> 2 is -1, and XOR 0xC0 leaves 0x3F = 63. val2 clears 4 bits the
            // same way, so (byte) 0x80 gives 8; val3 clears 6.
            byte val1 = ((b1 & NEG_128_MASK) == 0) ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);
            byte val2 = ((b2 & NEG_128_MASK) == 0) ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 0xf0);
            byte val3 = ((imber & NEG_128_MASK) == 0) ? (byte) (imber >> 6) : (byte) (imber >> 6 ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            // k << 4 puts the low 2 bits of b1 above the top 4 bits of b2.
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            // l << 2 puts the low 4 bits of b2 above the top 2 bits of the third byte.
            encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
            // Low 6 bits of the third byte.
            encodedData[encodedIndex++] = ENCODE_TABLE[imber & 0x3f];
        }


        // form integral number of 6-bit groups
        if (fewerThan24bits == EIGHT) {
            // One leftover byte: 6 bits, then its last 2 bits followed by four zero bits, then two
            // '=', the only form decode accepts for two pads.
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x3);
            byte val1 = ((b1 & NEG_128_MASK) == 0) ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;
        } else if (fewerThan24bits == SIXTEEN) {

            // Two leftover bytes: three characters, the last holding b2's low 4 bits with two zero
            // bits appended, then one '='.
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0xf);
            k = (byte) (b1 & 0x3);

            byte val1 = ((b1 & NEG_128_MASK) == 0) ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);
            byte val2 = ((b2 & NEG_128_MASK) == 0) ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 0xf0);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = PAD_CHAR;
        }

        return new String(encodedData);
    }

    private static boolean isBase64Char(char c) {
        // The bound check keeps non-ASCII characters from indexing past the table.
        return (c < 128 && DECODE_TABLE[c] != -1);
    }

    /**
     * Packs non-whitespace characters to the front in place and returns their count; entries past
     * the count keep old values.
     */
    private static int stripWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        int size = data.length;
        int ie = 0;
        int i;
        for (i = 0; i < size; i++) {
            if (!isWhitespace(data[i])) {
                data[ie++] = data[i];
            }
        }
        return ie;
    }

    private static boolean isPadChar(char c) {
        return (c == PAD_CHAR);
    }

    /**
     * Only space, CR, LF and tab are skipped; other whitespace makes decode fail.
     */
    private static boolean isWhitespace(char c) {
        return (c == 0x20 || c == 0xD || c == 0xA || c == 0x9);
    }

    /**
     * Bit-count constants used by encode's grouping arithmetic.
     */
    private static final int BITS_PER_CHUNK = 24;
    private static final int ASCII_LIMIT = 128;
    private static final int NIBBLE_BITS = 16;
    private static final int FOUR = 4;
    private static final int BYTE_BITS = 8;
    private static final int SIX_BIT_LIMIT = 64;
    private static final int NEG_128_MASK = -128;

    private static final int TWENTYFOUR = BITS_PER_CHUNK;
    private static final int EIGHT = BYTE_BITS;
    private static final int SIXTEEN = NIBBLE_BITS;

}
