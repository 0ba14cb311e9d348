/*
 * Converts bytes to lower-case hex and back: encodeHex writes two characters per byte, high nibble
 * first, and decodeHex reverses it, rejecting odd lengths and non-hex characters with
 * DecoderException.
 */
package com.daltalix.sdk.apache;

/**
 * Lower-case hex encoding in the shape of Apache Commons Codec's.
 */
public class Hex {
    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static char[] encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0, j = 0; i < data.length; i++) {
            // Masking before the unsigned shift keeps a negative byte in range; byte -1 (0xFF)
            // gives indexes 15 and 15, so "ff".
            out[j++] = DIGITS[(data[i] & 0xF0) >>> 4];
            out[j++] = DIGITS[data[i] & 0x0F];
        }
        return out;
    }

    public static byte[] decodeHex(char[] data) throws DecoderException {
        if ((data.length & 0x01) != 0) {
            throw new DecoderException("Odd number of characters.");
        }
        byte[] out = new byte[data.length / 2];
        for (int i = 0, j = 0; j < data.length; i++) {
            // j is already advanced, so j - 1 is the failing character's index.
            int high = toDigit(data[j++], j - 1) << 4;
            int low = toDigit(data[j++], j - 1);
            out[i] = (byte) ((high | low) & 0xFF);
        }
        return out;
    }

    private static int toDigit(char ch, int index) throws DecoderException {
        // Upper-case 'A' to 'F' also decode.
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new DecoderException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }
}
